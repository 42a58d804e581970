/*
 * Step that issues a database CHECKPOINT and reports version 2050, the same number as
 * DatabaseChanges02007.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseCheckPoint extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2050;
    }

    @Override
    public void apply() {
        runUpdateSQL("CHECKPOINT");
    }
}
