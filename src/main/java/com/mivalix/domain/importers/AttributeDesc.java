/*
 * Describes one attribute: its value type, whether it is multi-valued, how it is searched, its
 * database column, query names and operators, display mask and config name. All fields come from
 * the constructor and only the sort attribute name can change later. From these it works out
 * whether a query may take several values, the numeric scale and precision of the mask, whether
 * sorting is possible, and an SQL ORDER BY fragment that uses the aliases m and li.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.common.AttributeType;
import com.mivalix.domain.common.EntityType;

public class AttributeDesc {

	private String mName;
	private String mDisplayName;
	private AttributeType mType;
	private boolean mMultiValued;
	private SearchableType mValueSearchable;
	private SearchableType mAttributeSearchable;
	private EntityType mEntityType;
	private String mDBColumn;
	private String mQueryAttributeName;
	private String mQuerySortAttributeName;
	private String mQueryOperators;
	private String mMask;
	private boolean mMutable;
	private String mConfigName;

	public AttributeDesc(String aName, String aDisplayName, AttributeType aType, boolean aMultiValued,
			SearchableType aValueSearchable, SearchableType aAttributeSearchable, EntityType aEntityType,
			String aDBColumn, String aQueryAttributeName, String aQuerySortAttributeName, String aQueryOperators,
			String aMask, boolean aMutable, String aConfigName) {
		super();
		this.mName = aName;
		this.mDisplayName = aDisplayName;
		this.mType = aType;
		this.mMultiValued = aMultiValued;
		this.mValueSearchable = aValueSearchable;
		this.mAttributeSearchable = aAttributeSearchable;
		this.mEntityType = aEntityType;
		this.mDBColumn = aDBColumn;
		this.mQueryAttributeName = aQueryAttributeName;
		this.mQuerySortAttributeName = aQuerySortAttributeName;
		this.mQueryOperators = aQueryOperators;
		this.mMask = aMask;
		this.mMutable = aMutable;
		this.mConfigName = aConfigName;
	}

	public String getConfigName() {
		return mConfigName;
	}

	public boolean isMutable() {
		return mMutable;
	}

	public String getQueryOperators() {
		return mQueryOperators;
	}

	public String getName() {
		return mName;
	}

	public AttributeType getType() {
		return mType;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public boolean isMultiValued() {
		return mMultiValued;
	}

	public SearchableType getValueSearchable() {
		return mValueSearchable;
	}

	public SearchableType getAttributeSearchable() {
		return mAttributeSearchable;
	}

	public EntityType getEntityType() {
		return mEntityType;
	}

	public String getDBColumn() {
		return mDBColumn;
	}

	public String getQueryAttributeName() {
		return mQueryAttributeName;
	}

	public String getMask() {
		return mMask;
	}

	public String getQuerySortAttributeName() {
		return mQuerySortAttributeName;
	}

	public void setQuerySortAttributeName(String aQuerySortAttributeName) {
		mQuerySortAttributeName = aQuerySortAttributeName;
	}

	@Override
	public String toString() {
		return "AttributeDesc [mName=" + mName + ", mDisplayName=" + mDisplayName + ", mType=" + mType
				+ ", mMultiValued=" + mMultiValued + ", mValueSearchable=" + mValueSearchable
				+ ", mAttributeSearchable=" + mAttributeSearchable + ", mEntityType=" + mEntityType + ", mDBColumn="
				+ mDBColumn + ", mQueryAttributeName=" + mQueryAttributeName + ", mQuerySortAttributeName="
				+ mQuerySortAttributeName + ", mQueryOperators=" + mQueryOperators + ", mMask=" + mMask + ", mMutable="
				+ mMutable + ", mConfigName=" + mConfigName + "]";
	}

	/**
	 * True for multi-valued attributes, or when the operator string contains the text of
	 * IS_ONE_OF, INCLUDES_ALL or EXCLUDES_ALL; the operators are matched as substrings, not as
	 * parsed items.
	 */
	public boolean isMultipleAllowedForQuery() {
		return this.isMultiValued()
				|| ((getQueryOperators() != null) && (getQueryOperators().contains(AttributeOperator.IS_ONE_OF.toString())
						|| getQueryOperators().contains(AttributeOperator.INCLUDES_ALL.toString())
						|| getQueryOperators().contains(AttributeOperator.EXCLUDES_ALL.toString())));
	}

	/**
	 * Counts every character after the first '.' of the mask, for numeric, money and percent types
	 * only. Mask "#,##0.00": the dot is at index 5 and the length is 8, so the scale is 8 - 6 = 2.
	 * With no mask, another type, or no dot, it returns null.
	 */
	public Integer getScale() {
		if ((getMask() != null)
				&& ((AttributeType.NUMBER == getType()) || (AttributeType.MONEY == getType())
						|| (AttributeType.PERCENT == getType()))) {
			int idx = getMask().indexOf(".");
			if (idx >= 0) {
				return getMask().length() - (idx + 1);
			}
		}
		return null;
	}

	/**
	 * Counts the digit characters anywhere in the mask, so "#,##0.00" gives 3. A mask with no
	 * digits gives 0, while a missing mask or a non-numeric type gives null.
	 */
	public Integer getPrecision() {
		if ((getMask() != null)
				&& ((AttributeType.NUMBER == getType()) || (AttributeType.MONEY == getType())
						|| (AttributeType.PERCENT == getType()))) {
			int ct = 0;
			for (int i = 0; i < getMask().length(); i++) {
				if ("0123456789".contains(String.valueOf(getMask().charAt(i)))) {
					ct++;
				}
			}
			return ct;
		}
		return null;
	}

	/**
	 * Sorting needs a real column and a single value per row.
	 */
	public boolean isSortable() {
		return ((this.isMultipleAllowedForQuery() == false) && (this.getDBColumn() != null));

	}

	/**
	 * A null direction means descending, except in the last branch. With a DB column the secondary
	 * sort on m.create_date is descending for numeric and date types; otherwise it has no
	 * direction keyword. Without a column the value comes from li.name, cast to decimal(22,6) or
	 * to datetime where the type needs it. Example: column "title", STRING, null gives "m.title
	 * desc, m.create_date ". No column, NUMBER, true gives "cast(li.name as decimal(22,6)) asc,
	 * m.create_date desc".
	 */
	public String orderBy(Boolean aAscending) {

		String aDefaultOrder = "desc";
		String aOrder = null;
		if (aAscending == null) {
			aOrder = aDefaultOrder;
		} else {
			aOrder = aAscending ? "asc" : "desc";
		}

		AttributeType aType = this.getType();

		if (this.getDBColumn() != null) {
			return String.format("m.%s %s, m.create_date %s", this.getDBColumn(), aOrder,
					((AttributeType.NUMBER == aType) || (AttributeType.MONEY == aType)
							|| (AttributeType.DATE == aType) || (AttributeType.TIMESTAMP == aType)
							|| (AttributeType.PERCENT == aType)) ? "desc" : "");
		} else if ((AttributeType.NUMBER == aType) || (AttributeType.MONEY == aType)
				|| (AttributeType.PERCENT == aType)) {
			return String.format("cast(li.name as decimal(22,6)) %s, m.create_date desc", aOrder);

		} else if ((AttributeType.DATE == aType) || (AttributeType.TIMESTAMP == aType)) {
			return String.format("cast(li.name as datetime) %s, m.create_date desc", aOrder);

		} else {
			// Text sorted by li.name defaults to ascending, so a null direction lists A before Z.
			aDefaultOrder = "asc";
			if (aAscending == null) {
				aOrder = aDefaultOrder;
			} else {
				aOrder = aAscending ? "asc" : "desc";
			}
			return String.format("li.name %s, m.create_date desc", aOrder);
		}

	}
}
