package com.mivalix.domain.setting;

import com.mivalix.domain.AbstractRepository;

import java.util.Collection;

/**
 * Interface definition for the User Session Repository.
 *
 */
public interface UserSessionRepository extends AbstractRepository<UserSession> {
	/**
	 * Retrieve a user session by user and session id
	 * 
	 * @param aUser
	 * @param aSessionId
	 * @return
	 */
	public UserSession findByUserAndSessionId(User aUser, String aSessionId);
	
	/**
	 * Retrieve all user sessions for a specific user
	 * 
	 * @param aUser
	 * @return
	 */
	public Collection<UserSession> findByUser(User aUser);
}
