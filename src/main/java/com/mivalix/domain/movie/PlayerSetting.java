/*
 * Lists the player options a user can set, each with a fixed lowercase code, and fromCode maps a
 * code back to its constant.
 */
package com.mivalix.domain.movie;

public enum PlayerSetting
{
    Audio { public String getCode() { return "audio"; } },
    Subtitle { public String getCode() { return "subtitle"; } },
    Deinterface { public String getCode() { return "deinterface"; } },
    Crop { public String getCode() { return "crop"; } },
    Aspect { public String getCode() { return "aspect"; } };

    public abstract String getCode();

    /**
     * Scans values() in declaration order. An unknown or null code returns null, because equals on
     * the non-null code literal is false for null.
     */
    public static PlayerSetting fromCode(String aCode)
    {
        for (PlayerSetting aSetting : PlayerSetting.values())
        {
            if (aSetting.getCode().equals(aCode))
            {
                return aSetting;
            }
        }
        return null;
    }

    public boolean isAudio()
    {
        return this == Audio;
    }

    public boolean isSubtitle()
    {
        return this == Subtitle;
    }
}
