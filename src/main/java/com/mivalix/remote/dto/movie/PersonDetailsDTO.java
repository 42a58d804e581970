package com.mivalix.remote.dto.movie;

import java.awt.Color;
import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Serializable bundle of one person's details, linked to a movie through the movie id. There is no
 * constructor, so reference fields start null and the booleans start false.
 */
public class PersonDetailsDTO implements Serializable {

    /**
     * Changing this value breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 9145795693027369390L;

    private Long mMovieId;

    private Long mPersonId;

    private String mName;

    /**
     * Both ages are boxed, so they stay null until set. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer mAge;

    private Integer mAgeWhenMovieReleased;

    private String mBirthPlace;

    /**
     * The Calendar getters return the stored instance itself, so mutating a returned Calendar
     * changes this DTO as well.
     */
    private Calendar mBirthDate;

    private Calendar mDeathDate;

    private String mBiography;

    private String mCoverImage;

    private Integer mImageCount;

    /**
     * The list is kept and returned as the same reference, so changes made through either
     * reference show up in both. It stays null until set.
     */
    private List<ExternalLinkDTO> mExternalLinks;

    private boolean mEditable;

    /**
     * Kept apart from mDeathDate, and nothing here keeps the flag and the date in step.
     */
    private boolean mDeceased;

    /**
     * java.awt.Color implements Serializable, so these five fields are serialized with the rest.
     * Each stays null until set.
     */
    private Color mBackgroundColor;
    private Color mPrimaryTextColor;
    private Color mSecondaryTextColor;
    private Color mButtonColor;
    private Color mButtonTextColor;

    /**
     * Three separate timestamps, with no ordering between them checked here.
     */
    private Calendar mLastImportDate;
    private Calendar mCreateDate;
    private Calendar mUpdateDate;

    /**
     * @return the movieId
     */
    public Long getMovieId() {
        return mMovieId;
    }

    /**
     * @param aMovieId the movieId to set
     */
    public void setMovieId(Long aMovieId) {
        mMovieId = aMovieId;
    }

    /**
     * @return the personId
     */
    public Long getPersonId() {
        return mPersonId;
    }

    /**
     * @param aPersonId the personId to set
     */
    public void setPersonId(Long aPersonId) {
        mPersonId = aPersonId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param aName the name to set
     */
    public void setName(String aName) {
        mName = aName;
    }

    /**
     * @return the age
     */
    public Integer getAge() {
        return mAge;
    }

    /**
     * @param aAge the age to set
     */
    public void setAge(Integer aAge) {
        mAge = aAge;
    }

    /**
     * @return the ageWhenMovieReleased
     */
    public Integer getAgeWhenMovieReleased() {
        return mAgeWhenMovieReleased;
    }

    /**
     * @param aAgeWhenMovieReleased the ageWhenMovieReleased to set
     */
    public void setAgeWhenMovieReleased(Integer aAgeWhenMovieReleased) {
        mAgeWhenMovieReleased = aAgeWhenMovieReleased;
    }

    public String getBirthPlace() {
        return mBirthPlace;
    }

    public void setBirthPlace(String aBirthPlace) {
        mBirthPlace = aBirthPlace;
    }

    /**
     * @return the birthDate
     */
    public Calendar getBirthDate() {
        return mBirthDate;
    }

    /**
     * @param aBirthDate the birthDate to set
     */
    public void setBirthDate(Calendar aBirthDate) {
        mBirthDate = aBirthDate;
    }

    /**
     * @return the deathDate
     */
    public Calendar getDeathDate() {
        return mDeathDate;
    }

    /**
     * @param aDeathDate the deathDate to set
     */
    public void setDeathDate(Calendar aDeathDate) {
        mDeathDate = aDeathDate;
    }

    /**
     * @return the biography
     */
    public String getBiography() {
        return mBiography;
    }

    /**
     * @param aBiography the biography to set
     */
    public void setBiography(String aBiography) {
        mBiography = aBiography;
    }

    /**
     * @return the coverImage
     */
    public String getCoverImage() {
        return mCoverImage;
    }

    /**
     * @param aCoverImage the coverImage to set
     */
    public void setCoverImage(String aCoverImage) {
        mCoverImage = aCoverImage;
    }

    /**
     * @return the externalLinks
     */
    public List<ExternalLinkDTO> getExternalLinks() {
        return mExternalLinks;
    }

    /**
     * @param aExternalLinks the externalLinks to set
     */
    public void setExternalLinks(List<ExternalLinkDTO> aExternalLinks) {
        mExternalLinks = aExternalLinks;
    }

    /**
     * @return the editable
     */
    public boolean isEditable() {
        return mEditable;
    }

    /**
     * @param aEditable the editable to set
     */
    public void setEditable(boolean aEditable) {
        mEditable = aEditable;
    }

    /**
     * @return the backgroundColor
     */
    public Color getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * @param aBackgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(Color aBackgroundColor) {
        mBackgroundColor = aBackgroundColor;
    }

    /**
     * @return the primaryTextColor
     */
    public Color getPrimaryTextColor() {
        return mPrimaryTextColor;
    }

    /**
     * @param aPrimaryTextColor the primaryTextColor to set
     */
    public void setPrimaryTextColor(Color aPrimaryTextColor) {
        mPrimaryTextColor = aPrimaryTextColor;
    }

    /**
     * @return the secondaryTextColor
     */
    public Color getSecondaryTextColor() {
        return mSecondaryTextColor;
    }

    /**
     * @param aSecondaryTextColor the secondaryTextColor to set
     */
    public void setSecondaryTextColor(Color aSecondaryTextColor) {
        mSecondaryTextColor = aSecondaryTextColor;
    }

    /**
     * @return the buttonColor
     */
    public Color getButtonColor() {
        return mButtonColor;
    }

    /**
     * @param aButtonColor the buttonColor to set
     */
    public void setButtonColor(Color aButtonColor) {
        mButtonColor = aButtonColor;
    }

    /**
     * @return the buttonTextColor
     */
    public Color getButtonTextColor() {
        return mButtonTextColor;
    }

    /**
     * @param aButtonTextColor the buttonTextColor to set
     */
    public void setButtonTextColor(Color aButtonTextColor) {
        mButtonTextColor = aButtonTextColor;
    }

    /**
     * @return the deceased
     */
    public boolean isDeceased() {
        return mDeceased;
    }

    /**
     * @param aDeceased the deceased to set
     */
    public void setDeceased(boolean aDeceased) {
        mDeceased = aDeceased;
    }

    /**
     * @return the imageCount
     */
    public Integer getImageCount() {
        return mImageCount;
    }

    /**
     * @param aImageCount the imageCount to set
     */
    public void setImageCount(Integer aImageCount) {
        mImageCount = aImageCount;
    }

    /**
     * @return the lastImportDate
     */
    public Calendar getLastImportDate() {
        return mLastImportDate;
    }

    /**
     * @param aLastImportDate the lastImportDate to set
     */
    public void setLastImportDate(Calendar aLastImportDate) {
        mLastImportDate = aLastImportDate;
    }

    /**
     * @return the createDate
     */
    public Calendar getCreateDate() {
        return mCreateDate;
    }

    /**
     * @param aCreateDate the createDate to set
     */
    public void setCreateDate(Calendar aCreateDate) {
        mCreateDate = aCreateDate;
    }

    /**
     * @return the updateDate
     */
    public Calendar getUpdateDate() {
        return mUpdateDate;
    }

    /**
     * @param aUpdateDate the updateDate to set
     */
    public void setUpdateDate(Calendar aUpdateDate) {
        mUpdateDate = aUpdateDate;
    }

}
