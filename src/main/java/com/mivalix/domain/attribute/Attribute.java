/*
 * Holds one attribute of a movie for display, filled from one of three sources: a raw string
 * value, a MoviePerson, or an AttributeValue. Each constructor sets a descriptor and one source.
 * getLabel and getValue then resolve by precedence, so callers can read any attribute the same
 * way. The person getters reach through the MoviePerson to its person and return null when either
 * one is missing.
 */
package com.mivalix.domain.attribute;

import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.movie.MoviePerson;

import java.util.List;

public class Attribute {
	
	private MoviePerson mMoviePerson;
	private AttributeValue mAttributeValue;
	private AttributeDesc mDesc;
	private String mCustomLabel;
	private String mValue;
	private Long mEntityId;
	private String mDid;

	public Attribute(final String aValue, final AttributeDesc aDesc, final String aLabel) {
		mValue = aValue;
		mDesc = aDesc;
		mCustomLabel = aLabel;
	}
	
	public Attribute(final String aValue, final AttributeDesc aDesc) {
		mValue = aValue;
		mDesc = aDesc;
	}
	
	public Attribute(final String aValue, final Long aEntityId,  final AttributeDesc aDesc) {
		mDesc = aDesc;
		mValue = aValue;
		mEntityId = aEntityId;
	}
	
	/**
	 * The time text is stored as the plain value, so getValue returns it. The String second
	 * parameter is what tells this overload apart from the Long entity-id one.
	 */
	public Attribute(final String aTime, final String aDid, final AttributeDesc aDesc) {
		mDesc = aDesc;
		mValue = aTime;
		mDid = aDid;
	}
	
	/**
	 * The descriptor comes from the MoviePerson itself; the next constructor lets the caller
	 * supply a different one.
	 */
	public Attribute(final MoviePerson aMoviePerson) {
		mDesc = aMoviePerson.getDesc();
		mMoviePerson = aMoviePerson;
	}
	
	public Attribute(final MoviePerson aMoviePerson, final AttributeDesc aDesc) {
		mDesc = aDesc;
		mMoviePerson = aMoviePerson;
	}

	public Attribute(final AttributeValue aAttrValue) {
		mDesc = aAttrValue.getDesc();
		mAttributeValue = aAttrValue;
	}
	
	/**
	 * A custom label wins over the descriptor's display name; with neither, the result is null.
	 */
	public String getLabel() {
		if (mCustomLabel != null) {
			return mCustomLabel;
		} else if (mDesc != null) {
			return mDesc.getDisplayName();
		}
		return null;
	}
	
	public boolean isPerson() {
		return (mMoviePerson != null);
	}
	
	public boolean isAttributeValue() {
		return (mAttributeValue != null);
	}
	
	/**
	 * Precedence is raw value, then the AttributeValue's text, then the person's plain name. A
	 * MoviePerson with no person falls through to null.
	 */
	public String getValue() {
		if (mValue != null) {
			return mValue;
		} else if (mAttributeValue != null) {
			return mAttributeValue.getValue();
		} else if (mMoviePerson != null && mMoviePerson.getPerson() != null) {
			return mMoviePerson.getPerson().getPlainName();
		} else {
			return null;
		}
	}
	
	public String getCharacter() {
		if (mMoviePerson != null) {
			return mMoviePerson.getCharacterName();
		}
		return null;
	}
	
	public AttributeDesc getSystemAttributeDesc() {
		return mDesc;
	}
	
	public Long getAttributeValueId() {
		return (mAttributeValue != null) ? mAttributeValue.getId(): null;
	}
	
	public Long getPersonId() {
		return (mMoviePerson != null && mMoviePerson.getPerson() != null) ? mMoviePerson.getPerson().getId(): null;
	}
	
	public String getPersonImage() {
		return (mMoviePerson != null && mMoviePerson.getPerson() != null) ? mMoviePerson.getPerson().getCoverImage(): null;
	}
	
	public Integer getPersonAge() {
		return (mMoviePerson != null && mMoviePerson.getPerson() != null) ? mMoviePerson.getPerson().getAge(): null;
	}
	
	/**
	 * Passes the MoviePerson's own movie, so the age is relative to that movie's release.
	 */
	public Integer getApproxAgeWhenMovieWasRelesed() {
		return (mMoviePerson != null && mMoviePerson.getPerson() != null) ? mMoviePerson.getPerson().getApproxAgeWhenMovieWasReleased(mMoviePerson.getMovie()): null;
	}
	
	public Boolean isPersonDeceased() {
		return (mMoviePerson != null && mMoviePerson.getPerson() != null) ? mMoviePerson.getPerson().isDeceased(): null;
	}
	
	public List<MoviePerson> getPersonPopularMovies() {
		return (mMoviePerson != null && mMoviePerson.getPerson() != null) ? mMoviePerson.getPerson().getMostPopularMovies(mMoviePerson.getMovie()): null;
	}
		
	public Long getEntityId() {
		return mEntityId;
	}

	public String getDid() {
		return mDid;
	}

	/**
	 * Produces "name/displayName: value (character)". Without a descriptor the text starts with ":
	 * ", and a null value is appended as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (mDesc != null) {
			sb.append(mDesc.getName());
			sb.append("/");
			sb.append(mDesc.getDisplayName());
		}
		sb.append(": ");
		sb.append(getValue());
		if (getCharacter() != null) {
			sb.append(" (");
			sb.append(getCharacter());
			sb.append(")");
		}
		return sb.toString();
	}
}
