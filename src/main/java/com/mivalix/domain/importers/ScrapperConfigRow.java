/*
 * JPA entity stored in SCRAPPER_CFG. Each row pairs a scrapper name with a config name, a sequence
 * number and an active flag, optionally scoped to a movie, a person or a movie row config. getKey
 * joins the two names to identify the pairing, and getSystemAttributeDesc links the config name
 * back to a system attribute descriptor. The copy constructor duplicates a row for reuse.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.queue.MovieRowConfig;
import com.mivalix.domain.person.Person;

import javax.persistence.CascadeType;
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

@Entity
@Table(name = "SCRAPPER_CFG")
public class ScrapperConfigRow extends AbstractEntity {

	/**
	 * NotFound IGNORE makes a dangling foreign key load as null instead of raising an error.
	 * NO_PROXY asks Hibernate to load the association lazily without a proxy object.
	 */
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@ManyToOne(optional = true)
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "MOVIE_ROW_CONFIG_ID", referencedColumnName = "ID")
	private MovieRowConfig mMovieRowConfig;

	/**
	 * Persist, merge and refresh cascade to the movie; removing this row through the entity
	 * manager leaves its movie in place.
	 */
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@ManyToOne(optional = true, cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
	private Movie mMovie;

	/**
	 * Unlike the movie, no operations cascade to the person.
	 */
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@ManyToOne(optional = true)
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "PERSON_ID", referencedColumnName = "ID")
	private Person mPerson;

	@Column(name = "CONFIG_NAME")
	private String mConfigName;

	@Column(name = "SCRAPPER_NAME")
	private String mScrapperName;

	@Column(name = "SEQ_NUM")
	private Integer mSequence;

	/**
	 * The flag is mapped through a custom Hibernate user type rather than the default boolean
	 * mapping.
	 */
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name = "IS_ACTIVE")
	private boolean mActive;

	public ScrapperConfigRow() {
	}

	/**
	 * Copies the movie and person references, so both rows point at the same objects. It also
	 * copies the names, sequence and flag, but leaves mMovieRowConfig null and copies nothing held
	 * by AbstractEntity.
	 */
	public ScrapperConfigRow(ScrapperConfigRow aRow) {
		mMovie = aRow.mMovie;
		mPerson = aRow.mPerson;
		mConfigName = aRow.mConfigName;
		mScrapperName = aRow.mScrapperName;
		mSequence = aRow.mSequence;
		mActive = aRow.mActive;
	}

	/**
	 * Scrapper "A" with config "B" gives "A|B". A null part appears as the text "null".
	 */
	public String getKey() {
		return mScrapperName + "|" + mConfigName;
	}

	public Movie getMovie() {
		return mMovie;
	}

	public void setMovie(Movie aMovie) {
		this.mMovie = aMovie;
	}

	public Person getPerson() {
		return mPerson;
	}

	public void setPerson(Person aPerson) {
		this.mPerson = aPerson;
	}

	public String getConfigName() {
		return mConfigName;
	}

	/**
	 * Scans the system attributes one by one and returns the first whose config name equals this
	 * row's. A null config name, or no match, returns null.
	 */
	public AttributeDesc getSystemAttributeDesc() {
		for (AttributeDesc aDesc : SystemAttributes.MAP_BY_NAME.values()) {
			if ((aDesc.getConfigName() != null) && (aDesc.getConfigName().equals(mConfigName))) {
				return aDesc;
			}
		}
		return null;
	}

	public void setConfigName(String aConfigName) {
		this.mConfigName = aConfigName;
	}

	public Integer getSequence() {
		return mSequence;
	}

	public void setSequence(Integer aSequence) {
		this.mSequence = aSequence;
	}

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean aActive) {
		this.mActive = aActive;
	}

	public String getScrapperName() {
		return mScrapperName;
	}

	public void setScrapperName(String aScrapperName) {
		this.mScrapperName = aScrapperName;
	}

	public MovieRowConfig getMovieRowConfig() {
		return mMovieRowConfig;
	}

	public void setMovieRowConfig(MovieRowConfig aMovieRowConfig) {
		this.mMovieRowConfig = aMovieRowConfig;
	}

}
