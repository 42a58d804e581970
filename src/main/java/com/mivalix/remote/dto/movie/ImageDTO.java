/*
 * Serializable description of an image: a file name together with its width and height.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

public class ImageDTO implements Serializable {

	private static final long serialVersionUID = 474662778625571018L;
	private String mFilename;
	/**
	 * Width and height are boxed, so either one can be null when it has not been set, and callers
	 * must check before unboxing.
	 */
	private Integer mWidth;
	private Integer mHeight;

	public String getFilename() {
		return mFilename;
	}

	public void setFilename(String aFilename) {
		mFilename = aFilename;
	}

	public Integer getWidth() {
		return mWidth;
	}

	public void setWidth(Integer aWidth) {
		mWidth = aWidth;
	}

	public Integer getHeight() {
		return mHeight;
	}

	public void setHeight(Integer aHeight) {
		mHeight = aHeight;
	}

}
