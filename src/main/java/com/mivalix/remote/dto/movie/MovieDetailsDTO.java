/*
 * A serializable bean that carries one movie's details and panel colours as a single value. Each
 * getter returns its field and each setter stores its argument with no check or conversion, so
 * nulls, empty lists and out-of-range numbers are kept exactly as given. Lists, Calendars and
 * Colors are held by reference, not copied. toString prints every instance field through
 * reflection, one per line.
 */
package com.mivalix.remote.dto.movie;

import java.awt.Color;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The details of one movie shown in its details panel, with the colours the panel is drawn in.
 * Reference fields stay null until set and the flags read false.
 */
public class MovieDetailsDTO implements Serializable {

	/**
	 * The fixed id lets a stream written before a field was added still be read: the new field
	 * then takes its default. Changing a field's type breaks that.
	 */
	private static final long serialVersionUID = -8781163134527940792L;

	private Long mMovieId;
	private String mTitle;
	/**
	 * The numbers are wrapper types, so null can stand for an unset value apart from zero;
	 * unboxing a null getter result into an int throws NullPointerException.
	 */
	private Integer mYear;
	private Integer mDuration;
	private String mDescription;
	private String mCoverImage;
	private Integer mImageCount;
	private String mMpaaRating;
	private String mMpaaDescription;
	/**
	 * A Calendar is mutable and is stored as passed, so a caller that changes it later also
	 * changes this object's value.
	 */
	private Calendar mMovieReleaseDate;
	/**
	 * Stored separately from mMovieReleaseDate; nothing here keeps the two set together.
	 */
	private String mMovieReleaseDateCountry;
	private Integer mBoxOffice;
	/**
	 * Kept as a BigDecimal, so the rating keeps the digits and scale it was set with; nothing here
	 * rounds it.
	 */
	private BigDecimal mImdbRating;
	private Integer mRottenTomatoesRating;
	private String mRottenTomatoesConsensus;
	private AttributePointerDTO mCsmSuggestedAge;
	private String mCsmSays;
	/**
	 * The fields are declared as List, but serializing this object needs the list instance
	 * actually assigned, and every element in it, to be serializable; otherwise writing the object
	 * throws NotSerializableException.
	 */
	private List<AttributePointerDTO> mGenres;
	private List<AttributePointerDTO> mLanguages;
	private List<AttributePointerDTO> mCountries;
	private List<AttributePointerDTO> mCompanies;
	private List<AttributePointerDTO> mStars;
	private List<AttributePointerDTO> mDirectors;
	private List<AttributePointerDTO> mWriters;
	private List<AttributePointerDTO> mComposers;
	private List<ExternalLinkDTO> mExternalLinks;
	private List<MovieListDTO> mMovieListDTOs;
	private List<String> mFiles;
	/**
	 * The primitive flags have no unset state, so a flag that is never set cannot be told apart
	 * from one set to false.
	 */
	private boolean mEditable;
	private boolean mPlayable;
	private boolean mTrailerPlayable;
	private boolean mCastsAvailable;
	private boolean mEpisodesAvailable;
	private Calendar mCreateDate;
	private Calendar mUpdateDate;
	private Calendar mLastImportDate;
	private Calendar mLastPlayed;
	/**
	 * java.awt.Color is immutable and serializable, so several DTOs can share one instance without
	 * copying.
	 */
	private Color mBackgroundColor;
	private Color mPrimaryTextColor;
	private Color mSecondaryTextColor;
	private Color mButtonColor;
	private Color mButtonTextColor;
	private Color mRowEvenColor;
	private Color mRowOddColor;
	private Color mRowBorderLightColor;
	private Color mRowBorderDarkColor;

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public Integer getYear() {
		return mYear;
	}

	public void setYear(Integer aYear) {
		mYear = aYear;
	}

	public Integer getDuration() {
		return mDuration;
	}

	public void setDuration(Integer aDuration) {
		mDuration = aDuration;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String aDescription) {
		mDescription = aDescription;
	}

	public String getCoverImage() {
		return mCoverImage;
	}

	public void setCoverImage(String aCoverImage) {
		mCoverImage = aCoverImage;
	}

	public Integer getImageCount() {
		return mImageCount;
	}

	public void setImageCount(Integer aImageCount) {
		mImageCount = aImageCount;
	}

	public String getMpaaRating() {
		return mMpaaRating;
	}

	public void setMpaaRating(String aMpaaRating) {
		mMpaaRating = aMpaaRating;
	}

	public String getMpaaDescription() {
		return mMpaaDescription;
	}

	public void setMpaaDescription(String aMpaaDescription) {
		mMpaaDescription = aMpaaDescription;
	}

	/**
	 * Returns the stored instance itself, not a copy; changes made through it show up in this
	 * object.
	 */
	public Calendar getMovieReleaseDate() {
		return mMovieReleaseDate;
	}

	public void setMovieReleaseDate(Calendar aMovieReleaseDate) {
		mMovieReleaseDate = aMovieReleaseDate;
	}

	public String getMovieReleaseDateCountry() {
		return mMovieReleaseDateCountry;
	}

	public void setMovieReleaseDateCountry(String aMovieReleaseDateCountry) {
		mMovieReleaseDateCountry = aMovieReleaseDateCountry;
	}

	public Integer getBoxOffice() {
		return mBoxOffice;
	}

	public void setBoxOffice(Integer aBoxOffice) {
		mBoxOffice = aBoxOffice;
	}

	public BigDecimal getImdbRating() {
		return mImdbRating;
	}

	public void setImdbRating(BigDecimal aImdbRating) {
		mImdbRating = aImdbRating;
	}

	public Integer getRottenTomatoesRating() {
		return mRottenTomatoesRating;
	}

	public void setRottenTomatoesRating(Integer aRottenTomatoesRating) {
		mRottenTomatoesRating = aRottenTomatoesRating;
	}

	public String getRottenTomatoesConsensus() {
		return mRottenTomatoesConsensus;
	}

	public void setRottenTomatoesConsensus(String aRottenTomatoesConsensus) {
		mRottenTomatoesConsensus = aRottenTomatoesConsensus;
	}

	public AttributePointerDTO getCsmSuggestedAge() {
		return mCsmSuggestedAge;
	}

	public void setCsmSuggestedAge(AttributePointerDTO aCsmSuggestedAge) {
		mCsmSuggestedAge = aCsmSuggestedAge;
	}

	public String getCsmSays() {
		return mCsmSays;
	}

	public void setCsmSays(String aCsmSays) {
		mCsmSays = aCsmSays;
	}

	public List<AttributePointerDTO> getGenres() {
		return mGenres;
	}

	/**
	 * Keeps the given list itself, null included, so later edits to that list show up here and in
	 * the serialized form.
	 */
	public void setGenres(List<AttributePointerDTO> aGenres) {
		mGenres = aGenres;
	}

	public List<AttributePointerDTO> getLanguages() {
		return mLanguages;
	}

	public void setLanguages(List<AttributePointerDTO> aLanguages) {
		mLanguages = aLanguages;
	}

	public List<AttributePointerDTO> getCountries() {
		return mCountries;
	}

	public void setCountries(List<AttributePointerDTO> aCountries) {
		mCountries = aCountries;
	}

	public List<AttributePointerDTO> getCompanies() {
		return mCompanies;
	}

	public void setCompanies(List<AttributePointerDTO> aCompanies) {
		mCompanies = aCompanies;
	}

	public List<AttributePointerDTO> getStars() {
		return mStars;
	}

	public void setStars(List<AttributePointerDTO> aStars) {
		mStars = aStars;
	}

	public List<AttributePointerDTO> getDirectors() {
		return mDirectors;
	}

	public void setDirectors(List<AttributePointerDTO> aDirectors) {
		mDirectors = aDirectors;
	}

	public List<AttributePointerDTO> getWriters() {
		return mWriters;
	}

	public void setWriters(List<AttributePointerDTO> aWriters) {
		mWriters = aWriters;
	}

	public List<AttributePointerDTO> getComposers() {
		return mComposers;
	}

	public void setComposers(List<AttributePointerDTO> aComposers) {
		mComposers = aComposers;
	}

	public List<ExternalLinkDTO> getExternalLinks() {
		return mExternalLinks;
	}

	public void setExternalLinks(List<ExternalLinkDTO> aExternalLinks) {
		mExternalLinks = aExternalLinks;
	}

	public List<MovieListDTO> getMovieListDTOs() {
		return mMovieListDTOs;
	}

	public void setMovieListDTOs(List<MovieListDTO> aMovieListDTOs) {
		mMovieListDTOs = aMovieListDTOs;
	}

	public List<String> getFiles() {
		return mFiles;
	}

	public void setFiles(List<String> aFiles) {
		mFiles = aFiles;
	}

	/**
	 * The "is" prefix makes this the read method of the JavaBeans boolean property "editable",
	 * which pairs with setEditable.
	 */
	public boolean isEditable() {
		return mEditable;
	}

	public void setEditable(boolean aEditable) {
		mEditable = aEditable;
	}

	public boolean isPlayable() {
		return mPlayable;
	}

	public void setPlayable(boolean aPlayable) {
		mPlayable = aPlayable;
	}

	public boolean isTrailerPlayable() {
		return mTrailerPlayable;
	}

	public void setTrailerPlayable(boolean aTrailerPlayable) {
		mTrailerPlayable = aTrailerPlayable;
	}

	public boolean isCastsAvailable() {
		return mCastsAvailable;
	}

	public void setCastsAvailable(boolean aCastsAvailable) {
		mCastsAvailable = aCastsAvailable;
	}

	public boolean isEpisodesAvailable() {
		return mEpisodesAvailable;
	}

	public void setEpisodesAvailable(boolean aEpisodesAvailable) {
		mEpisodesAvailable = aEpisodesAvailable;
	}

	public Calendar getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(Calendar aCreateDate) {
		mCreateDate = aCreateDate;
	}

	public Calendar getUpdateDate() {
		return mUpdateDate;
	}

	public void setUpdateDate(Calendar aUpdateDate) {
		mUpdateDate = aUpdateDate;
	}

	public Calendar getLastImportDate() {
		return mLastImportDate;
	}

	public void setLastImportDate(Calendar aLastImportDate) {
		mLastImportDate = aLastImportDate;
	}

	public Calendar getLastPlayed() {
		return mLastPlayed;
	}

	public void setLastPlayed(Calendar aLastPlayed) {
		mLastPlayed = aLastPlayed;
	}

	/**
	 * Null until it is set; the class does not supply a fallback colour.
	 */
	public Color getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(Color aBackgroundColor) {
		mBackgroundColor = aBackgroundColor;
	}

	public Color getPrimaryTextColor() {
		return mPrimaryTextColor;
	}

	public void setPrimaryTextColor(Color aPrimaryTextColor) {
		mPrimaryTextColor = aPrimaryTextColor;
	}

	public Color getSecondaryTextColor() {
		return mSecondaryTextColor;
	}

	public void setSecondaryTextColor(Color aSecondaryTextColor) {
		mSecondaryTextColor = aSecondaryTextColor;
	}

	public Color getButtonColor() {
		return mButtonColor;
	}

	public void setButtonColor(Color aButtonColor) {
		mButtonColor = aButtonColor;
	}

	public Color getButtonTextColor() {
		return mButtonTextColor;
	}

	public void setButtonTextColor(Color aButtonTextColor) {
		mButtonTextColor = aButtonTextColor;
	}

	public Color getRowEvenColor() {
		return mRowEvenColor;
	}

	public void setRowEvenColor(Color aRowEvenColor) {
		mRowEvenColor = aRowEvenColor;
	}

	public Color getRowOddColor() {
		return mRowOddColor;
	}

	public void setRowOddColor(Color aRowOddColor) {
		mRowOddColor = aRowOddColor;
	}

	public Color getRowBorderLightColor() {
		return mRowBorderLightColor;
	}

	public void setRowBorderLightColor(Color aRowBorderLightColor) {
		mRowBorderLightColor = aRowBorderLightColor;
	}

	public Color getRowBorderDarkColor() {
		return mRowBorderDarkColor;
	}

	public void setRowBorderDarkColor(Color aRowBorderDarkColor) {
		mRowBorderDarkColor = aRowBorderDarkColor;
	}

	/**
	 * reflectionToString skips static and transient fields, so serialVersionUID does not appear.
	 * Lists print through their elements' own toString.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
