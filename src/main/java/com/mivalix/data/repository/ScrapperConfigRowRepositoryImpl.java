/*
 * Builds ScrapperStrategy objects from ScrapperConfigRow entities and deletes those rows. A
 * default row is one tied to no movie, person or movie row config. Movie and person lookups merge
 * these defaults with the entity's own rows by key, and the entity's rows win. They then keep only
 * rows whose system attribute belongs to the matching entity type. Rows for a movie row config are
 * returned on their own, without defaults.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.ScrapperConfigRow;
import com.mivalix.domain.importers.ScrapperConfigRowRepository;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.queue.MovieRowConfig;
import com.mivalix.domain.person.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class ScrapperConfigRowRepositoryImpl extends AbstractRepositoryImpl<ScrapperConfigRow> implements
        ScrapperConfigRowRepository {

    @Override
    public ScrapperStrategy findDefault() {
        // The three IS NULL tests define a default row; findMovieDefault, both defaults lookups in
        // findFor and deleteDefaults repeat the same condition.
        Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mMovie IS NULL AND r.mPerson IS NULL AND r.mMovieRowConfig IS NULL");
        // No entity-type filter is applied here, so default rows for movie and for person
        // attributes are both passed on.
        return new ScrapperStrategy(aQuery.getResultList());
    }

    @Override
    public ScrapperStrategy findMovieDefault() {
        Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mMovie IS NULL AND r.mPerson IS NULL AND r.mMovieRowConfig IS NULL");
        // These are the same default rows as in findDefault, narrowed to those whose system
        // attribute describes a movie.
        return new ScrapperStrategy(onlyMovieConfigRows(aQuery.getResultList()));
    }

    @Override
    public ScrapperStrategy findFor(Movie aMovie) {
        List<ScrapperConfigRow> aMovieRows = null;
        // An unsaved movie (null id, or id of zero or less) is not queried, so aMovieRows stays
        // null and only defaults are used.
        if (aMovie != null && aMovie.getId() != null && aMovie.getId() > 0) {
            Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mMovie = :aMovie");
            aQuery.setParameter("aMovie", aMovie);
            aMovieRows = aQuery.getResultList();  
        }
        
        Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mMovie IS NULL AND r.mPerson IS NULL AND r.mMovieRowConfig IS NULL");
        List<ScrapperConfigRow> aAllRows = aQuery.getResultList();  
        // Defaults go first and movie rows second, so that combined lets a movie row replace a
        // default that has the same key.
        return new ScrapperStrategy(onlyMovieConfigRows(combined(aAllRows, aMovieRows)));
    }

    @Override
    public ScrapperStrategy findFor(MovieRowConfig aMovieRowConfig) {
        List<ScrapperConfigRow> aRows = null;
        // For a null or unsaved config, aRows stays null and that null is handed to
        // ScrapperStrategy.
        if (aMovieRowConfig != null && aMovieRowConfig.getId() != null && aMovieRowConfig.getId() > 0) {
            Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mMovieRowConfig = :aMovieRowConfig");
            aQuery.setParameter("aMovieRowConfig", aMovieRowConfig);
            aRows = aQuery.getResultList();  
        }
        // No defaults are merged here and no entity-type filter is applied.
        return new ScrapperStrategy(aRows);
    }

    /**
     * Merges two row lists keyed by getKey, and later puts overwrite earlier ones. For example,
     * defaults with keys A and B plus a movie row with key B give the default A and the movie's B.
     * Duplicate keys within one list also collapse to the last row. The result order follows the
     * HashMap, not the queries. aMovieRows may be null, but aAllRows may not.
     */
    private List<ScrapperConfigRow> combined(List<ScrapperConfigRow> aAllRows,
            List<ScrapperConfigRow> aMovieRows) {
        
        Map<String, ScrapperConfigRow> aMap = new HashMap<String, ScrapperConfigRow>();
        for (ScrapperConfigRow aRow : aAllRows) {
            aMap.put(aRow.getKey(), aRow);
        }
        if (aMovieRows != null) {
            for (ScrapperConfigRow aRow : aMovieRows) {
                aMap.put(aRow.getKey(), aRow);
            }
        }
        return new ArrayList<ScrapperConfigRow>(aMap.values());
    }

    private Collection<ScrapperConfigRow> onlyMovieConfigRows(List<ScrapperConfigRow> aRows) {
        Collection<ScrapperConfigRow> aMovieConfigRows = new ArrayList<ScrapperConfigRow>();
        for (ScrapperConfigRow aRow : aRows) {
            // Rows with no system attribute description are dropped, as are rows whose entity type
            // is not a movie.
            AttributeDesc aDesc = aRow.getSystemAttributeDesc();
            if (aDesc != null && aDesc.getEntityType().isMovie()) {
                aMovieConfigRows.add(aRow);
            }
        }
        return aMovieConfigRows;
    }

    private Collection<ScrapperConfigRow> onlyPersonConfigRows(List<ScrapperConfigRow> aRows) {
        Collection<ScrapperConfigRow> aPersonConfigRows = new ArrayList<ScrapperConfigRow>();
        for (ScrapperConfigRow aRow : aRows) {
            // Same test as onlyMovieConfigRows, but using isPerson.
            AttributeDesc aDesc = aRow.getSystemAttributeDesc();
            if (aDesc != null && aDesc.getEntityType().isPerson()) {
                aPersonConfigRows.add(aRow);  
            }
        }
        return aPersonConfigRows;
    }

    @Override
    public void deleteRows(Movie aMovie) {
        // Nothing is deleted for a null movie or for one that isNew reports as unsaved.
        if (aMovie == null || aMovie.isNew()) {
            return;
        }
        Query aQuery =
                getEntityManager().createQuery("DELETE FROM ScrapperConfigRow r WHERE r.mMovie = :aMovie");
        aQuery.setParameter("aMovie", aMovie);
        aQuery.executeUpdate(); 
    }

    @Override
    public void deleteDefaults() {
        // Removes every default row, which is the same set findDefault returns.
        Query aQuery = getEntityManager().createQuery("DELETE FROM ScrapperConfigRow r WHERE " +
                "r.mMovie IS NULL AND r.mPerson IS NULL AND r.mMovieRowConfig IS NULL");
        aQuery.executeUpdate(); 
    }

    @Override
    public ScrapperStrategy findFor(Person aPerson) {
        List<ScrapperConfigRow> aPersonRows = null;
        // Same unsaved-entity check as the movie variant.
        if (aPerson != null && aPerson.getId() != null && aPerson.getId() > 0) {
            Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mPerson = :aPerson");
            aQuery.setParameter("aPerson", aPerson);
            aPersonRows = aQuery.getResultList();  
        }
        
        Query aQuery = getEntityManager().createQuery("SELECT r FROM ScrapperConfigRow r WHERE " +
                "r.mMovie IS NULL AND r.mPerson IS NULL AND r.mMovieRowConfig IS NULL");
        List<ScrapperConfigRow> aAllRows = aQuery.getResultList();  
        // Person rows override defaults by key, and then only rows with person-type attributes are
        // kept.
        return new ScrapperStrategy(onlyPersonConfigRows(combined(aAllRows, aPersonRows)));
    }
}
