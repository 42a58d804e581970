/*
 * Spring repository for ReplaceRule entities, adding nothing beyond AbstractRepositoryImpl.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.movie.queue.ReplaceRule;
import com.mivalix.domain.movie.queue.ReplaceRuleRepository;

import org.springframework.stereotype.Repository;

@Repository
public class ReplaceRuleRepositoryImpl extends AbstractRepositoryImpl<ReplaceRule> implements ReplaceRuleRepository {
}
