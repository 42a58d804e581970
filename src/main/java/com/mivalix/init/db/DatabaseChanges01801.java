/*
 * Adds a unique index on JOB_DESC_PARAM over (JOB_DESC_ID, CODE), reusing the name that the 1600
 * changes gave the (JOB_DESC_ID, SEQ_NUM) index.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01801 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1801;
    }

    @Override
    public void apply() {
        addIndex("JOB_DESC_PARAM_IDX1", "CREATE UNIQUE INDEX JOB_DESC_PARAM_IDX1 ON JOB_DESC_PARAM(JOB_DESC_ID, CODE)"
                );
        }
}
