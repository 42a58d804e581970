/*
 * Wraps one servlet request and response for a Command. Typed readers trim each request parameter
 * and return null, or false for booleans, when it is missing, blank or does not parse. getOut
 * opens the response writer lazily unless an override writer was set. Lazily created lists collect
 * style sheet and script paths for the page, and page data and title are free slots a command sets
 * and reads. The no-argument constructor leaves request and response null, so on such an instance
 * only the list and page-data members work, which is how CreateCombinedJSandCSSFiles uses it.
 */
package com.mivalix.view.movie;

import com.mivalix.common.GraphicsUtilities;
import com.mivalix.init.Version;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transfer object containing all the information a Command needs to operate.
 */
public class CommandParameters {

	private PrintWriter mOut;
	private Object mPageData;
	private HttpServletRequest mRequest;
	private HttpServletResponse mResponse;
	private PrintWriter mOverridePrintWriter;
	private List<String> mStyleSheets;
	private List<String> mJavaScripts;
	private List<String> mOtherScripts;
	private String mCurrentTitle;
	
	public CommandParameters() {
	}
	
	public CommandParameters(HttpServletRequest aRequest, HttpServletResponse aResponse) {
		mResponse = aResponse;
		mRequest = aRequest;
	}

	/**
	 * Only yes, true, y, t, on, checked or 1 count as true, in any case and after trimming; a
	 * missing, blank or other value gives false, so " ON " becomes "on" and returns true.
	 */
	public boolean getBoolean(String aKey) {
		String aValue = StringUtils.stripToNull(mRequest.getParameter(aKey));
		if (aValue != null) {
			aValue = aValue.toLowerCase();
			return ((aValue.equals("yes")) || (aValue.equals("true"))
					|| (aValue.equals("y")) || (aValue.equals("t"))
					|| (aValue.equals("on")) || (aValue.equals("checked")) || (aValue
					.equals("1")));
		}
		return false;
	}

	/**
	 * Returns null instead of throwing for a missing, blank or non-numeric value, so callers must
	 * check for null: " 42 " gives 42 and "4x" gives null.
	 */
	public Integer getInteger(String aKey) {
		String aValue = StringUtils.stripToNull(mRequest.getParameter(aKey));
		if (aValue != null) {
			try {
                return Integer.parseInt(aValue);
            }
            catch (NumberFormatException e) {
            	return null;
            }
		}
		return null;
	}

	/**
	 * Follows the same null rules as getInteger, parsing with Float.parseFloat.
	 */
	public Float getFloat(String aKey) {
		String aValue = StringUtils.stripToNull(mRequest.getParameter(aKey));
		if (aValue != null) {
			try {
			    return Float.parseFloat(aValue);
            }
            catch (NumberFormatException e) {
            	return null;
            }
		}
		return null;
	}
	/**
	 * Follows the same null rules as getInteger, so a value beyond the long range also gives null.
	 */
	public Long getLong(String aKey) {
		String aValue = StringUtils.stripToNull(mRequest.getParameter(aKey));
		if (aValue != null) {
			try {
			    return Long.parseLong(aValue);
            }
            catch (NumberFormatException e) {
            	return null;
            }
		}
		return null;
	}
	
	
	public String getString(String aKey) {
		return StringUtils.stripToNull(mRequest.getParameter(aKey));
	}
	
	public String getContextPath() {
		return mRequest.getContextPath();
	}
	
	/**
	 * An override writer, once set, wins on every call. Otherwise the response writer is fetched
	 * once and cached, with the encoding set first because it only applies if set before
	 * getWriter. An IOException is rethrown unchecked.
	 */
	public PrintWriter getOut() {
		if (mOverridePrintWriter == null) {
			if (mOut == null) {
				try {

					mResponse.setCharacterEncoding("UTF8");
					mOut = mResponse.getWriter();

				}
				catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			return mOut;
		}
		return mOverridePrintWriter;
	}
	
	public void setPageData(Object aPageData) {
		mPageData = aPageData;
	}
		
	/**
	 * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
	 * the result, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getPageData() {
		return (T) mPageData;
	}

	public HttpServletRequest getRequest() {
		return mRequest;
	}

	public HttpServletResponse getResponse() {
		return mResponse;
	}

	public String getFeedbackId() {
		return mRequest.getParameter("fbid");
	}

	public void setOverridePrintWriter(PrintWriter overridePrintWriter) {
		mOverridePrintWriter = overridePrintWriter;
	}

	public List<String> getStyleSheets() {
		if (mStyleSheets == null) {
			mStyleSheets = new ArrayList<String>();
		}
		return mStyleSheets;
	}

	/**
	 * The version query is appended before the duplicate check, so each sheet is stored once as
	 * path?v=version; CreateCombinedJSandCSSFiles cuts at the '?' to get the path back.
	 */
	public void addStyleSheet(String aStyleSheet) {
		aStyleSheet = aStyleSheet + "?v=" + Version.NUMBER;
		if (!getStyleSheets().contains(aStyleSheet)) {
			getStyleSheets().add(aStyleSheet);
		}
	}

	public List<String> getJavaScripts() {
		if (mJavaScripts == null) {
			mJavaScripts = new ArrayList<String>();
		}
		return mJavaScripts;
	}

	public void addJavaScript(String aJavaScript) {
		aJavaScript = aJavaScript + "?v=" + Version.NUMBER;
		if (!getJavaScripts().contains(aJavaScript)) {
			getJavaScripts().add(aJavaScript);
		}
	}

	public List<String> getOtherScripts() {
		if (mOtherScripts == null) {
			mOtherScripts = new ArrayList<String>();
		}
		return mOtherScripts;
	}

	/**
	 * Unlike style sheets and JavaScripts, other scripts get no version suffix; exact duplicates
	 * are still dropped.
	 */
	public void addOtherScript(String aOtherScript) {
		if (!getOtherScripts().contains(aOtherScript)) {
			getOtherScripts().add(aOtherScript);
		}
	}

	public String getCurrentTitle() {
		return mCurrentTitle;
	}

	public void setCurrentTitle(String aCurrentTitle) {
		mCurrentTitle = aCurrentTitle;
	}

	/*
	 * Parses the parameter as a color; returns null if it cannot be parsed.
	 */
	public Color getColor(String aKey) {
		
		try {
		    // A missing parameter becomes an empty string, and inner spaces are removed before
		    // conversion; any exception thrown while converting gives null.
		    String aValue = StringUtils.stripToEmpty(mRequest.getParameter(aKey)).replace(" ", "");
            return GraphicsUtilities.stringToColor(aValue);
		}
		catch (Exception e){
			return null;
		}
		
	}

    /**
     * A missing, blank or malformed value all give null, so null does not tell the caller which
     * case happened.
     */
    public JSONArray getJsonArray(String aKey) {
        
        String aValue = getString(aKey);
        if (aValue != null) {
            try {
                return new JSONArray(aValue);
            }
            catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
    
    public JSONObject getJson(String aKey) {
        
        String aValue = getString(aKey);
        if (aValue != null) {
            try {
                return new JSONObject(aValue);
            }
            catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
    
}
