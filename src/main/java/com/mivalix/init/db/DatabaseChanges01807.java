/*
 * Creates the APP_USER table with one CHAR(1) flag column per permission, plus flags for active
 * and auto-login.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01807 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1807;
    }

    @Override
    public void apply() {
        // NAME is a VARCHAR_IGNORECASE column, so under this unique index names that differ only
        // in letter case collide. For example, 'Admin' and 'admin' cannot both exist.
        addTable("APP_USER", "CREATE TABLE APP_USER(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "NAME VARCHAR_IGNORECASE(30) NOT NULL," +
                "PASSWORD VARCHAR_IGNORECASE(30) NOT NULL," +
                "ALLOW_VIEW_SETTINGS CHAR(1) NOT NULL," +
                "ALLOW_MODIFY_SETTINGS CHAR(1) NOT NULL," +
                "ALLOW_VIEW_MAINTENANCE CHAR(1) NOT NULL," +
                "ALLOW_MODIFY_MAINTENANCE CHAR(1) NOT NULL," +
                "ALLOW_MODIFY_MOVIE CHAR(1) NOT NULL," +
                "ALLOW_PLAY_MOVIE CHAR(1) NOT NULL," +
                "IS_ACTIVE CHAR(1) NOT NULL," +
                "IS_AUTO_LOGIN CHAR(1) NOT NULL," +
                "CREATE_DATE DATETIME NOT NULL," +
                "UPDATE_DATE DATETIME NOT NULL" +
                ")", "CREATE UNIQUE INDEX APP_USER_IDX1 ON APP_USER(NAME)");
    }
}
