/*
 * Supplies person attribute values by returning what the IPersonData passed in already holds for
 * six attributes: name, birth and death dates, birth place, biography and image. getDescs and
 * importValue cover the same six attributes, with no URL attribute and no update support; both
 * default sequences are CW_SEQ.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IPersonData;
import com.mivalix.domain.importers.IPersonScrapper;
import com.mivalix.domain.importers.ScrapperState;

import java.util.ArrayList;
import java.util.Collection;

// generic MivaLix person scrapper
public class MivaLixPersonScrapper implements IPersonScrapper
{
  public static final String NAME = "MivaLix Person";

  /**
   * Stateless; results depend only on importValue's arguments.
   */
  public MivaLixPersonScrapper()
  {
  }

  @Override
  public EntityType getEntityType()
  {
    return EntityType.PERSON;
  }

  @Override
  public String getName()
  {
    return NAME;
  }

  @Override
  public Integer getScrapperConfigRowDefaultSequence()
  {
    // Follows getDefaultSequence, so both report CW_SEQ.
    return getDefaultSequence();
  }

  @Override
  public boolean supportsImport()
  {
    return true;
  }
  
  @Override
  public boolean supportsUpdate()
  {
    return false;
  }

  @Override
  public Collection<AttributeDesc> getDescs()
  {
    // A new list on each call; each entry has a matching branch in importValue, so adding one here
    // needs a branch there too.
    Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();

    aDescs.add(SystemAttributes.BIOGRAPHY);
    aDescs.add(SystemAttributes.BIRTH_DATE);
    aDescs.add(SystemAttributes.DEATH_DATE);
    aDescs.add(SystemAttributes.BIRTH_PLACE);
    aDescs.add(SystemAttributes.PERSON_NAME);
    aDescs.add(SystemAttributes.PERSON_IMAGE);

    return aDescs;
  }

  @Override
  public boolean isActive()
  {
    return true;
  }

  @Override
  public Integer getDefaultSequence()
  {
    return CW_SEQ;
  }

  @Override
  public String importValue(ScrapperState aState, AttributeDesc aDesc, String aName, IPersonData aData)
  {
    String aValue = null;
    if (aDesc.equals(SystemAttributes.PERSON_NAME))
    {
      aValue = aData.getValue(SystemAttributes.PERSON_NAME);
    }
    else if (aDesc.equals(SystemAttributes.BIRTH_DATE))
    {
      aValue = aData.getValue(SystemAttributes.BIRTH_DATE);
    }
    else if (aDesc.equals(SystemAttributes.BIOGRAPHY))
    {
      aValue = aData.getValue(SystemAttributes.BIOGRAPHY);
    }
    else if (aDesc.equals(SystemAttributes.DEATH_DATE))
    {
      aValue = aData.getValue(SystemAttributes.DEATH_DATE);
    }
    else if (aDesc.equals(SystemAttributes.BIRTH_PLACE))
    {
      aValue = aData.getValue(SystemAttributes.BIRTH_PLACE);
    }
    else if (aDesc.equals(SystemAttributes.PERSON_IMAGE))
    {
      aValue = aData.getValue(SystemAttributes.PERSON_IMAGE);
    }
    return aValue;
  }

  @Override
  public AttributeDesc getUrlDesc()
  {
    // No URL attribute, as nothing is fetched.
    return null;
  }
}
