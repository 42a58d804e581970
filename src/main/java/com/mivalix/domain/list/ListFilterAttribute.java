/*
 * Stores one filter condition of a movie list as an attribute name, an operator and a value in
 * LIST_FILTER_ATTR. setValue trims input, and isValid accepts a condition only when all three
 * parts are set. Equality and hashing use just those three parts, not the owning list, so equal
 * conditions on different lists compare equal. getDesc turns the stored name into an attribute
 * descriptor through SystemAttributes.MAP_BY_NAME.
 */
package com.mivalix.domain.list;

import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.movie.MovieUserListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "LIST_FILTER_ATTR")
@EntityListeners(MovieUserListener.class)
public class ListFilterAttribute extends AbstractPersistentObject {
	/**
	 * With NotFoundAction.IGNORE, a LIST_ID that matches no list row loads as a null list instead
	 * of failing the load.
	 */
	@ManyToOne(optional = false)
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "LIST_ID", referencedColumnName = "ID")
	private ListOfMovies mListOfMovies;

	@Column(name = "ATTRIBUTE_NAME")
	private String mAttributeName;

	/**
	 * The operator column is read and written through the named custom Hibernate user type, not a
	 * plain column mapping.
	 */
	@Column(name = "OPERATOR")
	@Type(type = "com.mivalix.domain.AttributeOperatorUserType")
	private AttributeOperator mOperator;

	@Column(name = "ATTRIBUTE_VALUE")
	private String mValue;

	public ListOfMovies getListOfMovies() {
		return mListOfMovies;
	}

	public void setListOfMovies(ListOfMovies aListOfMovies) {
		this.mListOfMovies = aListOfMovies;
	}

	public String getValue() {
		return mValue;
	}

	/**
	 * stripToNull turns "  5 " into "5" and a blank "   " into null, so a blank value leaves the
	 * condition invalid.
	 */
	public void setValue(String aValue) {
		this.mValue = StringUtils.stripToNull(aValue);
	}

	public AttributeOperator getOperator() {
		return mOperator;
	}

	public void setOperator(AttributeOperator aOperator) {
		this.mOperator = aOperator;
	}

	/**
	 * The attribute name is stored untrimmed, so only a null name fails here; an empty name still
	 * passes.
	 */
	public boolean isValid() {
		return mAttributeName != null && mOperator != null && mValue != null;
	}

	/**
	 * Uses the same three fields as equals, so equal objects hash alike; with all three null the
	 * result is 31*(31*(31*1+0)+0)+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAttributeName == null) ? 0 : mAttributeName.hashCode());
		result = prime * result + ((mOperator == null) ? 0 : mOperator.hashCode());
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}

	/**
	 * The getClass check means an instance of a subclass never equals a ListFilterAttribute, even
	 * with the same three fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ListFilterAttribute other = (ListFilterAttribute) obj;
		if (mAttributeName == null) {
			if (other.mAttributeName != null) {
				return false;
			}
		} else if (!mAttributeName.equals(other.mAttributeName)) {
			return false;
		}
		if (mOperator == null) {
			if (other.mOperator != null) {
				return false;
			}
		} else if (!mOperator.equals(other.mOperator)) {
			return false;
		}
		if (mValue == null) {
			if (other.mValue != null) {
				return false;
			}
		} else if (!mValue.equals(other.mValue)) {
			return false;
		}
		return true;
	}

	public AttributeDesc getDesc() {
		return SystemAttributes.MAP_BY_NAME.get(mAttributeName);
	}

	public String getAttributeName() {
		return mAttributeName;
	}

	public void setAttributeName(String aAttributeName) {
		this.mAttributeName = aAttributeName;
	}
}
