/*
 * Declares a lookup of a single AttributeValue by attribute descriptor and value text, alongside
 * the inherited repository operations.
 */
package com.mivalix.domain.attribute;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.importers.AttributeDesc;

public interface AttributeValueRepository extends AbstractRepository<AttributeValue> {

	public AttributeValue findByTypeAndValue(final AttributeDesc aAttrDesc, final String aAttrValue);
}
