/*
 * Turns scrapper configuration rows into an ordered map from each attribute to the scrappers to
 * try for it, and importMovie and importPerson walk that map in order. initialize copies and sorts
 * the rows. For each active row it then looks up the row's attributes by config name and its
 * scrapper by name in the ScrapperManager registry. Inactive rows still make their attributes
 * configurable but add no scrapper. Each scrapper in use finally gets its own URL attribute,
 * mapped to that scrapper alone.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.common.SystemAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScrapperStrategy extends AbstractScrapperStrategy {
    /**
     * True unless some active row with known attributes names a movie; it is cleared even when
     * that row's scrapper is not registered.
     */
    private boolean mDefault;

    private List<ScrapperConfigRow> mRows;
    private Map<AttributeDesc, List<IScrapper>> mMap;

    /**
     * Not cleared by initialize, so a second call adds to the attributes collected from earlier
     * rows.
     */
    private Set<AttributeDesc> mAllConfigurableDesc = new HashSet<AttributeDesc>();
   
    public ScrapperStrategy( Collection<ScrapperConfigRow> aRows ) {
        initialize(aRows);
    }

    //  Initializes the strategy with new rows. Updates the rows, map and default status.
    public void initialize( Collection<ScrapperConfigRow> aRows ) {

        //  Copy rows.
        mRows = new ArrayList<ScrapperConfigRow>(aRows);

        //  Sort the rows by config name, sequence and newest create date.
        Collections.sort(mRows, new Comparator<ScrapperConfigRow>() {
            // Sorts by config name, then lower sequence first, then newer create date first. For
            // example, two rows of one config with sequence 2 and 1 come out as 1, 2, and rows
            // with equal sequences put the later date ahead.
            public int compare( ScrapperConfigRow r1, ScrapperConfigRow r2 ) {
                int cmp = r1.getConfigName().compareTo(r2.getConfigName());
                if( cmp == 0 ) {
                    cmp = r1.getSequence().intValue() -  r2.getSequence().intValue();
                }
                if( cmp == 0 ) {
                    cmp = - 1 *  r1.getCreateDate().compareTo(r2.getCreateDate());
                }
                return cmp;
            }
        });

        //  Create map of attributes to ordered list of scrappers in which to check.
        mMap = new LinkedHashMap<AttributeDesc, List<IScrapper>>();

        mDefault = true;
        Set<IScrapper> aAllScrappers = new HashSet<IScrapper>();

        // The map keeps insertion order, so attributes are visited in the order they first appear
        // in the sorted rows. Each list holds scrappers in row order, which is the priority the
        // importers follow.
        for( ScrapperConfigRow aRow : mRows ) {
            List<AttributeDesc> aDescs = SystemAttributes.MAP_BY_CONFIG_NAME.get(aRow.getConfigName());

            //  Go ahead and add all the descs that we can
            // configure.
            if( aDescs != null ) {
                mAllConfigurableDesc.addAll(aDescs);
            }

            if( aRow.isActive() && aDescs != null ) {
                for( AttributeDesc aDesc : aDescs ) {
                    List<IScrapper> aScrappers = mMap.get(aDesc);
                    if( aScrappers == null ) {
                        aScrappers = new ArrayList<IScrapper>();
                        mMap.put( aDesc, aScrappers);
                    }   

                    // A scrapper name missing from the registry adds nothing, but the attribute
                    // key stays, possibly with an empty list.
                    IScrapper aScrapper = ScrapperManager.getScrappers().get(aRow.getScrapperName());
                    if( aScrapper != null ) {
                        aScrappers.add(aScrapper);
                        aAllScrappers.add(aScrapper);
                    }

                    if( aRow.getMovie() != null ) {
                        mDefault = false;
                    }
                }
            }
        }

        //  Add the URL attribute of every scrapper in use.
        for( IScrapper aScrapper : aAllScrappers ) {
            if( aScrapper.getUrlDesc() != null ) {
                // Replaces any list already under that key with a fixed-size one. New keys land
                // after the configured attributes, so they are visited last.
                mMap.put( aScrapper.getUrlDesc(), Arrays.asList( aScrapper) );
                mAllConfigurableDesc.add( aScrapper.getUrlDesc() );
            }
        }
    }

    public boolean isDefault() {
        return mDefault;
    }

    public Collection<ScrapperConfigRow> getRows() {
        return mRows;
    }

    @Override
    public Map<AttributeDesc, List<IScrapper>> getMap() {
        return mMap;
    }

    public Collection<AttributeDesc> getAllDescs() {
        return mAllConfigurableDesc;
    }

    /**
     * Each row goes through the ScrapperConfigRow copy constructor, and the new instance re-sorts
     * them and rebuilds its own map and attribute set.
     */
    public ScrapperStrategy newCopy() {
        List<ScrapperConfigRow> aRows = new ArrayList<ScrapperConfigRow>();

        for( ScrapperConfigRow aRow : mRows ) {
            aRows.add( new ScrapperConfigRow( aRow ) );
        }

        return new ScrapperStrategy(aRows);
    }
}
