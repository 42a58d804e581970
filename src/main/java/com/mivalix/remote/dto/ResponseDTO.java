/*
 * Serializable base for responses, holding an array of errors that subclasses inherit along with a
 * reflective toString.
 */
package com.mivalix.remote.dto;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ResponseDTO implements Serializable {
    private static final long serialVersionUID = -7861107679915949710L;

	private ErrorDTO[] mErrorDTOs;

    /**
     * Returns the first error's text, or null when the array is null or empty; a null first
     * element throws instead.
     */
    public String getFirstErrorMesssage() {
        if (mErrorDTOs != null && mErrorDTOs.length > 0) {
            return mErrorDTOs[0].getText();
        }
        
        return null;
    }
    
	public ErrorDTO[] getErrorDTOs() {
		return mErrorDTOs;
	}
	
	public void setErrorDTOs(ErrorDTO[] aErrorDTOs) {
		mErrorDTOs = aErrorDTOs;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,	ToStringStyle.MULTI_LINE_STYLE);
	}
}
