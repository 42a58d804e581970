/*
 * Declares queries over AttributeValue rows scoped to one attribute descriptor: exact lookup by
 * value, unlinked values, a name search capped at a maximum count, and a count per descriptor.
 */
package com.mivalix.domain.attribute;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.importers.AttributeDesc;

import java.util.Collection;

public interface AttributeRepository extends AbstractRepository<AttributeValue> {

	public AttributeValue findByValue(final String aName, final AttributeDesc aAttrDesc);

	public Collection<AttributeValue> findUnlinked(AttributeDesc aAttrDesc);

	public AttributeSearchResults findLikeName(final AttributeDesc aAttrDesc, final String aName, final Integer aMaxResults);

	public Integer getCount(final AttributeDesc aAttrDesc);
}
