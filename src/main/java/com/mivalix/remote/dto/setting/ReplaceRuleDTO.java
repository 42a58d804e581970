/*
 * Describes one find-and-replace rule: a boxed id, the text to find, the replacement text and a
 * flag named mRegExp, all held in plain fields.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ReplaceRuleDTO implements Serializable {
    private static final long serialVersionUID = -8741417309730916509L;
    
    private Long mId;
    private String mFindText;
    private String mReplaceText;
    private boolean mRegExp;
    
    
    public String getFindText() {
        return mFindText;
    }

    public void setFindText(String aFindText) {
        mFindText = aFindText;
    }

    public String getReplaceText() {
        return mReplaceText;
    }

    public void setReplaceText(String aReplaceText) {
        mReplaceText = aReplaceText;
    }

    public boolean isRegExp() {
        return mRegExp;
    }

    public void setRegExp(boolean aRegExp) {
        mRegExp = aRegExp;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long aId) {
        mId = aId;
    }
    
    /**
     * Built by commons-lang3 reflection, so each instance field is printed with its name on its
     * own line in multi-line style, and a field added later appears without editing this method.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
