/*
 * Holds four java.awt.Color values, a background and a foreground for the header and for the
 * content area, and is sent inside SavePersonalizeInfoRequestDTO. Color is Serializable, so the
 * object can be serialized along with its colors.
 */
package com.mivalix.remote.dto.setting;

import java.awt.Color;
import java.io.Serializable;

public class PersonalizeInfoDTO implements Serializable {
    private static final long serialVersionUID = 1498901859744952285L;
    
    /**
     * Each setter writes only its own field, so setting one color leaves the other three as they
     * were, and any color never set stays null.
     */
    private Color mContentAreaBackgroundColor;
    private Color mContentAreaForegroundColor;
    private Color mHeaderBackgroundColor;
    private Color mHeaderForegroundColor;

    public Color getContentAreaBackgroundColor() {
        return mContentAreaBackgroundColor;
    }

    public void setContentAreaBackgroundColor(Color aContentAreaBackgroundColor) {
        this.mContentAreaBackgroundColor = aContentAreaBackgroundColor;
    }

    public Color getHeaderBackgroundColor() {
        return mHeaderBackgroundColor;
    }

    public void setHeaderBackgroundColor(Color aHeaderBackgroundColor) {
        this.mHeaderBackgroundColor = aHeaderBackgroundColor;
    }

    public Color getHeaderForegroundColor() {
        return mHeaderForegroundColor;
    }

    public void setHeaderForegroundColor(Color aHeaderForegroundColor) {
        this.mHeaderForegroundColor = aHeaderForegroundColor;
    }

    public Color getContentAreaForegroundColor() {
        return mContentAreaForegroundColor;
    }

    public void setContentAreaForegroundColor(Color aContentAreaForegroundColor) {
        this.mContentAreaForegroundColor = aContentAreaForegroundColor;
    }   
}
