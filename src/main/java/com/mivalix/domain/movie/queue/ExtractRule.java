package com.mivalix.domain.movie.queue;

import com.mivalix.common.FileUtility;
import com.mivalix.common.NumberUtility;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.StringUtility;
import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "EXTRACT_RULE")
public class ExtractRule extends AbstractEntity implements Comparable<ExtractRule> {

    public static Integer NAME_MAX_LENGTH = 50;
    public static Integer REG_EXP_MAX_LENGTH = 200;

    @Column(name = "NAME")
    private String mName;
    @Column(name = "SEQ_NUM")
    private Integer mSequence;

    @Column(name = "REG_EXP")
    private String mRegExp;
    @Column(name = "TITLE_GROUP")
    private Integer mTitleGroup;
    @Column(name = "YEAR_GROUP")
    private Integer mYearGroup;
    @Column(name = "EPISODE_TITLE_GROUP")
    private Integer mEpisodeTitleGroup;
    @Column(name = "SEASON_NUM_GROUP")
    private Integer mSeasonNumberGroup;
    @Column(name = "FROM_EPISODE_NUM_GROUP")
    private Integer mFromEpisodeNumberGroup;
    @Column(name = "TO_EPISODE_NUM_GROUP")
    private Integer mToEpisodeNumberGroup;

    /**
     * Replace rules are applied in their sequence order and are saved or deleted along with this
     * rule.
     */
    @OneToMany(mappedBy = "mExtractRule", cascade = CascadeType.ALL)
    @OrderBy(value = "mSequence")
    private List<ReplaceRule> mReplaceRules;

    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_ENABLED")
    private boolean mEnabled = true;

    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_SYSTEM")
    private boolean mSystem = true;

    /**
     * Cached compiled form of mRegExp. It is not persisted and is rebuilt on demand after
     * setRegExp clears it.
     */
    @Transient
    private Pattern mPattern;

    /**
     * Constructor for use by the ORM
     */
    public ExtractRule() {
    }

    /**
     * @return Used for sorting the rule in the correct order.
     */
    public Integer getSequence() {
        return mSequence;
    }

    /**
     * @param aSequence Used for sorting the rule in the correct order.
     */
    public void setSequence(final Integer aSequence) {
        mSequence = aSequence;
    }

    /**
     * @return The year that the movie was made, this field uses a REGEXP Group number.
     */
    public Integer getYearGroup() {
        return mYearGroup;
    }

    /**
     * @param aYearGroup The year that the movie was made, this field uses a REGEXP Group number.
     */
    public void setYearGroup(final Integer aYearGroup) {
        mYearGroup = aYearGroup;
    }

    /**
     * @return The rules used to "clean" up the results of the {@link #mRegExp} to be used as the movie's name.
     *  Used to remove various patterns of text (i.e. Resolution/Repackers/Audio Quality Tags, etc.) from the
     *  title, episode title, etc.
     */
    public List<ReplaceRule> getReplaceRules() {
        return mReplaceRules;
    }

    /**
     * @param aReplaceRules The rules used to "clean" up the results of the {@link #mRegExp} to be used as the movie's name.
     *  Used to remove various patterns of text (i.e. Resolution/Repackers/Audio Quality Tags, etc.) from the
     *  title, episode title, etc.
     */
    public void setReplaceRules(final List<ReplaceRule> aReplaceRules) {
        this.mReplaceRules = aReplaceRules;
    }

    /**
     * @return A name used to identify the extraction rule to the users.
     */
    public String getName() {
        return mName;
    }

    /**
     * @param aName A name used to identify the extraction rule to the users.
     */
    public void setName(final String aName) {
        mName = aName;
    }

    /**
     * @return REGEXP Pattern used to extract portions of the full movie path used to determine the movie's name.
     *  Groups are used to extract information (i.e. title, part, etc.). Use :: to denote where to place the extension (i.e. mp4,mkv/etc.)
     */
    public String getRegExp() {
        return mRegExp;
    }

    /**
     * @param aRegExp REGEXP Pattern used to extract portions of the full movie path used to determine the movie's name.
     *   Groups are used to extract information (i.e. title, part, etc.). Use :: to denote where to place the extension (i.e. mp4,mkv/etc.)
     */
    public void setRegExp(final String aRegExp) {
        mRegExp = aRegExp;
        if (mRegExp != null) {
            // Line separators are removed so a regexp entered over several lines compiles as one
            // pattern.
            mRegExp = mRegExp.replace(FileUtility.LINE_SEPARATOR, "");
        }
        // Drops the cached pattern so the next getPattern compiles the new expression.
        mPattern = null;
    }

    /**
     * @return The name of the movie, this field uses a REGEXP Group number.
     */
    public Integer getTitleGroup() {
        return mTitleGroup;
    }

    /**
     * @param aTitleGroup The name of the movie, this field uses a REGEXP Group number.
     */
    public void setTitleGroup(final Integer aTitleGroup) {
        mTitleGroup = aTitleGroup;
    }

    /**
     * @return The name of the TV episode, this field uses a REGEXP Group number.
     */
    public Integer getEpisodeTitleGroup() {
        return mEpisodeTitleGroup;
    }

    /**
     * @param aEpisodeTitleGroup The name of the TV episode, this field uses a REGEXP Group number.
     */
    public void setEpisodeTitleGroup(final Integer aEpisodeTitleGroup) {
        mEpisodeTitleGroup = aEpisodeTitleGroup;
    }

    /**
     * @return Season number for TV programs, this field uses a REGEXP Group number.
     */
    public Integer getSeasonNumberGroup() {
        return mSeasonNumberGroup;
    }

    /**
     * @param aSeasonNumberGroup Season number for TV programs, this field uses a REGEXP Group number.
     */
    public void setSeasonNumberGroup(final Integer aSeasonNumberGroup) {
        mSeasonNumberGroup = aSeasonNumberGroup;
    }

    /**
     * @return The episode number in the season for TV programs or part number for multi-part movies, this field uses a REGEXP Group number.
     */
    public Integer getFromEpisodeNumberGroup() {
        return mFromEpisodeNumberGroup;
    }

    /**
     * @param aFromEpisodeNumberGroup The episode number in the season for TV programs or part number for multi-part movies, this field uses a REGEXP Group number.
     */
    public void setFromEpisodeNumberGroup(final Integer aFromEpisodeNumberGroup) {
        mFromEpisodeNumberGroup = aFromEpisodeNumberGroup;
    }

    /**
     * @return The last episode number in the season for TV programs or part number for multi-part movies, this field uses a REGEXP Group number and may
     * be null.
     */
    public Integer getToEpisodeNumberGroup() {
        return mToEpisodeNumberGroup;
    }

    /**
     * @param aToEpisodeNumberGroup The last episode number in the season for TV programs or part number for multi-part movies, this field uses a REGEXP Group number and may
     * be null.
     */
    public void setToEpisodeNumberGroup(final Integer aToEpisodeNumberGroup) {
        mToEpisodeNumberGroup = aToEpisodeNumberGroup;
    }

    @Override
    public int compareTo(final ExtractRule o) {
        // Needs non-null sequence and name on both rules, otherwise unboxing fails. Equal
        // sequences are ordered by name.
        int c = mSequence.compareTo(o.mSequence);
        if (c == 0) {
            c = mName.compareTo(o.mName);
        }
        return c;
    }

    /**
     * @return Pattern used to extract information about a movie from a filepath.
     */
    public Pattern getPattern() {
        // Compiled on first use with every "::" replaced by the configured extension expression.
        // While no extension expression is available, this returns null and is retried on the next
        // call.
        if (mPattern == null) {
            String aExtensionRE = getExtensionRE();
            if (aExtensionRE != null) {
                String aRegExp = mRegExp.replace("::", aExtensionRE);
                mPattern = Pattern.compile(aRegExp);
            }
        }
        return mPattern;
    }

    private String getExtensionRE() {
        MediaFileLocations mfl = ObjectFactory.lookup(MediaFileLocations.class);
        return mfl.getExtensionRE();
    }

    /**
     * Extracts values from the row's filepath into the import movie row's fields
     * used in identifying the movie.
     *
     * @param aRow The import movie row
     * @return boolean true if extraction of information was successful; false otherwise
     */
    public boolean extract(final ImportMovieRow aRow) {
        if (aRow.getFilepath() != null) {
            Pattern aPattern = getPattern();
            if (aPattern == null) {
                return false;
            }
            Matcher aMatcher = aPattern.matcher(aRow.getFilepath());
            // find() lets the pattern match anywhere in the filepath, not just the whole path.
            if (aMatcher.find()) {
                // reset
                aRow.setTitle(null);
                aRow.setYear(null);
                aRow.setEpisodeTitle(null);
                aRow.setSeasonNumber(null);
                aRow.setFromEpisodeNumber(null);
                aRow.setToEpisodeNumber(null);

                // set the title/year/episode
                if (mTitleGroup != null && aMatcher.groupCount() >= mTitleGroup) {
                    aRow.setTitle(StringUtility.truncate(applyReplaceRules(aMatcher.group(mTitleGroup)), Movie.TITLE_MAX_LENGTH));
                }
                if (mYearGroup != null && aMatcher.groupCount() >= mYearGroup) {
                    Integer aYear = NumberUtility.toInt(applyReplaceRules(aMatcher.group(mYearGroup)));
                    // Years outside 1900 to 2200 inclusive, or values that do not parse, leave the
                    // year null.
                    if (aYear == null || aYear < 1900 || aYear > 2200) {
                        // invalid year
                        aRow.setYear(null);
                    } else {
                        aRow.setYear(aYear);
                    }
                }
                if (mEpisodeTitleGroup != null && aMatcher.groupCount() >= mEpisodeTitleGroup) {
                    aRow.setEpisodeTitle(StringUtility.truncate(applyReplaceRules(aMatcher.group(mEpisodeTitleGroup)), Episode.TITLE_MAX_LENGTH));
                }

                // set the episode information
                if (mSeasonNumberGroup != null && aMatcher.groupCount() >= mSeasonNumberGroup) {
                    Integer aSeasonNumber = NumberUtility.toInt(applyReplaceRules(aMatcher.group(mSeasonNumberGroup)));
                    // Season numbers outside 0 to 99 inclusive leave the season null.
                    if (aSeasonNumber == null || aSeasonNumber < 0 || aSeasonNumber > 99) {
                        // invalid season number
                        aRow.setSeasonNumber(null);
                    } else {
                        aRow.setSeasonNumber(aSeasonNumber);
                    }
                }
                if (mFromEpisodeNumberGroup != null && aMatcher.groupCount() >= mFromEpisodeNumberGroup) {
                    Integer aFromEpisodeNumber = NumberUtility.toInt(applyReplaceRules(aMatcher.group(mFromEpisodeNumberGroup)));
                    // Episode or part numbers outside 0 to 10000 inclusive leave the from-episode
                    // null.
                    if (aFromEpisodeNumber == null || aFromEpisodeNumber < 0 || aFromEpisodeNumber > 10_000) {
                        // invalid from episode number
                        aRow.setFromEpisodeNumber(null);
                    } else {
                        aRow.setFromEpisodeNumber(aFromEpisodeNumber);
                    }
                }
                // Only read when a from-episode was set. The to-episode must not be below it: from
                // 3 keeps to 5, but to 2 becomes null.
                if (aRow.getFromEpisodeNumber() != null && mToEpisodeNumberGroup != null
                        && aMatcher.groupCount() >= mToEpisodeNumberGroup) {
                    Integer aToEpisodeNumber = NumberUtility.toInt(applyReplaceRules(aMatcher.group(mToEpisodeNumberGroup)));
                    if (aToEpisodeNumber == null || aToEpisodeNumber < 0 || aToEpisodeNumber > 10_000
                            || aToEpisodeNumber < aRow.getFromEpisodeNumber()) {
                        // invalid to episode number
                        aRow.setToEpisodeNumber(null);
                    } else {
                        aRow.setToEpisodeNumber(aToEpisodeNumber);
                    }
                }

                // Any match counts as success even if no group yielded a value. The caller then
                // stops trying further rules.
                return true;
            }
        }
        return false;
    }

    private String applyReplaceRules(final String aValue) {
        // Trims before and after the replace rules, and blank becomes null, so a rule that removes
        // everything yields null rather than an empty string.
        String aResult = StringUtils.stripToNull(aValue);
        if (mReplaceRules != null && aResult != null) {
            for (ReplaceRule aRule : mReplaceRules) {
                aResult = aRule.replace(aResult);
            }
        }

        return StringUtils.stripToNull(aResult);
    }

    /**
     * @param aPattern Pattern used to extract information about a movie from a filepath.
     */
    public void setPattern(final Pattern aPattern) {
        // Replaced on the next setRegExp, which clears the cache.
        mPattern = aPattern;
    }

    /**
     * @return true if the extraction rule is enabled and should be used to extract information about a
     * movie from a filepath.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * @param aEnabled true if the extraction rule is enabled and should be used to extract information about a
     * movie from a filepath.
     */
    public void setEnabled(final boolean aEnabled) {
        mEnabled = aEnabled;
    }

    /**
     * @return true if the rule is a system default.
     */
    public boolean isSystem() {
        return mSystem;
    }

    /**
     * @param aSystem true if the rule is a system default.
     */
    public void setSystem(final boolean aSystem) {
        mSystem = aSystem;
    }
}
