/*
 * Creates filter, sort and setting-list tables keyed by LIST_ID and adds four optional columns to
 * ATTRIBUTE_DEFINITION. It then removes the 'Query Search' setting together with its values and
 * drops two query tables. The final step adds a column to SETTING_LIST, so it depends on that
 * table being created earlier in this same method.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01700 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1700;
    }

    @Override
    public void apply() {

        addTable("LIST_FILTER_ATTR", "CREATE TABLE LIST_FILTER_ATTR(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "LIST_ID INT NOT NULL," +
                "ATTRIBUTE_DEFINITION_ID INT NOT NULL," +
                "OPERATOR VARCHAR_IGNORECASE(20) NULL," +
                "ATTRIBUTE_VALUE VARCHAR_IGNORECASE(10000) NULL)",
                "CREATE INDEX LIST_FILTER_ATTR_IDX1 ON LIST_FILTER_ATTR(LIST_ID, ATTRIBUTE_DEFINITION_ID)");

        addTable("LIST_SORT_ATTR", "CREATE TABLE LIST_SORT_ATTR(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "SEQ_NUM INT NOT NULL," +
                "LIST_ID INT NOT NULL," +
                "ATTRIBUTE_DEFINITION_ID INT NOT NULL," +
                "ASCENDING CHAR(1) NOT NULL)",
                "CREATE INDEX LIST_SORT_ATTR_IDX1 ON LIST_SORT_ATTR(LIST_ID, ATTRIBUTE_DEFINITION_ID)");

        addTable("SETTING_LIST", "CREATE TABLE SETTING_LIST(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "SEQ_NUM INT NOT NULL," +
                "DISABLED CHAR(1) NOT NULL," +
                "IS_DEFAULT CHAR(1) NOT NULL," +
                "LIST_ID INT NOT NULL," +
                "SETTING_VALUE_ID INT NOT NULL)",
                "CREATE INDEX SETTING_LIST_IDX1 ON SETTING_LIST(SETTING_VALUE_ID, LIST_ID)");

        // The version 1702 changes drop all four of these columns again.
        addColumn("ATTRIBUTE_DEFINITION", "QUERY_OPERATORS", "VARCHAR_IGNORECASE(100)", true, null);
        addColumn("ATTRIBUTE_DEFINITION", "VALUE_SEARCHABLE", "VARCHAR_IGNORECASE(4)", true, null);
        addColumn("ATTRIBUTE_DEFINITION", "MASK", "VARCHAR_IGNORECASE(20)", true, null);
        addColumn("ATTRIBUTE_DEFINITION", "ATTR_SEARCHABLE", "VARCHAR_IGNORECASE(4)", true, null);

        // Remove the "Query Search" setting
        runUpdateSQL("DELETE FROM SETTING_VALUE WHERE SETTING_DEFINITION_ID IN (SELECT ID FROM SETTING_DEFINITION WHERE NAME = 'Query Search')");
        // This runs after the value delete because that delete finds its rows through this
        // definition's ID. Removing the definition first would leave its values behind.
        runUpdateSQL("DELETE FROM SETTING_DEFINITION WHERE NAME = 'Query Search'");

        dropTable("MOVIE_QUERY");
        dropTable("QUERY");

        // Unlike the columns above, this passes false and a default of 'N', with the quotes
        // written inside the string. It has to stay below the SETTING_LIST creation at the top of
        // this method.
        addColumn("SETTING_LIST", "IS_SYSTEM", "CHAR(1)", false, "'N'");
    }

}
