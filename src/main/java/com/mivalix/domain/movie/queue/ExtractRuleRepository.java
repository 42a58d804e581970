/*
 * Declares queries for extraction rules, including lookups limited to system default rules and a
 * sorted listing.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.domain.AbstractRepository;

import java.util.Collection;
import java.util.List;

public interface ExtractRuleRepository extends AbstractRepository<ExtractRule> {

    Collection<ExtractRule> findSystemRuleByName(String aRuleName);

    List<ExtractRule> findAllSorted();

    /**
     * @return Only system default extraction rules
     */
    Collection<ExtractRule> findSystemRules();
}
