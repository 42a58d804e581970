/*
 * Audio track that reads its language from the LANGUAGE attribute.
 */
package com.mivalix.domain.media;

public class AudioMediaTrack extends MediaTrack {

    public AudioMediaTrack(String aType) {
        super(aType);
    }

    public String getLanguage() {
        return getMap().get("LANGUAGE");
    }

}
