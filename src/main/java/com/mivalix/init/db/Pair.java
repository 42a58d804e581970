/*
 * Holds one definition row's id and name, read into it by DatabaseChanges02005.
 */
package com.mivalix.init.db;

class Pair {
	
	Long mId;
	String mName;
	
	Pair(Long aId, String aName) {
		mId = aId;
		mName = aName;
	}
}
