package com.mivalix.remote.dto.movie;

import com.mivalix.domain.media.MediaPlayer;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Serializable description of one playback request. Boxed fields start null and the booleans start
 * false.
 */
public class PlayMovieInfoDTO implements Serializable {

    private static final long serialVersionUID = -8258464162222286654L;

    /**
     * Returned by isMore() only. hasMore() ignores this flag and looks at mNextEpisodeId instead.
     */
    private boolean mMore;

    private Long mMovieId;

    private String mTitle;

    private String mFile;

    private String mPhysicalFile;

    /**
     * Part and maximum parts are independent boxed values, and nothing here checks that the part
     * lies within the maximum.
     */
    private Integer mPart;

    private Integer mMaxParts;

    /**
     * Both track lists are stored and returned by reference without copying.
     */
    private List<SubtitleTrackDTO> mSubtitleTrackDTOs;

    private List<AudioTrackDTO> mAudioTrackDTOs;

    private Long mEpisodeId;

    private Long mNextEpisodeId;

    private String mNextTitle;

    private Integer mInputBufferSettings;

    private String mPlayerSettings;

    /**
     * The selected indexes stay null until set, which is distinct from index 0.
     */
    private Integer mAudioTrackIndex;

    private Integer mSubtitleIndex;

    private String mCrop;

    private String mAspectRatio;

    private String mDeinterlace;

    private Integer mVolumeSettings;

    private boolean mFullscreen;
    
    private boolean mHideMediaLocations;

    private boolean mModifyMovie;

    /**
     * Position and position index are set separately, and neither is derived from the other.
     */
    private Integer mPosition;

    private Integer mPositionIndex;

    private String mQuality;

    private Integer mSegmentDuration;

    private Integer mSegmentTrascodeLimit;

    private Integer mAudioGain;
    
    /**
     * Default serialization of this DTO requires MediaPlayer to be serializable, unless this field
     * stays null. Otherwise writing it throws NotSerializableException.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * @return the mediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * @param aMediaPlayer the mediaPlayer to set
     */
    public void setMediaPlayer(MediaPlayer aMediaPlayer) {
        mMediaPlayer = aMediaPlayer;
    }

    
 
    public boolean hasMore() {
        // True exactly when a next episode id is set. For example, setMore(true) with no next
        // episode id gives hasMore() false while isMore() returns true.
        return mNextEpisodeId != null;
    }

    
    
    /**
     * @return the position
     */
    public Integer getPosition() {
        return mPosition;
    }

    /**
     * @param aPosition the position to set
     */
    public void setPosition(Integer aPosition) {
        mPosition = aPosition;
    }

    /**
     * @return the episodeId
     */
    public Long getEpisodeId() {
        return mEpisodeId;
    }

    /**
     * @param aEpisodeId the episodeId to set
     */
    public void setEpisodeId(Long aEpisodeId) {
        mEpisodeId = aEpisodeId;
    }

    /**
     * @return the volumeSettings
     */
    public Integer getVolumeSettings() {
        return mVolumeSettings;
    }

    /**
     * @param aVolumeSettings the volumeSettings to set
     */
    public void setVolumeSettings(Integer aVolumeSettings) {
        mVolumeSettings = aVolumeSettings;
    }

    /**
     * @return the audioTrackIndex
     */
    public Integer getAudioTrackIndex() {
        return mAudioTrackIndex;
    }

    /**
     * @param aAudioTrackIndex the audioTrackIndex to set
     */
    public void setAudioTrackIndex(Integer aAudioTrackIndex) {
        mAudioTrackIndex = aAudioTrackIndex;
    }

    /**
     * @return the subtitleIndex
     */
    public Integer getSubtitleIndex() {
        return mSubtitleIndex;
    }

    /**
     * @param aSubtitleIndex the subtitleIndex to set
     */
    public void setSubtitleIndex(Integer aSubtitleIndex) {
        mSubtitleIndex = aSubtitleIndex;
    }

    /**
     * @return the inputBufferSettings
     */
    public Integer getInputBufferSettings() {
        return mInputBufferSettings;
    }

    /**
     * @param aInputBuffer the inputBufferSettings to set
     */
    public void setInputBufferSettings(Integer aInputBuffer) {
        mInputBufferSettings = aInputBuffer;
    }

    @Override
    public String toString() {
        // Prints every field by reflection, so fields added later are included automatically.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    /**
     * @return the playerSettings
     */
    public String getPlayerSettings() {
        return mPlayerSettings;
    }

    /**
     * @param aPlayerSettings the playerSettings to set
     */
    public void setPlayerSettings(String aPlayerSettings) {
        mPlayerSettings = aPlayerSettings;
    }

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

    public String getNextTitle() {
        return mNextTitle;
    }

    public void setNextTitle(String aNextTitle) {
        mNextTitle = aNextTitle;
    }

    /**
     * @return the nextEpisodeId
     */
    public Long getNextEpisodeId() {
        return mNextEpisodeId;
    }

    /**
     * @param aNextEpisodeId the nextEpisodeId to set
     */
    public void setNextEpisodeId(Long aNextEpisodeId) {
        mNextEpisodeId = aNextEpisodeId;
    }

    /**
     * @return the fullscreen
     */
    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * @param aFullscreen the fullscreen to set
     */
    public void setFullscreen(boolean aFullscreen) {
        mFullscreen = aFullscreen;
    }

    /**
     * @return the positionIndex
     */
    public Integer getPositionIndex() {
        return mPositionIndex;
    }

    /**
     * @param aPositionIndex the positionIndex to set
     */
    public void setPositionIndex(Integer aPositionIndex) {
        mPositionIndex = aPositionIndex;
    }

    /**
     * @return the quality
     */
    public String getQuality() {
        return mQuality;
    }

    /**
     * @param aQuality the quality to set
     */
    public void setQuality(String aQuality) {
        mQuality = aQuality;
    }

    /**
     * @return the segmentDuration
     */
    public Integer getSegmentDuration() {
        return mSegmentDuration;
    }

    /**
     * @param aSegmentDuration the segmentDuration to set
     */
    public void setSegmentDuration(Integer aSegmentDuration) {
        mSegmentDuration = aSegmentDuration;
    }

    /**
     * @return the segmentTrascodeLimit
     */
    public Integer getSegmentTrascodeLimit() {
        return mSegmentTrascodeLimit;
    }

    /**
     * @param aSegmentTrascodeLimit the segmentTrascodeLimit to set
     */
    public void setSegmentTrascodeLimit(Integer aSegmentTrascodeLimit) {
        mSegmentTrascodeLimit = aSegmentTrascodeLimit;
    }

    /**
     * @return the audioGain
     */
    public Integer getAudioGain() {
        return mAudioGain;
    }

    /**
     * @param aAudioGain the audioGain to set
     */
    public void setAudioGain(Integer aAudioGain) {
        mAudioGain = aAudioGain;
    }

    /**
     * @return the hideMediaLocations
     */
    public boolean isHideMediaLocations() {
        return mHideMediaLocations;
    }

    /**
     * @param aHideMediaLocations the hideMediaLocations to set
     */
    public void setHideMediaLocations(boolean aHideMediaLocations) {
        mHideMediaLocations = aHideMediaLocations;
    }

    /**
     * @return the part
     */
    public Integer getPart() {
        return mPart;
    }

    /**
     * @param aPart the part to set
     */
    public void setPart(Integer aPart) {
        mPart = aPart;
    }

    /**
     * @return the file
     */
    public String getFile() {
        return mFile;
    }

    /**
     * @param aFile the file to set
     */
    public void setFile(String aFile) {
        mFile = aFile;
    }

    /**
     * @return the maxParts
     */
    public Integer getMaxParts() {
        return mMaxParts;
    }

    /**
     * @param aMaxParts the maxParts to set
     */
    public void setMaxParts(Integer aMaxParts) {
        mMaxParts = aMaxParts;
    }

    /**
     * @return the modifyMovie
     */
    public boolean isModifyMovie() {
        return mModifyMovie;
    }

    /**
     * @param aModifyMovie the modifyMovie to set
     */
    public void setModifyMovie(boolean aModifyMovie) {
        mModifyMovie = aModifyMovie;
    }

    /**
     * @return the crop
     */
    public String getCrop() {
        return mCrop;
    }

    /**
     * @param aCrop the crop to set
     */
    public void setCrop(String aCrop) {
        mCrop = aCrop;
    }

    /**
     * @return the aspectRatio
     */
    public String getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * @param aAspectRatio the aspectRatio to set
     */
    public void setAspectRatio(String aAspectRatio) {
        mAspectRatio = aAspectRatio;
    }

    /**
     * @return the deinterlace
     */
    public String getDeinterlace() {
        return mDeinterlace;
    }

    /**
     * @param aDeinterlace the deinterlace to set
     */
    public void setDeinterlace(String aDeinterlace) {
        mDeinterlace = aDeinterlace;
    }

    /**
     * @return the more
     */
    public boolean isMore() {
        return mMore;
    }

    /**
     * @param aMore the more to set
     */
    public void setMore(boolean aMore) {
        mMore = aMore;
    }

    /**
     * @return the physicalFile
     */
    public String getPhysicalFile() {
        return mPhysicalFile;
    }

    /**
     * @param aPhysicalFile the physicalFile to set
     */
    public void setPhysicalFile(String aPhysicalFile) {
        mPhysicalFile = aPhysicalFile;
    }

    /**
     * @return the subtitleTrackDTOs
     */
    public List<SubtitleTrackDTO> getSubtitleTrackDTOs() {
        return mSubtitleTrackDTOs;
    }

    /**
     * @param aSubtitleTrackDTOs the subtitleTrackDTOs to set
     */
    public void setSubtitleTrackDTOs(List<SubtitleTrackDTO> aSubtitleTrackDTOs) {
        mSubtitleTrackDTOs = aSubtitleTrackDTOs;
    }

    /**
     * @return the audioTrackDTOs
     */
    public List<AudioTrackDTO> getAudioTrackDTOs() {
        return mAudioTrackDTOs;
    }

    /**
     * @param aAudioTracks the audioTrackDTOs to set
     */
    public void setAudioTrackDTOs(List<AudioTrackDTO> aAudioTracks) {
        mAudioTrackDTOs = aAudioTracks;
    }

}
