/*
 * Request carrying a username and a session id as plain strings, both stored as given and possibly
 * null; nothing here checks that they belong together.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class SignOutRequestDTO extends RequestDTO
{

	private static final long serialVersionUID = 8043237519275669376L;

	private String mUsername;
	private String mSessionId;

	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername(String aUsername)
	{
		mUsername = aUsername;
	}

	public String getSessionId()
	{
		return mSessionId;
	}

	public void setSessionId(String aSessionId)
	{
		mSessionId = aSessionId;
	}

}
