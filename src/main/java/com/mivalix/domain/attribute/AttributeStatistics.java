/*
 * A read-only view of an attribute's id, name and movie count.
 */
package com.mivalix.domain.attribute;

public interface AttributeStatistics {

	public String getAttributeId();

	public String getAttributeName();

	public Integer getMovieCount();
}
