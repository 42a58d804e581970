/*
 * Looks up one AttributeValue by its attribute name and its exact value.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.attribute.AttributeValueRepository;
import com.mivalix.domain.importers.AttributeDesc;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class AttributeValueRepositoryImpl extends AbstractRepositoryImpl<AttributeValue> implements AttributeValueRepository {

	/** @see com.mivalix.domain.attribute.AttributeValueRepository#findByTypeAndValue(com.mivalix.domain.importers.AttributeDesc, java.lang.String)
	 */
	public AttributeValue findByTypeAndValue(AttributeDesc aDesc, String aLink) {

		Query aQuery = this.getEntityManager().createQuery(
				"SELECT v FROM AttributeValue v WHERE v.mAttributeName = :aAttributeName AND v.mValue = :aValue");
		aQuery.setParameter("aAttributeName", aDesc.getName());
		aQuery.setParameter("aValue", aLink);

		// first() gives null when nothing matches and the first row when several do; with no ORDER
		// BY, which row comes first is not fixed.
		return this.first(aQuery.getResultList());
	}
}
