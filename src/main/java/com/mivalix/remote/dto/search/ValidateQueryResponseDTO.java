/*
 * Carries an error message together with a line number and a character position within that line.
 * All three fields are reference types that stay null until set.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

public class ValidateQueryResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -3085032662570095345L;

    /**
     * Boxed, so the line and the position can each be left null independently of the message.
     */
    private Integer mLine;
    private Integer mCharPosInLine;
    private String mErrorMessage;

    public Integer getLine() {
        return mLine;
    }

    public void setLine(Integer aLine) {
        this.mLine = aLine;
    }

    public Integer getCharPosInLine() {
        return mCharPosInLine;
    }

    public void setCharPosInLine(Integer aCharPosInLine) {
        this.mCharPosInLine = aCharPosInLine;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String aErrorMessage) {
        this.mErrorMessage = aErrorMessage;
    }
}
