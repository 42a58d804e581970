/*
 * Whether an attribute or scrapper applies to movies or to persons.
 */
package com.mivalix.domain.common;

public enum EntityType {
	MOVIE, PERSON;

	public boolean isMovie() {
		return this == EntityType.MOVIE;
	}

	public boolean isPerson() {
		return this == EntityType.PERSON;
	}
	
	/**
	 * Matches the constant name ignoring case, so "movie" gives MOVIE; no match, including a null
	 * argument, returns null.
	 */
	public static EntityType fromString(String aValue) {
		for (EntityType aType : EntityType.values()) {
			if (aType.toString().equalsIgnoreCase(aValue)) {
				return aType;
			}
		}
		return null;
	}
}
