/*
 * Holds an audio track's index and name and renders them as a specifier string.
 */
package com.mivalix.view.movie.stream;

class AudioTrack
{
    private Integer mIndex = null;
    private String mName = null;

    public AudioTrack(Integer aIndex, String aName)
    {
        mIndex = aIndex;
        mName = aName;
    }

    String getName()
    {
        return mName;
    }

    String toSpecifier()
    {
        // Index 0 gives "nil"; otherwise name "eng" with index 2 gives "eng-2".
        if (mIndex == 0)
        {
            return "nil";
        }

        return mName + "-" + mIndex;
    }
}
