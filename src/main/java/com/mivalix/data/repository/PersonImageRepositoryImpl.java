/*
 * Runs JPQL queries over person images that have a location but lack a height or width. One method
 * returns a capped batch of them and the other counts all of them.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.person.PersonImage;
import com.mivalix.domain.person.PersonImageRepository;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class PersonImageRepositoryImpl extends AbstractRepositoryImpl<PersonImage> implements PersonImageRepository {
    @Override
    public List<PersonImage> findMissingDimensions(int aMaxRows) {
        Query aQuery = getEntityManager().createQuery("SELECT pi FROM PersonImage pi WHERE pi.mLocation IS NOT NULL AND " + "(pi.mHeight IS NULL OR pi.mWidth IS NULL)");
        // The cap limits the batch; the count method applies the same condition without it.
        aQuery.setMaxResults(aMaxRows);
        return new ArrayList<>(aQuery.getResultList());
    }

    @Override
    public int findCountMissingDimensions() {
        Query aQuery = getEntityManager().createQuery("SELECT count(pi) FROM PersonImage pi WHERE pi.mLocation IS NOT NULL AND " + "(pi.mHeight IS NULL OR pi.mWidth IS NULL)");
        // A JPQL count returns a Long, which is narrowed to int here.
        return ((Long) aQuery.getSingleResult()).intValue();
    }
}
