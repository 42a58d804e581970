package com.mivalix.domain.maintenance;

import com.mivalix.domain.AbstractRepository;

import java.util.List;

/**
 * Repository interface for location entities.
 */
public interface LocationFilterRepository extends AbstractRepository<LocationFilter>
{
	/**
	 * @return List of ordered user specified filter locations.
	 */
	public List<LocationFilter> findAllOrdered();
}
