/*
 * Holds the password rules kept with the settings as columns embedded in the owning table: history
 * depth, minimum length and four character-class requirements. acceptable checks a candidate
 * against every enabled rule and collects all failures. It then throws one RuntimeException whose
 * message joins them with HTML line breaks, so every problem can be shown at once. The boolean
 * flags are persisted through the ZeroOneBooleanUserType Hibernate type.
 */
package com.mivalix.domain.setting;

import com.mivalix.common.RegExpUtility;
import com.mivalix.common.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Type;

@Embeddable
public class PasswordPolicy implements Serializable
{
    private static final long serialVersionUID = -4889870444524307333L;

    public static final String SPECIAL_CHARACTERS = "'!@#$%^&*()_+={}[]|<>?~,.`-";
    /**
     * RegExpUtility escapes the special characters, and the brackets turn them into one character
     * class for replaceAll.
     */
    private static final String REGEXP_SPECIAL_CHARS = "["
            + RegExpUtility.convertForPattern(SPECIAL_CHARACTERS) + "]";
    /** Number of previous passwords that cannot be re-used */
    @Column(name = "PWD_HISTORY_COUNT")
    private Integer mHistoryCount;
    /** Minimum number of characters in a password */
    @Column(name = "PWD_MINIMUM_LENGTH")
    private Integer mMinimumLength;
    /**
     * Each requirement flag is checked by acceptable only when it is true.
     */
    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "PWD_MUST_CONTAIN_UPPERCASE")
    private boolean mContainUppercase;
    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "PWD_MUST_CONTAIN_LOWERCASE")
    private boolean mContainLowercase;
    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "PWD_MUST_CONTAIN_DIGIT")
    private boolean mContainDigit;
    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "PWD_MUST_CONTAIN_SPECIAL")
    private boolean mContainSpecial;

    public Integer getMinimumLength()
    {
        return mMinimumLength;
    }

    public void setMinimumLength(final Integer aMinimumLength)
    {
        mMinimumLength = aMinimumLength;
    }

    public boolean isContainUppercase()
    {
        return mContainUppercase;
    }

    public void setContainUppercase(final boolean aContainUppercase)
    {
        mContainUppercase = aContainUppercase;
    }

    public boolean isContainLowercase()
    {
        return mContainLowercase;
    }

    public void setContainLowercase(final boolean aContainLowercase)
    {
        mContainLowercase = aContainLowercase;
    }

    public boolean isContainDigit()
    {
        return mContainDigit;
    }

    public void setContainDigit(final boolean aContainDigit)
    {
        mContainDigit = aContainDigit;
    }

    public boolean isContainSpecial()
    {
        return mContainSpecial;
    }

    public void setContainSpecial(final boolean aContainSpecial)
    {
        mContainSpecial = aContainSpecial;
    }

    /**
     * Returns normally when the password passes and throws otherwise. mMinimumLength is unboxed,
     * so it must be set before this call, and aPassword must be non-null.
     */
    public void acceptable(final String aPassword, List<String> aPreviousPasswords)
    {
        List<String> aErrors = new ArrayList<String>();
        // A minimum of 0 or less turns the length rule off.
        if (mMinimumLength > 0 && aPassword.length() < mMinimumLength)
        {
            aErrors.add("Password is not long enough. Minimum length is " + mMinimumLength + ".");
        }
        // A password with no uppercase letter is unchanged by toLowerCase. For example, "abc1"
        // equals its lower-case form and fails, while "aBc1" passes. A password with no letters at
        // all also fails.
        if (mContainUppercase)
        {
            if (aPassword.equals(aPassword.toLowerCase()))
            {
                aErrors.add("Password must have an uppercase character.");
            }
        }
        // This mirrors the uppercase test: "ABC1" equals its upper-case form and fails.
        if (mContainLowercase)
        {
            if (aPassword.equals(aPassword.toUpperCase()))
            {
                aErrors.add("Password must have an lowercase character.");
            }
        }
        if (mContainDigit)
        {
            // if they are equal then no digit was removed
            if (aPassword.equals(aPassword.replaceAll("[0-9]", "")))
            {
                aErrors.add("Password must have a digit.");
            }
        }
        if (mContainSpecial)
        {
            // if they are equal then no special was removed
            if (aPassword.equals(aPassword.replaceAll(REGEXP_SPECIAL_CHARS, "")))
            {
                aErrors.add("Password must have a special character.  Special characters are "
                        + SPECIAL_CHARACTERS);
            }
        }
        // The history rule is skipped when either the list or the count is null. The candidate is
        // encrypted with StringUtility.encrypt before comparison, so the list must hold values in
        // that same form.
        if (aPreviousPasswords != null && mHistoryCount != null)
        {
            String aEPassword = StringUtility.encrypt(aPassword);
            // only compare against the first mHistoryCount previous passwords
            if (aPreviousPasswords.size() > mHistoryCount)
            {
                aPreviousPasswords = aPreviousPasswords.subList(0, mHistoryCount);
            }
            if (aPreviousPasswords.contains(aEPassword))
            {
                aErrors.add("Password cannot be the same as your last " + mHistoryCount
                        + " passwords.");
            }
        }
        // if there were any errors then the new password is not acceptable
        if (aErrors.size() > 0)
        {
            // All messages are joined with "<br/>" into one exception message meant to be shown as
            // HTML.
            throw new RuntimeException(StringUtils.join(aErrors, "<br/>"));
        }
    }

    public Integer getHistoryCount()
    {
        return mHistoryCount;
    }

    public void setHistoryCount(final Integer aHistoryCount)
    {
        mHistoryCount = aHistoryCount;
    }
}
