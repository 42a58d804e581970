/*
 * Finds movie images that have a location but lack a height or width, either as a capped batch or
 * as a count. Both queries use the same condition, so a change to one needs the same change in the
 * other.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.movie.MovieImage;
import com.mivalix.domain.movie.MovieImageRepository;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class MovieImageRepositoryImpl extends AbstractRepositoryImpl<MovieImage> implements MovieImageRepository {

	@Override
	public List<MovieImage> findMissingDimensions(final int aMaxRows) {
		// No ORDER BY, so which matching rows fill the batch is not defined.
		final Query aQuery = getEntityManager().createQuery("SELECT mi FROM MovieImage mi WHERE mi.mLocation IS NOT NULL AND (mi.mHeight IS NULL OR mi.mWidth IS NULL)");
		aQuery.setMaxResults(aMaxRows);
		return new ArrayList<MovieImage>(aQuery.getResultList());
	}

	@Override
	public int findCountMissingDimensions() {
		final Query aQuery = getEntityManager().createQuery("SELECT count(mi) FROM MovieImage mi WHERE mi.mLocation IS NOT NULL AND (mi.mHeight IS NULL OR mi.mWidth IS NULL)");
		// The JPQL count comes back as a Long and is narrowed to int.
		return ((Long) aQuery.getSingleResult()).intValue();
	}

}
