/*
 * JPA-embeddable group of player options stored inside its owning entity: audio and subtitle track
 * indexes, deinterlace mode, crop, aspect ratio and a free options string. The static lists give
 * the allowed choices for aspect, crop and deinterlacing, each beginning with "none".
 */
package com.mivalix.domain.movie;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Embeddable;

@Embeddable
public class PlayerSettings
{
    /**
     * Ratios are written as whole numbers, so 2.35:1 appears as "235:100". The field is not final.
     * Because it comes from Arrays.asList, the list is fixed-size: set works, but add and remove
     * throw.
     */
    public static List<String> ASPECT_RATIOS = Arrays.asList("none", "16:9", "4:3", "1:1", "16:10", "185:100", "5:4",
            "235:100", "239:100", "221:100");

    public static List<String> CROP_RATIOS = Arrays.asList("none", "16:10", "16:9", "185:100", "221:100", "235:100",
            "239:100", "5:3", "4:3", "5:4", "1:1");

    public static List<String> DEINTERFACE_MODES = Arrays.asList("none", "blend", "bob", "discard", "linear", "mean",
            "x", "yadif", "yadif2x");

    /**
     * No setter checks its value against the lists above, and no setter parses or validates the
     * string.
     */
    private String mOptions;
    /**
     * Boxed Integer, so it can be null, unlike an int. The same holds for mSubtitleTrackIndex.
     */
    private Integer mAudioTrackIndex;
    private Integer mSubtitleTrackIndex;
    private String mDeinterlaceMode;
    private String mCrop;
    private String mAspectRatio;

    public String getOptions()
    {
        return mOptions;
    }

    public void setOptions(String aOptions)
    {
        mOptions = aOptions;
    }

    public Integer getAudioTrackIndex()
    {
        return mAudioTrackIndex;
    }

    public void setAudioTrackIndex(Integer aAudioTrackIndex)
    {
        mAudioTrackIndex = aAudioTrackIndex;
    }

    public Integer getSubtitleTrackIndex()
    {
        return mSubtitleTrackIndex;
    }

    public void setSubtitleTrackIndex(Integer aSubtitleTrackIndx)
    {
        mSubtitleTrackIndex = aSubtitleTrackIndx;
    }

    public String getDeinterlaceMode()
    {
        return mDeinterlaceMode;
    }

    public void setDeinterlaceMode(String aDeinterlaceMode)
    {
        mDeinterlaceMode = aDeinterlaceMode;
    }

    public String getCrop()
    {
        return mCrop;
    }

    public void setCrop(String aCrop)
    {
        mCrop = aCrop;
    }

    public String getAspectRatio()
    {
        return mAspectRatio;
    }

    public void setAspectRatio(String aAspectRatio)
    {
        mAspectRatio = aAspectRatio;
    }
}
