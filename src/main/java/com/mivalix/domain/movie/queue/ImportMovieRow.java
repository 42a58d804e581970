/*
 * Persistent entry in the import queue. Each row records one requested job: a person import, a
 * file import, a movie update or a trailer download, chosen by its command type. It also holds the
 * values parsed for that job, its current status and message, and optional links to the movie,
 * episode, person and row config it concerns. The predicate methods classify a row by which parsed
 * fields are filled, and getDisplayName builds its label from the command type.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.person.Person;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "IMPORT_MOVIE_ROW")
public class ImportMovieRow extends AbstractEntity {

    /**
     * Upper bound for the stored status message; setStatusMessage cuts longer text to this many
     * characters.
     */
    private static Integer STATUS_MSG_MAX_LENGTH = 200;

    /**
     * Each link below is optional and lazily fetched. With NotFound IGNORE, Hibernate maps a
     * foreign key whose target row is missing to null instead of failing, so callers must accept
     * null from these getters.
     */
    @ManyToOne(optional = true)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "MOVIE_ROW_CONFIG_ID", referencedColumnName = "ID")
    private MovieRowConfig          mMovieRowConfig;

    @ManyToOne(optional = true)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
    private Movie                   mMovie;

    @ManyToOne(optional = true)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "EPISODE_ID", referencedColumnName = "ID")
    private Episode                   mEpisode;
    
    @ManyToOne(optional = true)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "PERSON_ID", referencedColumnName = "ID")
    private Person                  mPerson;

    /**
     * Stored as the enum constant's name, so renaming a constant in ImportStatus no longer matches
     * rows already in the table.
     */
    @Column(name = "STATUS", nullable = false)
    @Enumerated(EnumType.STRING)    
    private ImportStatus            mStatus;

    @Column(name = "STATUS_MSG", nullable = true)
    private String                  mStatusMessage;
    
    @Column(name = "PERSON_NAME")
    private String                  mPersonName;

    @Column(name = "IMDB_CODE")
    private String                  mIMDBCode;
    
    /**
     * Required and stored by name like the status; it selects the branch used by getDisplayName.
     */
    @Column(name = "COMMAND_TYPE", nullable = false)
    @Enumerated(EnumType.STRING)    
    private CommandType             mCommandType;
    
    @Column(name = "FILE_PATH")
    private String                  mFilepath;

    @Column(name = "MOVIE_TITLE")
    private String                  mTitle;
    
    @Column(name = "MOVIE_YEAR")
    private Integer                 mYear;
    
    @Column(name = "SEASON_NUM")
    private Integer                 mSeasonNumber;
    
    @Column(name = "FROM_EPISODE_NUM")
    private Integer                 mFromEpisodeNumber;

    @Column(name = "TO_EPISODE_NUM")
    private Integer                 mToEpisodeNumber;

    @Column(name = "EPISODE_TITLE")
    private String                  mEpisodeTitle;
    
    @Column(name = "RULE_NAME")
    private String                  mRuleName;

    public ImportMovieRow() {
        super();
    }
    
    public boolean isEpisode() {
        // A row counts as an episode when both season and first episode number are known, or when
        // an episode title alone was found. For example, season 1 with episode 3 gives true, while
        // season 1 with no episode number and no title gives false.
        return (mSeasonNumber != null && mFromEpisodeNumber != null) || mEpisodeTitle != null;
    }
    
    public boolean isMovie() {
        // Movie and person are exact opposites decided by the person name alone, so a row that
        // isEpisode also reports isMovie.
        return mPersonName == null;
    }

    public boolean isPerson() {
        return mPersonName != null;
    }

    public boolean isReadyForImport() {
        // Needs something that identifies the target (title, IMDB code, person name or file path)
        // plus a command type; a row holding only a year or a season returns false.
        return (mTitle != null || mIMDBCode != null || mPersonName != null || mFilepath != null) && mCommandType != null;
    }
    
    /**
     * The first matching command kind wins, in the order person, movie import, movie update,
     * trailer. With no command type or no match the result is the empty string, and a person
     * import with no name returns null.
     */
    public String getDisplayName() {
        String aRet = "";

        if(mCommandType != null) {
            if(mCommandType.isPersonImport()) {
                aRet = mPersonName;
            } 
            else if(mCommandType.isMovieImport()) {
                aRet = mFilepath;
            } 
            else if(mCommandType.isMovieUpdate()) {
                // String concatenation prints a null field as the word null, so title Alien with
                // no year gives Update: Alien (null), while year 1979 gives Update: Alien (1979).
                aRet = "Update: " + mTitle + " (" + mYear + ")";
            } 
            else if(mCommandType.isTrailer()) {
                aRet = "Download Trailer: " + mTitle + " (" + mYear + ")";
            }
        }
        
        return aRet;
    }

    public Movie getMovie() {
        return mMovie;
    }

    public void setMovie(Movie aMovie) {
        this.mMovie = aMovie;
    }

    public Episode getEpisode() {
        return mEpisode;
    }

    public void setEpisode(Episode aEpisode) {
        this.mEpisode = aEpisode;
    }

    public ImportStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ImportStatus aStatus) {
        this.mStatus = aStatus;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String aStatusMessage) {
        // Null is stored as is; a 250-character message keeps its first 200 characters so it fits
        // the limit.
        if(aStatusMessage != null && aStatusMessage.length() > STATUS_MSG_MAX_LENGTH) {
            aStatusMessage = aStatusMessage.substring(0, STATUS_MSG_MAX_LENGTH);
        }
        this.mStatusMessage = aStatusMessage;
    }

    /**
     * Returns null when no episode is linked, so callers can read the id without touching the
     * association themselves; the movie and person variants below work the same way.
     */
    public Long getEpisodeId() {
        if(mEpisode != null) {
            return mEpisode.getId();
        }
        
        return null;
    }

    public Long getMovieId() {
        if(mMovie != null) {
            return mMovie.getId();
        }
        
        return null;
    }

    public Long getPersonId() {
        if(mPerson != null) {
            return mPerson.getId();
        }
        
        return null;
    }

    public Person getPerson() {
        return mPerson;
    }

    public void setPerson(Person aPerson) {
        this.mPerson = aPerson;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public void setPersonName(String aPersonName) {
        this.mPersonName = aPersonName;
    }

    public String getIMDBCode() {
        return mIMDBCode;
    }

    public void setIMDBCode(String aIMDBCode) {
        this.mIMDBCode = aIMDBCode;
    }

    public CommandType getCommandType() {
        return mCommandType;
    }

    public void setCommandType(CommandType aCommandType) {
        this.mCommandType = aCommandType;
    }

    public String getFilepath() {
        return mFilepath;
    }

    public void setFilepath(String aFilepath) {
        this.mFilepath = aFilepath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String aTitle) {
        this.mTitle = aTitle;
    }

    public Integer getYear() {
        return mYear;
    }

    public void setYear(Integer aYear) {
        this.mYear = aYear;
    }

    public Integer getSeasonNumber() {
        return mSeasonNumber;
    }

    public void setSeasonNumber(Integer aSeasonNumber) {
        this.mSeasonNumber = aSeasonNumber;
    }

    public Integer getFromEpisodeNumber() {
        return mFromEpisodeNumber;
    }

    public void setFromEpisodeNumber(Integer aFromEpisodeNumber) {
        this.mFromEpisodeNumber = aFromEpisodeNumber;
    }

    public Integer getToEpisodeNumber() {
        return mToEpisodeNumber;
    }

    public void setToEpisodeNumber(Integer aToEpisodeNumber) {
        this.mToEpisodeNumber = aToEpisodeNumber;
    }

    public String getEpisodeTitle() {
        return mEpisodeTitle;
    }

    public void setEpisodeTitle(String aEpisodeTitle) {
        this.mEpisodeTitle = aEpisodeTitle;
    }

    public String getRuleName() {
        return mRuleName;
    }

    public void setRuleName(String aRuleName) {
        this.mRuleName = aRuleName;
    }

    public void setStatusQueued() {
        // Putting a row back in the queue also clears any earlier status message.
        mStatus = ImportStatus.QUEUED;
        mStatusMessage = null;
    }

    public MovieRowConfig getMovieRowConfig() {
        return mMovieRowConfig;
    }

    public void setMovieRowConfig(MovieRowConfig aMovieRowConfig) {
        this.mMovieRowConfig = aMovieRowConfig;
    }

}
