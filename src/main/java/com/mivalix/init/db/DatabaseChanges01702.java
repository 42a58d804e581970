/*
 * Drops ten columns from ATTRIBUTE_DEFINITION with one dropColumn call per column, including the
 * four that the 1700 changes added.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01702 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1702;
    }

    @Override
    public void apply() {
        // Drop columns that are no longer used in the database

        dropColumn("ATTRIBUTE_DEFINITION", "IS_MULTIPLE_ALLOWED");
        dropColumn("ATTRIBUTE_DEFINITION", "IS_SYSTEM");
        dropColumn("ATTRIBUTE_DEFINITION", "ENTITY_CODE");
        dropColumn("ATTRIBUTE_DEFINITION", "ATTR_TYPE");
        dropColumn("ATTRIBUTE_DEFINITION", "DB_COLUMN");
        dropColumn("ATTRIBUTE_DEFINITION", "QUERY_ATTR_NAME");
        // QUERY_OPERATORS, VALUE_SEARCHABLE, MASK and ATTR_SEARCHABLE are the columns that the
        // 1700 changes added.
        dropColumn("ATTRIBUTE_DEFINITION", "QUERY_OPERATORS");
        dropColumn("ATTRIBUTE_DEFINITION", "VALUE_SEARCHABLE");
        dropColumn("ATTRIBUTE_DEFINITION", "MASK");
        dropColumn("ATTRIBUTE_DEFINITION", "ATTR_SEARCHABLE");
    }
}
