/*
 * Repository for movie images that adds a limited search and a count of images missing dimensions.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractRepository;

import java.util.List;

public interface MovieImageRepository extends AbstractRepository<MovieImage> {

    List<MovieImage> findMissingDimensions(int aLimit);

    public int findCountMissingDimensions();
}
