/*
 * Picks how a media item is played, and VLC support takes precedence over HLS. With VLC, going
 * through the server gives VLC_URL and otherwise VLC_ABSOLUTE_PATH. Without VLC, HLS support gives
 * HLS and otherwise VIDEO.
 */
package com.mivalix.domain.media;

public enum MediaPlayer {

    VLC_ABSOLUTE_PATH, VLC_URL, VIDEO, HLS;

    /**
     * For example, (true, false, true) yields VLC_ABSOLUTE_PATH, because aSupportsHLS is only read
     * when aSupportsVLC is false.
     */
    public static MediaPlayer toMediaPlayer(boolean aSupportsVLC, boolean aGoThroughServer, boolean aSupportsHLS) {
        if (aSupportsVLC) {
            if (aGoThroughServer) {
                return VLC_URL;
            } else {
                return VLC_ABSOLUTE_PATH;
            }
        } else {
            if (aSupportsHLS) {
                return HLS;
            } else {
                return VIDEO;
            }

        }
    }

    public boolean isVlcAbsolutePath() {
        return this == VLC_ABSOLUTE_PATH;
    }

    public boolean isVlcURL() {
        return this == VLC_URL;
    }

    public boolean isVideo() {
        return this == VIDEO;
    }

    public boolean isHLS() {
        return this == HLS;
    }

}
