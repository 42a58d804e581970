/*
 * Data cleanup step reporting version 2022. It deletes rows in list-related tables whose list_id
 * no longer matches any LIST id, leaving no orphaned list links, filters or sort attributes.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02001 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		// The version returned is 2022, not a number derived from the class name.
		return 2022;
	}

	@Override
	public void apply() {
		// Each statement is independent, so running it again finds no orphans and deletes nothing.
		runUpdateSQL("delete from movie_list where list_id not in (select id from list)");
		runUpdateSQL("delete from list_movie where list_id not in (select id from list)");
		runUpdateSQL("delete from app_user_list where list_id not in (select id from list)");
		runUpdateSQL("delete from filtered_app_user_list where list_id not in (select id from list)");
		runUpdateSQL("delete from list_filter_attr where list_id not in (select id from list)");
		runUpdateSQL("delete from movie_list where list_id not in (select id from list)");
		runUpdateSQL("delete from list_sort_attr where list_id not in (select id from list)");
	}

}
