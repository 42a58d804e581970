/*
 * Scans every movie and person for links whose target row no longer exists, reports each as a
 * message, and optionally deletes the broken link objects. All work is gated by
 * SystemProperties.isFixData(). When that is false, verify returns an empty list whatever aFix is.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.SystemProperties;
import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityNotFoundException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyData
{
    private Logger mLogger = Logger.getLogger(VerifyData.class);
    
    @Autowired
    private MovieRepository mMovieRepository;
    @Autowired
    private PersonRepository mPersonRepository;

    /**
     * Returns list of data issues that were found (and possibly fixed if aFix = true). Issues are also logged as warnings.
     */
    public List<String> verify(boolean aFix)
    {
        List<String> aIssues = new ArrayList<String>();
        // When this is false, nothing is checked and no issue is logged.
        if (SystemProperties.isFixData())
        {
            mLogger.warn(String.format("Verify data (fix=%s):", aFix ? "Y" : "N"));
            // Find references to deleted attribute values and persons
            Collection<AbstractPersistentObject> aToBeDeleted = new ArrayList<AbstractPersistentObject>();
            for (Movie aMovie : mMovieRepository.all())
            {
                Collection<AbstractPersistentObject> aTmp = new ArrayList<>();
                for (MovieAttribute aMAttr : aMovie.getMovieAttributes())
                {
                    try
                    {
                        // The call only forces the referenced row to load, and its result is
                        // unused. If the row is gone, the persistence provider throws
                        // EntityNotFoundException.
                        aMAttr.getAttributeValue().getCreateDate();
                    }
                    catch (EntityNotFoundException e)
                    {
                        // The broken link is detached and collected. These in-memory changes
                        // happen even when aFix is false. Only the deleteAll below is gated.
                        aMAttr.setAttributeValue(null);
                        aTmp.add(aMAttr);
                        aIssues.add(String.format("Movie '%s' missing an attribute value (%d).", aMovie.getTitle(), aMAttr.getId()));
                    }
                }
                // Removal happens after the loop, because removing while iterating the same
                // collection would throw ConcurrentModificationException.
                aMovie.getMovieAttributes().removeAll(aTmp);
                aToBeDeleted.addAll(aTmp);
                // Cleared so that the attribute links collected above are not removed from the
                // person collection or added to aToBeDeleted a second time.
                aTmp.clear();
                for (MoviePerson aMPerson : aMovie.getMoviePersons())
                {
                    try
                    {
                        aMPerson.getPerson().getCreateDate();
                    }
                    catch (EntityNotFoundException e)
                    {
                        aMPerson.setPerson(null);
                        aTmp.add(aMPerson);
                        aIssues.add(String.format("Movie '%s' missing a person (%d).", aMovie.getTitle(), aMPerson.getId()));
                    }
                }
                aMovie.getMoviePersons().removeAll(aTmp);
                aToBeDeleted.addAll(aTmp);
            }
            // Person side: a MoviePerson whose movie row is missing is detached from the person in
            // the same way.
            for (Person aPerson : mPersonRepository.all())
            {
                Collection<AbstractPersistentObject> aTmp = new ArrayList<>();
                for (MoviePerson aMPerson : aPerson.getMoviePersons())
                {
                    try
                    {
                        aMPerson.getMovie().getCreateDate();
                    }
                    catch (EntityNotFoundException e)
                    {
                        aMPerson.setMovie(null);
                        aTmp.add(aMPerson);
                        aIssues.add(String.format("Person '%s' missing a movie (%d).", aPerson.getName(), aMPerson.getId()));
                    }
                }
                aPerson.getMoviePersons().removeAll(aTmp);
                aToBeDeleted.addAll(aTmp);
            }
            if (aFix)
            {
                // Deletes the attribute and person link objects in one batch, after all scans
                // finish.
                mMovieRepository.deleteAll(aToBeDeleted);
            }
        }
        // Issues are logged only after scanning, in the order found.
        for (String aIssue : aIssues)
        {
            mLogger.warn(aIssue);
        }
        return aIssues;
    }
}
