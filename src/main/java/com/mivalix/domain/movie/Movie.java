/*
 * Persistent movie-or-series entity mapped to the MOVIE table. It holds scalar details, a
 * '|'-joined list of media file parts, player settings, theme colours, and owned collections of
 * attributes, images, persons, episodes and list links. Importers read and write it through
 * getValue and setValue keyed by AttributeDesc, which route each descriptor to a field, to an
 * episode, image, person or list merge, or to the generic attribute store of the superclass.
 * Repositories and controllers are looked up through ObjectFactory on first use and cached in
 * transient fields, so an instance loaded from the database gets them lazily. The file setters
 * keep the stored file string and its split array in step, recompute the playable flag and may
 * clear the subtitle checksum.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.DateUtility;
import com.mivalix.common.FileUtility;
import com.mivalix.common.ImageUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.NumberUtility;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.ReadImageParameter;
import com.mivalix.common.SystemProperties;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.domain.AbstractMajorEntity;
import com.mivalix.domain.Image;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.attribute.EntityAttribute;
import com.mivalix.domain.common.AttributeType;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.importers.IScrapper;
import com.mivalix.domain.importers.ScrapperConfigRowRepository;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.importers.impl.IMDBMovieScrapper;
import com.mivalix.domain.importers.impl.ImdbEpisode;
import com.mivalix.domain.importers.impl.ImdbPerson;
import com.mivalix.domain.list.ListMovie;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.movie.queue.ImportMovieController;
import com.mivalix.domain.movie.queue.ImportMovieRow;
import com.mivalix.domain.movie.queue.ImportMovieRowRepository;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonAttribute;
import com.mivalix.domain.person.PersonRepository;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.EntityResult;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.FetchProfile;
import org.hibernate.annotations.FetchProfiles;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Type;

/**
 * When userFilter is enabled, queries only return movies linked to the given user id through
 * MOVIE_APP_USER. The get_movie_details profile fetches mMoviePersons with a join instead of
 * lazily. RecentlyViewedResults maps a native row to a Movie plus a separate episode_id column.
 */
@Entity
@SqlResultSetMapping(name = "RecentlyViewedResults", entities = { @EntityResult(entityClass = Movie.class) }, columns = { @ColumnResult(name = "episode_id") })
@Table(name = "MOVIE")
@EntityListeners(MovieUserListener.class)
@FilterDef(name = "userFilter", parameters = @ParamDef(name = "userid", type = "long"))
@Filter(name = "userFilter", condition = "ID IN (SELECT MAU.MOVIE_ID FROM MOVIE_APP_USER MAU WHERE MAU.APP_USER_ID=:userid)")
@FetchProfiles(@FetchProfile(name = "get_movie_details", fetchOverrides = @FetchProfile.FetchOverride(entity = Movie.class, association = "mMoviePersons", mode = FetchMode.JOIN)))
public class Movie extends AbstractMajorEntity implements IMovieData {

    // Holder for one parsed CSM row built by getCsmCategories: the category label taken from
    // sCsmAttrNameToCategory, the numeric rating, the free-text description, the face picked by
    // toCsmFace and the descriptor it came from. It has no setters, so values are fixed at
    // construction.
    public static class CsmAttribute {
        private String mCategory;

        private Integer mRating;

        private String mDescription;

        private CsmFace mFace;

        private AttributeDesc mDesc;

        public CsmAttribute(String aCategory, Integer aRating, String aDescription, CsmFace aFace, AttributeDesc aDesc) {
            super();
            mCategory = aCategory;
            mRating = aRating;
            mDescription = aDescription;
            mFace = aFace;
            mDesc = aDesc;
        }

        public String getCategory() {
            return mCategory;
        }

        public AttributeDesc getDesc() {
            return mDesc;
        }

        public String getDescription() {
            return mDescription;
        }

        public CsmFace getFace() {
            return mFace;
        }

        public Integer getRating() {
            return mRating;
        }
    }

    // Each constant returns its own class name string from toClassname. toCsmFace picks Face when
    // the rating field starts with '0', HappyFace when the first field starts with 'G', and
    // SadFace otherwise.
    public static enum CsmFace {
        HappyFace {
            @Override
            public String toClassname() {
                return "hface";
            }
        },
        Face {
            @Override
            public String toClassname() {
                return "face";
            }
        },
        SadFace {
            @Override
            public String toClassname() {
                return "sface";
            }
        };

        public abstract String toClassname();
    }

    // Non-static inner class, so its constructor reads the enclosing movie's episodes and files.
    // The chosen file is captured once and is not refreshed if the movie changes afterwards.
    public class PlayFile {

        private String mFile;

        public PlayFile() {
            // For a series the first episode in list order whose getFile is non-null supplies the
            // file. If none has one, mFile ends null, which is also the result when the series
            // flag comes only from HAS_EPISODES and the list is empty.
            if (isSeries()) {
                for (Episode aEpisode : mEpisodes) {
                    mFile = aEpisode.getFile();
                    if (mFile != null) {
                        break;
                    }
                }
            } else {
                // A plain movie uses its first media part, which is already null when file
                // validation is on and the file is absent.
                mFile = getFile();
            }
        }

        public String getPlayFile() {
            return mFile;
        }

        public boolean isPlayble() {
            return mFile != null;
        }
    }

    // Trims each entry, drops blanks and exact duplicates and keeps first-seen order before
    // joining with '|'. Example: {" a.mkv", "", "b.mkv", "a.mkv"} gives "a.mkv|b.mkv". A null
    // array gives null, while an array of only blanks gives an empty string.
    public static String combineFiles(String[] aFiles) {
        if (aFiles != null) {
            List<String> aList = new ArrayList<String>();
            for (String aFile : aFiles) {
                aFile = StringUtils.stripToNull(aFile);
                if (aFile != null && !aList.contains(aFile)) {
                    aList.add(aFile);
                }
            }
            return StringUtils.join(aList, "|");
        }
        return null;
    }

    // Dates are written as YYYYMMDD and timestamps as YYYYMMDDHHmmSS, the same forms setValue
    // parses back. Every other type uses toString, and a null value stays null.
    private static String convertToString(AttributeType aAttributeType, Object aObject) {
        String aValue = null;
        if (aObject != null) {
            if (aAttributeType.isDate()) {
                aValue = DateUtility.toYYYYMMDD(DateUtility.toCalendar(aObject));
            } else if (aAttributeType.isTimestamp()) {
                aValue = DateUtility.toYYYYMMDDHHmmSS(DateUtility.toCalendar(aObject));
            } else {
                aValue = aObject.toString();
            }
        }
        return aValue;
    }

    // StringUtils.split drops empty tokens, so "a||b" yields two parts. Null input yields an empty
    // array, not null, which lets getDVDFiles and isValidPart read its length directly.
    public static String[] extractMediaFileParts(String aFiles) {
        if (aFiles != null) {
            return StringUtils.split(aFiles, "|");
        }
        return new String[0];
    }

    // Example: ("Alien", 1979) gives "Alien (1979)". A null year gives the bare title, and a null
    // title gives null even when a year is present.
    public static String toFullTitle(String aTitle, Integer aYear) {
        if (aTitle == null) {
            return null;
        } else if (aYear == null) {
            return aTitle;
        }
        return aTitle + " (" + aYear + ")";
    }

    // Column length limits. Within this class only CRITIC_CONSENSUS_MAX_LENGTH is applied, by
    // setCriticConsensus; the others are not referenced here.
    public static final Integer IMDB_CODE_MAX_LENGTH = 50;

    public static final Integer TITLE_MAX_LENGTH = 100;

    public static final Integer SCRAPPER_MAX_LENGTH = 255;

    public static final Integer DESCRIPTION_MAX_LENGTH = 2000;

    public static final Integer FILE_MAX_LENGTH = 2000;

    public static final Integer MPAA_RATING_DESC_MAX_LENGTH = 255;

    public static final Integer GENRE_MAX_LENGTH = 30;

    public static final Integer LANGUAGE_MAX_LENGTH = 30;

    public static final Integer COMPANY_MAX_LENGTH = 100;

    public static final Integer COUNTRY_MAX_LENGTH = 50;

    public static final Integer CRITIC_CONSENSUS_MAX_LENGTH = 1000;

    public static final Integer OPTIONS_MAX_LENGTH = 255;

    public static final String NEW_MOVIE_TITLE = "New Movie";

    public static final Integer MOVIE_RELEASE_DATE_COUNTRY_MAX_LENGTH = 20;

    public static final Integer MPAA_RATING_MAX_LENGTH = 10;

    @Column(name = "NAME")
    private String mTitle;

    @Column(name = "YEAR")
    private Integer mYear;

    @Column(name = "DESCRIPTION")
    private String mDescription;

    @Column(name = "DURATION")
    private Integer mRunningTime;

    // Source of truth for the media files as a '|'-separated string. mDVDFiles below is its split
    // form, filled lazily by getDVDFiles and replaced by both file setters.
    @Column(name = "LOCATION")
    private String mDVDFileParts;

    @Transient
    private String[] mDVDFiles;

    @Column(name = "COVER_LOCATION")
    private String mCoverLocation;

    @Column(name = "MPAA_RATING")
    private String mMpaaRating;

    @Column(name = "MPAA_RATING_DESC")
    private String mMpaaRatingDesc;

    @Column(name = "MOVIE_RELEASE_DATE")
    private Calendar mMovieReleaseDate;

    @Column(name = "MOVIE_RELEASE_COUNTRY")
    private String mMovieReleaseDateCountry;

    @Column(name = "CRITIC_CONSENSUS")
    private String mCriticConsensus;

    @Column(name = "BOX_OFFICE")
    private Integer mBoxOffice;

    @Column(name = "RT_RATING")
    private Integer mRTRating;

    // Player settings embedded in the MOVIE row under renamed columns. The field can be null until
    // setDVDPlayerSettingsOptions creates an instance.
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "mOptions", column = @Column(name = "VLC_OPTIONS")),
            @AttributeOverride(name = "mAudioTrackIndex", column = @Column(name = "AUDIO_TRACK")),
            @AttributeOverride(name = "mSubtitleTrackIndex", column = @Column(name = "SUBTITLE_TRACK")),
            @AttributeOverride(name = "mDeinterlaceMode", column = @Column(name = "DEINTERLACE")),
            @AttributeOverride(name = "mCrop", column = @Column(name = "CROP")),
            @AttributeOverride(name = "mAspectRatio", column = @Column(name = "ASPECT_RATIO")) })
    private PlayerSettings mDVDPlayerSettings;

    @Column(name = "IMDB_RATING")
    private BigDecimal mIMDBRating;

    @Column(name = "LAST_IMPORT_DATE")
    private Calendar mLastImportDate;

    @Column(name = "LAST_ADD_DATE")
    private Calendar mLastAddDate;

    // Checksum of the media files stored in LOCATION_CHKSUM. clearSubtitleCheckSum drops it when
    // the file list changes, and isSubtitlesExtracted drops it when it no longer matches the files
    // on disk.
    @Column(name = "LOCATION_CHKSUM")
    private String mSubtitleCheckSum;

    // The nine theme colours are converted through ColorUserType. hasColors needs all of them set,
    // and a cover change in updateOrCreateMovieImages resets only the background colour.
    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "BACKGROUND_COLOR")
    private Color mBackgroundColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "PRIMARY_TEXT_COLOR")
    private Color mPrimaryTextColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "SECONDARY_TEXT_COLOR")
    private Color mSecondaryTextColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "BUTTON_COLOR")
    private Color mButtonColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "BUTTON_TEXT_COLOR")
    private Color mButtonTextColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "ROW_ODD_COLOR")
    private Color mRowOddColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "ROW_EVEN_COLOR")
    private Color mRowEvenColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "ROW_BORDER_LIGHT_COLOR")
    private Color mRowBorderLightColor;

    @Type(type = "com.mivalix.domain.ColorUserType")
    @Column(name = "ROW_BORDER_DARK_COLOR")
    private Color mRowBorderDarkColor;

    @Column(name = "TRAILER_LOCATION")
    private String mTrailerLocation;

    // Stored flag recomputed by setPlayable whenever files or episodes change; nothing else in
    // this class writes it.
    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_PLAYABLE")
    private boolean mPlayable = false;

    // Every owned collection cascades all operations from the movie and is loaded in sequence
    // order. The merge methods below assign sequences 1..n so that order survives a reload.
    @OneToMany(mappedBy = "mMovie", cascade = CascadeType.ALL)
    @OrderBy("mSequence")
    private List<MovieAttribute> mMovieAttributes = new ArrayList<MovieAttribute>();

    @OneToMany(mappedBy = "mMovie", cascade = CascadeType.ALL)
    @OrderBy("mSequence")
    private List<MovieImage> mMovieImages = new ArrayList<MovieImage>();

    @OneToMany(mappedBy = "mMovie", cascade = CascadeType.ALL)
    @OrderBy("mSequence")
    private List<MoviePerson> mMoviePersons = new ArrayList<MoviePerson>();

    // Episodes load sorted by season, then from-episode number. findNextPlayableEpisode and
    // getNextEpisode walk this order, so an episode appended at runtime sits at the end until the
    // list is reloaded.
    @OneToMany(mappedBy = "mMovie", cascade = CascadeType.ALL)
    @OrderBy("mSeasonNumber, mFromEpisodeNumber")
    private List<Episode> mEpisodes = new ArrayList<Episode>();

    // Has no initializer, unlike the other collections, so it can be null; getMovieLists and
    // getConnectorList replace null with an empty list on first access.
    @OneToMany(mappedBy = "mMovie", cascade = CascadeType.ALL)
    @OrderBy("mSequence")
    private List<MovieList> mMovieLists;

    // Services below are resolved through ObjectFactory the first time their getter runs and are
    // then reused for the life of this instance.
    @Transient
    private MovieRepository mMovieRepository;

    @Transient
    private PersonRepository mPersonRepository;

    @Transient
    private ViewHistoryRepository mViewHistoryRepository;

    // Set only by the boolean constructor. delete and isAwaitingTrailerDownload skip their
    // import-queue work while it is true.
    @Transient
    private boolean mNew;

    @Transient
    private ScrapperStrategy mScrapperStrategy;

    @Transient
    private ScrapperConfigRowRepository mScrapperConfigRowRepository;

    @Transient
    private ImportMovieRowRepository mImportMovieRowRepository;

    // Filled from the HAS_EPISODES value so that isSeries can report a series before any episode
    // exists. Null means the value was never set.
    @Transient
    private Boolean mHasEpisodes;

    @Transient
    private InstanceData mInstanceData;

    // Once true, getMoviePersons skips its cleanup of person links without a person for the rest
    // of this instance's life.
    @Transient
    private boolean mValidMoviePersons = false;

    // Keeps a remote trailer URL that fromUrlToTrailerFile did not download, because no download
    // instructions asked for it.
    @Transient
    private String mTrailerURL;

    @Transient
    private TrailerDownloadInstructions mTrailerDownloadInstructions;

    @Transient
    private ImportMovieController mImportMovieController;

    // Maps each CSM descriptor to its display label. sCsmSortOrder also fixes the order that
    // sortCsm applies to getCsmCategories.
    private static Map<AttributeDesc, String> sCsmAttrNameToCategory;

    private static String[] sCsmSortOrder;

    static {
        // The counter pairs descriptors with labels by position, so reordering either the array or
        // the put calls changes both the mapping and the sort order.
        int i = 0;
        sCsmSortOrder = new String[] { "Messages", "Role models", "Educational value", "Violence", "Sex", "Language",
                "Drinking, drugs, & smoking", "Consumerism" };
        sCsmAttrNameToCategory = new HashMap<AttributeDesc, String>();
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_MESSAGES, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_ROLE_MODELS, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_EDUCATIONAL_VALUE, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_SEXY_STUFF, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_LANGUAGE, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING, sCsmSortOrder[i++]);
        sCsmAttrNameToCategory.put(SystemAttributes.CSM_CONSUMERISM, sCsmSortOrder[i++]);
    }

    public Movie() {
        super();
    }

    // Stamps the last add date with the current time and records whether the movie is new. The
    // no-argument constructor leaves both unset.
    public Movie(boolean aNew) {
        super();
        this.setLastAddDate(Calendar.getInstance());
        mNew = aNew;
    }

    // Each '|'-separated entry is "season~from~to~title~airDate~description", with the air date as
    // YYYYMMDD. Empty fields are kept as empty tokens so the fields stay in place, and a space is
    // appended before splitting. Entries missing a season, a from number or a title are dropped.
    private List<Episode> convertToEpisodes(String aEpisodeValues) {
        List<Episode> aEpisodes = new ArrayList<Episode>();
        String[] aValues = StringUtils.split(aEpisodeValues, '|');
        for (String aValue : aValues) {
            String[] aFields = StringUtils.splitPreserveAllTokens(aValue + " ", '~');
            int i = 0;
            // Example: "1~3~4~Pilot~20100105~Intro" gives season 1, episodes 3 to 4, title
            // "Pilot", that air date and description "Intro". A missing to-number leaves the range
            // open as null.
            Integer aSeasonNum = NumberUtility.toInt(aFields[i++]);
            Integer aFromEpisodeNum = NumberUtility.toInt(aFields[i++]);
            Integer aToEpisodeNum = NumberUtility.toInt(aFields[i++]);
            String aTitle = StringUtils.stripToNull(aFields[i++]);
            Calendar aAirDate = DateUtility.toCalendarYYYYMMDD(aFields[i++]);
            String aDescription = StringUtils.stripToNull(aFields[i++]);
            if (aSeasonNum != null && aFromEpisodeNum != null && aTitle != null) {
                Episode aEpisode = new Episode();
                aEpisode.setAirDate(aAirDate);
                aEpisode.setDescription(aDescription);
                aEpisode.setFromEpisodeNumber(aFromEpisodeNum);
                aEpisode.setToEpisodeNumber(aToEpisodeNum);
                aEpisode.setSeasonNumber(aSeasonNum);
                aEpisode.setTitle(aTitle);
                aEpisodes.add(aEpisode);
            }
        }
        // Each parsed episode takes the DVD file and player options of the existing episode with
        // the same season and exact from-number. updateOrCreateEpisode later copies both from the
        // parsed episode onto the stored one, so without this step a re-import would wipe
        // user-assigned files.
        for (Episode aEpisode : aEpisodes) {
            Episode aExisting = this.getEpisode(aEpisode.getSeasonNumber(), aEpisode.getFromEpisodeNumber(), false);
            if (aExisting != null) {
                aEpisode.setDVDFile(aExisting.getDVDFile());
                aEpisode.setDVDPlayerSettingsOptions(aExisting.getDVDPlayerSettingsOptions());
            }
        }
        return aEpisodes;
    }

    // Dependent rows go first: view history, scrapper configuration rows, then queued movie and
    // trailer import rows for a movie not flagged new. The movie itself is deleted last through
    // the repository.
    public void delete() {
        // remove view history records
        List<ViewHistory> aHistory = getViewHistoryRepository().findByMovie(this);
        getViewHistoryRepository().deleteAll(aHistory);
        getScrapperConfigRowRepository().deleteRows(this);
        if (!isNew()) {
            this.getImportMovieController().clearImportMovieRows("movie", this, null);
            this.getImportMovieController().clearImportMovieRows("trailer", this, null);
        }
        this.getMovieRepository().delete(this);
    }

    // Lets the superclass delete attribute rows through the movie repository.
    @Override
    protected void deleteAll(List<EntityAttribute<?>> aEntityAttributes) {
        this.getMovieRepository().deleteAll(aEntityAttributes);
    }

    // Removes only the first link with the given id and deletes it. The break right after the
    // removal keeps the for-each loop from continuing over a list it has just modified, which
    // would otherwise throw ConcurrentModificationException. An unknown id changes nothing.
    public void deleteMovieList(Long aMovieListId) {
        for (MovieList aMovieList : getMovieLists()) {
            if (aMovieList.getId().equals(aMovieListId)) {
                getMovieLists().remove(aMovieList);
                getMovieRepository().delete(aMovieList);
                break;
            }
        }
    }

    // Identity rests only on title and year, not on the database id. Two different rows with the
    // same title and year are equal, and hashCode uses the same two fields, so they also collapse
    // in hash-based sets. Two null titles with equal years count as equal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Movie other = (Movie) obj;
        if (mTitle == null) {
            if (other.mTitle != null)
                return false;
        } else if (!mTitle.equals(other.mTitle))
            return false;
        if (mYear == null) {
            if (other.mYear != null)
                return false;
        } else if (!mYear.equals(other.mYear))
            return false;
        return true;
    }

    // Linear scan of the attributes; returns the value of the first one whose descriptor matches,
    // or null.
    private AttributeValue findAttributeValue(AttributeDesc aDesc) {
        for (MovieAttribute mAttr : mMovieAttributes) {
            if (mAttr.getDesc().equals(aDesc)) {
                return mAttr.getAttributeValue();
            }
        }
        return null;
    }

    // Equivalent to findNextPlayableEpisode with no current episode: the first episode in list
    // order that has a file.
    public Episode findFirstPlayableEpisode() {
        return findNextPlayableEpisode(null);
    }

    private MovieList findMovieListById(Long aMovieListId) {
        for (MovieList aMovieList : getMovieLists()) {
            if (aMovieList.getId().equals(aMovieListId)) {
                return aMovieList;
            }
        }
        return null;
    }

    // Parts are 1-based. With three files: 2 gives 3, 3 gives null because 4 is out of range, and
    // 0 gives null at once.
    public Integer findNextPart(Integer aPart) {
        if (isValidPart(aPart)) {
            aPart++;
            if (isValidPart(aPart)) {
                return aPart;
            }
        }
        return null;
    }

    // With a null argument, returns the first episode that has a file. Otherwise it scans until it
    // meets an episode equal to the argument, then returns the first later one with a file,
    // skipping unplayable ones. It returns null when the argument is not in the list or nothing
    // after it is playable.
    public Episode findNextPlayableEpisode(Episode aEpisode) {
        boolean aFound = false;
        for (Episode aEp : mEpisodes) {
            if (aEpisode == null || aFound) {
                if (aEp.getFile() != null) {
                    return aEp;
                }
            } else if (aEpisode.equals(aEp)) {
                // we know we were playing this so take the next episode
                aFound = true;
            }
        }
        return null;
    }

    // Splits the '|'-joined URLs. Local images are used as they are; remote ones are fetched
    // through ImageUtility.readImage, and element 2 of the returned paths becomes the location. A
    // fetch that returns null is dropped without error. Every kept image gets its width and height
    // filled before it is returned.
    private List<MovieImage> fromUrlsToMovieImages(Movie aMovie, String aUrls) {
        List<MovieImage> aMovieImages = new ArrayList<MovieImage>();
        String[] aImageURLs = StringUtils.split(aUrls, '|');
        for (String aImageURL : aImageURLs) {
            MovieImage aMovieImage = null;
            if (ImageUtility.isLocalImage(aImageURL)) {
                aMovieImage = new MovieImage();
                aMovieImage.setLocation(aImageURL);
            } else {
                FeedbackManager.addFeedback(FeedbackLevel.L2, "Downloading image");
                String[] aPaths = ImageUtility.readImage(new ReadImageParameter(aImageURL, "M"));
                if (aPaths != null) {
                    aMovieImage = new MovieImage();
                    aMovieImage.setLocation(aPaths[2]);
                }
            }
            if (aMovieImage != null) {
                ImageUtility.fillWidthandHeight(aMovieImage);
                aMovieImages.add(aMovieImage);
            }
        }
        return aMovieImages;
    }

    // Returns the location to store. Null stays null, and a local trailer passes through
    // unchanged. A remote URL is downloaded only when download instructions exist and ask for it.
    // Otherwise the URL is kept in mTrailerURL and null is returned, so setValue leaves the
    // trailer location empty.
    private String fromUrlToTrailerFile(String aTrailerURL) {
        if (aTrailerURL == null) {
            return null;
        } else if (ImageUtility.isLocalTrailer(aTrailerURL)) {
            return aTrailerURL;
        }
        if (mTrailerDownloadInstructions != null && mTrailerDownloadInstructions.isDownload()) {
            FeedbackManager.addFeedback(FeedbackLevel.L2, "Downloading trailer");
            return MovieTrailer.downloadTrailer(aTrailerURL);
        } else {
            mTrailerURL = aTrailerURL;
            return null;
        }
    }

    // Full cast with no image filter, used by getCastNames and getValue.
    private List<MoviePerson> getActors() {
        return getMoviePerson(SystemAttributes.CAST, null, false);
    }

    public List<MoviePerson> getActors(boolean aOnlyWithImages) {
        return this.getMoviePerson(SystemAttributes.CAST, null, aOnlyWithImages);
    }

    public Color getBackgroundColor() {
        return mBackgroundColor;
    }

    public Integer getBoxOffice() {
        return mBoxOffice;
    }

    public Color getButtonColor() {
        return mButtonColor;
    }

    public Color getButtonTextColor() {
        return mButtonTextColor;
    }

    // Cast names in stored sequence order. getMoviePersons has already removed entries without a
    // person before this loop reads them.
    public List<String> getCastNames() {
        List<String> aNames = new ArrayList<String>();
        for (MoviePerson aMP : getActors()) {
            aNames.add(aMP.getPerson().getName());
        }
        return aNames;
    }

    // Character names of the cast entries, joined with '|' in sequence order.
    public String getCharactersString() {
        return StringUtils.join(MoviePerson.toCharacters(getMoviePersons(SystemAttributes.CAST)), "|");
    }

    public List<AttributeValue> getCompanies() {
        return getAttributeValues(getEntityAttributes(SystemAttributes.COMPANY));
    }

    private List<MoviePerson> getComposers() {
        return getMoviePerson(SystemAttributes.COMPOSER, null, false);
    }

    public List<MoviePerson> getComposers(boolean aOnlyWithImages) {
        return getMoviePerson(SystemAttributes.COMPOSER, null, aOnlyWithImages);
    }

    // Returns the same lazily created list as getMovieLists.
    public List<MovieList> getConnectorList() {
        if (mMovieLists == null) {
            mMovieLists = new ArrayList<MovieList>();
        }
        return mMovieLists;
    }

    // Returns {total, playable}, both summed from getEpisodeCount so an episode covering a range
    // counts several times. Example: a season with episodes counting 1 and 2, of which only the
    // second is playable, gives {3, 2}.
    private int[] getCountOfEpisodes(Integer aSeasonNumber) {
        int t = 0;
        int p = 0;
        for (Episode e : this.getEpisodesForSeason(aSeasonNumber)) {
            int ct = e.getEpisodeCount();
            t += ct;
            if (e.isPlayable()) {
                p += ct;
            }
        }
        return new int[] { t, p };
    }

    public List<AttributeValue> getCountries() {
        return getAttributeValues(getEntityAttributes(SystemAttributes.COUNTRY));
    }

    // Falls back to the first image's location and writes it into the persistent field. A plain
    // read can therefore change what is saved on the next flush. getValue reads the field directly
    // and does not get this fallback.
    public String getCoverLocation() {
        if (mCoverLocation == null && mMovieImages != null && !mMovieImages.isEmpty()) {
            mCoverLocation = mMovieImages.get(0).getLocation();
        }
        return mCoverLocation;
    }

    public String getCriticConsensus() {
        return mCriticConsensus;
    }

    // Each CSM value is split on '~' and needs at least three parts; shorter values are skipped.
    // Part 1 is the rating and part 2 the description, and parts 0 and 1 pick the face. Example:
    // "G~3~text" gives rating 3 with HappyFace, and "B~0~text" gives rating 0 with Face.
    // Membership is tested on the attribute value's descriptor, while the label lookup uses the
    // attribute's own descriptor.
    public List<CsmAttribute> getCsmCategories() {
        List<CsmAttribute> aList = new ArrayList<>();
        if (mMovieAttributes != null) {
            for (MovieAttribute am : mMovieAttributes) {
                if (SystemAttributes.CSM_DESCS.contains(am.getAttributeValue().getDesc())) {
                    String[] aValues = am.getValue().split("~");
                    if (aValues.length > 2) {
                        AttributeDesc aDesc = am.getDesc();
                        aList.add(new CsmAttribute(sCsmAttrNameToCategory.get(aDesc), NumberUtility.toInt(aValues[1]), toCsmDescription(aValues),
                                toCsmFace(aValues), aDesc));
                    }
                }
            }
        }
        return sortCsm(aList);
    }

    // Text of the CSM_SAYS attribute, or null when the movie has none.
    public String getCsmSays() {
        AttributeValue v = this.findAttributeValue(SystemAttributes.CSM_SAYS);
        if (v != null) {
            return v.getValue();
        }
        return null;
    }

    public AttributeValue getCsmSuggestedAge() {
        return this.findAttributeValue(SystemAttributes.CSM_SUGGESTED_AGE);
    }

    // Text of the CSM_WHAT_PARENTS_NEED_TO_KNOW attribute, or null when absent.
    public String getCsmWhatParentsNeedToKnow() {
        AttributeValue v = this.findAttributeValue(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW);
        if (v != null) {
            return v.getValue();
        }
        return null;
    }

    public String getDescription() {
        return mDescription;
    }

    // Director names in sequence order, built the same way as getCastNames.
    public List<String> getDirectorNames() {
        List<String> aNames = new ArrayList<String>();
        for (MoviePerson aMP : getDirectors()) {
            aNames.add(aMP.getPerson().getName());
        }
        return aNames;
    }

    private List<MoviePerson> getDirectors() {
        return getMoviePerson(SystemAttributes.DIRECTOR, null, false);
    }

    public List<MoviePerson> getDirectors(boolean aOnlyWithImages) {
        return getMoviePerson(SystemAttributes.DIRECTOR, null, aOnlyWithImages);
    }

    public String getDVDFileParts() {
        return mDVDFileParts;
    }

    // Never returns null. When the cache is empty, it is rebuilt from the stored string, and a
    // null string gives an empty array.
    public String[] getDVDFiles() {
        if (mDVDFiles == null) {
            mDVDFiles = extractMediaFileParts(mDVDFileParts);
        }
        return mDVDFiles;
    }

    public PlayerSettings getDVDPlayerSettings() {
        return mDVDPlayerSettings;
    }

    // Null when no player settings object exists yet.
    public String getDVDPlayerSettingsOptions() {
        if (this.getDVDPlayerSettings() != null) {
            return this.getDVDPlayerSettings().getOptions();
        }
        return null;
    }

    // The raw cast exposes the live MovieAttribute list to the superclass, so additions and
    // removals made there change this movie's own collection.
    @Override
    protected List<EntityAttribute<?>> getEntityAttributes() {
        return (List) mMovieAttributes;
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.MOVIE;
    }

    // Only episodes of the given season are considered, and the first match in list order wins.
    // With aLookAtRanges set and a to-number present, any number from..to inclusive matches;
    // otherwise only an exact from-number matches. Example: for an episode 1:3-4, asking for 4
    // finds it with ranges but not without them.
    public Episode getEpisode(Integer aSeasonNumber, Integer aFromEpisodeNumber, boolean aLookAtRanges) {
        if (mEpisodes != null) {
            for (Episode aEpisode : mEpisodes) {
                if (aEpisode.getSeasonNumber().equals(aSeasonNumber)) {
                    if (aEpisode.getToEpisodeNumber() != null && aLookAtRanges) {
                        if (aFromEpisodeNumber >= aEpisode.getFromEpisodeNumber() && aFromEpisodeNumber <= aEpisode.getToEpisodeNumber()) {
                            return aEpisode;
                        }
                    } else if (aEpisode.getFromEpisodeNumber().equals(aFromEpisodeNumber)) {
                        return aEpisode;
                    }
                }
            }
        }
        return null;
    }

    // Example: counts {10, 7} give "10 episodes, 7 available", while {10, 10} give just "10
    // episodes".
    public String getEpisodeAailableText(Integer aSeasonNumber) {
        StringBuilder b = new StringBuilder();
        int[] aEps = getCountOfEpisodes(aSeasonNumber);
        b.append(aEps[0]).append(" episodes");
        if (aEps[0] != aEps[1]) {
            b.append(", ").append(aEps[1]).append(" available");
        }
        return b.toString();
    }

    // Linear scan by database id; returns null when there is no match.
    public Episode getEpisodeById(Long aEpisodeId) {
        if (mEpisodes != null) {
            for (Episode aEpisode : mEpisodes) {
                if (aEpisode.getId().equals(aEpisodeId)) {
                    return aEpisode;
                }
            }
        }
        return null;
    }

    public List<Episode> getEpisodes() {
        return mEpisodes;
    }

    // New list holding only the given season's episodes, in stored order.
    public List<Episode> getEpisodesForSeason(Integer aSeason) {
        List<Episode> aEpisodes = new ArrayList<Episode>();
        if (mEpisodes != null) {
            for (Episode aEpisode : mEpisodes) {
                if (aEpisode.getSeasonNumber().equals(aSeason)) {
                    aEpisodes.add(aEpisode);
                }
            }
        }
        return aEpisodes;
    }

    public String getFile() {
        return getFile(null);
    }

    // Picks the part through getPart, which falls back to the first file. When SystemProperties
    // asks for file validation, a path that does not exist gives null, which PlayFile reports as
    // not playable.
    public String getFile(Integer aPart) {
        String aFile = getPart(this.getDVDFiles(), aPart);
        if (aFile != null && (!SystemProperties.isValidateFiles() || FileUtility.exists(aFile))) {
            return aFile;
        }
        return null;
    }

    // The first image in sequence order is treated as the front cover, matching how
    // updateOrCreateMovieImages sets mCoverLocation.
    public MovieImage getFrontCoverImage() {
        if (mMovieImages != null && mMovieImages.size() > 0) {
            return mMovieImages.get(0);
        }
        return null;
    }

    public String getFullTitle() {
        return Movie.toFullTitle(mTitle, mYear);
    }

    public List<AttributeValue> getGenres() {
        return getAttributeValues(getEntityAttributes(SystemAttributes.GENRE));
    }

    // Returns a copy widened to List<Image>, so changes to the returned list leave the movie's
    // images untouched.
    public List<Image> getImages() {
        return new ArrayList<Image>(mMovieImages);
    }

    // Looks up the attribute whose descriptor is registered under the IMDB scrapper id and
    // extracts the code from its stored URL through IMDBMovieScrapper.getCodeFromURL.
    // convertToMovieConnections and updateListOfMovies use this code to identify movies. The
    // result is null when no such attribute exists.
    public String getIMDBCode() {
        for (MovieAttribute mAttr : mMovieAttributes) {
            if (mAttr.getDesc().equals(SystemAttributes.MAP_BY_NAME.get(SystemAttributes.getScrapperID("IMDB")))) {
                return IMDBMovieScrapper.getCodeFromURL(mAttr.getValue());
            }
        }
        return null;
    }

    public BigDecimal getIMDBRating() {
        return mIMDBRating;
    }

    private InstanceData getInstanceData() {
        if (mInstanceData == null) {
            mInstanceData = ObjectFactory.lookup(InstanceData.class);
        }
        return mInstanceData;
    }

    public List<AttributeValue> getLanguages() {
        return getAttributeValues(getEntityAttributes(SystemAttributes.LANGUAGE));
    }

    public Calendar getLastImportDate() {
        return mLastImportDate;
    }

    // One ListOfMovies per link, in link order.
    public List<ListOfMovies> getListOfMovies() {
        List<ListOfMovies> aList = new ArrayList<ListOfMovies>();
        for (MovieList aMovieList : getMovieLists()) {
            aList.add(aMovieList.getListOfMovies());
        }
        return aList;
    }

    // Read from the instance-wide settings, not from this movie.
    public Integer getMaxCasts() {
        return getInstanceData().getSettings().getMaxCasts();
    }

    public List<MovieAttribute> getMovieAttributes() {
        return mMovieAttributes;
    }

    // First image whose location equals the given one, or null; used to reuse image rows across a
    // merge.
    private MovieImage getMovieImageByLocation(String aLocation, List<MovieImage> aExistingMovieImages) {
        for (MovieImage aMovieImage : aExistingMovieImages) {
            if (aMovieImage.getLocation().equals(aLocation)) {
                return aMovieImage;
            }
        }
        return null;
    }

    public List<String> getMovieImageLocations() {
        List<String> aList = new ArrayList<String>();
        for (MovieImage aMovieImage : mMovieImages) {
            String aLocation = aMovieImage.getLocation();
            if (aLocation != null) {
                aList.add(aLocation);
            }
        }
        return aList;
    }

    public List<MovieImage> getMovieImages() {
        return mMovieImages;
    }

    public List<MovieList> getMovieLists() {
        if (mMovieLists == null) {
            mMovieLists = new ArrayList<MovieList>();
        }
        return mMovieLists;
    }

    private List<MoviePerson> getMoviePerson(AttributeDesc aDesc, Integer aMax, boolean aOnlyWithImages) {
        return getMoviePersons(aDesc, aMax, aOnlyWithImages);
    }

    // On the first call for this instance, person links whose person is null are removed from the
    // list and deleted through the repository. The live list is returned, so callers that add or
    // remove entries change the movie itself.
    public List<MoviePerson> getMoviePersons() {
        if (!mValidMoviePersons) {
            if (mMoviePersons != null) {
                Iterator<MoviePerson> aItr = mMoviePersons.iterator();
                MoviePerson aMP;
                while (aItr.hasNext()) {
                    aMP = aItr.next();
                    if (aMP != null && aMP.getPerson() == null) {
                        aItr.remove();
                        aMP.setPerson(null);
                        getMovieRepository().delete(aMP);
                    }
                }
            }
            mValidMoviePersons = true;
        }
        return mMoviePersons;
    }

    public List<MoviePerson> getMoviePersons(AttributeDesc aDesc) {
        return getMoviePersons(aDesc, null, false);
    }

    // Keeps only entries with the given descriptor. When aOnlyWithImages is set it also skips
    // persons flagged imageless, and it stops once aMax entries have been collected. Example:
    // getStarring passes 3, so it returns at most the first three cast entries that pass the
    // filter.
    private List<MoviePerson> getMoviePersons(AttributeDesc aDesc, Integer aMax, boolean aOnlyWithImages) {
        List<MoviePerson> aMoviePersons = new ArrayList<MoviePerson>();
        for (MoviePerson aItem : getMoviePersons()) {
            if (aItem.getDesc().equals(aDesc) == false) {
                continue;
            } else if (!aOnlyWithImages || !aItem.getPerson().isImageless()) {
                aMoviePersons.add(aItem);
            }
            if (aMax != null && aMax.intValue() == aMoviePersons.size()) {
                break;
            }
        }
        return aMoviePersons;
    }

    public Calendar getMovieReleaseDate() {
        return mMovieReleaseDate;
    }

    public String getMovieReleaseDateCountry() {
        return mMovieReleaseDateCountry;
    }

    private MovieRepository getMovieRepository() {
        if (mMovieRepository == null) {
            mMovieRepository = ObjectFactory.lookup(MovieRepository.class);
        }
        return mMovieRepository;
    }

    public String getMpaaRating() {
        return mMpaaRating;
    }

    public String getMpaaRatingDesc() {
        return mMpaaRatingDesc;
    }

    // Matches the given episode by season and from-number, then returns the next entry in list
    // order, which may belong to the next season. Unlike findNextPlayableEpisode it does not look
    // at files, and it returns null for the last entry or when there is no match.
    public Episode getNextEpisode(Episode aEpisode) {
        if (mEpisodes != null) {
            for (int i = 0; i < mEpisodes.size(); i++) {
                Episode e = mEpisodes.get(i);
                if (e.getSeasonNumber().equals(aEpisode.getSeasonNumber()) && e.getFromEpisodeNumber().equals(aEpisode.getFromEpisodeNumber())) {
                    ++i;
                    if (i < mEpisodes.size()) {
                        return mEpisodes.get(i);
                    }
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    // An id that is null, zero or negative, or one that is not found, yields a new link to this
    // movie. The new link is not added to this movie's lists here.
    public MovieList findOrCreateMovieList(Long aMovieListId) {
        MovieList aMovieList = null;
        if (aMovieListId != null && aMovieListId > 0) {
            aMovieList = findMovieListById(aMovieListId);
        }
        if (aMovieList == null) {
            aMovieList = new MovieList();
            aMovieList.setMovie(this);
        }
        return aMovieList;
    }

    // Parts are 1-based. A null, 1, 0, negative or out-of-range part falls back to the first file.
    // Example with three files: part 2 gives files[1] and part 5 gives files[0]; with no files the
    // result is null.
    private String getPart(String[] aFiles, Integer aPart) {
        if (aFiles.length > 0) {
            if (aPart != null && aPart > 1 && aPart <= aFiles.length) {
                return aFiles[aPart - 1];
            }
            return aFiles[0];
        }
        return null;
    }

    // Searches only persons already linked to this movie, by exact and case-sensitive name.
    private Person getPersonByName(String aName) {
        for (MoviePerson aMPerson : getMoviePersons()) {
            if (aMPerson.getPerson().getName().equals(aName)) {
                return aMPerson.getPerson();
            }
        }
        return null;
    }

    private PersonRepository getPersonRepository() {
        if (mPersonRepository == null) {
            mPersonRepository = ObjectFactory.lookup(PersonRepository.class);
        }
        return mPersonRepository;
    }

    // Names of the linked persons with the given descriptor, joined with '|' in sequence order.
    public String getPersonsString(AttributeDesc aDesc) {
        return StringUtils.join(MoviePerson.toPersonNames(getMoviePersons(aDesc)), "|");
    }

    // A new PlayFile is built on each call, so it reflects the current files and episodes.
    public PlayFile getPlayFile() {
        return new PlayFile();
    }

    public Color getPrimaryTextColor() {
        return mPrimaryTextColor;
    }

    // Country name taken from the instance settings, not from this movie's stored release country.
    public String getReleaseDateCountry() {
        return getInstanceData().getSettings().getReleaseDateCountryName();
    }

    public Color getRowBorderDarkColor() {
        return mRowBorderDarkColor;
    }

    public Color getRowBorderLightColor() {
        return mRowBorderLightColor;
    }

    public Color getRowEvenColor() {
        return mRowEvenColor;
    }

    public Color getRowOddColor() {
        return mRowOddColor;
    }

    public Integer getRTRating() {
        return mRTRating;
    }

    public Integer getRunningTime() {
        return mRunningTime;
    }

    private ScrapperConfigRowRepository getScrapperConfigRowRepository() {
        if (mScrapperConfigRowRepository == null) {
            mScrapperConfigRowRepository = ObjectFactory.lookup(ScrapperConfigRowRepository.class);
        }
        return mScrapperConfigRowRepository;
    }

    // Resolved once through findFor(this) and cached. setScrapperStrategy replaces the cached
    // value.
    public ScrapperStrategy getScrapperStrategy() {
        if (mScrapperStrategy == null) {
            ScrapperConfigRowRepository aScrapperConfigRowRepository = ObjectFactory.lookup(ScrapperConfigRowRepository.class);
            mScrapperStrategy = aScrapperConfigRowRepository.findFor(this);
        }
        return mScrapperStrategy;
    }

    // Distinct season numbers in ascending order; an empty list when there are no episodes.
    public List<Integer> getSeasons() {
        Collection<Integer> aSeasons = new HashSet<Integer>();
        if (mEpisodes != null) {
            for (Episode aEpisode : mEpisodes) {
                aSeasons.add(aEpisode.getSeasonNumber());
            }
        }
        List<Integer> aSorted = new ArrayList<Integer>(aSeasons);
        Collections.sort(aSorted);
        return aSorted;
    }

    public String getSeasonTitle(Integer aSeasonNumber) {
        return "Season " + aSeasonNumber;
    }

    public Color getSecondaryTextColor() {
        return mSecondaryTextColor;
    }

    // At most the first three cast entries, optionally only those with images.
    public List<MoviePerson> getStarring(boolean aOnlyWithImages) {
        return this.getMoviePerson(SystemAttributes.CAST, 3, aOnlyWithImages);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTrailerLocation() {
        return mTrailerLocation;
    }

    // Value of the first attribute whose descriptor equals the scrapper's URL descriptor, or null.
    public String getURL(IScrapper aScrapper) {
        for (MovieAttribute aA : mMovieAttributes) {
            if (aA.getAttributeValue().getDesc().equals(aScrapper.getUrlDesc())) {
                return aA.getAttributeValue().getValue();
            }
        }
        return null;
    }

    // Serializes the value for a descriptor in the same text form that setValue accepts. Scalars
    // go through convertToString, and images other than the cover are joined with '|'. Episodes
    // and persons go through ImdbEpisode and ImdbPerson stringize, and multi-valued attributes are
    // sorted and joined. List connections use convertToMovieConnections, and CSM values are read
    // from stored attributes. Anything unmatched falls through to the prefix check below and
    // otherwise returns null.
    public String getValue(AttributeDesc aDesc) {
        if (aDesc.equals(SystemAttributes.TITLE)) {
            return convertToString(aDesc.getType(), getTitle());
        } else if (aDesc.equals(SystemAttributes.YEAR)) {
            return convertToString(aDesc.getType(), getYear());
        } else if (aDesc.equals(SystemAttributes.IMDB_RATING)) {
            return convertToString(aDesc.getType(), getIMDBRating());
        } else if (aDesc.equals(SystemAttributes.DESCRIPTION)) {
            return convertToString(aDesc.getType(), getDescription());
        } else if (aDesc.equals(SystemAttributes.RUNNING_TIME)) {
            return convertToString(aDesc.getType(), getRunningTime());
        } else if (aDesc.equals(SystemAttributes.MEDIA_FILE)) {
            return convertToString(aDesc.getType(), getDVDFileParts());
        } else if (aDesc.equals(SystemAttributes.VLC_OPTIONS)) {
            return convertToString(aDesc.getType(), getDVDPlayerSettingsOptions());
        } else if (aDesc.equals(SystemAttributes.MPAA)) {
            return convertToString(aDesc.getType(), getMpaaRating());
        } else if (aDesc.equals(SystemAttributes.MPAA_DESC)) {
            return convertToString(aDesc.getType(), getMpaaRatingDesc());
        } else if (aDesc.equals(SystemAttributes.CREATE_DATE)) {
            return convertToString(aDesc.getType(), getCreateDate());
        } else if (aDesc.equals(SystemAttributes.UPDATE_DATE)) {
            return convertToString(aDesc.getType(), getUpdateDate());
        } else if (aDesc.equals(SystemAttributes.RT_CONSENSUS)) {
            return convertToString(aDesc.getType(), getCriticConsensus());
        } else if (aDesc.equals(SystemAttributes.BOX_OFFICE)) {
            return convertToString(aDesc.getType(), getBoxOffice());
        } else if (aDesc.equals(SystemAttributes.RT_RATING)) {
            return convertToString(aDesc.getType(), getRTRating());
        } else if (aDesc.equals(SystemAttributes.LAST_IMPORT_DATE)) {
            return convertToString(aDesc.getType(), getLastImportDate());
        } else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE)) {
            return convertToString(aDesc.getType(), getMovieReleaseDate());
        } else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY)) {
            return convertToString(aDesc.getType(), getMovieReleaseDateCountry());
        } else if (aDesc.equals(SystemAttributes.LAST_ADD_DATE)) {
            return convertToString(aDesc.getType(), mLastAddDate);
        } else if (aDesc.equals(SystemAttributes.MOVIE_COVER_IMAGE)) {
            // Returns the raw field, without the first-image fallback that getCoverLocation
            // applies.
            return mCoverLocation;
        } else if (aDesc.equals(SystemAttributes.MOVIE_IMAGE)) {
            // The first image is omitted because it is the cover, which is reported separately.
            return toURLsExcludeCover(getMovieImages());
        } else if (aDesc.equals(SystemAttributes.COMBINED_EPISODE_DATA)) {
            return ImdbEpisode.stringize(this.toEpisodes(this.getEpisodes()));
        } else if (aDesc.equals(SystemAttributes.CAST)) {
            return toPersonString(getActors());
        } else if (aDesc.equals(SystemAttributes.COMPOSER)) {
            return toPersonString(getComposers());
        } else if (aDesc.equals(SystemAttributes.WRITER)) {
            return toWriterString(getWriters());
        } else if (aDesc.equals(SystemAttributes.DIRECTOR)) {
            return toPersonString(getDirectors());
        } else if (aDesc.equals(SystemAttributes.COMPANY)) {
            return toAttributeString(getCompanies());
        } else if (aDesc.equals(SystemAttributes.COUNTRY)) {
            return toAttributeString(getCountries());
        } else if (aDesc.equals(SystemAttributes.GENRE)) {
            return toAttributeString(getGenres());
        } else if (aDesc.equals(SystemAttributes.LANGUAGE)) {
            return toAttributeString(getLanguages());
        } else if (aDesc.equals(SystemAttributes.MOVIE_TRAILER)) {
            return convertToString(aDesc.getType(), getTrailerLocation());
        } else if (aDesc.equals(SystemAttributes.MOVIE_CONNECTIONS)) {
            return convertToMovieConnections();
        } else if (aDesc.equals(SystemAttributes.CSM_CONSUMERISM) || aDesc.equals(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING)
                || aDesc.equals(SystemAttributes.CSM_EDUCATIONAL_VALUE) || aDesc.equals(SystemAttributes.CSM_LANGUAGE)
                || aDesc.equals(SystemAttributes.CSM_MESSAGES) || aDesc.equals(SystemAttributes.CSM_ROLE_MODELS) || aDesc.equals(SystemAttributes.CSM_SAYS)
                || aDesc.equals(SystemAttributes.CSM_SEXY_STUFF) || aDesc.equals(SystemAttributes.CSM_SUGGESTED_AGE)
                || aDesc.equals(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS) || aDesc.equals(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW)) {
            // When this movie has no such CSM attribute, control falls through to the prefix check
            // and then to null.
            AttributeValue v = this.findAttributeValue(aDesc);
            if (v != null) {
                return v.getValue();
            }
        }
        // Descriptors whose names start with this prefix are not listed above; they are read
        // generically from the attribute store.
        if (aDesc.getName().startsWith("cwSID")) {
            for (MovieAttribute aA : mMovieAttributes) {
                if (aA.getAttributeValue().getDesc().equals(aDesc)) {
                    return aA.getAttributeValue().getValue();
                }
            }
        }
        return null;
    }

    // Builds "label:Y|N:code,code" for each system list, joined with '|'. Example: a shared list
    // labelled L holding movies with codes A and B gives "L:Y:A,B". Movies without a code are left
    // out, so a list can end as "L:N:". The result is null when there is no system list, and
    // updateListOfMovies parses this same form.
    String convertToMovieConnections() {
        List<ListOfMovies> aListofListOfMovies = getListOfMovies();
        List<String> aConnections = new ArrayList<>();
        for (ListOfMovies aList : aListofListOfMovies) {
            if (aList.isSystem()) {
                StringBuilder sb = new StringBuilder();
                sb.append(aList.getLabel());
                sb.append(":");
                sb.append(aList.isShareWithList() ? "Y:" : "N:");
                List<String> aImdbCodes = new ArrayList<>();
                for (ListMovie aListMovie : aList.getListMovies()) {
                    String aImdbCode = aListMovie.getMovie().getIMDBCode();
                    if (aImdbCode != null) {
                        aImdbCodes.add(aImdbCode);
                    }
                }
                sb.append(StringUtils.join(aImdbCodes, ","));
                aConnections.add(sb.toString());
            }
        }
        if (!aConnections.isEmpty()) {
            return StringUtils.join(aConnections, "|");
        }
        return null;
    }

    private ViewHistoryRepository getViewHistoryRepository() {
        if (mViewHistoryRepository == null) {
            mViewHistoryRepository = ObjectFactory.lookup(ViewHistoryRepository.class);
        }
        return mViewHistoryRepository;
    }

    public List<String> getWriterNames() {
        List<String> aNames = new ArrayList<String>();
        for (MoviePerson aMP : getWriters()) {
            aNames.add(aMP.getPerson().getName());
        }
        return aNames;
    }

    private List<MoviePerson> getWriters() {
        return getMoviePerson(SystemAttributes.WRITER, null, false);
    }

    public List<MoviePerson> getWriters(boolean aOnlyWithImages) {
        return getMoviePerson(SystemAttributes.WRITER, null, aOnlyWithImages);
    }

    public Integer getYear() {
        return mYear;
    }

    // True only when all nine theme colours are set.
    public boolean hasColors() {
        return getBackgroundColor() != null && getPrimaryTextColor() != null && getSecondaryTextColor() != null && getButtonColor() != null
                && getButtonTextColor() != null && getRowEvenColor() != null && getRowOddColor() != null && getRowBorderLightColor() != null
                && getRowBorderDarkColor() != null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
        result = prime * result + ((mYear == null) ? 0 : mYear.hashCode());
        return result;
    }

    // Compares through ListOfMovies.equals on each link's list.
    public boolean hasLinkToList(ListOfMovies aList) {
        for (MovieList aMovieList : getMovieLists()) {
            if (aMovieList.getListOfMovies().equals(aList)) {
                return true;
            }
        }
        return false;
    }

    // Despite the name, this checks every linked person of any descriptor, not only cast. With the
    // flag set, it needs at least one person not marked imageless.
    public boolean isCastsAvailable(boolean aHideImagelessCast) {
        if (aHideImagelessCast) {
            for (MoviePerson aMP : getMoviePersons()) {
                if (!aMP.getPerson().isImageless()) {
                    return true;
                }
            }
            return false;
        }
        return !getMoviePersons().isEmpty();
    }

    // True when the movie has more than one media part.
    public boolean isMultipart() {
        return getDVDFiles() != null && getDVDFiles().length > 1;
    }

    public boolean isNew() {
        return mNew;
    }

    public boolean isPlayable() {
        return mPlayable;
    }

    // True when episodes exist. Otherwise it falls back to the HAS_EPISODES flag, which counts as
    // false when unset.
    public boolean isSeries() {
        boolean isSeries = getEpisodes() != null && getEpisodes().size() > 0;
        if (!isSeries) {
            isSeries = mHasEpisodes != null ? mHasEpisodes.booleanValue() : false;
        }
        return isSeries;
    }

    public boolean isTrailerAvailable() {
        return mTrailerLocation != null;
    }

    // 1-based range check against the current files; with no files every part is invalid.
    public boolean isValidPart(Integer aPart) {
        return aPart > 0 && aPart <= this.getDVDFiles().length;
    }

    @Override
    protected EntityAttribute<?> newEntityAttribute() {
        return new MovieAttribute();
    }

    // Clears what setValue would have set, but only for movie descriptors. Descriptors with a
    // database column clear the matching field, and unmatched column descriptors do nothing. The
    // rest are handled by type: episodes not excluded from import, all images, persons of that
    // descriptor, system list links, or generic attribute rows. Removed rows are deleted through
    // the repository.
    public void removeAttribute(AttributeDesc aDesc) {
        if (aDesc.getEntityType().isMovie()) {
            if (aDesc.getDBColumn() != null) {
                if (aDesc.equals(SystemAttributes.TITLE)) {
                    mTitle = null;
                } else if (aDesc.equals(SystemAttributes.YEAR)) {
                    mYear = null;
                } else if (aDesc.equals(SystemAttributes.DESCRIPTION)) {
                    mDescription = null;
                } else if (aDesc.equals(SystemAttributes.IMDB_RATING)) {
                    mIMDBRating = null;
                } else if (aDesc.equals(SystemAttributes.RUNNING_TIME)) {
                    mRunningTime = null;
                } else if (aDesc.equals(SystemAttributes.MEDIA_FILE)) {
                    // Goes through the setter so that the file array, the subtitle checksum and
                    // the playable flag stay consistent.
                    this.setDVDFileParts(null);
                } else if (aDesc.equals(SystemAttributes.VLC_OPTIONS)) {
                    this.setDVDPlayerSettingsOptions(null);
                } else if (aDesc.equals(SystemAttributes.MPAA)) {
                    mMpaaRating = null;
                } else if (aDesc.equals(SystemAttributes.MPAA_DESC)) {
                    mMpaaRatingDesc = null;
                } else if (aDesc.equals(SystemAttributes.CREATE_DATE)) {
                    this.setCreateDate(null);
                } else if (aDesc.equals(SystemAttributes.UPDATE_DATE)) {
                    this.setUpdateDate(null);
                } else if (aDesc.equals(SystemAttributes.RT_CONSENSUS)) {
                    this.setCriticConsensus(null);
                } else if (aDesc.equals(SystemAttributes.BOX_OFFICE)) {
                    mBoxOffice = null;
                } else if (aDesc.equals(SystemAttributes.RT_RATING)) {
                    mRTRating = null;
                } else if (aDesc.equals(SystemAttributes.LAST_IMPORT_DATE)) {
                    mLastImportDate = null;
                } else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE)) {
                    mMovieReleaseDate = null;
                } else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY)) {
                    mMovieReleaseDateCountry = null;
                } else if (aDesc.equals(SystemAttributes.LAST_ADD_DATE)) {
                    mLastAddDate = null;
                } else if (aDesc.equals(SystemAttributes.MOVIE_TRAILER)) {
                    mTrailerLocation = null;
                }
            } else if (aDesc.getType().isEpisode()) {
                if (mEpisodes != null) {
                    Episode aEpisode;
                    Iterator<Episode> aItr = mEpisodes.iterator();
                    while (aItr.hasNext()) {
                        aEpisode = aItr.next();
                        // Episodes flagged exclude-from-import survive, in the same way
                        // updateOrCreateEpisode leaves them untouched on import.
                        if (!aEpisode.isExcludeFromImport()) {
                            aItr.remove();
                            getMovieRepository().delete(aEpisode);
                        }
                    }
                }
            } else if (aDesc.getType().isImage()) {
                if (aDesc.equals(SystemAttributes.MOVIE_COVER_IMAGE)) {
                    // the cover image alone leaves the movie images untouched
                    return;
                }
                if (mMovieImages != null) {
                    MovieImage aMovieImage;
                    Iterator<MovieImage> aItr = mMovieImages.iterator();
                    while (aItr.hasNext()) {
                        aMovieImage = aItr.next();
                        // Every image is removed whatever image descriptor is given, except the
                        // cover one handled above; mCoverLocation is not changed here.
                        aItr.remove();
                        getMovieRepository().delete(aMovieImage);
                    }
                }
            } else if (aDesc.getType().isPerson()) {
                if (getMoviePersons() != null) {
                    MoviePerson aMoviePerson;
                    Iterator<MoviePerson> aItr = getMoviePersons().iterator();
                    while (aItr.hasNext()) {
                        aMoviePerson = aItr.next();
                        if (aMoviePerson.getDesc().equals(aDesc)) {
                            aItr.remove();
                            getMovieRepository().delete(aMoviePerson);
                        }
                    }
                }
            } else if (aDesc.getType().isListOfMovies()) {
                // The links to system lists are collected first; each link is removed from this
                // movie's lists before the system list itself is deleted.
                List<MovieList> aSystemMovieLists = new ArrayList<MovieList>();
                for (MovieList aMovieList : getMovieLists()) {
                    if (aMovieList.getListOfMovies().isSystem()) {
                        aSystemMovieLists.add(aMovieList);
                    }
                }
                for (MovieList aMovieList : aSystemMovieLists) {
                    getMovieLists().remove(aMovieList);
                    aMovieList.getListOfMovies().delete();
                }
            } else if (mMovieAttributes != null) {
                MovieAttribute aMovieAttribute;
                Iterator<MovieAttribute> aItr = mMovieAttributes.iterator();
                while (aItr.hasNext()) {
                    aMovieAttribute = aItr.next();
                    if (aMovieAttribute.getAttributeValue().getDesc().equals(aDesc)) {
                        aItr.remove();
                        getMovieRepository().delete(aMovieAttribute);
                    }
                }
            }
        }
    }

    public void setBackgroundColor(Color aBackgroundColor) {
        mBackgroundColor = aBackgroundColor;
    }

    public void setBoxOffice(Integer aBoxOffice) {
        mBoxOffice = aBoxOffice;
    }

    public void setButtonColor(Color aButtonColor) {
        mButtonColor = aButtonColor;
    }

    public void setButtonTextColor(Color aButtonTextColor) {
        mButtonTextColor = aButtonTextColor;
    }

    public void setMovieLists(List<MovieList> aMovieLists) {
        mMovieLists = aMovieLists;
    }

    // Renumbers the links 1..n in their current list order; updateListOfMovies calls it after
    // adding and removing links.
    public void setMovieListsSequence() {
        int s = 1;
        for (MovieList aMovieList : getMovieLists()) {
            aMovieList.setSequence(s++);
        }
    }

    // Text longer than CRITIC_CONSENSUS_MAX_LENGTH is cut to its first 1000 characters; shorter
    // text and null are stored as given.
    private void setCriticConsensus(String aCriticConsensus) {
        if (aCriticConsensus != null && aCriticConsensus.length() > CRITIC_CONSENSUS_MAX_LENGTH) {
            mCriticConsensus = StringUtils.substring(aCriticConsensus, 0, CRITIC_CONSENSUS_MAX_LENGTH);
        } else {
            mCriticConsensus = aCriticConsensus;
        }
    }

    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    // A blank value is stored as null. The checksum check runs before the fields are replaced
    // because clearSubtitleCheckSum reads the old files through getDVDFiles. Unlike setDVDFiles,
    // the stored string is kept as given after trimming, without removing duplicates.
    public void setDVDFileParts(String aLocation) {
        aLocation = StringUtils.stripToNull(aLocation);
        String[] aDVDFiles = extractMediaFileParts(aLocation);
        clearSubtitleCheckSum(aDVDFiles);
        mDVDFileParts = aLocation;
        mDVDFiles = aDVDFiles;
        setPlayable();
    }

    // The stored string is rebuilt through combineFiles, which trims and removes duplicates, while
    // the array is kept as passed. setPlayable then reads the rebuilt string.
    public void setDVDFiles(String[] aDVDFiles) {
        clearSubtitleCheckSum(aDVDFiles);
        mDVDFiles = aDVDFiles;
        mDVDFileParts = combineFiles(aDVDFiles);
        setPlayable();
    }

    // The checksum is kept when the same array object is passed again, or when both lists have the
    // same length and every new name is among the old names. Names come from
    // FileUtility.getFilename and are upper-cased, so a change of case alone keeps the checksum. A
    // change in count, or a null on either side, clears it.
    private void clearSubtitleCheckSum(String[] aNewFiles) {
        String[] aOldFiles = getDVDFiles();
        if (aOldFiles != aNewFiles) {
            if (aOldFiles != null && aNewFiles != null) {
                // check if any of the new files are part of the old files
                if (aOldFiles.length != aNewFiles.length) {
                    mSubtitleCheckSum = null;
                } else {
                    List<String> aOldList = new ArrayList<>();
                    List<String> aNewList = new ArrayList<>();
                    for (int i = 0; i < aOldFiles.length; i++) {
                        aOldList.add(FileUtility.getFilename(aOldFiles[i]).toUpperCase());
                        aNewList.add(FileUtility.getFilename(aNewFiles[i]).toUpperCase());
                    }
                    // if the old files contain all the new files then keep the checksum but if at least one new file does nto match one old file file the clear the
                    // checksum
                    if (!aOldList.containsAll(aNewList)) {
                        mSubtitleCheckSum = null;
                    }
                }
            } else {
                mSubtitleCheckSum = null;
            }
        }
    }

    public void setDVDPlayerSettings(PlayerSettings aDVDPlayerSettings) {
        mDVDPlayerSettings = aDVDPlayerSettings;
    }

    // Creates the embedded settings on demand, so this setter never works on a null object.
    public void setDVDPlayerSettingsOptions(String aOptions) {
        if (mDVDPlayerSettings == null) {
            mDVDPlayerSettings = new PlayerSettings();
        }
        mDVDPlayerSettings.setOptions(aOptions);
    }

    public void setImages(List<MovieImage> aMovieImages) {
        mMovieImages = aMovieImages;
    }

    public void setLastAddDate(Calendar aLastAddDate) {
        mLastAddDate = aLastAddDate;
    }

    public void setLastImportDate(Calendar aLastImportDate) {
        mLastImportDate = aLastImportDate;
    }

    public void setMovieReleaseDate(Calendar aMovieReleaseDate) {
        mMovieReleaseDate = aMovieReleaseDate;
    }

    public void setMovieReleaseDateCountry(String movieReleaseDateCountry) {
        this.mMovieReleaseDateCountry = movieReleaseDateCountry;
    }

    public void setMpaaRating(String aMpaaRating) {
        mMpaaRating = aMpaaRating;
    }

    public void setMpaaRatingDesc(String aMpaaRatingDesc) {
        mMpaaRatingDesc = aMpaaRatingDesc;
    }

    // Any playable episode makes the movie playable. Otherwise the flag is true exactly when a
    // media file string is set, and file existence is not checked here.
    void setPlayable() {
        if (mEpisodes != null) {
            for (Episode e : mEpisodes) {
                if (e.isPlayable()) {
                    mPlayable = true;
                    return;
                }
            }
        }
        mPlayable = mDVDFileParts != null;
    }

    public void setPrimaryTextColor(Color aPrimaryTextColor) {
        mPrimaryTextColor = aPrimaryTextColor;
    }

    public void setRowBorderDarkColor(Color aRowBorderDarkColor) {
        mRowBorderDarkColor = aRowBorderDarkColor;
    }

    public void setRowBorderLightColor(Color aRowBorderLightColor) {
        mRowBorderLightColor = aRowBorderLightColor;
    }

    public void setRowEvenColor(Color aRowEvenColor) {
        mRowEvenColor = aRowEvenColor;
    }

    public void setRowOddColor(Color aRowOddColor) {
        mRowOddColor = aRowOddColor;
    }

    public void setRunningTime(Integer aRunningTime) {
        mRunningTime = aRunningTime;
    }

    public void setScrapperStrategy(ScrapperStrategy aScrapperStrategy) {
        mScrapperStrategy = aScrapperStrategy;
    }

    public void setSecondaryTextColor(Color aSecondaryTextColor) {
        mSecondaryTextColor = aSecondaryTextColor;
    }

    public void setTitle(String aName) {
        mTitle = aName;
    }

    public void setTrailerLocation(String aTrailerLocation) {
        mTrailerLocation = aTrailerLocation;
    }

    // Routes each descriptor to a field or to a merge. Integers go through NumberUtility.toInt,
    // and dates are parsed in the forms convertToString writes. Unmatched descriptors land in the
    // generic attribute store through updateAttributeValue. aWillPersist matters only for list
    // connections.
    public void setValue(AttributeDesc aDesc, String aValue, boolean aWillPersist) {
        if (aDesc.equals(SystemAttributes.TITLE)) {
            mTitle = aValue;
        } else if (aDesc.equals(SystemAttributes.YEAR)) {
            mYear = NumberUtility.toInt(aValue);
        } else if (aDesc.equals(SystemAttributes.IMDB_RATING)) {
            if (aValue != null) {
                // The BigDecimal constructor throws NumberFormatException on text that is not a
                // number.
                mIMDBRating = new BigDecimal(aValue);
            } else {
                mIMDBRating = null;
            }
        } else if (aDesc.equals(SystemAttributes.DESCRIPTION)) {
            mDescription = aValue;
        } else if (aDesc.equals(SystemAttributes.RUNNING_TIME)) {
            mRunningTime = NumberUtility.toInt(aValue);
        } else if (aDesc.equals(SystemAttributes.MEDIA_FILE)) {
            this.setDVDFileParts(aValue);
        } else if (aDesc.equals(SystemAttributes.VLC_OPTIONS)) {
            this.setDVDPlayerSettingsOptions(aValue);
        } else if (aDesc.equals(SystemAttributes.MPAA)) {
            mMpaaRating = aValue;
        } else if (aDesc.equals(SystemAttributes.MPAA_DESC)) {
            mMpaaRatingDesc = aValue;
        } else if (aDesc.equals(SystemAttributes.CREATE_DATE)) {
            this.setCreateDate(DateUtility.toCalendarYYYYMMDDHHmmSS(aValue));
        } else if (aDesc.equals(SystemAttributes.UPDATE_DATE)) {
            this.setUpdateDate(DateUtility.toCalendarYYYYMMDDHHmmSS(aValue));
        } else if (aDesc.equals(SystemAttributes.RT_CONSENSUS)) {
            this.setCriticConsensus(aValue);
        } else if (aDesc.equals(SystemAttributes.BOX_OFFICE)) {
            mBoxOffice = NumberUtility.toInt(aValue);
        } else if (aDesc.equals(SystemAttributes.RT_RATING)) {
            mRTRating = NumberUtility.toInt(aValue);
        } else if (aDesc.equals(SystemAttributes.LAST_IMPORT_DATE)) {
            mLastImportDate = DateUtility.toCalendarYYYYMMDDHHmmSS(aValue);
        } else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE)) {
            mMovieReleaseDate = DateUtility.toCalendarYYYYMMDD(aValue);
        } else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY)) {
            mMovieReleaseDateCountry = aValue;
        } else if (aDesc.equals(SystemAttributes.LAST_ADD_DATE)) {
            mLastAddDate = DateUtility.toCalendarYYYYMMDDHHmmSS(aValue);
        } else if (aDesc.equals(SystemAttributes.MOVIE_TRAILER)) {
            // A remote trailer that is not downloaded leaves the stored location null; the URL is
            // kept in mTrailerURL instead.
            mTrailerLocation = fromUrlToTrailerFile(aValue);
        } else if (aDesc.equals(SystemAttributes.HAS_EPISODES)) {
            // Only the exact text "Y" counts as true; null or any other text gives false.
            mHasEpisodes = aValue != null && aValue.equals("Y");
        } else if (aDesc.equals(SystemAttributes.MOVIE_COVER_IMAGE)) {
            // the cover location is taken from the first movie image
        } else if (aDesc.equals(SystemAttributes.MOVIE_IMAGE)) {
            // Images are merged in the given order, so the first URL becomes the cover.
            this.updateOrCreateMovieImages(fromUrlsToMovieImages(this, aValue));
        } else if (aDesc.equals(SystemAttributes.COMBINED_EPISODE_DATA)) {
            // Passing true keeps episodes excluded from import unchanged.
            this.updateOrCreateEpisodes(this.convertToEpisodes(aValue), true);
        } else if (aDesc.getType().isListOfMovies()) {
            this.updateListOfMovies(aValue, aWillPersist);
        } else if (aDesc.getType().isPerson()) {
            // Person descriptors replace every link for that descriptor; see updatePerson.
            updatePerson(aDesc, aValue);
        } else {
            updateAttributeValue(aDesc, aValue);
        }
    }

    // Parses the connection form written by convertToMovieConnections: entries split on '|', and
    // fields split on ':' or ','. Field 0 is the label, field 1 is the share flag ('Y' means
    // shared), and the rest are codes. Each code resolves to this movie when it matches its own
    // code, otherwise through the repository, and unknown codes are dropped. Example: "L:Y:A,B"
    // with both found keeps a shared list of two.
    void updateListOfMovies(String aValue, boolean aWillPersist) {
        String[] aConnections = aValue.split("\\|");
        if (aConnections != null && aConnections.length > 0) {
            for (int i = 0; i < aConnections.length; i++) {
                String[] aConnection = aConnections[i].split("[:,]");
                String aLabel = aConnection[0];
                boolean aShareWithList = aConnection[1].charAt(0) == 'Y';
                List<Movie> aMovies = new ArrayList<>();
                for (int j = 2; j < aConnection.length; j++) {
                    String aIMDBCode = aConnection[j];
                    Movie aMovie = aIMDBCode.equals(this.getIMDBCode()) ? this : getMovieRepository().findByIMDBCode(aIMDBCode);
                    if (aMovie != null) {
                        aMovies.add(aMovie);
                    }
                }
                // a shared list is dropped when it holds one movie or none, any other list when it is empty
                boolean aDel = aShareWithList ? aMovies.size() <= 1 : aMovies.size() == 0;
                // Looks up the existing link before deciding whether to delete, update or create
                // the list.
                MovieList aMovieList = this.findSystemListByLabel(aLabel, aShareWithList, aMovies, aWillPersist);
                if (aDel) {
                    if (aMovieList != null) {
                        aMovieList.getListOfMovies().delete();
                        getMovieLists().remove(aMovieList);
                    }
                } else {
                    ListOfMovies aListOfMovies;
                    if (aMovieList == null) {
                        aListOfMovies = new ListOfMovies(aLabel, aWillPersist);
                        aListOfMovies.setSystem(true);
                        aMovieList = new MovieList(this, aListOfMovies, aWillPersist);
                        getMovieLists().add(aMovieList);
                    } else {
                        aListOfMovies = aMovieList.getListOfMovies();
                    }
                    // Membership and the share flag are updated on both new and reused lists.
                    // updateMovieReferences runs only when the change will be persisted.
                    aListOfMovies.updateMovies(aMovies);
                    aListOfMovies.setShareWithList(aShareWithList);
                    if (aWillPersist) {
                        aListOfMovies.updateMovieReferences(aMovieList);
                    }
                }
            }
            // Renumbers after links were added or removed so sequences stay 1..n.
            this.setMovieListsSequence();
        }
        // Flushes so that the list changes are written before returning when persisting.
        if (aWillPersist) {
            getMovieRepository().flush();
        }
    }

    // For a shared list that will be persisted, the lists of the connected movies are searched,
    // and the first one with a system list of this label supplies it. Because this movie is among
    // them when its own code is listed, connected movies can end up reusing one list. Otherwise
    // only this movie's links are searched.
    public MovieList findSystemListByLabel(String aLabel, boolean aShareWithList, List<Movie> aMovies, boolean aWillPersists) {
        MovieList aMovieList;
        if (aShareWithList && aWillPersists) {
            aMovieList = this.findSystemListByLabel(aMovies, aLabel);
        } else {
            aMovieList = this.findSystemListByLabel(aLabel);
        }
        return aMovieList;
    }

    // Returns the first matching system link from any of the given movies, in list order.
    MovieList findSystemListByLabel(List<Movie> aMovies, String aLabel) {
        for (Movie aMovie : aMovies) {
            MovieList aMovieList = aMovie.findSystemListByLabel(aLabel);
            if (aMovieList != null) {
                return aMovieList;
            }
        }
        return null;
    }

    // Only system lists with an exactly equal label match.
    MovieList findSystemListByLabel(String aLabel) {
        for (MovieList aMovieList : getMovieLists()) {
            ListOfMovies aLoM = aMovieList.getListOfMovies();
            if (aLoM.isSystem() && aLoM.getLabel().equals(aLabel)) {
                return aMovieList;
            }
        }
        return null;
    }

    public void setYear(Integer aYear) {
        mYear = aYear;
    }

    // Orders by position in sCsmSortOrder. A category that is missing gets index -1 and sorts
    // first; the sort is stable, so ties keep their order.
    private List<CsmAttribute> sortCsm(List<CsmAttribute> aList) {
        Collections.sort(aList, new Comparator<CsmAttribute>() {

            @Override
            public int compare(CsmAttribute aO1, CsmAttribute aO2) {
                return toCsmIndex(aO1.getCategory()) - toCsmIndex(aO2.getCategory());
            }
        });
        return aList;
    }

    // Values are sorted so the output does not depend on stored order. Example: {"Drama",
    // "Comedy"} gives "Comedy|Drama", and an empty list gives an empty string.
    private String toAttributeString(List<AttributeValue> aItems) {
        List<String> aStrings = new ArrayList<String>();
        for (AttributeValue aItem : aItems) {
            aStrings.add(aItem.getValue());
        }
        Collections.sort(aStrings);
        return StringUtils.join(aStrings.iterator(), "|");
    }

    private String toCsmDescription(String[] aValues) {
        if (aValues.length > 2) {
            return aValues[2];
        }
        return null;
    }

    // The zero check on the rating runs first, so a '0' rating gives Face whatever the first field
    // holds.
    private CsmFace toCsmFace(String[] aValues) {
        if (aValues[1].charAt(0) == '0') {
            return CsmFace.Face;
        } else if (aValues[0].charAt(0) == 'G') {
            return CsmFace.HappyFace;
        }
        return CsmFace.SadFace;
    }

    // Position of the label in sCsmSortOrder, or -1 when it is not present.
    private int toCsmIndex(String aCategory) {
        for (int i = 0; i < sCsmSortOrder.length; i++) {
            if (sCsmSortOrder[i].equals(aCategory)) {
                return i;
            }
        }
        return -1;
    }

    // Copies only the listing fields (air date as a Date, numbers, title, description). DVD files
    // and player settings are not included, so getValue's episode output carries no file data.
    private List<ImdbEpisode> toEpisodes(List<Episode> aEpisodes) {
        List<ImdbEpisode> aEps = new ArrayList<ImdbEpisode>();
        for (Episode aEpisode : aEpisodes) {
            ImdbEpisode aEp = new ImdbEpisode();
            if (aEpisode.getAirDate() != null) {
                aEp.setAirDate(aEpisode.getAirDate().getTime());
            }
            aEp.setDescription(aEpisode.getDescription());
            aEp.setFromEpisodeNumber(aEpisode.getFromEpisodeNumber());
            aEp.setToEpisodeNumber(aEpisode.getToEpisodeNumber());
            aEp.setSeasonNumber(aEpisode.getSeasonNumber());
            aEp.setTitle(aEpisode.getTitle());
            aEps.add(aEp);
        }
        return aEps;
    }

    // Each entry carries name, character name and person URL. toWriterString below carries credits
    // and team instead of a character.
    private String toPersonString(List<MoviePerson> aItems) {
        List<ImdbPerson> aPersons = new ArrayList<ImdbPerson>();
        for (MoviePerson aItem : aItems) {
            aPersons.add(new ImdbPerson(aItem.getPerson().getName(), aItem.getCharacterName(), aItem.getPerson().getURL()));
        }
        return ImdbPerson.stringize(aPersons);
    }

    private String toWriterString(List<MoviePerson> aItems) {
        List<ImdbPerson> aPersons = new ArrayList<ImdbPerson>();
        for (MoviePerson aItem : aItems) {
            aPersons.add(new ImdbPerson(aItem.getPerson().getName(), aItem.getCredits(), aItem.getTeam(), aItem.getPerson().getURL()));
        }
        return ImdbPerson.stringize(aPersons);
    }

    // Skips the first image, which is the cover. Example: images A, B, C give "B|C", and a single
    // image gives an empty string.
    private String toURLsExcludeCover(List<MovieImage> aMovieImages) {
        List<String> aURLs = new ArrayList<String>();
        boolean aSkipCover = true;
        for (MovieImage aMovieImage : aMovieImages) {
            if (aSkipCover) {
                aSkipCover = false;
                continue;
            }
            aURLs.add(aMovieImage.getLocation());
        }
        return StringUtils.join(aURLs.iterator(), "|");
    }

    // Null becomes an empty list of values. A single-valued descriptor keeps only the first '|'
    // piece, so "a|b" becomes ["a"].
    private void updateAttributeValue(AttributeDesc aDesc, String aAttributeValue) {
        String[] aValues = StringUtils.split(StringUtils.defaultString(aAttributeValue), "|");
        if (!aDesc.isMultiValued() && aValues.length > 0) {
            aValues = new String[] { aValues[0] };
        }
        updateOrCreateEntityAttributes(aDesc, Arrays.asList(aValues));
    }

    // For imported data, a range-aware lookup runs first. An existing episode covering the number
    // that is excluded from import is returned unchanged, so it survives the removal in
    // updateOrCreateEpisodes. Otherwise an exact match is updated in place, or the new episode is
    // attached and appended. The exclusion flag, file and player options are then copied from the
    // new episode, which is why convertToEpisodes fills them in beforehand.
    private Episode updateOrCreateEpisode(Episode aNewEpisode, boolean aImportedData) {
        Episode aEpisode = null;
        if (aImportedData) {
            aEpisode = this.getEpisode(aNewEpisode.getSeasonNumber(), aNewEpisode.getFromEpisodeNumber(), true);
            if (aEpisode != null && aEpisode.isExcludeFromImport()) {
                return aEpisode;
            }
        }
        aEpisode = this.getEpisode(aNewEpisode.getSeasonNumber(), aNewEpisode.getFromEpisodeNumber(), false);
        if (aEpisode == null) {
            aEpisode = aNewEpisode;
            aEpisode.setMovie(this);
            this.getEpisodes().add(aEpisode);
        } else {
            aEpisode.setAirDate(aNewEpisode.getAirDate());
            aEpisode.setDescription(aNewEpisode.getDescription());
            aEpisode.setFromEpisodeNumber(aNewEpisode.getFromEpisodeNumber());
            aEpisode.setTitle(aNewEpisode.getTitle());
            aEpisode.setToEpisodeNumber(aNewEpisode.getToEpisodeNumber());
        }
        aEpisode.setExcludeFromImport(aNewEpisode.isExcludeFromImport());
        aEpisode.setDVDFile(aNewEpisode.getDVDFile());
        aEpisode.setDVDPlayerSettingsOptions(aNewEpisode.getDVDPlayerSettingsOptions());
        return aEpisode;
    }

    // The new list is authoritative: stored episodes that no call returned are removed and
    // deleted. Example: stored S1E1 and S1E2, new S1E2 and S1E3, so E2 is updated, E3 appended and
    // E1 deleted. A null list deletes every episode. The playable flag is recomputed before the
    // live list is returned.
    public List<Episode> updateOrCreateEpisodes(List<Episode> aNewEpisodess, boolean aImportedData) {
        List<Episode> aExistingEpisodes = new ArrayList<Episode>(this.getEpisodes());
        if (aNewEpisodess != null) {
            for (int i = 0; i < aNewEpisodess.size(); i++) {
                Episode aEpisode = updateOrCreateEpisode(aNewEpisodess.get(i), aImportedData);
                aExistingEpisodes.remove(aEpisode);
            }
        }
        this.getEpisodes().removeAll(aExistingEpisodes);
        this.getMovieRepository().deleteAll(aExistingEpisodes);
        this.setPlayable();
        return this.getEpisodes();
    }

    // Reuses the existing image with the same location, or creates one with measured size. Only
    // the incoming image's location is taken from it.
    private MovieImage updateOrCreateMovieImage(MovieImage aNewMovieImage, List<MovieImage> aExistingMovieImages) {
        MovieImage aMovieImage = getMovieImageByLocation(aNewMovieImage.getLocation(), aExistingMovieImages);
        if (aMovieImage == null) {
            aMovieImage = new MovieImage();
            aMovieImage.setLocation(aNewMovieImage.getLocation());
            aMovieImage.setMovie(this);
            aMovieImage.setSequence(1);
            ImageUtility.fillWidthandHeight(aMovieImage);
        }
        return aMovieImage;
    }

    // The live list is cleared and refilled in the given order with sequences 1..n. Existing
    // images not reused are deleted. The cover becomes the first image's location, or null when no
    // image is left.
    public List<MovieImage> updateOrCreateMovieImages(List<MovieImage> aMovieImages) {
        List<MovieImage> aFinalImages = getMovieImages();
        List<MovieImage> aExistingMovieImages = new ArrayList<MovieImage>(aFinalImages);
        aFinalImages.clear();
        if (aMovieImages != null) {
            for (int i = 0; i < aMovieImages.size(); i++) {
                MovieImage aMovieImage = updateOrCreateMovieImage(aMovieImages.get(i), aExistingMovieImages);
                aMovieImage.setSequence(i + 1);
                aExistingMovieImages.remove(aMovieImage);
                aFinalImages.add(aMovieImage);
            }
        }
        getMovieImages().removeAll(aExistingMovieImages);
        getMovieRepository().deleteAll(aExistingMovieImages);
        if (!getMovieImages().isEmpty()) {
            String aNewCover = getMovieImages().get(0).getLocation();
            // Only the background colour is reset, and only when a cover already existed and
            // changed; the other eight colours stay.
            if (mCoverLocation != null && !mCoverLocation.equals(aNewCover)) {
                mBackgroundColor = null; // reset the color
            }
            mCoverLocation = aNewCover;
        } else {
            mCoverLocation = null;
        }
        return getMovieImages();
    }

    // Resolves the person, then appends a link carrying the descriptor name, character, credits
    // and team to the live list. The sequence 1 set here is provisional, and updateMoviePersons
    // overwrites it.
    private MoviePerson createMoviePerson(AttributeDesc aDesc, NameCharacter aNameCharacter) {
        Person aPerson = updateOrCreatePerson(aNameCharacter);
        MoviePerson aMoviePerson = new MoviePerson();
        aMoviePerson.setPerson(aPerson);
        aMoviePerson.setSequence(1);
        aMoviePerson.setAttributeName(aDesc.getName());
        aMoviePerson.setMovie(this);
        aMoviePerson.setCharacterName(aNameCharacter.getCharacter());
        aMoviePerson.setCredits(aNameCharacter.getCredits());
        aMoviePerson.setTeam(aNameCharacter.getTeam());
        getMoviePersons().add(aMoviePerson);
        return aMoviePerson;
    }

    // Replaces every link for the descriptor. Existing links are removed and deleted, then new
    // ones are created in the given order with sequences 1..n. A null list only removes them.
    public List<MoviePerson> updateMoviePersons(AttributeDesc aDesc, List<NameCharacter> aValues) {
        List<MoviePerson> aExistingPersons = getMoviePersons(aDesc);
        getMoviePersons().removeAll(aExistingPersons);
        getMovieRepository().deleteAll(aExistingPersons);
        if (aValues != null) {
            for (int i = 0; i < aValues.size(); i++) {
                MoviePerson aMoviePerson = createMoviePerson(aDesc, aValues.get(i));
                aMoviePerson.setSequence(i + 1);
            }
        }
        return getMoviePersons(aDesc);
    }

    // Lookup order: a person already linked by name, then the repository by scrapper attribute
    // value, then the repository by name. A new person is created only when all three fail; it
    // carries the scrapper attribute at sequence 10000 when one was resolved and is added to the
    // repository. The result is null when no name is given.
    private Person updateOrCreatePerson(NameCharacter aNameCharacter) {
        Person aPerson = null;
        if (aNameCharacter != null && aNameCharacter.getName() != null) {
            AttributeValue aAttributeValue = null;
            aPerson = getPersonByName(aNameCharacter.getName());
            if (aPerson == null && aNameCharacter.getScrapperValue() != null) {
                AttributeDesc aDesc = SystemAttributes.MAP_BY_NAME.get(aNameCharacter.getScrapperId());
                aAttributeValue = updateOrCreateAttributeValue(aDesc, aNameCharacter.getScrapperValue());
                aPerson = getPersonRepository().findByAttributeValue(aAttributeValue);
            }
            if (aPerson == null) {
                aPerson = getPersonRepository().findByName(aNameCharacter.getName());
            }
            if (aPerson == null) {
                aPerson = new Person();
                aPerson.setName(aNameCharacter.getName());
                if (aAttributeValue != null) {
                    PersonAttribute aPersonAttribute = new PersonAttribute();
                    aPersonAttribute.setAttributeValue(aAttributeValue);
                    aPersonAttribute.setPerson(aPerson);
                    aPersonAttribute.setSequence(10000);
                    aPerson.getPersonAttributes().add(aPersonAttribute);
                }
                getPersonRepository().add(aPerson);
            }
        }
        return aPerson;
    }

    // Each '|' entry is "name~scrapperId~scrapperValue~character~credits~team", and blank fields
    // become null. Example: "Name~~~Role~~" gives a person with character "Role" and no scrapper
    // data. Entries without a name are dropped before the links are replaced.
    private void updatePerson(AttributeDesc aDesc, String aValue) {
        String[] aItems = StringUtils.split(aValue, '|');
        List<NameCharacter> aNameCharacters = new ArrayList<NameCharacter>();
        for (String aItem : aItems) {
            String[] aFields = StringUtils.splitPreserveAllTokens(aItem + " ", '~');
            String aName = StringUtils.stripToNull(aFields[0]);
            String aScrapperId = StringUtils.stripToNull(aFields[1]);
            String aScrapperValue = StringUtils.stripToNull(aFields[2]);
            String aCharacter = StringUtils.stripToNull(aFields[3]);
            String aCredits = StringUtils.stripToNull(aFields[4]);
            String aTeam = StringUtils.stripToNull(aFields[5]);
            if (aName != null) {
                aNameCharacters.add(new NameCharacter(aName, aCharacter, aCredits, aTeam, aScrapperId, aScrapperValue));
            }
        }
        this.updateMoviePersons(aDesc, aNameCharacters);
    }

    public String getTrailerURL() {
        return mTrailerURL;
    }

    // True when any trailer import row for this movie is importing or queued. A new movie returns
    // false without querying.
    public boolean isAwaitingTrailerDownload() {
        if (!isNew()) {
            List<ImportMovieRow> aRows = getImportMovieRowRepository().findTrailerImportByMovie(this);
            for (ImportMovieRow aRow : aRows) {
                if (aRow.getStatus().isImporting() || aRow.getStatus().isQueued()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ImportMovieRowRepository getImportMovieRowRepository() {
        if (mImportMovieRowRepository == null) {
            mImportMovieRowRepository = ObjectFactory.lookup(ImportMovieRowRepository.class);
        }
        return mImportMovieRowRepository;
    }

    public TrailerDownloadInstructions getTrailerDownloadInstructions() {
        return mTrailerDownloadInstructions;
    }

    public void setTrailerDownloadInstructions(TrailerDownloadInstructions aTrailerDownloadInstructions) {
        mTrailerDownloadInstructions = aTrailerDownloadInstructions;
    }

    public ImportMovieController getImportMovieController() {
        if (mImportMovieController == null) {
            mImportMovieController = ObjectFactory.lookup(ImportMovieController.class);
        }
        return mImportMovieController;
    }

    public String getSubtitleCheckSum() {
        return mSubtitleCheckSum;
    }

    public void setSubtitleCheckSum(String aLocationCheckSum) {
        this.mSubtitleCheckSum = aLocationCheckSum;
    }

    // Reports extraction done only when the checksum of the current files equals the stored one. A
    // mismatch also nulls the persistent field, so a plain check can change what is saved.
    public boolean isSubtitlesExtracted() {
        // a stored checksum that no longer matches the media files is cleared
        if (getSubtitleCheckSum() != null && getDVDFileParts() != null) {
            String aFilesChecksum = FileUtility.getFilesChecksum(this.getDVDFiles());
            if (aFilesChecksum != null && aFilesChecksum.equals(getSubtitleCheckSum())) {
                return true;
            } else {
                this.setSubtitleCheckSum(null);
            }
        }
        return false;
    }

}
