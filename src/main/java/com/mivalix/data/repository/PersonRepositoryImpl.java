/*
 * Runs JPA queries that find persons by name, attribute value, movie, update date or import state;
 * one native SQL query also matches numbered variants of a name. Single-result lookups return the
 * first element of the result list through the inherited first. The name checks use
 * FlushModeType.COMMIT, which lets the query run without first flushing pending changes, so it may
 * not see them. Both import queries keep only persons linked to a movie and skip persons already
 * queued in an ImportMovieRow.
 */
package com.mivalix.data.repository;

import com.mivalix.common.RegExpUtility;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.queue.ImportStatus;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class PersonRepositoryImpl extends AbstractRepositoryImpl<Person> implements PersonRepository {
    @Override
    public Collection<String> findImages() {
        // Distinct locations across every PersonImage row.
        Query aQuery = getEntityManager().createQuery("SELECT DISTINCT p.mLocation FROM PersonImage p");
        return new ArrayList<>(aQuery.getResultList());
    }

    @Override
    public Person findByName(String aName) {
        Query aQuery = getEntityManager().createQuery("SELECT m FROM Person m WHERE m.mName = :aName");
        aQuery.setParameter("aName", aName);
        return first(aQuery.getResultList());
    }

    @Override
    public Person findByNameButNotPerson(String aName, Person aPerson) {
        // Finds another person with the same name, leaving out aPerson itself.
        Query aQuery = getEntityManager().createQuery("SELECT m FROM Person m WHERE m.mName = :aName AND m <> :aPerson");
        aQuery.setParameter("aName", aName);
        aQuery.setParameter("aPerson", aPerson);
        aQuery.setFlushMode(FlushModeType.COMMIT);
        return first(aQuery.getResultList());
    }

    @Override
    public Person findByAttributeValue(AttributeValue aValue) {
        Query aQuery = getEntityManager().createQuery("SELECT p FROM Person p, PersonAttribute pa WHERE p = pa.mPerson AND pa.mAttributeValue = :aValue");
        aQuery.setParameter("aValue", aValue);
        return first(aQuery.getResultList());
    }

    @Override
    public Collection<Person> findUnlinked() {
        // Persons that no MoviePerson row refers to.
        Query aQuery = getEntityManager().createQuery("SELECT DISTINCT p FROM Person p WHERE p.mId NOT IN " + "(SELECT mp.mPerson.mId FROM MoviePerson mp)");
        return aQuery.getResultList();
    }

    @Override
    public boolean contains(String aName, Long aExcludePersonId) {
        // A null id becomes -1 so the <> comparison still has a value; every person with the name
        // then counts except one whose id is -1.
        if (aExcludePersonId == null) {
            aExcludePersonId = -1L;
        }
        String aSQL = "SELECT p.mId FROM Person p WHERE p.mName = :aName AND p.mId <> :aPersonId";
        Query aQuery = getEntityManager().createQuery(aSQL);
        aQuery.setParameter("aPersonId", aExcludePersonId);
        aQuery.setParameter("aName", aName);
        aQuery.setFlushMode(FlushModeType.COMMIT);
        List aResults = aQuery.getResultList();
        return !aResults.isEmpty();
    }

    @Override
    public List<Person> findByNameExcludingUnqiueIdentifier(String aName) {
        // Matches the exact name, or case-insensitively the name followed by an optional space and
        // a bracketed number or roman numeral. For "Some Name" this includes "some name (2)" and
        // "Some Name (II)". Quotes are doubled because the values are written into the SQL text.
        String aSql = String.format("SELECT p.* FROM person p WHERE p.name = '%s' or REGEXP_MATCHES(p.name, '(?i)^(%s)([ ][(][0-9IVX]+[)])?$')",
                replaceQuotes(aName), replaceQuotes(RegExpUtility.convertForSQLQuery(aName)));
        Query aQuery = getEntityManager().createNativeQuery(aSql, Person.class);
        return aQuery.getResultList();
    }

    /**
     * A null input gives null, which String.format writes as "null".
     */
    private String replaceQuotes(String aString) {
        if (aString == null) {
            return null;
        }
        else {
            return aString.replace("'", "''");
        }
    }

    @Override
    public List<Long> getPersonIds(Calendar aMinimumImportDate) {
        // Without a date, every person id is returned; with one, only ids never imported or
        // imported before it.
        StringBuilder aSQL = new StringBuilder("SELECT p.mId FROM Person p");
        if (aMinimumImportDate != null) {
            aSQL.append(" WHERE p.mLastImportDate IS NULL OR p.mLastImportDate < :aMinimumImportDate");
        }
        aSQL.append(" ORDER BY p.mLastImportDate");
        Query aQuery = getEntityManager().createQuery(aSQL.toString());
        if (aMinimumImportDate != null) {
            aQuery.setParameter("aMinimumImportDate", aMinimumImportDate);
        }
        return new ArrayList<>(aQuery.getResultList());
    }

    @Override
    public List<Person> findByMovie(Movie aMovie) {
        // The fetch join loads each person's images in the same query; DISTINCT keeps the extra
        // rows the fetch join produces from repeating persons.
        Query aQuery = getEntityManager().createQuery("SELECT DISTINCT p FROM MoviePerson mp, Person p left join fetch p.mPersonImages WHERE p = mp.mPerson AND mp.mMovie = :aMovie");
        aQuery.setParameter("aMovie", aMovie);
        return new ArrayList<>(aQuery.getResultList());
    }

    @Override
    public Collection<Person> findByUpdateDate(Calendar aDate) {
        // Only updates strictly after aDate are included, oldest first.
        Query aQuery = getEntityManager().createQuery("SELECT p FROM Person p WHERE p.mUpdateDate > :aDate ORDER BY p.mUpdateDate");
        aQuery.setParameter("aDate", aDate);
        return new ArrayList<>(aQuery.getResultList());
    }

    @Override
    public Collection<Person> findUnimported() {
        // Persons never imported, linked to at least one movie, and not already queued for import.
        Query aQuery = getEntityManager().createQuery("SELECT p FROM Person p WHERE p.mLastImportDate IS NULL AND " + "EXISTS(SELECT mp FROM MoviePerson mp WHERE mp.mPerson = p) AND " + "p.mId NOT IN (SELECT r.mPerson.mId FROM ImportMovieRow r " + "WHERE r.mPerson.mId IS NOT NULL AND r.mStatus = :aStatus)");
        aQuery.setParameter("aStatus", ImportStatus.QUEUED);
        return new ArrayList<>(aQuery.getResultList());
    }

    @Override
    public Collection<Person> findByLastImportDate(Calendar aLastImportDate, Integer aMaxRows) {
        // Same rules as findUnimported, but for persons last imported at or before the date,
        // capped at aMaxRows.
        Query aQuery = getEntityManager().createQuery("SELECT p FROM Person p WHERE p.mLastImportDate <= :aLastImportDate AND " + "EXISTS(SELECT mp FROM MoviePerson mp WHERE mp.mPerson = p) AND " + "p.mId NOT IN (SELECT r.mPerson.mId FROM ImportMovieRow r " + "WHERE r.mPerson.mId IS NOT NULL AND r.mStatus = :aStatus)");
        aQuery.setParameter("aStatus", ImportStatus.QUEUED);
        aQuery.setParameter("aLastImportDate", aLastImportDate);
        aQuery.setMaxResults(aMaxRows);
        return new ArrayList<>(aQuery.getResultList());
    }
}
