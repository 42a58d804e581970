/*
 * Serializable bean holding the editable details of one movie: title, year, release date and
 * country, rating, duration, people, item arrays, seasons, images, scrapper data,
 * DetailMovieListDTO entries, trailer state and a map of fixed values. Each getter and setter
 * reads or writes one field directly, with no validation and no copying, so arrays, the Calendar
 * and the map are shared with whoever set or reads them. toString walks all instance fields by
 * reflection.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.movie.ItemDTO;
import com.mivalix.remote.dto.movie.PersonDescDTO;
import com.mivalix.remote.dto.movie.ScrapperDataDTO;
import com.mivalix.remote.dto.movie.SeasonDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 *
 * Remote DTO object used to ser/deser a MovieDTO.
 *
 */
public class ModifyMovieDTO implements Serializable {

  private static final long serialVersionUID = -4860289731817920399L;

  private Long mId;
  /**
   * A second boxed id kept apart from mId; no code here sets one from the other or checks that
   * they match.
   */
  private Long mPersistedMovieId;
  private String mTitle;
  /**
   * The year and the release date are stored independently, so a year of 1999 with a 2001 release
   * date is accepted as is.
   */
  private Integer mYear;
  private Calendar mMovieReleaseDate;
  private String mMovieReleaseDateCountry;
  private String mDescription;
  private String mMpaaRating;
  private String mMpaaDescription;
  /**
   * Boxed so that an unknown duration can be null; there is no range check, so zero or negative
   * minutes pass through.
   */
  private Integer mDurationInMinutes;
  private ItemDTO[] mCompanies;
  private ItemDTO[] mCountries;
  private ItemDTO[] mGenres;
  private ItemDTO[] mLanguages;
  private PersonDescDTO[] mDirectors;
  private PersonDescDTO[] mWriters;
  private PersonDescDTO[] mComposers;
  private PersonDescDTO[] mActors;
  /**
   * Only stored; nothing in this class cuts mActors down to this count.
   */
  private Integer mMaxActors;
  private String[] mLocations;
  /**
   * One string for all options, unlike mLocations and mImages, which are string arrays.
   */
  private String mDVDOptions;
  private String[] mImages;
  private SeasonDTO[] mSeasons;
  private ScrapperDataDTO[] mScrapperDataDTOs;
  /**
   * Holds an array of DetailMovieListDTO despite the singular name used by its getter and setter.
   */
  private DetailMovieListDTO[] mDetailMovieListDTO;
  private ScrapperStrategyDTO mScrapperStrategyDTO;
  private String mTrailerLocation;
  /**
   * Primitive, so a new bean reads false until set, and a serialized copy never carries null here.
   */
  private boolean mAwaitingTrailerDownload;
  private String mTrailerURL;

  // The following attributes must NOT be modified under any circumstances
  private Map<String, String> mImmutableValues;

  public Long getId() {
    return mId;
  }

  public void setId(Long aId) {
    mId = aId;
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

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String aDescription) {
    mDescription = aDescription;
  }

  public String getMpaaDescription() {
    return mMpaaDescription;
  }

  public void setMpaaDescription(String aMpaaDescription) {
    mMpaaDescription = aMpaaDescription;
  }

  public Integer getDurationInMinutes() {
    return mDurationInMinutes;
  }

  public void setDurationInMinutes(Integer aDurationInMinutes) {
    mDurationInMinutes = aDurationInMinutes;
  }

  /**
   * Item arrays are returned as stored, so writing an element through the result changes this
   * bean.
   */
  public ItemDTO[] getCompanies() {
    return mCompanies;
  }

  public void setCompanies(ItemDTO[] aCompanies) {
    mCompanies = aCompanies;
  }

  public ItemDTO[] getCountries() {
    return mCountries;
  }

  public void setCountries(ItemDTO[] aCountries) {
    mCountries = aCountries;
  }

  public ItemDTO[] getGenres() {
    return mGenres;
  }

  public void setGenres(ItemDTO[] aGenres) {
    mGenres = aGenres;
  }

  public PersonDescDTO[] getDirectors() {
    return mDirectors;
  }

  public void setDirectors(PersonDescDTO[] aDirectors) {
    mDirectors = aDirectors;
  }

  public PersonDescDTO[] getWriters() {
    return mWriters;
  }

  public void setWriters(PersonDescDTO[] aWriters) {
    mWriters = aWriters;
  }

  public PersonDescDTO[] getComposers() {
    return mComposers;
  }

  public void setComposers(PersonDescDTO[] aComposers) {
    mComposers = aComposers;
  }

  public PersonDescDTO[] getActors() {
    return mActors;
  }

  public void setActors(PersonDescDTO[] aActors) {
    mActors = aActors;
  }

  public String[] getLocations() {
    return mLocations;
  }

  public void setLocations(String[] aLocations) {
    mLocations = aLocations;
  }

  public String[] getImages() {
    return mImages;
  }

  public void setImages(String[] aImages) {
    mImages = aImages;
  }

  public SeasonDTO[] getSeasons() {
    return mSeasons;
  }

  public void setSeasons(SeasonDTO[] aSeasons) {
    mSeasons = aSeasons;
  }

  /**
   * Calendar is mutable and returned as stored, so calling set on the result changes this movie's
   * release date.
   */
  public Calendar getMovieReleaseDate() {
    return mMovieReleaseDate;
  }

  public void setMovieReleaseDate(Calendar aMovieReleaseDate) {
    mMovieReleaseDate = aMovieReleaseDate;
  }

  /**
   * Returns an array of Scrapper data.
   *
   * @return an array of Scrapper data
   */
  public ScrapperDataDTO[] getScrapperDataDTOs() {
    return mScrapperDataDTOs;
  }

  /**
   * Sets the array of Scrapper data.
   *
   * @param aScrapperDataDTOs a Scrapper data DTO array to set
   */
  public void setScrapperDataDTOs(ScrapperDataDTO[] aScrapperDataDTOs) {
    mScrapperDataDTOs = aScrapperDataDTOs;
  }

  public Integer getMaxActors() {
    return mMaxActors;
  }

  public void setMaxActors(Integer aMaxActors) {
    mMaxActors = aMaxActors;
  }

  public String getDVDOptions() {
    return mDVDOptions;
  }

  /**
   * The parameter name differs from the field, but it writes mDVDOptions.
   */
  public void setDVDOptions(String aOptions) {
    mDVDOptions = aOptions;
  }

  public DetailMovieListDTO[] getDetailMovieListDTO() {
    return mDetailMovieListDTO;
  }

  /**
   * The array is stored as given; a null array is accepted and later returned as null.
   */
  public void setDetailMovieListDTO(DetailMovieListDTO[] aDetailMovieListDTO) {
    mDetailMovieListDTO = aDetailMovieListDTO;
  }

  public void setMovieReleaseDateCountry(String movieReleaseDateCountry) {
    mMovieReleaseDateCountry = movieReleaseDateCountry;
  }

  public String getMovieReleaseDateCountry() {
    return mMovieReleaseDateCountry;
  }

  public String getMpaaRating() {
    return mMpaaRating;
  }

  public void setMpaaRating(String aMpaaRating) {
    mMpaaRating = aMpaaRating;
  }

  public Long getPersistedMovieId() {
    return mPersistedMovieId;
  }

  public void setPersistedMovieId(Long aPersistedMovieId) {
    mPersistedMovieId = aPersistedMovieId;
  }

  public ScrapperStrategyDTO getScrapperStrategyDTO() {
    return mScrapperStrategyDTO;
  }

  public void setScrapperStrategyDTO(ScrapperStrategyDTO aScrapperStrategyDTO) {
    mScrapperStrategyDTO = aScrapperStrategyDTO;
  }

  public ItemDTO[] getLanguages() {
    return mLanguages;
  }

  public void setLanguages(ItemDTO[] aLanguages) {
    mLanguages = aLanguages;
  }

  public String getTrailerLocation() {
    return mTrailerLocation;
  }

  public void setTrailerLocation(String aTrailerLocation) {
    mTrailerLocation = aTrailerLocation;
  }

  /**
   * Returns the stored map itself, not a copy, so keeping its entries unchanged, as the field
   * comment requires, rests on every caller; a null map is returned as null.
   */
  public Map<String, String> getImmutableValues() {
    return mImmutableValues;
  }

  public void setImmutableValues(Map<String, String> aImmutableValues) {
    mImmutableValues = aImmutableValues;
  }

  public boolean isAwaitingTrailerDownload() {
    return mAwaitingTrailerDownload;
  }

  public void setAwaitingTrailerDownload(boolean aAwaitingTrailerDownload) {
    mAwaitingTrailerDownload = aAwaitingTrailerDownload;
  }

  public String getTrailerURL() {
    return mTrailerURL;
  }

  public void setTrailerURL(String aTrailerURL) {
    mTrailerURL = aTrailerURL;
  }

  @Override
  public String toString() {
    // ReflectionToStringBuilder lists each non-static, non-transient field one per line, so
    // serialVersionUID is skipped, arrays are printed element by element and nested DTOs through
    // their own toString.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
