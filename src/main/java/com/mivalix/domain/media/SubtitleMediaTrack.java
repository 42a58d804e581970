/*
 * Subtitle track that reads its language, title, format and default and forced flags from
 * attributes keyed in upper case.
 */
package com.mivalix.domain.media;

import org.apache.commons.lang3.StringUtils;

public class SubtitleMediaTrack extends MediaTrack {

    public SubtitleMediaTrack(String aType) {
        super(aType);
    }

    public String getLanguage() {
        return getMap().get("LANGUAGE");
    }

    public String getTitle() {
        // A blank or whitespace-only title comes back as null.
        return StringUtils.stripToNull(getMap().get("TITLE"));
    }

    public String getFormat() {
        return getMap().get("FORMAT");
    }

    public boolean isDefault() {
        // Only "yes", in any case, counts as true, and the DEFAULT attribute must be present or
        // this throws NullPointerException.
        return getMap().get("DEFAULT").equalsIgnoreCase("YES");
    }

    public boolean isForced() {
        return getMap().get("FORCED").equalsIgnoreCase("YES");
    }
}
