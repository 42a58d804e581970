/*
 * Holds one TV episode's season, episode range, title, air date and description, and turns a list
 * of them into one delimited string. Identity and order depend only on season and first episode
 * number: equals, hashCode and compareTo all read just those two fields, so two entries for the
 * same slot are equal whatever their titles. stringize writes each episode as six "~"-separated
 * fields and joins episodes with "|", and isValid tells which episodes carry the required fields.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ImdbEpisode implements Comparable<ImdbEpisode>
{
   private Integer mSeasonNumber;
   private Integer mFromEpisodeNumber;
   /**
    * Optional last episode of a range that starts at mFromEpisodeNumber; stringize writes null as
    * a single space.
    */
   private Integer mToEpisodeNumber;
   private String mTitle;
   private Date mAirDate;
   private String mDescription;

   public String toString()
   {
      return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
   }

   public Integer getSeasonNumber()
   {
      return mSeasonNumber;
   }

   public void setSeasonNumber(Integer aSesasonNumber)
   {
      this.mSeasonNumber = aSesasonNumber;
   }

   public Integer getFromEpisodeNumber()
   {
      return mFromEpisodeNumber;
   }

   public void setFromEpisodeNumber(Integer aEpisodeNumber)
   {
      this.mFromEpisodeNumber = aEpisodeNumber;
   }

   public String getTitle()
   {
      return mTitle;
   }

   public void setTitle(String aTitle)
   {
      this.mTitle = aTitle;
   }

   public String getDescription()
   {
      return mDescription;
   }

   public void setDescription(String aDescription)
   {
      this.mDescription = aDescription;
   }

   public Date getAirDate()
   {
      return mAirDate;
   }

   public void setAirDate(Date aAirDate)
   {
      this.mAirDate = aAirDate;
   }

   /**
    * Hashes the same two fields equals compares, so equal episodes share a hash; title, date and
    * description play no part.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mFromEpisodeNumber == null) ? 0 : mFromEpisodeNumber.hashCode());
      result = prime * result + ((mSeasonNumber == null) ? 0 : mSeasonNumber.hashCode());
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
      ImdbEpisode other = (ImdbEpisode) obj;
      if (mFromEpisodeNumber == null)
      {
         if (other.mFromEpisodeNumber != null)
         {
            return false;
         }
      }
      else if (!mFromEpisodeNumber.equals(other.mFromEpisodeNumber))
      {
         return false;
      }
      if (mSeasonNumber == null)
      {
         if (other.mSeasonNumber != null)
         {
            return false;
         }
      }
      else if (!mSeasonNumber.equals(other.mSeasonNumber))
      {
         return false;
      }
      return true;
   }

   /**
    * Orders by season, then by first episode number, e.g. season 1 episode 10 sorts before season
    * 2 episode 1 because the seasons already differ. Both numbers must be non-null on both sides,
    * which isValid checks.
    */
   public int compareTo(ImdbEpisode aEpisode)
   {
      int aCmp = getSeasonNumber().compareTo(aEpisode.getSeasonNumber());
      if (aCmp == 0)
      {
         aCmp = getFromEpisodeNumber().compareTo(aEpisode.getFromEpisodeNumber());
      }
      return aCmp;
   }

   /**
    * Create a "~"-delimited string version of this episode.
    */
   private String stringize()
   {
      StringBuilder b = new StringBuilder();
      b.append(getSeasonNumber());
      b.append("~");
      b.append(getFromEpisodeNumber());
      b.append("~");
      // A null end number still yields a field, so every record keeps six fields in fixed
      // positions.
      if (getToEpisodeNumber() == null)
      {
         b.append(" ");
      }
      else
      {
         b.append(getToEpisodeNumber());
      }
      b.append("~");
      b.append(getTitle());
      b.append("~");
      // The air date goes through DateUtility in calendar form; when that yields null the field
      // becomes a single space, like the missing end number.
      b.append(StringUtils.defaultString(DateUtility.toYYYYMMDD(DateUtility.toCalendarDate(getAirDate())), " "));
      b.append("~");
      // "~" separates fields and "|" separates records, so any tilde or bar in the description
      // becomes a space. A null description becomes an empty last field.
      b.append(StringUtils.defaultString(getDescription()).replace("~", " ").replace("|", " "));

      return b.toString();
   }

   /**
    * Serializes each episode in list order and joins the records with "|", e.g. two episodes of
    * season 1 give "1~1~ ~...|1~2~ ~..."; an empty list gives an empty string.
    */
   public static String stringize(List<ImdbEpisode> aImdbEpisodes)
   {
      List<String> aEpisodes = toStringArray(aImdbEpisodes);
      return StringUtils.join(aEpisodes.iterator(), "|");
   }

   private static List<String> toStringArray(List<ImdbEpisode> aEpisodes)
   {
      List<String> aList = new ArrayList<String>();
      for (ImdbEpisode aEpisode : aEpisodes)
      {
         aList.add(aEpisode.stringize());
      }
      return aList;
   }

   public Integer getToEpisodeNumber()
   {
      return mToEpisodeNumber;
   }

   public void setToEpisodeNumber(Integer aToEpisodeNumber)
   {
      this.mToEpisodeNumber = aToEpisodeNumber;
   }

   /**
    * Season, first episode number and title are required and both numbers must be positive, so
    * season 0 or episode 0 fails; end number, air date and description may be null.
    */
   public boolean isValid()
   {
      return mSeasonNumber != null && mFromEpisodeNumber != null && mTitle != null && mSeasonNumber > 0 && mFromEpisodeNumber > 0;
   }

}
