/*
 * Defines the comparison operators used in attribute filters. Each operator's display text is also
 * the key that fromString parses. The static block groups the operators into numeric, string,
 * list, full-text and boolean sets and joins each set's texts with commas, so those text lists
 * match what fromString accepts. The isX methods test the operator against one constant.
 */
package com.mivalix.domain.attribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum AttributeOperator {
	
	IS_ONE_OF {

		@Override
		public String toString() {
			return "is one of";
		}
	},
	INCLUDES_ALL {
		@Override
		public String toString() {
			return "includes all";
		}
	},
	EXCLUDES_ALL {
		@Override
		public String toString() {
			return "excludes all";
		}
	},
	CONTAINS {
		@Override
		public String toString() {
			return "contains";
		}
	},
	NOT_CONTAINS {
		@Override
		public String toString() {
			return "not contains";
		}
	},
	STARTS_WITH {
		@Override
		public String toString() {
			return "starts with";
		}
	},
	ENDS_WITH {
		@Override
		public String toString() {
			return "ends with";
		}
	},
	LESS_THAN {
		@Override
		public String toString() {
			return "<";
		}
	},
	LESS_THAN_OR_EQUALS_TOO {
		@Override
		public String toString() {
			return "<=";
		}
	},
	GREATER_THAN {
		@Override
		public String toString() {
			return ">";
		}

	},
	GREATER_THAN_OR_EQUALS_TOO {
		@Override
		public String toString() {
			return ">=";
		}

	},
	EQUALS {
		@Override
		public String toString() {
			return "=";
		}
	},
	NOT_EQUALS {
		@Override
		public String toString() {
			return "<>";
		}
	};
	
	/**
	 * These are public and non-final. They are filled once by the static block, which runs after
	 * every enum constant already exists, so their toString values are available there.
	 */
	public static List<AttributeOperator> NUMERIC_OPERATORS;
	public static String NUMERIC_OPERATORS_TEXT;
	public static List<AttributeOperator> STRING_OPERATORS;
	public static String STRING_OPERATORS_TEXT;
	public static String FULL_TEXT_OPERATORS_TEXT;
	public static String BOOLEAN_OPERATOR_TEXT;
	public static String LIST_OPERATORS_TEXT;
	
	static {
		// The result is "is one of,includes all,excludes all".
		LIST_OPERATORS_TEXT = AttributeOperator.IS_ONE_OF.toString() + "," + AttributeOperator.INCLUDES_ALL.toString() + "," + AttributeOperator.EXCLUDES_ALL.toString();
		NUMERIC_OPERATORS = new ArrayList<AttributeOperator>(Arrays.asList(EQUALS, NOT_EQUALS, LESS_THAN, LESS_THAN_OR_EQUALS_TOO, GREATER_THAN, GREATER_THAN_OR_EQUALS_TOO));
		// The result is "=,<>,<,<=,>,>=", in list order. EQUALS and NOT_EQUALS also appear in the
		// string set.
		NUMERIC_OPERATORS_TEXT = toText(NUMERIC_OPERATORS);
		STRING_OPERATORS = new ArrayList<AttributeOperator>(Arrays.asList(STARTS_WITH, ENDS_WITH, EQUALS, NOT_EQUALS, CONTAINS, NOT_CONTAINS));
		STRING_OPERATORS_TEXT = toText(STRING_OPERATORS);
		FULL_TEXT_OPERATORS_TEXT = AttributeOperator.CONTAINS.toString() + "," + AttributeOperator.NOT_CONTAINS.toString();
		BOOLEAN_OPERATOR_TEXT = AttributeOperator.EQUALS.toString();
	}

	/**
	 * Declared abstract so every constant must supply its own display text in place of the enum
	 * name.
	 */
	public abstract String toString();
	
	public boolean isOneOf() {
		return equals(IS_ONE_OF);
	}
	
	public boolean isIncludesAll() {
		return equals(INCLUDES_ALL);
	}
	
	public boolean isExcludesAll() {
		return equals(EXCLUDES_ALL);
	}
	
	public boolean isEquals() {
		return equals(EQUALS);
	}
	
	public boolean isGreaterThan() {
		return equals(GREATER_THAN);
	}
	
	public boolean isGreaterThanOrEqualsToo() {
		return equals(GREATER_THAN_OR_EQUALS_TOO);
	}
	
	public boolean isLessThan() {
		return equals(LESS_THAN);
	}
	
	public boolean isLessThanOrEqualsToo() {
		return equals(LESS_THAN_OR_EQUALS_TOO);
	}
	
	public boolean isContains() {
		return equals(CONTAINS);
	}
	
	public boolean isNotContains() {
		return equals(NOT_CONTAINS);
	}
	
	public boolean isStartsWith() {
		return equals(STARTS_WITH);
	}
	
	public boolean isEndsWith() {
		return equals(ENDS_WITH);
	}
	
	public boolean isNotEquals() {
		return equals(NOT_EQUALS);
	}
	
	/**
	 * Matches on the display text, ignoring case, not on the constant name. For example, "IS ONE
	 * OF" finds IS_ONE_OF but "IS_ONE_OF" matches nothing. No match, including null input, returns
	 * null.
	 */
	public static AttributeOperator fromString(final String aOperator) {
		for (AttributeOperator aOp : values()) {
			if (aOp.toString().equalsIgnoreCase(aOperator)) {
				return aOp;
			}
		}
		return null;
	}
	
	/**
	 * Texts are joined with "," and no spaces, in the list's order.
	 */
	private static String toText(final List<AttributeOperator> aAttrOps) {
		List<String> aOps = new ArrayList<String>();
		for (AttributeOperator aAttrOp : aAttrOps) {
			aOps.add(aAttrOp.toString());
		}
		return StringUtils.join(aOps, ",");
	}
}
