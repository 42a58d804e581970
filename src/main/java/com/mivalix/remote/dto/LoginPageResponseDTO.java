/*
 * Response carrying a welcome message, a background image string and a background colour, on top
 * of the inherited error array.
 */
package com.mivalix.remote.dto;

import java.awt.Color;

public class LoginPageResponseDTO extends ResponseDTO {
	private static final long serialVersionUID = 1250207149969569168L;

	private String mWelcomeMessage;
    /**
     * java.awt.Color is serializable, so this field serializes along with the rest of the
     * response.
     */
    private Color mBackgroundColor;
    private String mBackgroundImage;

	public String getWelcomeMessage() {
		return mWelcomeMessage;
	}

    public void setWelcomeMessage(String aWelcomeMessage) {
		mWelcomeMessage = aWelcomeMessage;
	}

    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public void setBackgroundImage(String aBackgroundImage) {
        mBackgroundImage = aBackgroundImage;
    }

    public Color getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(Color aBackgroundColor) {
        mBackgroundColor = aBackgroundColor;
    }
}
