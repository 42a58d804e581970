/*
 * One find-and-replace step owned by an extract rule, applied either as a regex or as plain text,
 * with a sequence number.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "REPLACE_RULE")
public class ReplaceRule extends AbstractEntity {

    public static Integer            FIND_TXT_MAX_LENGTH      = 200;

    public static Integer            REPLACE_TXT_MAX_LENGTH   = 200;

    @Column(name = "SEQ_NUM")
    private Integer                  mSequence;

    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_REG_EXP")
    private boolean                  mRegExp;

    /**
     * The column names differ from the fields: the find text is stored in REPLACE_TXT and the
     * replacement in NEW_TXT.
     */
    @Column(name = "REPLACE_TXT")
    private String                   mFindText;

    @Column(name = "NEW_TXT")
    private String                   mReplaceText;

    @ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "EXTRACT_RULE_ID", referencedColumnName = "ID")
    private ExtractRule              mExtractRule;

    public ReplaceRule() {
        super();
    }

    public Integer getSequence() {
        return mSequence;
    }

    public void setSequence(Integer aSequence) {
        this.mSequence = aSequence;
    }

    public boolean isRegExp() {
        return mRegExp;
    }

    public void setRegExp(boolean aRegExp) {
        this.mRegExp = aRegExp;
    }

    public String getFindText() {
        return mFindText;
    }

    public void setFindText(String aFindText) {
        this.mFindText = aFindText;
    }

    public String getReplaceText() {
        return mReplaceText;
    }

    public void setReplaceText(String aReplaceText) {
        this.mReplaceText = aReplaceText;
    }

    public ExtractRule getExtractRule() {
        return mExtractRule;
    }

    public void setExtractRule(ExtractRule aExtractRule) {
        this.mExtractRule = aExtractRule;
    }

    /**
     * A null replacement counts as empty text. In regex mode String.replaceAll treats the find
     * text as a pattern and gives $ and backslash in the replacement group meaning, and a null
     * value throws. Otherwise StringUtils.replace swaps every literal occurrence, returns null for
     * null input and leaves the value unchanged for an empty find text.
     */
    public String replace(String aValue) {
        if(mRegExp) {
            aValue = aValue.replaceAll(mFindText, mReplaceText == null ? "" : mReplaceText);
        }
        else {
            aValue = StringUtils.replace(aValue, mFindText, mReplaceText == null ? "" : mReplaceText);
        }

        return aValue;
    }
}
