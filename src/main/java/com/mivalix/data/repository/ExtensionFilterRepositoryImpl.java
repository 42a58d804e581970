/*
 * ExtensionFilter repository that adds nothing to the inherited generic find, count, add and
 * delete operations.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.maintenance.ExtensionFilter;
import com.mivalix.domain.maintenance.ExtensionFilterRepository;

import org.springframework.stereotype.Repository;

@Repository
public class ExtensionFilterRepositoryImpl extends AbstractRepositoryImpl<ExtensionFilter> implements ExtensionFilterRepository {
}
