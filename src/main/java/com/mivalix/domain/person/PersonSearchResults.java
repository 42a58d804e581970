/*
 * Carries the persons returned by a search together with a boolean completeness flag that callers
 * set and read. toString prints every field on its own line, for logs and debugging.
 */
package com.mivalix.domain.person;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PersonSearchResults
{
    private List<Person> mPersons;
    private boolean mCompleteResults;

    public List<Person> getPersons()
    {
        return mPersons;
    }

    public void setPersons(final List<Person> aPersons)
    {
        mPersons = aPersons;
    }

    public boolean isCompleteResults()
    {
        return mCompleteResults;
    }

    public void setCompleteResults(final boolean aCompleteResults)
    {
        mCompleteResults = aCompleteResults;
    }

    @Override
    public String toString()
    {
        // reflectionToString includes the whole person list, so the output grows with the number
        // of results.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
