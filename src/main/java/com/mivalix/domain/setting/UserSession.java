package com.mivalix.domain.setting;

import com.mivalix.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * An entity representing a user session
 */
@Entity
@Table(name="APP_USER_SESSION")
public class UserSession extends AbstractEntity {
	// Session
	@Column(name="SESSION_ID")
	private String mSessionId;
	
	// Server
	@Column(name="HOSTNAME")
	private String mHostname;
	
	// User
	@ManyToOne(optional=false)
	@LazyToOne(value=LazyToOneOption.NO_PROXY)
	@NotFound(action=NotFoundAction.IGNORE)
	@JoinColumn(name="APP_USER_ID",referencedColumnName="ID")
	private User mUser;

	/**
	 * Get the session id
	 * 
	 * @return
	 */
	public String getSessionId() {
		// Together with the user, this is the key that findByUserAndSessionId looks up.
		return mSessionId;
	}

	/**
	 * Set the session id
	 * 
	 * @param aSessionId
	 */
	public void setSessionId(String aSessionId) {
		mSessionId = aSessionId;
	}

	/**
	 * Get the hostname
	 * 
	 * @return
	 */
	public String getHostname() {
		return mHostname;
	}

	/**
	 * Set the hostname
	 * 
	 * @param aHostname
	 */
	public void setHostname(String aHostname) {
		mHostname = aHostname;
	}

	/**
	 * Get the associated user
	 * 
	 * @return
	 */
	public User getUser() {
		// Can return null when the APP_USER_ID row no longer exists, because the mapping ignores a
		// missing user.
		return mUser;
	}

	/**
	 * Set the associated user
	 * 
	 * @param aUser
	 */
	public void setUser(User aUser) {
		mUser = aUser;
	}	
}
