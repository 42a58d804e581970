/*
 * A serializable bean that stores each value exactly as its setter receives it and derives
 * nothing.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * What one person did in one movie: the roles (display names), the characters played and the
 * approximate age when the movie was released.
 */
public class MoviePersonInfoDescDTO implements Serializable {

	private static final long serialVersionUID = -4286859573743585990L;

	private Long mPersonId;
	private String mName;
	/**
	 * This is null until it is set, and it is never worked out here from any date.
	 */
	private Integer mAgeWhenMovieReleased;
	/**
	 * Both lists are kept by reference and not copied, so changes made through the caller's list
	 * show up here too, and each list stays null if it was never set.
	 */
	private List<String> mRoles;
	private List<String> mCharacters;

	public Long getPersonId() {
		return mPersonId;
	}

	public void setPersonId(Long aPersonId) {
		mPersonId = aPersonId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	public Integer getAgeWhenMovieReleased() {
		return mAgeWhenMovieReleased;
	}

	public void setAgeWhenMovieReleased(Integer aAgeWhenMovieReleased) {
		mAgeWhenMovieReleased = aAgeWhenMovieReleased;
	}

	public List<String> getRoles() {
		return mRoles;
	}

	public void setRoles(List<String> aRoles) {
		mRoles = aRoles;
	}

	public List<String> getCharacters() {
		return mCharacters;
	}

	public void setCharacters(List<String> aCharacters) {
		mCharacters = aCharacters;
	}

	@Override
	public String toString() {
		// Reflection prints every field, including both lists with their contents.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
