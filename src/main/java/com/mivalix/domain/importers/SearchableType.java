/*
 * Three settings, none, ascending and descending, each with a boolean test that compares this
 * value to its constant.
 */
package com.mivalix.domain.importers;

public enum SearchableType {

    NONE,

    ASC,

    DESC;

    public boolean isNone() {
        return equals(NONE);
    }

    public boolean isAscending() {
        return equals(ASC);
    }

    public boolean isDescending() {
        return equals(DESC);
    }
}
