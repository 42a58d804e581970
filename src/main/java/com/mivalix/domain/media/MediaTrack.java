/*
 * One track of a media file: a type string plus name/value attribute pairs, with a lazily built
 * map that subclasses use for lookup by key.
 */
package com.mivalix.domain.media;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaTrack {

    private String mType;
    private List<String[]> mAttributes;
    private Map<String, String> mMap;

    public MediaTrack(String aType) {
        mType = aType;
    }

    public String getType() {
        return mType;
    }

    public List<String[]> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<String[]> aAttributes) {
        mAttributes = aAttributes;
    }

    /**
     * Built once, on first use, with upper-cased keys so "Language" and "LANGUAGE" match. A
     * duplicate key keeps the last value, and a later setAttributes does not rebuild the map.
     */
    Map<String, String> getMap() {
        if (mMap == null) {
            mMap = new HashMap<>();
            for (String[] aAttr : mAttributes) {
                mMap.put(aAttr[0].toUpperCase(), aAttr[1]);
            }
        }
        return mMap;
    }

    public Integer getID() {
        // Throws NumberFormatException when the ID attribute is missing or is not an integer.
        return Integer.valueOf(getMap().get("ID"));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Type: ").append(mType).append("\n");
        for (String[] aAttr : mAttributes) {
            sb.append("  ").append(aAttr[0]).append(": ").append(aAttr[1]).append("\n");
        }
        return sb.toString();
    }

}
