/*
 * Common scrapper contract: the descriptors it can fill, the one that holds its URL, import and
 * update support, entity type, default sequences and whether it is active.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.common.EntityType;

import java.util.Collection;

public interface IScrapper {

	public Collection<AttributeDesc> getDescs();

	public String getName();

	public AttributeDesc getUrlDesc();

	public boolean supportsImport();

	public boolean supportsUpdate();

	public EntityType getEntityType();

	public Integer getDefaultSequence();

	public Integer getScrapperConfigRowDefaultSequence();

	public boolean isActive();
}
