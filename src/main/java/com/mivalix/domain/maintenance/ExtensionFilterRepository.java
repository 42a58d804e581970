package com.mivalix.domain.maintenance;

import com.mivalix.domain.AbstractRepository;

/**
 * Repository interface for Extension entities.
 */
public interface ExtensionFilterRepository extends AbstractRepository<ExtensionFilter>
{

}
