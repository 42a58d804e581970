/*
 * Supplies movie attribute values by reading them back from the IMovieData passed in, rather than
 * from any external page. getDescs lists 36 system attributes, and importValue has one branch for
 * each of them, returning aData's value for that same attribute. importValue also passes through
 * any descriptor whose name starts with "cwSID". The scrapper offers no title search, no URL
 * attribute and no update. It reports itself active unconditionally, with CW_SEQ as both its
 * default and its configuration-row sequence.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.importers.IMovieScrapper;
import com.mivalix.domain.importers.ScrapperState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

// generic MivaLix scrapper
public class MivaLixMovieScrapper implements IMovieScrapper
{
  /**
   * Name reported by getName.
   */
  public static final String NAME = "MivaLix";

  /**
   * Holds no state; every result comes from constants or from the arguments of importValue.
   */
  public MivaLixMovieScrapper()
  {
  }

  @Override
  public EntityType getEntityType()
  {
    return EntityType.MOVIE;
  }

  @Override
  public String getName()
  {
    return NAME;
  }

  @Override
  public boolean supportsImport()
  {
    return true;
  }

  @Override
  public boolean supportsUpdate()
  {
    // No update support, so values are only taken during import.
    return false;
  }

  @Override
  public List<TitleMatch> getPotentialTitles(String aTitle, Integer aYear)
  {
    // Always empty, since values come from the data already supplied rather than from a search;
    // the list returned is immutable.
    return Collections.emptyList();
  }

  @Override
  public Collection<AttributeDesc> getDescs()
  {
    // A fresh list is built on each call, so callers may modify it. Every attribute added here has
    // a matching branch in importValue; adding one here without a branch there makes its import
    // return null.
    Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();

    aDescs.add(SystemAttributes.TITLE);
    aDescs.add(SystemAttributes.YEAR);
    aDescs.add(SystemAttributes.DESCRIPTION);
    aDescs.add(SystemAttributes.MPAA);
    aDescs.add(SystemAttributes.MPAA_DESC);
    aDescs.add(SystemAttributes.RUNNING_TIME);
    aDescs.add(SystemAttributes.COMPANY);
    aDescs.add(SystemAttributes.COUNTRY);
    aDescs.add(SystemAttributes.GENRE);
    aDescs.add(SystemAttributes.LANGUAGE);
    aDescs.add(SystemAttributes.DIRECTOR);
    aDescs.add(SystemAttributes.WRITER);
    aDescs.add(SystemAttributes.COMPOSER);
    aDescs.add(SystemAttributes.CAST);
    aDescs.add(SystemAttributes.MOVIE_COVER_IMAGE);
    aDescs.add(SystemAttributes.MOVIE_IMAGE);
    aDescs.add(SystemAttributes.MOVIE_TRAILER);
    aDescs.add(SystemAttributes.BOX_OFFICE);
    aDescs.add(SystemAttributes.COMBINED_EPISODE_DATA);
    aDescs.add(SystemAttributes.IMDB_RATING);
    aDescs.add(SystemAttributes.MOVIE_RELEASE_DATE);
    aDescs.add(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY);
    aDescs.add(SystemAttributes.RT_RATING);
    aDescs.add(SystemAttributes.RT_CONSENSUS);
    aDescs.add(SystemAttributes.CSM_CONSUMERISM);
    aDescs.add(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING);
    aDescs.add(SystemAttributes.CSM_EDUCATIONAL_VALUE);
    aDescs.add(SystemAttributes.CSM_LANGUAGE);
    aDescs.add(SystemAttributes.CSM_MESSAGES);
    aDescs.add(SystemAttributes.CSM_ROLE_MODELS);
    aDescs.add(SystemAttributes.CSM_SAYS);
    aDescs.add(SystemAttributes.CSM_SEXY_STUFF);
    aDescs.add(SystemAttributes.CSM_SUGGESTED_AGE);
    aDescs.add(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS);
    aDescs.add(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW);
    aDescs.add(SystemAttributes.MOVIE_CONNECTIONS);

    return aDescs;
  }

  @Override
  public boolean isActive()
  {
    // Always active, independent of any configuration.
    return true;
  }

  @Override
  public Integer getDefaultSequence()
  {
    return CW_SEQ;
  }

  @Override
  public Integer getScrapperConfigRowDefaultSequence()
  {
    // Delegates, so the config-row default follows any change to getDefaultSequence.
    return getDefaultSequence();
  }

  @Override
  public String importValue(ScrapperState aScrapperState, AttributeDesc aDesc, String aTitle, Integer aYear, IMovieData aData)
  {
    String aValue = null;
    // Comparison uses AttributeDesc.equals, so a descriptor equal to a constant is handled even
    // when it is a different instance.
    if (aDesc.equals(SystemAttributes.TITLE))
    {
      aValue = aData.getValue(SystemAttributes.TITLE);
    }
    else if (aDesc.equals(SystemAttributes.YEAR))
    {
      aValue = aData.getValue(SystemAttributes.YEAR);
    }
    else if (aDesc.equals(SystemAttributes.DESCRIPTION))
    {
      aValue = aData.getValue(SystemAttributes.DESCRIPTION);
    }
    else if (aDesc.equals(SystemAttributes.MPAA))
    {
      aValue = aData.getValue(SystemAttributes.MPAA);
    }
    else if (aDesc.equals(SystemAttributes.MPAA_DESC))
    {
      aValue = aData.getValue(SystemAttributes.MPAA_DESC);
    }
    else if (aDesc.equals(SystemAttributes.RUNNING_TIME))
    {
      aValue = aData.getValue(SystemAttributes.RUNNING_TIME);
    }
    else if (aDesc.equals(SystemAttributes.COMPANY))
    {
      aValue = aData.getValue(SystemAttributes.COMPANY);
    }
    else if (aDesc.equals(SystemAttributes.COUNTRY))
    {
      aValue = aData.getValue(SystemAttributes.COUNTRY);
    }
    else if (aDesc.equals(SystemAttributes.GENRE))
    {
      aValue = aData.getValue(SystemAttributes.GENRE);
    }
    else if (aDesc.equals(SystemAttributes.LANGUAGE))
    {
      aValue = aData.getValue(SystemAttributes.LANGUAGE);      
    }
    else if (aDesc.equals(SystemAttributes.DIRECTOR))
    {
      aValue = aData.getValue(SystemAttributes.DIRECTOR);      
    }
    else if (aDesc.equals(SystemAttributes.WRITER))
    {
      aValue = aData.getValue(SystemAttributes.WRITER);
    }
    else if (aDesc.equals(SystemAttributes.COMPOSER))
    {
      aValue = aData.getValue(SystemAttributes.COMPOSER);      
    }
    else if (aDesc.equals(SystemAttributes.CAST))
    {
      aValue = aData.getValue(SystemAttributes.CAST);      
    }
    else if (aDesc.equals(SystemAttributes.MOVIE_COVER_IMAGE))
    {
      aValue = aData.getValue(SystemAttributes.MOVIE_COVER_IMAGE);      
    }
    else if (aDesc.equals(SystemAttributes.MOVIE_IMAGE))
    {
      aValue = aData.getValue(SystemAttributes.MOVIE_IMAGE);      
    }
    else if (aDesc.equals(SystemAttributes.MOVIE_TRAILER))
    {
      aValue = aData.getValue(SystemAttributes.MOVIE_TRAILER);      
    }
    else if (aDesc.equals(SystemAttributes.BOX_OFFICE))
    {
      aValue = aData.getValue(SystemAttributes.BOX_OFFICE);      
    }
    else if (aDesc.equals(SystemAttributes.COMBINED_EPISODE_DATA))
    {
      aValue = aData.getValue(SystemAttributes.COMBINED_EPISODE_DATA);      
    }
    else if (aDesc.equals(SystemAttributes.IMDB_RATING))
    {
      aValue = aData.getValue(SystemAttributes.IMDB_RATING);      
    }
    else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE))
    {
      // The release date and its country are read separately, and each is returned as stored, with
      // no parsing.
      aValue = aData.getValue(SystemAttributes.MOVIE_RELEASE_DATE);
    }
    else if (aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY))
    {
      aValue = aData.getValue(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY);
    }
    else if (aDesc.equals(SystemAttributes.RT_RATING))
    {
      aValue = aData.getValue(SystemAttributes.RT_RATING);      
    }
    else if (aDesc.equals(SystemAttributes.RT_CONSENSUS))
    {
      aValue = aData.getValue(SystemAttributes.RT_CONSENSUS);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_SUGGESTED_AGE))
    {
      // The CSM branches are ordered differently from getDescs; since each branch tests a
      // different constant, the order does not change which value is returned.
      aValue = aData.getValue(SystemAttributes.CSM_SUGGESTED_AGE);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_SAYS))
    {
      aValue = aData.getValue(SystemAttributes.CSM_SAYS);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_EDUCATIONAL_VALUE))
    {
      aValue = aData.getValue(SystemAttributes.CSM_EDUCATIONAL_VALUE);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_MESSAGES))
    {
      aValue = aData.getValue(SystemAttributes.CSM_MESSAGES);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_ROLE_MODELS))
    {
      aValue = aData.getValue(SystemAttributes.CSM_ROLE_MODELS);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS))
    {
      aValue = aData.getValue(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_SEXY_STUFF))
    {
      aValue = aData.getValue(SystemAttributes.CSM_SEXY_STUFF);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_LANGUAGE))
    {
      aValue = aData.getValue(SystemAttributes.CSM_LANGUAGE);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_CONSUMERISM))
    {
      aValue = aData.getValue(SystemAttributes.CSM_CONSUMERISM);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING))
    {
      aValue = aData.getValue(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING);      
    }
    else if (aDesc.equals(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW))
    {
      aValue = aData.getValue(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW);      
    }
    else if (aDesc.equals(SystemAttributes.MOVIE_CONNECTIONS))
    {
      aValue = aData.getValue(SystemAttributes.MOVIE_CONNECTIONS);      
    }
    else if (aDesc.getName().startsWith("cwSID"))
    {
      aValue = aData.getValue(aDesc);
    }
        
    // Stays null for any descriptor that no branch matches.
    return aValue;
  }

  @Override
  public AttributeDesc getUrlDesc()
  {
    // No descriptor carries a source URL, since nothing is fetched.
    return null;
  }
}
