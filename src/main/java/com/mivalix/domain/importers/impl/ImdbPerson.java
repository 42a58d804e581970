/*
 * Holds one person credited on a title, with name, character or credits and team, page URL and a
 * code taken from that URL, and turns a list of people into one delimited string. The name-and-URL
 * constructors pull the code out of the URL through EXTRACT_NM; the credits-and-team constructor
 * and the setters leave it alone. Equality and hashing compare all six fields, so the same person
 * with a different character is a different entry.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.domain.common.SystemAttributes;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ImdbPerson
{
   private String mName;
   private String mCharacter;
   private String mCredits;
   private String mTeam;
   private String mImdbCode;
   private String mURL;
   /**
    * Finds a path segment starting with "nm" right after a slash and keeps it as group 2, e.g.
    * ".../name/nm0000123/?x" gives "nm0000123"; the greedy first group backtracks to the slash
    * just before "nm".
    */
   private static Pattern EXTRACT_NM = Pattern.compile("(.*/)(nm[0-9]*)(/?.*)");

   public ImdbPerson()
   {
   }

   public ImdbPerson(String aName, String aURL)
   {
      mName = aName;
      mURL = aURL;
      setCode();
   }

   public ImdbPerson(String aName, String aCharacter, String aURL)
   {
      mName = aName;
      mCharacter = aCharacter;
      mURL = aURL;
      setCode();
   }

   /**
    * Takes credits and team but does not call setCode, so mImdbCode stays null unless setImdbCode
    * is called.
    */
   public ImdbPerson(String aName, String aCredits, String aTeam, String aURL)
   {
      mName = aName;
      mCredits = aCredits;
      mTeam = aTeam;
      mURL = aURL;
   }

   /**
    * A null URL leaves mImdbCode as it was; a URL without a match sets it to null.
    */
   private void setCode()
   {
      if (mURL != null)
      {
         Matcher m = EXTRACT_NM.matcher(mURL);
         if (m.find())
         {
            mImdbCode = m.group(2);
         }
         else
         {
            mImdbCode = null;
         }
      }
   }

   public String getName()
   {
      return mName;
   }

   public void setName(String aName)
   {
      this.mName = aName;
   }

   public String getImdbCode()
   {
      return mImdbCode;
   }

   public void setImdbCode(String aImdbCode)
   {
      this.mImdbCode = aImdbCode;
   }

   public String getURL()
   {
      return mURL;
   }

   /**
    * Changing the URL does not recompute mImdbCode; call setImdbCode as well to keep the two
    * matching.
    */
   public void setURL(String aUrl)
   {
      this.mURL = aUrl;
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

   @Override
   public String toString()
   {
      return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
   }

   /**
    * Mixes the same six fields equals compares, keeping equal persons on the same hash.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mCharacter == null) ? 0 : mCharacter.hashCode());
      result = prime * result + ((mCredits == null) ? 0 : mCredits.hashCode());
      result = prime * result + ((mImdbCode == null) ? 0 : mImdbCode.hashCode());
      result = prime * result + ((mName == null) ? 0 : mName.hashCode());
      result = prime * result + ((mTeam == null) ? 0 : mTeam.hashCode());
      result = prime * result + ((mURL == null) ? 0 : mURL.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }
      ImdbPerson other = (ImdbPerson) obj;
      if (mCharacter == null)
      {
         if (other.mCharacter != null)
         {
            return false;
         }
      }
      else if (!mCharacter.equals(other.mCharacter))
      {
         return false;
      }
      if (mCredits == null)
      {
         if (other.mCredits != null)
         {
            return false;
         }
      }
      else if (!mCredits.equals(other.mCredits))
      {
         return false;
      }
      if (mImdbCode == null)
      {
         if (other.mImdbCode != null)
         {
            return false;
         }
      }
      else if (!mImdbCode.equals(other.mImdbCode))
      {
         return false;
      }
      if (mName == null)
      {
         if (other.mName != null)
         {
            return false;
         }
      }
      else if (!mName.equals(other.mName))
      {
         return false;
      }
      if (mTeam == null)
      {
         if (other.mTeam != null)
         {
            return false;
         }
      }
      else if (!mTeam.equals(other.mTeam))
      {
         return false;
      }
      if (mURL == null)
      {
         if (other.mURL != null)
         {
            return false;
         }
      }
      else if (!mURL.equals(other.mURL))
      {
         return false;
      }
      return true;
   }

   /**
    * Writes each person as name~scrapper id~URL~character~credits~team and joins people with "|".
    * The id comes from SystemAttributes for "IMDB Person" and is fetched once per person. A
    * missing character or credits becomes a single space, but a missing team leaves the last field
    * empty, e.g. a cast entry gives "Name~id~url~Role~ ~".
    */
   public static String stringize(List<ImdbPerson> aPersons)
   {
      StringBuilder b = new StringBuilder();
      for (ImdbPerson aImdbPerson : aPersons)
      {
         // The separator goes in only before the second and later records; the first record is
         // never empty since it always holds "~" separators.
         if (b.length() > 0)
         {
            b.append("|");
         }
         b.append(aImdbPerson.getName());
         b.append("~");
         b.append(SystemAttributes.getScrapperID("IMDB Person"));
         b.append("~");
         b.append(aImdbPerson.getURL());
         b.append("~");
         if (aImdbPerson.getCharacter() != null)
         {
            b.append(aImdbPerson.getCharacter());
         }
         else
         {
            b.append(" ");
         }
         b.append("~");
         if (aImdbPerson.getCredits() != null)
         {
            b.append(aImdbPerson.getCredits());
         }
         else
         {
            b.append(" ");
         }
         b.append("~");
         if (aImdbPerson.getTeam() != null)
         {
            b.append(aImdbPerson.getTeam());
         }
      }
      return b.toString();
   }

}
