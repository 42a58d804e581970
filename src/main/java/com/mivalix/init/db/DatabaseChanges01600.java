/*
 * Adds five tables for jobs through addTable: job descriptions, job runs, log entries per run,
 * parameter definitions per description and parameter values per run. Each table can take its own
 * optional index statement. The tables refer to one another only through INT columns such as
 * JOB_DESC_ID and JOB_ID, and no foreign keys are declared. After the schema steps, plain SQL
 * deletes rows from two existing tables. Neither delete reads or writes the new tables.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01600 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1600;
    }

    @Override
    public void apply() {
        // Passing null as the third argument sends no index statement for JOB_DESC. RUNNING_JOB_ID
        // is its only nullable column.
        addTable("JOB_DESC", "CREATE TABLE JOB_DESC (" +
                "ID INT NOT NULL PRIMARY KEY, " +
                "CODE VARCHAR_IGNORECASE(10) NOT NULL, " +
                "NAME VARCHAR_IGNORECASE(100) NOT NULL, " +
                "WORKER_CLASS VARCHAR_IGNORECASE(1000) NOT NULL, " +
                "DESCRIPTION VARCHAR_IGNORECASE(1000) NOT NULL, " +
                "RUNNING_JOB_ID INT NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL)", null);


        // The unique index on (JOB_DESC_ID, END_DATE) rejects a second run row for the same
        // description that has the same end date.
        addTable("JOB", "CREATE TABLE JOB (" +
                "ID INT NOT NULL PRIMARY KEY, " +
                "JOB_DESC_ID INT NOT NULL, " +
                "END_DATE DATETIME NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL)",
                "CREATE UNIQUE INDEX JOB_IDX1 ON JOB(JOB_DESC_ID, END_DATE)"
                );

        // This index is not unique, so one job may log any number of entries, including several
        // with the same CREATE_DATE.
        addTable("JOB_LOG_ENTRY", "CREATE TABLE JOB_LOG_ENTRY ( " +
                "ID INT NOT NULL PRIMARY KEY, " +
                "JOB_ID INT NOT NULL, " +
                "SEVERITY VARCHAR_IGNORECASE(10) NOT NULL, " +
                "MESSAGE VARCHAR_IGNORECASE(1000) NOT NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL)",
                "CREATE INDEX JOB_LOG_ENTRY_IDX1 ON JOB_LOG_ENTRY(JOB_ID, CREATE_DATE)");

        // The index is unique on (JOB_DESC_ID, SEQ_NUM), even though SEQ_NUM itself may be NULL.
        // IS_REQUIRED holds a single character, and VALUE_LIST, DEFAULT_VALUE and MAX_LENGTH are
        // all optional.
        addTable("JOB_DESC_PARAM", "CREATE TABLE JOB_DESC_PARAM ( " +
                "ID INT NOT NULL PRIMARY KEY, " +
                "JOB_DESC_ID INT NOT NULL, " +
                "SEQ_NUM INT NULL, " +
                "CODE VARCHAR_IGNORECASE(10) NOT NULL, " +
                "NAME VARCHAR_IGNORECASE(50) NOT NULL, " +
                "DESCRIPTION VARCHAR_IGNORECASE(1000) NOT NULL, " +
                "DISPLAY_VALUE VARCHAR_IGNORECASE(200) NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL, " +
                "IS_REQUIRED CHAR(1) NOT NULL, " +
                "DATA_TYPE VARCHAR_IGNORECASE(10) NOT NULL," +
                "VALUE_LIST VARCHAR_IGNORECASE(2000) NULL, " +
                "DEFAULT_VALUE VARCHAR_IGNORECASE(200) NULL, " +
                "MAX_LENGTH INT NULL)",
                "CREATE UNIQUE INDEX JOB_DESC_PARAM_IDX1 ON JOB_DESC_PARAM(JOB_DESC_ID, SEQ_NUM)");

        // Repeats the leading parameter columns of JOB_DESC_PARAM but is keyed by JOB_ID. It drops
        // the required, type, value list, default and length columns and keeps the same unique
        // rule on owner and SEQ_NUM.
        addTable("JOB_PARAM", "CREATE TABLE JOB_PARAM ( " +
                "ID INT NOT NULL PRIMARY KEY, " +
                "JOB_ID INT NOT NULL, " +
                "SEQ_NUM INT NULL, " +
                "CODE VARCHAR_IGNORECASE(10) NOT NULL, " +
                "NAME VARCHAR_IGNORECASE(50) NOT NULL, " +
                "DESCRIPTION VARCHAR_IGNORECASE(1000) NOT NULL, " +
                "DISPLAY_VALUE VARCHAR_IGNORECASE(200) NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL)",
                "CREATE UNIQUE INDEX JOB_PARAM_IDX1 ON JOB_PARAM(JOB_ID, SEQ_NUM)");

        // Remove play history entries without a position
        runUpdateSQL("DELETE FROM PLAY_HISTORY WHERE POSITION_INDEX IS NULL");

        // Remove settings for hosts that have no "Display Name" setting
        runUpdateSQL("DELETE FROM SETTING_VALUE WHERE HOSTNAME NOT IN (" +
                "SELECT HOSTNAME FROM SETTING_VALUE V WHERE V.SETTING_DEFINITION_ID = " +
                "(SELECT ID FROM SETTING_DEFINITION D WHERE NAME = 'Display Name'))");

    }
}
