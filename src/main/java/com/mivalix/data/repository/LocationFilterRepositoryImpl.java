/*
 * Returns all LocationFilter rows sorted by their sequence field.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.maintenance.LocationFilter;
import com.mivalix.domain.maintenance.LocationFilterRepository;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class LocationFilterRepositoryImpl extends AbstractRepositoryImpl<LocationFilter> implements LocationFilterRepository {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.maintenance.LocationFilterRepository#findAllOrdered()
	 */
	@Override
	public List<LocationFilter> findAllOrdered() {
		// Sorting by sequence in the query lets callers apply filters in order.
		final Query aQuery = getEntityManager().createQuery("SELECT l FROM LocationFilter l ORDER BY l.mSequence");
		return new ArrayList<LocationFilter>(aQuery.getResultList());
	}
}
