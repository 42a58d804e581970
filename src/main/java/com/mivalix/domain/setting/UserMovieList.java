package com.mivalix.domain.setting;

import com.mivalix.domain.list.AbstractListOfMoviesConnector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Type;

/**
 * An entity representing a user's list
 */
@Entity
@Table(name="APP_USER_LIST")
public class UserMovieList extends AbstractListOfMoviesConnector<User> {
	// The user owning the list
	@ManyToOne(optional=false)
	@LazyToOne(value=LazyToOneOption.NO_PROXY)
	@NotFound(action=NotFoundAction.IGNORE)
	@JoinColumn(name="APP_USER_ID",referencedColumnName="ID")
	private User mUser;

	// Sequence of the list
	@Column(name="SEQ_NUM")
	private Integer mSequence;

	// Flag indicating if this list is disabled
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="DISABLED")
	private boolean mDisabled;

	/**
	 * Set the holder of this object
	 * 
	 * @param aHolder
	 */
	@Override
	public void setHolder(User aHolder) {
		// The holder of a user list is its owner, so this and setUser write the same field.
		setUser(aHolder);
	}
	
	/**
	 * Retrieve the sequence of this list
	 * 
	 * @return
	 */
	public Integer getSequence() {
		return mSequence;
	}

	/**
	 * Set the sequence of this list
	 * 
	 * @param aSequence
	 */
	public void setSequence(Integer aSequence) {
		mSequence = aSequence;
	}
	
	/**
	 * Get the disabled flag
	 * 
	 * @return
	 */
	@Override
	public boolean isDisabled() {
		return mDisabled;
	}

	/**
	 * Set the disabled flag
	 * 
	 * @param aDisabled
	 */
	@Override
	public void setDisabled(boolean aDisabled) {
		mDisabled = aDisabled;
	}

	/**
	 * Retrieve the user
	 * 
	 * @return
	 */
	public User getUser() {
		// Can return null when the APP_USER_ID row no longer exists, because the mapping ignores a
		// missing user.
		return mUser;
	}

	/**
	 * Set the user
	 * 
	 * @param aUser
	 */
	public void setUser(User aUser) {
		mUser = aUser;
	}
	
	/**
	 * Is the user allowed to edit this list?
	 * 
	 * @param aUser
	 * @param aSettings
	 * @return
	 */
	public boolean isEditAllowed(User aUser, Settings aSettings) {
		// Stays false for system lists, and for a non-admin who does not own the list.
		boolean aReturn = false;
		// System lists are never editable, whatever the user or the settings.
		if (!getListOfMovies().isSystem()) {
			if (aSettings.isUseUsers()) {
				// aUser must be non-null whenever users are in use.
				if (aUser.isAdmin()) {
					aReturn = true; 
				} else if (aUser.equals(getUser())) {
					// A user can only edit non global lists themselves
					aReturn = !getListOfMovies().isGlobal();
				}
			} else {
				// Without user accounts every non-system list is editable, global ones included.
				aReturn = true;
			}
		}
		return aReturn;
	}
}
