/*
 * Holds the parsed description of a media file: name/value attribute pairs for the whole file and
 * a list of tracks, both handed in through setters. The typed track getters filter the shared
 * track list by subclass, and toString prints the file attributes followed by each track's own
 * toString output.
 */
package com.mivalix.domain.media;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {

    /**
     * Each entry is read as a pair, with the name at index 0 and the value at index 1.
     */
    private List<String[]> mAttributes;
    private List<MediaTrack> mTracks;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MediaInfo").append("\n");
        // Requires both attributes and tracks to be set, since a null list here throws
        // NullPointerException.
        for (String[] aAttr : mAttributes) {
            sb.append("  ").append(aAttr[0]).append(": ").append(aAttr[1]).append("\n");
        }
        for (MediaTrack aTrack : mTracks) {
            sb.append(aTrack.toString());
        }
        return sb.toString();
    }

    /**
     * Builds a new list on each call, in track order, and returns it empty when no tracks are set.
     */
    public List<AudioMediaTrack> getAudioTracks() {
        List<AudioMediaTrack> aTracks = new ArrayList<>();
        if (mTracks != null) {
            for (MediaTrack t : mTracks) {
                if (t instanceof AudioMediaTrack) {
                    aTracks.add((AudioMediaTrack) t);
                }
            }
        }
        return aTracks;
    }

    public List<VideoTrack> getVideoTracks() {
        List<VideoTrack> aTracks = new ArrayList<>();
        if (mTracks != null) {
            for (MediaTrack t : mTracks) {
                if (t instanceof VideoTrack) {
                    aTracks.add((VideoTrack) t);
                }
            }
        }
        return aTracks;
    }

    public List<SubtitleMediaTrack> getSubtitleTracks() {
        List<SubtitleMediaTrack> aTracks = new ArrayList<>();
        if (mTracks != null) {
            for (MediaTrack t : mTracks) {
                if (t instanceof SubtitleMediaTrack) {
                    aTracks.add((SubtitleMediaTrack) t);
                }
            }
        }
        return aTracks;
    }

    public List<String[]> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<String[]> aAttributes) {
        mAttributes = aAttributes;
    }

    public List<MediaTrack> getTracks() {
        return mTracks;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through every getter.
     */
    public void setTracks(List<MediaTrack> aTracks) {
        mTracks = aTracks;
    }

}
