package com.mivalix.domain.importers;

import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.common.AttributeType;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.impl.AmazonMovieScrapper;
import com.mivalix.domain.importers.impl.CommonSenseMediaScrapper;
import com.mivalix.domain.importers.impl.MivaLixMovieScrapper;
import com.mivalix.domain.importers.impl.MivaLixPersonScrapper;
import com.mivalix.domain.importers.impl.HDTrailersScrapper;
import com.mivalix.domain.importers.impl.IMDBMovieScrapper;
import com.mivalix.domain.importers.impl.IMDBPersonScrapper;
import com.mivalix.domain.importers.impl.RottenTomatoesScrapper;
import com.mivalix.domain.importers.impl.TMDbScrapper;
import com.mivalix.domain.importers.impl.TVDbScrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ScrapperManager {
    /**
     * Built on the first getScrappers() call and reused afterwards. The movie and person maps stay
     * null until then.
     */
    private static Map<String,IScrapper> sAllScrappers;
    private static Map<String,IScrapper> sAllMovieScrappers;
    private static Map<String,IScrapper> sAllPersonScrappers;

    public static synchronized Map<String,IScrapper> getScrappers() {

        // Lazy set-up. importMovie reads sAllMovieScrappers directly, so getScrappers() must have
        // run before it. ScrapperStrategy.initialize calls it for each active row with known
        // attributes.
        if( sAllScrappers == null ) {
            sAllScrappers = new HashMap<String,IScrapper>();

            sAllScrappers.put( "Common Sense Media", new CommonSenseMediaScrapper() );
            sAllScrappers.put( "Amazon", new AmazonMovieScrapper() );
            sAllScrappers.put( "IMDB", new IMDBMovieScrapper() );
            sAllScrappers.put( "HD Trailers", new HDTrailersScrapper() );
            sAllScrappers.put( "Rotten Tomatoes", new RottenTomatoesScrapper() );
            sAllScrappers.put( TMDbScrapper.NAME, new TMDbScrapper() );
            sAllScrappers.put( TVDbScrapper.NAME, new TVDbScrapper() );
            sAllScrappers.put( "MivaLix", new MivaLixMovieScrapper() );
            sAllScrappers.put( "MivaLix Person", new MivaLixPersonScrapper() );
            sAllScrappers.put( "IMDB Person", new IMDBPersonScrapper() );

            sAllMovieScrappers = new HashMap<String,IScrapper>();
            sAllPersonScrappers = new HashMap<String,IScrapper>();
            // Partitions by getName(), not by the map key. importMovie looks up "MivaLix" in
            // the movie map, so that scrapper's getName() must return exactly "MivaLix".
            for( IScrapper aScrapper : sAllScrappers.values() ) {
                // Every entity type that is not a movie lands in the person map.
                if( aScrapper.getEntityType().isMovie() ) {
                    sAllMovieScrappers.put( aScrapper.getName(), aScrapper );
                } else {
                    sAllPersonScrappers.put( aScrapper.getName(), aScrapper );
                }    
            }
        }
        return sAllScrappers;
    }

    public Map<AttributeDesc,String> importMovie( String aTitle,
                                       Integer aYear,
                                       IScrapperStrategy aStrategy,
                                       IMovieData aData ) {
        // When trailer download is marked ignore, only the MivaLix scrapper may supply
        // MOVIE_TRAILER. Other scrappers still keep their stored URL attribute (see below).
        boolean aIgnoreTrailerDownload = aData.getTrailerDownloadInstructions() != null && aData.getTrailerDownloadInstructions().isIgnore();
        for( Map.Entry<AttributeDesc, List<IScrapper>> e : aStrategy.getMap().entrySet() ) {
            AttributeDesc aDesc = e.getKey();

            boolean aIgnore = aDesc == SystemAttributes.MOVIE_TRAILER && aIgnoreTrailerDownload;
            for( IScrapper aScrapper : e.getValue() ) {
                boolean aIsMivaLixScrapper = aScrapper.getName().equals("MivaLix");

                if( aIgnore &&  !aIsMivaLixScrapper ) {
                    continue;
                }

                // One ScrapperState per scrapper, shared by all attributes of this import. A page
                // fetched for one attribute is reused for the next instead of fetched again.
                ScrapperState aState = aStrategy.getScrapperState( aScrapper );
                if( aState == null ) {
                    aState = new ScrapperState();
                    aStrategy.saveScrapperState(aScrapper, aState);
                }

                //  Scrapper URL fields are only imported from a scrapper
                //  that already delivered a value.

                if( SystemAttributes.SCRAPPER_DESC.contains(aDesc) &&
                     ! aStrategy.hasValueFrom(aScrapper) ) {
                    //   When trailers are ignored, keep the known URL of a trailer scrapper.

                    if( aIgnoreTrailerDownload &&
                        aScrapper.getDescs().contains(SystemAttributes.MOVIE_TRAILER)) {
                            String aURL = aData.getURL( aScrapper );
                            if( aURL != null ) {
                                aStrategy.addValue(aScrapper, aDesc, aURL );
                            }
                    }
                    // URL attributes map to a single-scrapper list, so this break only skips that
                    // scrapper's URL when it delivered nothing.
                    break;
                }

                //  Only search a page if there is no value yet.
                if( aStrategy.hasValue(aDesc)) {
                    // The first scrapper in the configured order that produced a value wins. Later
                    // ones are not queried.
                    break;
                }

                FeedbackManager.addFeedback(FeedbackLevel.L2, "Importing [" + aDesc.getDisplayName() + "] from " + aScrapper.getName() );
                // Every scrapper in a movie strategy must implement IMovieScrapper, or this cast
                // throws ClassCastException.
                String aValue = ((IMovieScrapper)aScrapper).importValue(aState, aDesc, aTitle, aYear, aData );
                if( aValue != null ) {
                    aStrategy.addValue(aScrapper, aDesc, aValue);
                    // Stop at the first non-null value. A null moves on to the next scrapper in
                    // the list.
                    break;
                }
            }
        }

        //  Import the URLs of the other scrappers from MivaLix for the
        //  attributes that MivaLix is configured for.

        Collection<IScrapper> aAllScrappers = new ArrayList<IScrapper>(sAllMovieScrappers.values());
        // Null if no movie scrapper is named "MivaLix". Then no list contains it and this pass
        // does nothing.
        MivaLixMovieScrapper aMivaLixScrapper = (MivaLixMovieScrapper) sAllMovieScrappers.get("MivaLix");
        aAllScrappers.remove( aMivaLixScrapper );
        for( Map.Entry<AttributeDesc, List<IScrapper>> e : aStrategy.getMap().entrySet() ) {
            AttributeDesc aDesc = e.getKey();
            //  Find where MivaLix is configured.
            if( e.getValue().contains(aMivaLixScrapper) ) {
                Iterator<IScrapper> aItr = aAllScrappers.iterator();
                while( aItr.hasNext() ) {
                    IScrapper aScrapper = aItr.next();
                    if( aScrapper.getDescs().contains(aDesc) ) {
                        AttributeDesc aUrlDesc = aScrapper.getUrlDesc();
                        if( ! aStrategy.hasValue(aUrlDesc) ) {
                            // The state passed belongs to the other scrapper, and the value is
                            // stored under that scrapper too.
                            String aValue = aMivaLixScrapper.importValue( aStrategy.getScrapperState(aScrapper), aUrlDesc, aTitle, aYear, aData );
                            if( aValue != null ) {
                                aStrategy.addValue(aScrapper, aUrlDesc, aValue);
                            }
                        }
                        // Each scrapper is handled once, whether or not MivaLix returned a URL.
                        // Later attributes do not query it again.
                        aItr.remove();
                    }
                }
            }
        }

        return aStrategy.getValues();
    }


    /**
     * Same order rules as importMovie, but with no trailer handling and no MivaLix URL pass.
     */
    public Map<AttributeDesc,String> importPerson( String aName,
                                        IScrapperStrategy aStrategy,
                                        IPersonData aData ) {
        
        for( Map.Entry<AttributeDesc, List<IScrapper>> e : aStrategy.getMap().entrySet() ) {
            AttributeDesc aDesc = e.getKey();

            for( IScrapper aScrapper : e.getValue() ) {
                ScrapperState aState = aStrategy.getScrapperState( aScrapper );
                if( aState == null ) {
                    aState = new ScrapperState();
                    aStrategy.saveScrapperState(aScrapper, aState);
                }

                //  Scrapper URL fields are only imported from a scrapper
                //  that already delivered a value.

                if( SystemAttributes.SCRAPPER_DESC.contains(aDesc) &&
                     ! aStrategy.hasValueFrom(aScrapper) ) {
                    break;
                }

                //  Only search a page if there is no value yet.
                if( aStrategy.hasValue(aDesc)) {
                    break;
                }

                // Person strategies must hold only IPersonScrapper instances, or this cast throws
                // ClassCastException.
                String aValue = ((IPersonScrapper)aScrapper).importValue(aState, aDesc, aName, aData );
                if( aValue != null ) {
                    // No break here, unlike importMovie. The loop goes on to the next scrapper,
                    // which then meets the hasValue check.
                    aStrategy.addValue(aScrapper, aDesc, aValue);
                }
            }
        }

        return aStrategy.getValues();
    }

    

    /**
     * Registers a new attribute in SystemAttributes on every call, so each constructed scrapper
     * adds one. Only movie scrappers whose name lacks "MivaLix" get a query name and full-text
     * operators. For example, "IMDB" becomes query name "IMDB URL", while "MivaLix Person" gets
     * none.
     */
    public static AttributeDesc addScrapperUrlDesc( EntityType aEntityType, String aScrapperName) {
        String aQueryName = null;

        String aQueryOps = null;
        if( aEntityType.isMovie() && ! aScrapperName.contains("MivaLix") ) {
            aQueryName = aScrapperName + " URL";
            aQueryOps = AttributeOperator.FULL_TEXT_OPERATORS_TEXT;
        }

        //  Add attribute for scrapper ID.
        AttributeDesc aUrlDesc = new AttributeDesc( 
                                        SystemAttributes.getScrapperID(aScrapperName),
                                        aScrapperName + " URL",
                                        AttributeType.STRING,
                                        false,
                                        SearchableType.NONE,
                                        SearchableType.NONE,
                                        aEntityType,
                                        null,
                                        aQueryName,
                                        null,
                                        aQueryOps,
                                        null,
                                        false,
                                        null );
        
        // This membership is what importMovie and importPerson test to treat an attribute as a
        // scrapper URL.
        SystemAttributes.SCRAPPER_DESC.add(aUrlDesc);
        SystemAttributes.addAttribute(aUrlDesc);

        return aUrlDesc;
    } 

}
