/*
 * Track subtype with no behaviour of its own; getVideoTracks selects it by class.
 */
package com.mivalix.domain.media;

public class VideoTrack extends MediaTrack {

    public VideoTrack(String aType) {
        super(aType);
    }
}
