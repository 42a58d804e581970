/*
 * Kinds of value an attribute can hold, with one predicate per constant that tests identity.
 * AttributeDesc compares types directly: NUMBER, MONEY and PERCENT get a scale and precision from
 * the mask, and these plus DATE and TIMESTAMP also change how orderBy casts values and picks its
 * default sort direction.
 */
package com.mivalix.domain.common;

public enum AttributeType {
	STRING, NUMBER, DATE, TIMESTAMP, PERSON, MONEY, PERCENT, IMAGE, EPISODE, FILE, TRAILER, BOOLEAN, LIST_OF_MOVIES;

	public boolean isDate() {
		return this == AttributeType.DATE;
	}

	public boolean isNumber() {
		return this == AttributeType.NUMBER;
	}

	public boolean isString() {
		return this == AttributeType.STRING;
	}

	public boolean isTimestamp() {
		return this == AttributeType.TIMESTAMP;
	}

	public boolean isPerson() {
		return this == AttributeType.PERSON;
	}

	public boolean isMoney() {
		return this == AttributeType.MONEY;
	}

	public boolean isPercent() {
		return this == AttributeType.PERCENT;
	}

	public boolean isImage() {
		return this == AttributeType.IMAGE;
	}

	public boolean isEpisode() {
		return this == AttributeType.EPISODE;
	}

	public boolean isFile() {
		return this == AttributeType.FILE;
	}

	public boolean isTrailer() {
		return this == AttributeType.TRAILER;
	}

	public boolean isBoolean() {
		return this == AttributeType.BOOLEAN;
	}

	public boolean isListOfMovies() {
		return this == AttributeType.LIST_OF_MOVIES;
	}
}
