package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Serializable holder for one person's credit on a movie. Every field can be null, because the
 * shorter constructors leave most fields unset.
 */
public class PersonDescDTO implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5678018663790211931L;

    private Long mPersonId;

    private String mName;

    private String mCharacter;

    private String mCredits;

    private String mTeam;

    private String mCoverImage;

    private String mImdbCode;

    public PersonDescDTO() {
        super();
    }

    /**
     * @param aName
     */
    public PersonDescDTO(String aName) {
        super();
        mName = aName;
    }

    /**
     * @param aName
     * @param aCharacter
     * @param aCredits
     * @param aTeam
     * @param aImdbCode
     */
    public PersonDescDTO(String aName, String aCharacter, String aCredits, String aTeam, String aImdbCode) {
        // Person id and cover image are not taken here, so they stay null until their setters run.
        super();
        mName = aName;
        mCharacter = aCharacter;
        mCredits = aCredits;
        mTeam = aTeam;
        mImdbCode = aImdbCode;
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
     * @return the character
     */
    public String getCharacter() {
        return mCharacter;
    }

    /**
     * @param aCharacter the character to set
     */
    public void setCharacter(String aCharacter) {
        mCharacter = aCharacter;
    }

    /**
     * @return the coverImage
     */
    public String getCoverImage() {
        return mCoverImage;
    }

    /**
     * @param aCastImage the coverImage to set
     */
    public void setCoverImage(String aCastImage) {
        mCoverImage = aCastImage;
    }

    /**
     * @return the credits
     */
    public String getCredits() {
        return mCredits;
    }

    /**
     * @param aCredits the credits to set
     */
    public void setCredits(String aCredits) {
        mCredits = aCredits;
    }

    /**
     * @return the team
     */
    public String getTeam() {
        return mTeam;
    }

    /**
     * @param aTeam the team to set
     */
    public void setTeam(String aTeam) {
        mTeam = aTeam;
    }

    /**
     * @return the imdbCode
     */
    public String getImdbCode() {
        return mImdbCode;
    }

    /**
     * @param aImdbCode the imdbCode to set
     */
    public void setImdbCode(String aImdbCode) {
        mImdbCode = aImdbCode;
    }

    @Override
    public String toString() {
        // Builds the output by reflection, so any field added later appears without a change here.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

}
