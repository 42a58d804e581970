/*
 * Holds one season's number and its episodes as an EpisodeDTO array, and builds a text form of all
 * fields through reflection.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SeasonDTO implements Serializable {

    private static final long serialVersionUID = -8929020512702599680L;

    private Integer mSeasonNumber;

    /**
     * Stored and returned as the same array with no copy, so a caller that edits it also changes
     * this season.
     */
    private EpisodeDTO[] mEpisodeDTOs;

    /**
     * Uses reflection to print each field by name, one per line.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * @return the seasonNumber
     */
    public Integer getSeasonNumber() {
        return mSeasonNumber;
    }

    /**
     * @param aSeasonNumber the seasonNumber to set
     */
    public void setSeasonNumber(Integer aSeasonNumber) {
        this.mSeasonNumber = aSeasonNumber;
    }

    /**
     * @return the episodeDTOs
     */
    public EpisodeDTO[] getEpisodeDTOs() {
        return mEpisodeDTOs;
    }

    /**
     * @param aEpisodeDTOs the episodeDTOs to set
     */
    public void setEpisodeDTOs(EpisodeDTO[] aEpisodeDTOs) {
        mEpisodeDTOs = aEpisodeDTOs;
    }

}
