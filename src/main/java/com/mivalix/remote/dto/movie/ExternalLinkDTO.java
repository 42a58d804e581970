/*
 * Serializable name and URL pair; the URL is a plain string that nothing here parses or validates.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

public class ExternalLinkDTO implements Serializable
{
    private static final long serialVersionUID = 6891789103216723715L;
    
    private String mName;
    private String mURL;
    
    public String getName()
    {
        return mName;
    }
    
    public void setName(String aName)
    {
        mName = aName;
    }
    
    public String getURL()
    {
        return mURL;
    }
    
    public void setURL(String aURL)
    {
        mURL = aURL;
    }
}
