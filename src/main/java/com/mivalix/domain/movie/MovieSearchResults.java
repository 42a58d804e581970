/*
 * Holds one page of search results together with a display label and the offset where the next
 * page starts; a null next offset means there is no further page. empty() builds a complete result
 * that has no items.
 */
package com.mivalix.domain.movie;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MovieSearchResults extends SearchResults<ResultItem> {
  private String mLabel;
  /**
   * Set by the search only when the results are incomplete; it equals the start row plus the
   * visible rows.
   */
  private Integer mNextOffset;

  public Integer getNextOffset() {
    return this.mNextOffset;
  }

  public void setNextOffset(Integer aNextOffset) {
    this.mNextOffset = aNextOffset;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }

  /**
   * Returns a fresh instance on each call, whose item list is the shared immutable empty list.
   */
  public static MovieSearchResults empty() {
    MovieSearchResults r = new MovieSearchResults();
    r.setComplete(true);
    List<ResultItem> l = Collections.emptyList();
    r.setItems(l);
    r.setNextOffset(null);
    return r;
  }

  public String getLabel() {
    return this.mLabel;
  }

  public void setLabel(String aLabel) {
    this.mLabel = aLabel;
  }
}
