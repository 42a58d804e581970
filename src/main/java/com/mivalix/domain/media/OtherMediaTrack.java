/*
 * Track subtype that adds no behaviour to MediaTrack beyond its class.
 */
package com.mivalix.domain.media;

public class OtherMediaTrack extends MediaTrack {

    public OtherMediaTrack(String aType) {
        super(aType);
    }
}
