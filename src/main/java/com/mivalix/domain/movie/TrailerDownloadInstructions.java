/*
 * Three ways of handling a trailer download, with a parser from the constant name.
 */
package com.mivalix.domain.movie;

public enum TrailerDownloadInstructions
{
    /**
     * Do not download.
     */
    IGNORE,
    /**
     * Download now.
     */
    DOWNLOAD,
    /**
     * Download in the background.
     */
    QUEUE;

    /**
     * Matches the exact, case-sensitive constant name through toString, so "queue" or null returns
     * null.
     */
    public static TrailerDownloadInstructions toEnum(String aValue)
    {
        for (TrailerDownloadInstructions i : TrailerDownloadInstructions.values())
        {
            if (i.toString().equals(aValue))
            {
                return i;
            }
        }
        return null;
    }

    public boolean isIgnore()
    {
        return this == IGNORE;
    }

    public boolean isDownload()
    {
        return this == DOWNLOAD;
    }

    public boolean isQueue()
    {
        return this == QUEUE;
    }
}
