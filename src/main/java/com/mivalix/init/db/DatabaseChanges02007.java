/*
 * Schema step reporting version 2050 that drops nine IOS_-prefixed colour columns from MOVIE and
 * the same nine from PERSON. It then clears BACKGROUND_COLOR on the rows of both tables.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02007 extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2050;
    }

    @Override
    public void apply() {
        // MOVIE
        dropColumn("MOVIE", "IOS_BACKGROUND_COLOR");
        dropColumn("MOVIE", "IOS_PRIMARY_TEXT_COLOR");
        dropColumn("MOVIE", "IOS_SECONDARY_TEXT_COLOR");
        dropColumn("MOVIE", "IOS_BUTTON_COLOR");
        dropColumn("MOVIE", "IOS_BUTTON_TEXT_COLOR");
        dropColumn("MOVIE", "IOS_ROW_ODD_COLOR");
        dropColumn("MOVIE", "IOS_ROW_EVEN_COLOR");
        dropColumn("MOVIE", "IOS_ROW_BORDER_LIGHT_COLOR");
        dropColumn("MOVIE", "IOS_ROW_BORDER_DARK_COLOR");
        // PERSON
        dropColumn("PERSON", "IOS_BACKGROUND_COLOR");
        dropColumn("PERSON", "IOS_PRIMARY_TEXT_COLOR");
        dropColumn("PERSON", "IOS_SECONDARY_TEXT_COLOR");
        dropColumn("PERSON", "IOS_BUTTON_COLOR");
        dropColumn("PERSON", "IOS_BUTTON_TEXT_COLOR");
        dropColumn("PERSON", "IOS_ROW_ODD_COLOR");
        dropColumn("PERSON", "IOS_ROW_EVEN_COLOR");
        dropColumn("PERSON", "IOS_ROW_BORDER_LIGHT_COLOR");
        dropColumn("PERSON", "IOS_ROW_BORDER_DARK_COLOR");
        // Clean up
        runUpdateSQL("UPDATE MOVIE SET BACKGROUND_COLOR = NULL");
        runUpdateSQL("UPDATE PERSON SET BACKGROUND_COLOR = NULL");
    }
}
