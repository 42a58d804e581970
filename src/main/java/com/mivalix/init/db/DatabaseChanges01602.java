package com.mivalix.init.db;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01602 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1602;
    }

    @Override
    public void apply() {
        // Rename "Show Cast Image"; if the new name already exists, delete the old setting instead
        try {
            // Renaming to a name that already exists raises DuplicateKeyException.
            runUpdateSQL("UPDATE SETTING_DEFINITION SET NAME = 'Show Cast Images in Movie Details' WHERE NAME = 'Show Cast Image'");
        }
        catch (DuplicateKeyException ignored) {
            // Only the old row is removed; the existing row with the new name is kept.
            runUpdateSQL("DELETE FROM SETTING_DEFINITION WHERE NAME = 'Show Cast Image'");
        }
    }
}
