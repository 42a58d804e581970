/*
 * Base for entities that own a list of attribute rows, each linking the entity to an
 * AttributeValue identified by descriptor and text. Subclasses supply the backing list, the row
 * factory, bulk deletion and the entity type. updateOrCreateEntityAttributes is the main entry
 * point: it resolves each string to a value, attaches or reuses a row, renumbers sequences and
 * drops rows no longer listed. The repository is looked up lazily through ObjectFactory and is not
 * persisted with the entity.
 */
package com.mivalix.domain;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.attribute.Attribute;
import com.mivalix.domain.attribute.AttributeRepository;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.attribute.EntityAttribute;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public abstract class AbstractMajorEntity extends AbstractEntity {
    @Transient
    private AttributeRepository mAttributeRepository;

    protected abstract List<EntityAttribute<?>> getEntityAttributes();

    protected abstract void deleteAll(List<EntityAttribute<?>> aEntityAttributes);

    protected abstract EntityAttribute<?> newEntityAttribute();
    
    protected abstract EntityType getEntityType();

    /**
     * Lookup order for a non-null value is a value already linked to this entity with the same
     * descriptor and text, then the repository's match, then a new value registered with the
     * repository. A null input returns null without touching the repository.
     */
    protected AttributeValue updateOrCreateAttributeValue(AttributeDesc aDesc, String aValue) {
        AttributeValue aAttributeValue = null;
        if (aValue != null) {
            aAttributeValue = getAttributeValue(aDesc, aValue);
            if (aAttributeValue == null) {
                aAttributeValue = getAttributeRepository().findByValue(aValue, aDesc);
            }
            if (aAttributeValue == null) {
                aAttributeValue = new AttributeValue();
                aAttributeValue.setAttributeName(aDesc.getName());
                aAttributeValue.setValue(aValue);
                getAttributeRepository().add(aAttributeValue);
            }
        }
        return aAttributeValue;
    }

    protected List<AttributeValue> getAttributeValues(List<EntityAttribute<?>> aEntityAttributes) {
        List<AttributeValue> aItems = new ArrayList<AttributeValue>();
        for (EntityAttribute<?> aEntityAttribute : aEntityAttributes) {
            aItems.add(aEntityAttribute.getAttributeValue());
        }
        return aItems;
    }

    /**
     * Returns, in list order, every value linked to this entity under the descriptor, or an empty
     * list when none match.
     */
    public List<AttributeValue> getAttributeValues(AttributeDesc aDesc) {
        List<AttributeValue> aValues = new ArrayList<AttributeValue>();
        for (EntityAttribute<?> aAttribute : getEntityAttributes()) {
            if (aAttribute.getAttributeValue().getDesc().equals(aDesc)) {
                aValues.add(aAttribute.getAttributeValue());
            }
        }
        return aValues;
    }

    /**
     * Only for single-valued descriptors: it returns the first linked value for the descriptor, or
     * null. A multi-valued descriptor throws, because it may have several values.
     */
    private AttributeValue getAttributeValue(AttributeDesc aDesc) {
        if (!aDesc.isMultiValued()) {
            for (EntityAttribute<?> aAttribute : getEntityAttributes()) {
                if (aAttribute.getAttributeValue().getDesc().equals(aDesc)) {
                    return aAttribute.getAttributeValue();
                }
            }
            return null;

        } else {
            throw new RuntimeException("Not allowed");
        }
    }

    /**
     * Rows are matched by AttributeValue equality among those under the descriptor, so setting the
     * same value again reuses its row instead of adding a duplicate.
     */
    private EntityAttribute<?> getEntityAttribute(AttributeDesc aDesc, AttributeValue aAttribute) {
        for (EntityAttribute<?> aEntityAttribute : getEntityAttributes(aDesc)) {
            if (aEntityAttribute.getAttributeValue().equals(aAttribute)) {
                return aEntityAttribute;
            }
        }
        return null;
    }

    public AttributeValue getAttributeValue(AttributeDesc aDesc, String aValue) {
        for (EntityAttribute<?> aAttribute : getEntityAttributes()) {
            // Both descriptor and text must be equal; the text comparison is exact and
            // case-sensitive.
            if (aAttribute.getAttributeValue().getDesc().equals(aDesc) &&
                    aAttribute.getAttributeValue().getValue().equals(aValue)) {
                return aAttribute.getAttributeValue();
            }
        }
        return null;

    }

    /**
     * A null descriptor yields an empty list rather than an error. The list is newly built, so
     * callers can remove from it without changing the entity's own list.
     */
    protected List<EntityAttribute<?>> getEntityAttributes(AttributeDesc aDesc) {
        List<EntityAttribute<?>> aItems = new ArrayList<EntityAttribute<?>>();
        if (aDesc != null) {
            for (EntityAttribute<?> aEntityAttribute : this.getEntityAttributes()) {
                if (aDesc.equals(aEntityAttribute.getAttributeValue().getDesc())) {
                    aItems.add(aEntityAttribute);
                }
            }
        }
        return aItems;
    }

    /**
     * A new row starts at sequence 1 and is appended to the entity's live list; the only caller
     * then overwrites the sequence and skips null values before calling.
     */
    private EntityAttribute<?> updateOrCreateEntityAttribute(AttributeDesc aDesc, String aValue) {
        AttributeValue aAttributeValue = this.updateOrCreateAttributeValue(aDesc, aValue);

        // Get one
        EntityAttribute<?> aEntityAttribute = this.getEntityAttribute(aDesc, aAttributeValue);
        // Does not exist
        if (aEntityAttribute == null) {
            aEntityAttribute = this.newEntityAttribute();
            aEntityAttribute.setEntity(this);
            aEntityAttribute.setSequence(1);
            this.getEntityAttributes().add(aEntityAttribute);
        }

        aEntityAttribute.setAttributeValue(aAttributeValue);
        return aEntityAttribute;
    }

    public void updateOrCreateEntityAttributes(AttributeDesc aDesc, List<String> aValues) {
        // Starts as every existing row for the descriptor. Each row that receives a listed value
        // is taken out of it, so whatever remains at the end is stale.
        List<EntityAttribute<?>> aAllEntityAttributes = getEntityAttributes(aDesc);

        if (aValues != null) {
            // Process
            for (int i = 0; i < aValues.size(); i++) {
                if (aValues.get(i) == null) {
                    continue;
                }
                EntityAttribute<?> aEntityAttribute = updateOrCreateEntityAttribute(aDesc, aValues.get(i));
                // Sequence follows the 1-based position in the input, so skipped nulls leave gaps:
                // for [a, null, b], a gets 1 and b gets 3.
                aEntityAttribute.setSequence(i + 1);
                aAllEntityAttributes.remove(aEntityAttribute);
            }
        }

        // Remove
        getEntityAttributes().removeAll(aAllEntityAttributes);
        // Stale rows leave the entity's list first and are then handed to the subclass for
        // deletion. A null aValues list therefore drops every row for the descriptor.
        deleteAll(aAllEntityAttributes);
    }

    private AttributeRepository getAttributeRepository() {
        if (mAttributeRepository == null) {
            mAttributeRepository = ObjectFactory.lookup(AttributeRepository.class);
        }
        return mAttributeRepository;
    }
    
    /**
     * Builds one Attribute for each scraper descriptor of this entity's type. When the entity has
     * no value for a descriptor, an unsaved placeholder with null text is used, so each such
     * descriptor still gets a slot. A multi-valued descriptor here would throw in
     * getAttributeValue.
     */
    public List<Attribute> getScrapperAttributes() {
        List<Attribute> aAttrs = new ArrayList<>();
        for (AttributeDesc aDesc : SystemAttributes.SCRAPPER_DESC) {
            if (aDesc.getEntityType().equals(getEntityType())) {
                AttributeValue aAttributeValue = getAttributeValue(aDesc);
                if (aAttributeValue == null) {
                    aAttributeValue = new AttributeValue();
                    aAttributeValue.setAttributeName(aDesc.getName());
                    aAttributeValue.setValue(null);
                }
                aAttrs.add(new Attribute(aAttributeValue));
            }
        }
        return aAttrs;
    }

}
