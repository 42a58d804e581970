/*
 * Tracks which user each session id belongs to, behind static methods on a private singleton.
 * authUser and addSessions register sessions with an authentication time, and logout drops one.
 * addUsers replaces the cache of active users, then removes the sessions of users who are inactive
 * or absent from it. The enabled flag decides whether lookups act for the session's user or for
 * the admin. checkAdminReauthRequired uses the stored time to demand a new login after 12 hours.
 */
package com.mivalix.common;

import com.mivalix.common.exception.AdminReauthRequiredException;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ProtectionManager
{
	private static ProtectionManager sInstance = new ProtectionManager();
	private boolean mEnabled;

	class UserInfo
	{
		String mUsername;
		Calendar mAuthTime;
		public UserInfo(String aUsername)
		{
			mUsername = aUsername;
			mAuthTime = Calendar.getInstance();
		}
		public UserInfo(String aUsername, Calendar aAuthTime)
		{
			mUsername = aUsername;
			mAuthTime = aAuthTime;
		}
	}

	private Map<String, User> mUserCache;
	/**
	 * Maps session id to user and auth time. Iterating over it requires holding its lock, which
	 * removeUser and _addUsers do.
	 */
	private Map<String, UserInfo> mSessionToUser = Collections.synchronizedMap(new HashMap<String, UserInfo>());

	private ProtectionManager()
	{

	}

	public static boolean isEnabled()
	{
		return sInstance.mEnabled;
	}

	public static void setEnabled(boolean aEnabled)
	{
		sInstance.mEnabled = aEnabled;
	}

	public static void addUsers(Collection<User> aUsers)
	{
		sInstance._addUsers(aUsers);
	}
	private synchronized void _addUsers(Collection<User> aUsers)
	{
		// Replaces the whole cache, so users absent from this collection drop out. A user marked
		// inactive here loses its sessions at once.
		mUserCache = new HashMap<String, User>();
		for (User aUser : aUsers)
		{
			if (aUser.isActive())
			{
				mUserCache.put(aUser.getName(), aUser);
			}
			else
			{
				removeUser(aUser.getName());
			}
		}

		// check for non-authorized users and remove them
		Collection<String> aRemoveUsers = new HashSet<String>();
		// Collects names under the map's lock and removes them only after the lock is released, so
		// the map is never changed while it is being iterated.
		synchronized (mSessionToUser)
		{
			for (UserInfo aUserInfo : mSessionToUser.values())
			{
				boolean found = false;
				for (String aActiveUser : mUserCache.keySet())
				{
					if (aUserInfo.mUsername.equals(aActiveUser))
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					aRemoveUsers.add(aUserInfo.mUsername);
				}
			}
		}
		for (String aUser : aRemoveUsers)
		{
			removeUser(aUser);
		}
	}

	private void removeUser(String aName)
	{
		// Matching session ids are gathered first and removed afterwards, because removing entries
		// during entrySet iteration would fail with ConcurrentModificationException.
		Collection<String> aSessionsToRemove = new ArrayList<String>();
		synchronized (mSessionToUser)
		{
			for (Map.Entry<String, UserInfo> e : mSessionToUser.entrySet())
			{
				if (e.getValue().mUsername.equals(aName))
				{
					aSessionsToRemove.add(e.getKey());
				}
			}
		}
		for (String aSessionId : aSessionsToRemove)
		{
			mSessionToUser.remove(aSessionId);
		}
	}

	public static void authUser(String aSessionId, String aName)
	{
		sInstance._authUser(aSessionId, aName);
	}

	private void _authUser(String aSessionId, String aName)
	{
		// Replaces any earlier entry for the same session id and stamps the current time as the
		// auth time.
		mSessionToUser.put(aSessionId, new UserInfo(aName));
	}

	public static void logout(String aSessionId)
	{
		sInstance._logout(aSessionId);
	}

	private void _logout(String aSessionId)
	{
		mSessionToUser.remove(aSessionId);
	}

	public static String getUserBySessionId(String aSessionId)
	{
		return sInstance._getUser(aSessionId);
	}
	private String _getUser(String aSessionId)
	{
		UserInfo aUserInfo = mSessionToUser.get(aSessionId);
		if (aUserInfo != null)
		{
			return aUserInfo.mUsername;
		}
		else
		{
			return null;
		}
	}

	/**
	 * The user a request with this session id acts for: the session's user, or the admin while
	 * protection is off. A request without a session id acts for no user, even when a client without
	 * the cookie turned protection on (that registers a null session id as admin).
	 */
	public static String getActingUser(String aSessionId)
	{
		return isEnabled() ? (aSessionId == null ? null : getUserBySessionId(aSessionId)) : User.ADMIN_USER;
	}

	public static void addSessions(Collection<UserSession> aSessions)
	{
		sInstance._addSessions(aSessions);
	}

	private void _addSessions(Collection<UserSession> aSessions)
	{
		for (UserSession aSession : aSessions)
		{
			// Restores saved sessions and takes each session's update date as its auth time, so
			// the 12-hour check counts from that date.
			mSessionToUser.put(aSession.getSessionId(), new UserInfo(aSession.getUser().getName(), aSession.getUpdateDate()));
		}
	}

	public static void checkAdminReauthRequired(String aSessionId)
	{
		if (isEnabled())
		{
			// Expects a registered session id. Example: for a session authenticated at 08:00,
			// aDate becomes 20:00, and a call at 20:01 throws. When protection is disabled, no
			// check is made.
			UserInfo aUserInfo = sInstance.mSessionToUser.get(aSessionId);
			Calendar aDate = (Calendar) aUserInfo.mAuthTime.clone();
			aDate.add(Calendar.HOUR, 12);
			Calendar aNow = Calendar.getInstance();
			if (aDate.before(aNow))
			{
				throw new AdminReauthRequiredException();
			}
		}
	}
}
