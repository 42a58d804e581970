package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01706 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1706;
    }

    /**
     * Only DISPLAY_NAME is removed in this version; the other unused ATTRIBUTE_DEFINITION columns
     * are dropped in version 1702.
     */
    @Override
    public void apply() {
        // Drop columns that are no longer used in the database

        dropColumn("ATTRIBUTE_DEFINITION", "DISPLAY_NAME");
    }
}
