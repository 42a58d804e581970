/*
 * Repository contract for credit attribute values, searched by name with a result limit.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.attribute.AttributeSearchResults;

public interface CreditsRepository {

    String ATTRIBUTE_NAME = "cwCredits";

    void initialize();

    AttributeSearchResults findLikeName(String aName, Integer aLimit);
}
