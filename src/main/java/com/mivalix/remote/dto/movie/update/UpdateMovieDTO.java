/*
 * Holds the whole edit form as one serializable bean made of scalars, arrays of strings and of
 * nested DTOs, a list of UpdateMovieListDTO and a map of strings. Every accessor stores or returns
 * the reference itself, so the arrays, the list, the map and the Calendar are shared with the
 * caller and never copied. The class checks nothing and links none of its fields to one another,
 * and every wrapper, array and collection field stays null until its setter is called.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.movie.PersonDescDTO;
import com.mivalix.remote.dto.movie.SeasonDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A movie as sent back from the edit form. Companies, countries, genres and languages are plain
 * values here, not ItemDTOs as in ModifyMovieDTO.
 */
public class UpdateMovieDTO implements Serializable {

  /**
   * Serialization version, which must stay constant or previously serialized instances will fail
   * to load.
   */
  private static final long serialVersionUID = 360102135945528563L;

  private Long mId;
  private Long mPersistedMovieId;
  private String mTitle;
  private Integer mYear;
  private Integer mRunningTime;
  /**
   * This Calendar is mutable and returned as the same object, and nothing here ties it to the year
   * field or to the country field below.
   */
  private Calendar mMovieReleaseDate;
  private String mMovieReleaseDateCountry;
  private String mDescription;
  private String mMpaaRating;
  private String mMpaaDescription;
  /**
   * A null array and an empty array are kept as different values, because the setters store
   * whatever they receive.
   */
  private String[] mCompanies;
  private String[] mCountries;
  private String[] mGenres;
  private String[] mLanguages;
  /**
   * Each role has its own array, so the same person can appear in several of them, and no check
   * looks for duplicates within or across the arrays.
   */
  private PersonDescDTO[] mDirectors;
  private PersonDescDTO[] mWriters;
  private PersonDescDTO[] mComposers;
  private PersonDescDTO[] mActors;
  private String[] mImages;
  private String[] mLocations;
  private String mDVDOptions;
  private SeasonDTO[] mSeasonDTOs;
  /**
   * ScrapperUrlDTO is in this same package, which is why it needs no import; moving the class
   * would require adding one.
   */
  private ScrapperUrlDTO[] mScrapperUrlDTOs;
  private ScrapperStrategyDTO mScrapperStrategyDTO;
  /**
   * The movie ids in these entries may use 0 to mean this movie, following the rule described on
   * UpdateMovieListDTO.
   */
  private List<UpdateMovieListDTO> mUpdateMovieListDTOs;
  private String mTrailerLocation;
  private String mTrailerImportInstructions;
  private String mTrailerURL;
  /**
   * Primitive, so this is false unless setImportedData(true) is called.
   */
  private boolean mImportedData;
  /**
   * Both the keys and the values are strings, and the map is shared by reference with whoever set
   * it.
   */
  private Map<String, String> mImmutableValues;

  public Long getId() {
    return mId;
  }

  public void setId(Long aId) {
    mId = aId;
  }

  public Long getPersistedMovieId() {
    return mPersistedMovieId;
  }

  public void setPersistedMovieId(Long aPersistedMovieId) {
    mPersistedMovieId = aPersistedMovieId;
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

  public Integer getRunningTime() {
    return mRunningTime;
  }

  public void setRunningTime(Integer aRunningTime) {
    mRunningTime = aRunningTime;
  }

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

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String aDescription) {
    mDescription = aDescription;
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

  public String[] getCompanies() {
    return mCompanies;
  }

  public void setCompanies(String[] aCompanies) {
    mCompanies = aCompanies;
  }

  public String[] getCountries() {
    return mCountries;
  }

  public void setCountries(String[] aCountries) {
    mCountries = aCountries;
  }

  public String[] getGenres() {
    return mGenres;
  }

  public void setGenres(String[] aGenres) {
    mGenres = aGenres;
  }

  public String[] getLanguages() {
    return mLanguages;
  }

  public void setLanguages(String[] aLanguages) {
    mLanguages = aLanguages;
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

  public String[] getImages() {
    return mImages;
  }

  public void setImages(String[] aImages) {
    mImages = aImages;
  }

  public String[] getLocations() {
    return mLocations;
  }

  public void setLocations(String[] aLocations) {
    mLocations = aLocations;
  }

  public String getDVDOptions() {
    return mDVDOptions;
  }

  public void setDVDOptions(String aDVDOptions) {
    mDVDOptions = aDVDOptions;
  }

  public SeasonDTO[] getSeasonDTOs() {
    return mSeasonDTOs;
  }

  public void setSeasonDTOs(SeasonDTO[] aSeasonDTOs) {
    mSeasonDTOs = aSeasonDTOs;
  }

  public ScrapperUrlDTO[] getScrapperUrlDTOs() {
    return mScrapperUrlDTOs;
  }

  public void setScrapperUrlDTOs(ScrapperUrlDTO[] aScrapperUrlDTOs) {
    mScrapperUrlDTOs = aScrapperUrlDTOs;
  }

  public ScrapperStrategyDTO getScrapperStrategyDTO() {
    return mScrapperStrategyDTO;
  }

  public void setScrapperStrategyDTO(ScrapperStrategyDTO aScrapperStrategyDTO) {
    mScrapperStrategyDTO = aScrapperStrategyDTO;
  }

  public List<UpdateMovieListDTO> getUpdateMovieListDTOs() {
    return mUpdateMovieListDTOs;
  }

  public void setUpdateMovieListDTOs(List<UpdateMovieListDTO> aUpdateMovieListDTOs) {
    mUpdateMovieListDTOs = aUpdateMovieListDTOs;
  }

  public String getTrailerLocation() {
    return mTrailerLocation;
  }

  public void setTrailerLocation(String aTrailerLocation) {
    mTrailerLocation = aTrailerLocation;
  }

  public String getTrailerImportInstructions() {
    return mTrailerImportInstructions;
  }

  public void setTrailerImportInstructions(String aTrailerImportInstructions) {
    mTrailerImportInstructions = aTrailerImportInstructions;
  }

  public String getTrailerURL() {
    return mTrailerURL;
  }

  public void setTrailerURL(String aTrailerURL) {
    mTrailerURL = aTrailerURL;
  }

  public boolean isImportedData() {
    return mImportedData;
  }

  public void setImportedData(boolean aImportedData) {
    mImportedData = aImportedData;
  }

  public Map<String, String> getImmutableValues() {
    return mImmutableValues;
  }

  public void setImmutableValues(Map<String, String> aImmutableValues) {
    mImmutableValues = aImmutableValues;
  }

  @Override
  public String toString() {
    // Reflection lists every field; arrays are shown element by element, and nested DTOs, the list
    // and the map appear through their own toString.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
