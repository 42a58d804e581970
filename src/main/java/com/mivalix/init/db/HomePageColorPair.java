/*
 * Holds one row's ID and HOME_PAGE_BG_COLOR as read by DatabaseChanges02006.
 */
package com.mivalix.init.db;

class HomePageColorPair {
    Long mId;
    String mColor;

    HomePageColorPair(Long aId, String aColor) {
        mId = aId;
        mColor = aColor;
    }
}
