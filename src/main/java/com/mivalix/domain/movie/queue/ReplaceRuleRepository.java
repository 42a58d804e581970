/*
 * Repository for replace rules with only the operations inherited from AbstractRepository.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.domain.AbstractRepository;

public interface ReplaceRuleRepository extends AbstractRepository<ReplaceRule> {
}
