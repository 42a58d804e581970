/*
 * Declares the person lookups the application uses on top of the generic repository. They cover
 * single matches by name or attribute value, an existence check by name and id, collections
 * filtered by movie, update date or import date, and a list of ids keyed by a last-updated date.
 */
package com.mivalix.domain.person;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.movie.Movie;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public interface PersonRepository extends AbstractRepository<Person>
{
    Person findByName(String aName);

    /**
     * Takes a person as well as the name, so a name match can be looked up while that one person
     * is left out.
     */
    Person findByNameButNotPerson(String aName, Person aPerson);

    Collection<String> findImages();

    Collection<Person> findUnlinked();

    boolean contains(String aName, Long aId);

    List<Person> findByNameExcludingUnqiueIdentifier(String aSearchCriteria);

    Person findByAttributeValue(AttributeValue aAttributeValue);
    
    List<Long> getPersonIds(Calendar aLastUpdatedDate);

    List<Person> findByMovie(Movie aMovie);

    Collection<Person> findByUpdateDate(Calendar aCalendar);

    Collection<Person> findUnimported();

    /**
     * Takes both a date and an Integer cap, so the result size can be bounded by the caller.
     */
    Collection<Person> findByLastImportDate(Calendar aOneMonthBefore, Integer maximumImportPeopleLimit);
}
