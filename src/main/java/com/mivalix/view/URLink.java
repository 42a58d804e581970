package com.mivalix.view;

import com.mivalix.init.Webserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/** Builder for a URL link with an action and further query parameters. */
public class URLink {
  // Instance variables
  private List<String> mParams = new ArrayList<String>();

  /**
   * Create a link with the action passed in as a parameter.
   *
   * @param aAction the action to be performed when the link is clicked.
   * @return the URL link.
   */
  public static URLink link(String aAction) {
    // Only the action is added here; further parameters come from and().
    return new URLink(aAction);
  }

  /**
   * Construct a link with an Action and without the Instance id.
   *
   * @param aAction the action to be performed when the link is clicked.
   * @return the URL link.
   */
  public static URLink link_without_iid(String aAction) {
    // Produces the same link as link(aAction); only the action parameter is added.
    return new URLink(aAction);
  }

  /**
   * Constructor method to set an action on the URL link.
   *
   * @param aAction the action to be performed when the link is clicked.
   */
  private URLink(String aAction) {
    // A null action adds no parameter; with none added, url() ends in a bare "?".
    if (aAction != null) {
      mParams.add("action=" + aAction);
    }
  }

  /**
   * Instance method to add a parameter to the URL.
   *
   * @param aName the parameter name for use with the URL link
   * @param aValue the parameter value for use with the URL link.
   * @return the instance of the link object (for chaining the appending of parameters).
   */
  public URLink and(String aName, String aValue) {
    // A null name or value drops the pair silently. Both are appended exactly as given.
    if (aName != null && aValue != null) {
      mParams.add(aName + "=" + aValue);
    }

    return this;
  }

  /**
   * Instance method to add a parameter to the URL.
   *
   * @param aName the parameter name for use with the URL link
   * @param aValue the parameter value for use with the URL link.
   * @return the instance of the link object (for chaining the appending of parameters).
   */
  public URLink and(String aName, Integer aValue) {
    if (aName != null && aValue != null) {
      mParams.add(aName + "=" + aValue.toString());
    }
    return this;
  }

  /**
   * Instance method to add a parameter to the URL.
   *
   * @param aName the parameter name for use with the URL link
   * @param aValue the parameter value for use with the URL link.
   * @return the instance of the link object (for chaining the appending of parameters).
   */
  public URLink and(String aName, Long aValue) {
    if (aName != null && aValue != null) {
      mParams.add(aName + "=" + aValue.toString());
    }
    return this;
  }

  /**
   * Getter method to retrieve the URL link for all parameters introduced into the item.
   *
   * @return the URL for the action.
   */
  public String url() {
    // Parameters keep insertion order, and duplicates are kept. Example: link("home").and("id", 5)
    // gives the base web address followed by "?action=home&id=5".
    return Webserver.getBaseWeb() + "?" + StringUtils.join(mParams.iterator(), "&");
  }

  /**
   * Wraps url() in a span's url attribute. A null class omits the class attribute, and null
   * contents leave the span empty.
   */
  public String urlSpan(String aClasses, String aContents) {
    StringBuilder aBuilder = new StringBuilder();
    aBuilder.append("<span r=false url=\"").append(url()).append("\"");
    if (aClasses != null) {
      aBuilder.append(" class=\"").append(aClasses).append("\"");
    }
    aBuilder.append(">");
    if (aContents != null) {
      aBuilder.append(aContents);
    }
    aBuilder.append("</span>");
    return aBuilder.toString();
  }

  /**
   * Method used for printing the URLink out.
   *
   * @return the url for the link.
   */
  @Override
  public String toString() {
    // String concatenation with a URLink therefore yields the full URL.
    return this.url();
  }
}
