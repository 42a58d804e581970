/*
 * A mapped base for rows that link a major entity to an AttributeValue at a given position. This
 * class maps the ATTRIBUTE_ID join and the ORDINAL column; subclasses map the owning entity and
 * set it through setEntity.
 */
package com.mivalix.domain.attribute;

import com.mivalix.domain.AbstractMajorEntity;
import com.mivalix.domain.AbstractPersistentObject;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@MappedSuperclass
public abstract class EntityAttribute<T extends AbstractMajorEntity> extends AbstractPersistentObject {

	/**
	 * With NotFoundAction.IGNORE, an ATTRIBUTE_ID that points to no row loads as null instead of
	 * throwing, so getAttributeValue can return null.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "ATTRIBUTE_ID", referencedColumnName = "ID")
	protected AttributeValue mAttributeValue;

	@Column(name = "ORDINAL")
	private Integer mSequence;

	/**
	 * Takes any AbstractMajorEntity rather than T, so each subclass decides how to handle the type
	 * it receives.
	 */
	public abstract void setEntity(final AbstractMajorEntity aEntity);

	public AttributeValue getAttributeValue() {
		return mAttributeValue;
	}

	public void setAttributeValue(final AttributeValue aAttribute) {
		mAttributeValue = aAttribute;
	}

	public Integer getSequence() {
		return mSequence;
	}

	public void setSequence(final Integer aSequence) {
		mSequence = aSequence;
	}
}
