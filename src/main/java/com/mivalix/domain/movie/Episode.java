/*
 * Persistent episode of a movie, stored in MOVIE_EPISODE, covering either one episode or a range
 * of episode numbers within a season. Setting the movie or the file location calls setPlayable on
 * the movie. A first file location also stamps the movie's last-add date. Identity is the movie
 * plus the season and start episode number. Playback settings live in an embedded PlayerSettings
 * whose fields map onto this table's own columns. getFile and isSubtitlesExtracted consult the
 * file on disk, and the latter compares it against a stored checksum.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.FileUtility;
import com.mivalix.common.SystemProperties;
import com.mivalix.domain.AbstractPersistentObject;

import java.util.Calendar;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Type;

@Entity
@EntityListeners(MovieUserListener.class)
@Table(name = "MOVIE_EPISODE")
public class Episode extends AbstractPersistentObject {

    /**
     * If MOVIE_ID matches no row, this loads as null instead of raising an error, per
     * NotFoundAction.IGNORE.
     */
    @ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
    private Movie mMovie;

    @Column(name = "NAME")
    private String mTitle;

    @Column(name = "SEASON_NUM")
    private Integer mSeasonNumber;

    @Column(name = "FROM_EPISODE_NUM")
    private Integer mFromEpisodeNumber;

    /**
     * Null for a single episode. When set, the row spans the from number through this number
     * inclusive.
     */
    @Column(name = "TO_EPISODE_NUM")
    private Integer mToEpisodeNumber;

    @Column(name = "LOCATION")
    private String mDVDFile;

    /**
     * Mapped through a custom Hibernate user type rather than the default boolean mapping.
     */
    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "EXCLUDE_FROM_IMPORT")
    private boolean mExcludeFromImport = false;

    /**
     * Each embedded field is renamed to a column of this table. The value stays null until it is
     * set directly or setDVDPlayerSettingsOptions creates one.
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "mOptions", column = @Column(name = "VLC_OPTIONS")),
            @AttributeOverride(name = "mAudioTrackIndex", column = @Column(name = "AUDIO_TRACK")),
            @AttributeOverride(name = "mSubtitleTrackIndex", column = @Column(name = "SUBTITLE_TRACK")),
            @AttributeOverride(name = "mDeinterlaceMode", column = @Column(name = "DEINTERLACE")),
            @AttributeOverride(name = "mCrop", column = @Column(name = "CROP")),
            @AttributeOverride(name = "mAspectRatio", column = @Column(name = "ASPECT_RATIO"))})
    private PlayerSettings mDVDPlayerSettings;

    @Column(name = "AIR_DATE")
    private Calendar mAirDate;

    @Column(name = "DESCRIPTION")
    private String mDescription;

    /**
     * Checksum that isSubtitlesExtracted compares against the current file's checksum, clearing it
     * on a mismatch.
     */
    @Column(name = "LOCATION_CHKSUM")
    private String mSubtitleCheckSum;

    /**
     * Length limits offered to callers; nothing in this class enforces them.
     */
    public static final Integer DESCRIPTION_MAX_LENGTH = 10000;
    public static final Integer TITLE_MAX_LENGTH = 100;
    public static final Integer FILE_MAX_LENGTH = 255;

    public Movie getMovie() {
        return mMovie;
    }

    /**
     * Calls setPlayable on the new movie only. A null movie skips the call, and any previous movie
     * is not notified.
     */
    public void setMovie(Movie aMovie) {
        mMovie = aMovie;
        if (mMovie != null) {
            mMovie.setPlayable();
        }
    }

    public Integer getSeasonNumber() {
        return mSeasonNumber;
    }

    public void setSeasonNumber(Integer aSeasonNumber) {
        mSeasonNumber = aSeasonNumber;
    }

    public Integer getFromEpisodeNumber() {
        return mFromEpisodeNumber;
    }

    public void setFromEpisodeNumber(Integer aEpisodeNumber) {
        mFromEpisodeNumber = aEpisodeNumber;
    }

    public String getDVDFile() {
        return mDVDFile;
    }

    /**
     * Blank input is stored as null. The last-add date is stamped only when the episode goes from
     * no file to a file, such as null to "/a.mkv", and not when one path replaces another. The
     * check must run before the assignment because it reads the old value.
     */
    public void setDVDFile(String aLocation) {
        aLocation = StringUtils.stripToNull(aLocation);

        if (mDVDFile == null && aLocation != null && mMovie != null) {
            mMovie.setLastAddDate(Calendar.getInstance());
        }

        mDVDFile = aLocation;
        if (mMovie != null) {
            mMovie.setPlayable();
        }
    }

    /**
     * Returns null when no location is stored, or when file validation is on and the path does not
     * exist. With validation off, the stored path is returned without any check.
     */
    public String getFile() {
        String aFile = mDVDFile;
        if (aFile != null && (!SystemProperties.isValidateFiles() || FileUtility.exists(aFile))) {
            return aFile;
        }
        return null;
    }

    public Calendar getAirDate() {
        return mAirDate;
    }

    public void setAirDate(Calendar aAirDate) {
        mAirDate = aAirDate;
    }

    public String getDescription() {

        return mDescription;
    }

    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    public Integer getToEpisodeNumber() {
        return mToEpisodeNumber;
    }

    public void setToEpisodeNumber(Integer aToEpisodeNumber) {
        mToEpisodeNumber = aToEpisodeNumber;
    }

    /**
     * Uses the same three fields as equals: start episode, movie and season. Title, file and end
     * number are ignored, so rows differing only in those hash and compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mFromEpisodeNumber == null) ? 0 : mFromEpisodeNumber.hashCode());
        result = prime * result + ((mMovie == null) ? 0 : mMovie.hashCode());
        result = prime * result + ((mSeasonNumber == null) ? 0 : mSeasonNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals an Episode.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Episode other = (Episode) obj;
        if (mFromEpisodeNumber == null) {
            if (other.mFromEpisodeNumber != null) {
                return false;
            }
        } else if (!mFromEpisodeNumber.equals(other.mFromEpisodeNumber)) {
            return false;
        }

        if (mMovie == null) {
            if (other.mMovie != null) {
                return false;
            }
        } else if (!mMovie.equals(other.mMovie)) {
            return false;
        }

        if (mSeasonNumber == null) {
            if (other.mSeasonNumber != null) {
                return false;
            }
        } else if (!mSeasonNumber.equals(other.mSeasonNumber)) {
            return false;
        }

        return true;
    }

    /**
     * Throws NullPointerException when no movie is set.
     */
    public String getFullTitle() {
        return toFullTitle(mMovie.getTitle(), mTitle, mSeasonNumber, mFromEpisodeNumber, mToEpisodeNumber);
    }

    /**
     * Null parts print as "null". Example: ("Show", "Pilot", 1, 2, 3) gives "Show S1 E2-3 :
     * Pilot", and with a null end number it gives "Show S1 E2 : Pilot".
     */
    public static String toFullTitle(String aTitle, String aEpisodeTitle, Integer aSeasonNumber, Integer aFromEpisodeNumber, Integer aToEpisodeNumber) {
        StringBuilder b = new StringBuilder();
        b.append(aTitle);
        b.append(" S");
        b.append(aSeasonNumber);
        b.append(" E");
        b.append(aFromEpisodeNumber);
        if (aToEpisodeNumber != null) {
            b.append("-");
            b.append(aToEpisodeNumber);
        }
        b.append(" : ");
        b.append(aEpisodeTitle);
        return b.toString();
    }

    public PlayerSettings getDVDPlayerSettings() {
        return mDVDPlayerSettings;
    }

    /**
     * Creates the embedded settings on first use, so options can be set on an episode that was
     * loaded without any.
     */
    public void setDVDPlayerSettingsOptions(String aOptions) {
        if (mDVDPlayerSettings == null) {
            mDVDPlayerSettings = new PlayerSettings();
        }
        mDVDPlayerSettings.setOptions(aOptions);
    }

    public String getDVDPlayerSettingsOptions() {
        if (getDVDPlayerSettings() != null) {
            return getDVDPlayerSettings().getOptions();
        }
        return null;
    }

    public void setDVDPlayerSettings(PlayerSettings aDVDPlayerSettings) {
        mDVDPlayerSettings = aDVDPlayerSettings;
    }

    public boolean isExcludeFromImport() {
        return mExcludeFromImport;
    }

    public void setExcludeFromImport(boolean aExcludeFromImport) {
        mExcludeFromImport = aExcludeFromImport;
    }

    /**
     * Checks only that a location is stored, not that the file exists as getFile may.
     */
    public boolean isPlayable() {
        return mDVDFile != null;
    }

    /**
     * From 4 to 6 gives "4-6"; with no end number it gives just "4"; a null start prints "null".
     */
    public String getNumberRange() {
        StringBuilder b = new StringBuilder();
        b.append(mFromEpisodeNumber);
        if (mToEpisodeNumber != null) {
            b.append("-").append(mToEpisodeNumber);
        }
        return b.toString();
    }

    /**
     * Counts inclusively, so 4 to 6 gives 3. When an end number is set, the start number must also
     * be set, or unboxing throws NullPointerException.
     */
    public int getEpisodeCount() {
        if (mToEpisodeNumber == null) {
            return 1;
        } else {
            return mToEpisodeNumber - mFromEpisodeNumber + 1;
        }
    }

    public String getSubtitleCheckSum() {
        return mSubtitleCheckSum;
    }

    public void setSubtitleCheckSum(String aLocationCheckSum) {
        mSubtitleCheckSum = aLocationCheckSum;
    }

    /**
     * True only when a checksum is stored, getFile resolves a file, and that file's current
     * checksum matches. A mismatch clears the stored checksum, so this check can change the
     * entity. A missing file leaves the checksum untouched.
     */
    public boolean isSubtitlesExtracted() {
        if (getSubtitleCheckSum() != null && getFile() != null) {
            if (FileUtility.getFileChecksum(getFile()).equals(getSubtitleCheckSum())) {
                return true;
            } else {
                setSubtitleCheckSum(null);
            }
        }
        return false;
    }
}
