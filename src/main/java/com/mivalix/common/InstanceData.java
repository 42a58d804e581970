/*
 * Gives callers per-thread session values (user name, host name, source, session id) plus lookups
 * of the current user and the shared settings. The values live in a SessionData object held in a
 * static ThreadLocal. Every instance of this component therefore shares the field, but each thread
 * sees only its own object. getUser depends on a user name set earlier on the same thread.
 */
package com.mivalix.common;

import com.mivalix.domain.SessionData;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.SettingsRepository;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InstanceData 
{
	@Autowired
	private UserRepository mUserRepository;

	@Autowired
	private SettingsRepository mSettingsRepository;
	
	/**
	 * Static, so one ThreadLocal serves all instances of the component; a value set on one thread
	 * is not seen by code running on another.
	 */
	private static ThreadLocal<SessionData> sSessionData = new ThreadLocal<SessionData>();

	//---------------------------------------------------------------------------------------------------------------
	public String getUsername()
	{
		return getSessionData().getUsername();
	}

	//---------------------------------------------------------------------------------------------------------------
	public void setUserName(String aUser)
	{
		getSessionData().setUsername(aUser);
	}

	//---------------------------------------------------------------------------------------------------------------
	public void setHostname(String aHostname)
	{
		getSessionData().setHostname(aHostname);
	}

	//---------------------------------------------------------------------------------------------------------------
	public String getHostname()
	{
		return getSessionData().getHostname();
	}

	//---------------------------------------------------------------------------------------------------------------
	public Settings getSettings()
	{
		// Unlike the other accessors this ignores thread state, so every thread gets the same
		// repository lookup.
		return mSettingsRepository.findSettings();
	}

	//---------------------------------------------------------------------------------------------------------------
	public User getUser()
	{
		// Uses the name stored for the current thread, so setUserName must have run earlier on
		// this thread for the intended user to be found.
		return mUserRepository.findByName(getUsername());
	}

	//---------------------------------------------------------------------------------------------------------------
	public void setSource(String aUserAgent)
	{
		getSessionData().setSource(aUserAgent);
	}

	//---------------------------------------------------------------------------------------------------------------
	public SessionData.SourceType getSource()
	{
		return getSessionData().getSource();
	}

	//---------------------------------------------------------------------------------------------------------------
	public String getSessionId()
	{
		return getSessionData().getSessionId();
	}
	
	//---------------------------------------------------------------------------------------------------------------
	public void setSessionId(String aSessionId)
	{
		getSessionData().setSessionId(aSessionId);
	}

	//---------------------------------------------------------------------------------------------------------------
	private SessionData getSessionData()
	{
		// Creates and stores the thread's SessionData on first use by any accessor, so callers
		// never get a null object, only fields that have not been set.
		SessionData aData = sSessionData.get();
		if (aData == null)
		{
			aData = new SessionData();
			sSessionData.set(aData);
		}
		
		return aData;
	}
}
