/*
 * Reply carrying player settings: a title, nullable audio and subtitle track indices, and three
 * string settings (deinterlace, crop and aspect ratio), each paired with a list of string values.
 * The class does not check that a chosen string appears in its list or that an index is in range.
 * Every field is stored as given and may be null.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetPlayerSettingsResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = 6329942676125554382L;

	/**
	 * Title
	 */
	private String mTitle;

	/**
	 * Integer rather than int, so an unset track index stays null instead of reading as index 0.
	 */
	private Integer mAudioTrackIndex;

	private Integer mSubtitleTrackIndex;

	private String mDeinterlace;

	private List<String> mDeinteraceValues;

	private String mCrop;

	/**
	 * Each single-value setting sits next to its list of strings; the lists are held by reference,
	 * so a caller that edits a returned list changes this reply.
	 */
	private List<String> mCropValues;

	private String mAspectRatio;

	private List<String> mAspectRatios;

	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * @param aTitle
	 */
	public void setTitle(final String aTitle)
	{
		mTitle = aTitle;
	}

	/**
	 * @return the aAudioTrackIndex
	 */
	public Integer getAudioTrackIndex()
	{
		return mAudioTrackIndex;
	}

	/**
	 * @param aAudioTrackIndex
	 */
	public void setAudioTrackIndex(final Integer aAudioTrackIndex)
	{
		mAudioTrackIndex = aAudioTrackIndex;
	}

	/**
	 * @return the aSubtitleTrackIndex
	 */
	public Integer getSubtitleTrackIndex()
	{
		return mSubtitleTrackIndex;
	}

	/**
	 * @param aSubtitleTrackIndex
	 */
	public void setSubtitleTrackIndex(final Integer aSubtitleTrackIndex)
	{
		mSubtitleTrackIndex = aSubtitleTrackIndex;
	}

	public String getDeinterlace()
	{
		return mDeinterlace;
	}

	/**
	 * @param aDeinterlace
	 */
	public void setDeinterlace(final String aDeinterlace)
	{
		mDeinterlace = aDeinterlace;
	}

	public List<String> getDeinteraceValues()
	{
		return mDeinteraceValues;
	}

	/**
	 * @param aDeinteraceValues
	 */
	public void setDeinteraceValues(final List<String> aDeinteraceValues)
	{
		mDeinteraceValues = aDeinteraceValues;
	}

	public String getCrop()
	{
		return mCrop;
	}

	/**
	 * @param aCrop
	 */
	public void setCrop(final String aCrop)
	{
		mCrop = aCrop;
	}

	public List<String> getCropValues()
	{
		return mCropValues;
	}

	/**
	 * @param aCropValues
	 */
	public void setCropValues(final List<String> aCropValues)
	{
		mCropValues = aCropValues;
	}

	public String getAspectRatio()
	{
		return mAspectRatio;
	}

	/**
	 * @param aAspectRatio
	 */
	public void setAspectRatio(final String aAspectRatio)
	{
		mAspectRatio = aAspectRatio;
	}

	public List<String> getAspectRatios()
	{
		return mAspectRatios;
	}

	/**
	 * @param aAspectRatios
	 */
	public void setAspectRatios(final List<String> aAspectRatios)
	{
		mAspectRatios = aAspectRatios;
	}
}
