/*
 * Reads ExtractRule entities: system rules with a given name, all system rules, and all rules in
 * sequence order. Each result is copied into a new ArrayList.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.movie.queue.ExtractRule;
import com.mivalix.domain.movie.queue.ExtractRuleRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class ExtractRuleRepositoryImpl extends AbstractRepositoryImpl<ExtractRule> implements ExtractRuleRepository {

	/** @see com.mivalix.domain.movie.queue.ExtractRuleRepository#findSystemRuleByName(java.lang.String)
	 */
	public Collection<ExtractRule> findSystemRuleByName(String aName) {

		// Several system rules can share a name, so a collection is returned; it is empty when
		// none match.
		Query aQuery =  this.getEntityManager().createQuery(
				"SELECT r FROM ExtractRule r WHERE r.mName = :aName AND r.mSystem = :value");
		aQuery.setParameter("aName", aName);
		aQuery.setParameter("value", true);

		return new ArrayList<>(aQuery.getResultList());
	}

	/** @see com.mivalix.domain.movie.queue.ExtractRuleRepository#findAllSorted()
	 */
	public List<ExtractRule> findAllSorted() {

		// Rows are ordered by mSequence only, so rules with equal sequence values come back in no
		// defined order.
		Query aQuery =  this.getEntityManager().createQuery(
				"SELECT r FROM ExtractRule r ORDER BY r.mSequence");

		return new ArrayList<>(aQuery.getResultList());
	}

	/** @see com.mivalix.domain.movie.queue.ExtractRuleRepository#findSystemRules()
	 */
	public Collection<ExtractRule> findSystemRules() {

		Query aQuery =  this.getEntityManager().createQuery(
				"SELECT r FROM ExtractRule r WHERE r.mSystem = :value");
		aQuery.setParameter("value", true);

		return new ArrayList<>(aQuery.getResultList());
	}
}
