package com.mivalix.domain.stream;

import com.mivalix.view.movie.stream.AspectRatio;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * An entity representing streaming media info
 */
public class StreamingMediaInfo {
	// The duration of the streaming video	
	private Double mDuration;
	
	// The aspect ratio of the stream
	private BigDecimal mAspectRatioPercent;

	// The list of audio tracks
	private List<String> mAudioTracks;
	
	// The list of subtitle tracks
	private List<String> mSubtitleTracks;
	
	// Error message, if any
	private String mErrorMsg;

	/**
	 * Retrieve the audio tracks
	 * @return
	 */
	public List<String> getAudioTracks() {
		// The list is kept as given by setAudioTracks, so a caller's later changes show here.
		return mAudioTracks;
	}

	/**
	 * Set the audio tracks
	 * @param aAudioTracks
	 */
	public void setAudioTracks(List<String> aAudioTracks) {
		mAudioTracks = aAudioTracks;
	}
	
	/**
	 * Retrieve the subtitle tracks
	 * @return
	 */
	public List<String> getSubtitleTracks() {
		return mSubtitleTracks;
	}

	/**
	 * Set the subtitle tracks
	 * @param aSubtitleTracks
	 */
	public void setSubtitleTracks(List<String> aSubtitleTracks) {
		mSubtitleTracks = aSubtitleTracks;
	}
	
	/**
	 * Retrieve the error message, if present
	 * @return
	 */
	public String getErrorMsg() {
		return mErrorMsg;
	}

	/**
	 * Set the error message
	 * @param aErrorMsg
	 */
	public void setErrorMsg(String aErrorMsg) {
		mErrorMsg = aErrorMsg;
	}

	/**
	 * Check if there is an error
	 * @return
	 */
	public boolean isError() {
		// Error status depends only on a message being present, so an empty message still counts
		// as an error.
		return mErrorMsg != null;
	}
	
	/**
	 * Retrieve the duration of the video
	 * @return
	 */
	public Double getDuration() {
		return mDuration;
	}

	/**
	 * Set the duration of the video
	 * @param aDuration
	 */
	public void setDuration(Double aDuration) {
		mDuration = aDuration;
	}
	
	/**
	 * Retrieve the aspect ratio
	 * @return
	 */
	public BigDecimal getAspectRatioPercent() {
		return mAspectRatioPercent;
	}

	/**
	 * Sets the aspect ratio
	 * @param aAspectRatioPercent
	 */
	public void setAspectRatioPercent(BigDecimal aAspectRatioPercent) {
		mAspectRatioPercent = aAspectRatioPercent;
	}
	
	/**
	 * Returns the aspect ratio enum, 16x9 when unknown
	 * @return
	 */
	public AspectRatio getAspectRatio() {
		// A missing ratio falls back to 16x9 instead of returning null.
		if (mAspectRatioPercent != null) {
			return AspectRatio.toAspectRatio(mAspectRatioPercent);
		} else {
			return AspectRatio.A_16x9;
		}
	}
	
	@Override
	public String toString() {
		// Reflection prints every field, the track lists included, one per line.
		return ToStringBuilder.reflectionToString(this,ToStringStyle.MULTI_LINE_STYLE);
	}
}
