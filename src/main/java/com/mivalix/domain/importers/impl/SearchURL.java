/*
 * Carries one candidate page: the title and year searched for and the URL to fetch, as made by a
 * scrapper's getSearchURLs and handed back to its getPotentialTitles.
 */
package com.mivalix.domain.importers.impl;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SearchURL {
   private String	mTitle;
   /**
    * May be null; the Rotten Tomatoes year check then accepts no page.
    */
   private Integer	mYear;
   private String	mURL;

   public SearchURL() {
   }

   public SearchURL(String aTitle, Integer aYear, String aUrl) {
      mTitle = aTitle;
      mYear = aYear;
      mURL = aUrl;
   }

   public String toString() {
      return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
   }

   public String getTitle() {
      return mTitle;
   }

   public void setTitle(String aTitle) {
      this.mTitle = aTitle;
   }

   public Integer getYear() {
      return mYear;
   }

   public void setYear(Integer aYear) {
      this.mYear = aYear;
   }

   public String getURL() {
      return mURL;
   }

   public void setURL(String aUrl) {
      this.mURL = aUrl;
   }

}
