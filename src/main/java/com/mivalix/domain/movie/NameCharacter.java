package com.mivalix.domain.movie;

/**
 * One person credited on a movie as an edit or an import sends it: the person's name, the
 * character played, the credits and the team. When the person is known to a scrapper, the
 * scrapper id (an attribute name) and value (e.g. the IMDB person link) let Movie find the stored
 * person by that attribute before it creates a new one.
 */
public class NameCharacter
{
    private String mName;
    private String mCharacter;
    private String mCredits;
    private String mTeam;
    private String mScrapperId;
    private String mScrapperValue;

    public NameCharacter(String aName, String aCharacter, String aCredits, String aTeam)
    {
        mName = aName;
        mCharacter = aCharacter;
        mCredits = aCredits;
        mTeam = aTeam;
    }

    public NameCharacter(String aName, String aCharacter, String aCredits, String aTeam, String aScrapperId,
            String aScrapperValue)
    {
        this(aName, aCharacter, aCredits, aTeam);
        mScrapperId = aScrapperId;
        mScrapperValue = aScrapperValue;
    }

    public String getName()
    {
        return mName;
    }

    public String getCharacter()
    {
        return mCharacter;
    }

    public String getCredits()
    {
        return mCredits;
    }

    public String getTeam()
    {
        return mTeam;
    }

    public String getScrapperId()
    {
        return mScrapperId;
    }

    public void setScrapperId(String aScrapperId)
    {
        mScrapperId = aScrapperId;
    }

    public String getScrapperValue()
    {
        return mScrapperValue;
    }

    public void setScrapperValue(String aScrapperValue)
    {
        mScrapperValue = aScrapperValue;
    }
}
