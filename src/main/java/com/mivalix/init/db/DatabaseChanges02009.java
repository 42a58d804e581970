/*
 * Schema step reporting version 2055 that drops the SUBTITLE_PATTERNS and SUBTITLE_SUBDIRECTORIES
 * columns from SETTINGS, with no data moved elsewhere.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02009 extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2055;
    }

    @Override
    public void apply() {
        // Remove subtitle columns
        dropColumn("SETTINGS", "SUBTITLE_PATTERNS");
        dropColumn("SETTINGS", "SUBTITLE_SUBDIRECTORIES");
    }
}
