/*
 * Adds two queries to the generic person-image repository: a list capped by a limit, and a
 * matching count.
 */
package com.mivalix.domain.person;

import com.mivalix.domain.AbstractRepository;

import java.util.List;

public interface PersonImageRepository extends AbstractRepository<PersonImage>
{
    List<PersonImage> findMissingDimensions(int aLimit);

    int findCountMissingDimensions();
}
