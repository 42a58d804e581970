/*
 * Answers a person-details request by fetching one person through the movie session and writing a
 * single JSON object to the response writer. work builds the request from the mid and pid
 * parameters. createJsonObject then fills the object with three things: an HTML fragment built by
 * toHtml, the two ids and a nested colors object. toHtml builds the fragment row by row and hands
 * the age, birth and death lines to getAgeText, getBornText and getDiedText. Each of these returns
 * null when it has nothing to say, so addAttribute leaves that line out. The bgc parameter is used
 * only to pick the border color.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.ExternalLinkDTO;
import com.mivalix.remote.dto.movie.GetPersonDetailsRequestDTO;
import com.mivalix.remote.dto.movie.GetPersonDetailsResponseDTO;
import com.mivalix.remote.dto.movie.PersonDetailsDTO;
import com.mivalix.view.movie.CommandParameters;

import java.awt.Color;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

/**
 * Registered as the Spring bean named person_details.
 */
@Component("person_details")
public class JsonGetPersonDetails extends JsonCommand
{
	/**
	 * This size is passed to ComposeImageFilename for the cover image, and the width is also
	 * written as the img width attribute.
	 */
	private static final int IMAGE_WIDTH = 300;
	private static final int IMAGE_HEIGHT = 422;

	@Override
	public void work(CommandParameters aParams)
	{
		// Any failure, including the JSONException wrapped by the inner block, reaches this outer
		// handler and is rethrown as a RuntimeException carrying the message below and the
		// original cause.
		try
		{
			GetPersonDetailsRequestDTO aRequestDTO = new GetPersonDetailsRequestDTO();
			aRequestDTO.setMovieId(aParams.getLong("mid"));
			aRequestDTO.setPersonId(aParams.getLong("pid"));

			// Used only for the border contrast test in createJsonObject.
			Color aBackgroundColor = aParams.getColor("bgc");

			GetPersonDetailsResponseDTO aResponseDTO = ok(mMovieSession.getPersonDetails(aRequestDTO));

			PersonDetailsDTO aPersonDetailsDTO = aResponseDTO.getPersonDetailsDTO();
			try
			{
				JSONStringer stringer = new JSONStringer();
				// createJsonObject writes keys only, so the enclosing object must be opened here
				// and closed after it returns.
				stringer.object();
				createJsonObject(stringer, aPersonDetailsDTO, aBackgroundColor);
				stringer.endObject();
				PrintWriter aOut = aParams.getOut();
				aOut.println(stringer.toString());
			}
			catch (JSONException e)
			{
				throw new RuntimeException(e);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unable to load person details.", e);
		}
	}

	/**
	 * Writes src, mid, pid and a nested colors object into an object the caller has already
	 * opened. bg, txt_p, txt_s, btn and btn_txt come straight from the DTO colors through toRGB.
	 */
	void createJsonObject(JSONStringer stringer, PersonDetailsDTO aPersonDetailsDTO, Color aBackgroundColor) throws JSONException
	{
		stringer.key("src").value(toHtml(aPersonDetailsDTO));
		stringer.key("mid").value(aPersonDetailsDTO.getMovieId());
		stringer.key("pid").value(aPersonDetailsDTO.getPersonId());

		stringer.key("colors").object();
		stringer.key("bg").value(toRGB(aPersonDetailsDTO.getBackgroundColor()));
		stringer.key("txt_p").value(toRGB(aPersonDetailsDTO.getPrimaryTextColor()));
		stringer.key("txt_s").value(toRGB(aPersonDetailsDTO.getSecondaryTextColor()));
		stringer.key("btn").value(toRGB(aPersonDetailsDTO.getButtonColor()));
		// Border uses the background color when it contrasts enough with the page, otherwise a translucent button color
		stringer.key("bor").value(ColorPicker.isSufficientContrast(aBackgroundColor, aPersonDetailsDTO.getBackgroundColor(), 0.005f, 0.39f) ? toRGB(aPersonDetailsDTO.getBackgroundColor()) : toRGBA(aPersonDetailsDTO.getButtonColor(), 0.6f));
		stringer.key("btn_txt").value(toRGB(aPersonDetailsDTO.getButtonTextColor()));
		stringer.endObject();
	}

	/**
	 * Builds an outer table with three rows: a name row, a details row and a footer row with the
	 * added/updated line. The details row has a left cell with link icons, dates and biography,
	 * and a right cell with the cover image. Text from the DTO passes through HtmlUtility before
	 * it is inserted, and link URLs are escaped with escapeHtml4.
	 */
	private String toHtml(PersonDetailsDTO aDTO)
	{

		StringBuilder builder = new StringBuilder();

		/************* Row 1 - Name *******************/
		builder.append("<table class='_p _dd'><tr><td class=_top><div class='close_btn close_det' title='Click to close details'>").append("<svg class=delete version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\""
				+ " width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c"
				+ "17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M48.327,41.523l-6.801,6.805l-9.54-9.539l-9.539,"
				+ "9.539l-6.803-6.805l9.539-9.537l-9.539-9.541 l6.803-6.803l9.539,9.539l9.54-9.539l6.801,6.803l-9.539,9.541L48.327,41.523z\"/></svg>").append("</div>");
		builder.append("<div class=row1>");
		builder.append("<div class='val title'>").append(HtmlUtility.convertNoBr(aDTO.getName())).append("</div>");
		builder.append("</div>");
		builder.append("</td></tr>");

		/************* Row 1b - Links *******************/
		builder.append("<tr class='details tab'><td>");
		builder.append("<table><tr><td class=left2>");
		builder.append("<div class=row2a>");
		builder.append("<table class=iconrow><tr");
		// The canedit class is added to the icon row only for editable persons, and the edit link
		// below uses the same test.
		if (aDTO.isEditable())
		{
			builder.append(" class=canedit");
		}
		builder.append(">");
		builder.append("<td><div class=films_btn title='Click to see filmography'>");
		builder.append("<svg class=camera version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " + " width=\"162.106px\" height=\"161.947px\" viewBox=\"0 0 162.106 161.947\" xml:space=\"preserve\"> <path fill=\"#A7A9AC\" d=\"M120.307,80.4v-9.529c9.874-7.098,16.312-18.677,16.312-31.766C136.618,17.508,119.11,0,97.513,0 C85.897,0,75.472,5.068,68.309,13.108C61.147,5.068,50.72,0,39.105,0C17.508,0,0,17.508,0,39.105 c0,14.206,7.576,26.64,"
				+ "18.906,33.489V131h19.4v6.601h4.88L34.6,161.947h14.167l8.586-24.347h21.234l8.585,24.347h14.167 l-8.586-24.347h4.554V131h23v-19l41.8,9.918V67.5L120.307,80.4z M39.913,49.394c-5.136,0"
				+ "-9.3-4.164-9.3-9.3 c0-5.136,4.164-9.3,9.3-9.3c5.137,0,9.3,4.164,9.3,9.3C49.213,45.23,45.05,49.394,39.913,49.394z M97.513,49.394 c-5.136,0-9.3-4.163-9.3-9.3s4.164-9.3,9.3-9.3c5.137,0,9.3,4.164,9.3,9.3S102.649,49.394,97.513,49.394z\"/></svg>");
		builder.append("</div></td>");
		// The photos button appears only when a cover image exists.
		if (aDTO.getCoverImage() != null)
		{
			builder.append("<td><div class=images_btn title='Click to see photos'><div class=p1>");
			// Counts above nine are capped in the badge: 12 shows as 9+, while 4 shows as 4.
			builder.append(aDTO.getImageCount() > 9 ? "9+" : aDTO.getImageCount());
			builder.append("</div><div class=p2></div></div></div></td>");
		}
		// The link button and its hidden menu are written only for a non-null, non-empty list.
		// Each entry becomes an anchor with target _blank.
		if (aDTO.getExternalLinks() != null && aDTO.getExternalLinks().size() > 0)
		{
			builder.append("<td><div class=extlink_btn title='Click to see external links'>");
			builder.append("<svg class=chainlink version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " + " width=\"227.232px\" height=\"196.095px\" viewBox=\"0 0 227.232 196.095\" xml:space=\"preserve\"> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M151.928,1.547c8.309-2.311,23.705-1.349,38.366-1.349 c9.848,0,31.513-1.426,35.24,3.634c2.699,3.666,1.371,11.447,1.371,17.831c0,12.752,0,24.542,0,37.489 c0,11.087,1.863,22.636-"
					+ "7.771,22.858c-7.252,0.169-16.312-13.11-21.488-18.287c-1.143-1.142-5.7-6.37-6.4-6.4 c-1.494-0.063-9.74,9.284-10.973,10.516c-21.92,21.92-41.177,41.634-63"
					+ ".09,63.548c-2.835,2.836-8.38,9.602-11.43,9.602 c-4.095,0-7.428-4.663-10.389-7.624c-3.147-3.148-8.147-7.313-8.355-10.663c-0.267-4.293,7.521-9."
					+ "809,9.601-11.889 c22.307-22.306,44.761-44.759,68.578-68.577c1-1,5.453-4.276,5.485-5.029c0.054-1.229-5.202-5.659-6.399-6.858 c-4.346-4.344-18.131-14.264-18.287-21.03"
					+ "C145.889,5.185,148.19,2.586,151.928,1.547z\"/> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M128.068,16.24c0.373,2.849,0.611,12.849,0.257,16.261 c-21.535,0-49.796,0.591"
					+ "-74.691,0.591c-17.828,0-31.533,0.213-36.117,13.258c-2.604,7.409-0.914,20.142-0.914,29.259 c0,20.457,0,40.046,0,60.347c0,9.869-1.446,21.703,0"
					+ ".914,29.26c1.832,5.867,7.837,11.49,13.258,13.26 c6.906,2.254,20.705,0.457,29.717,0.457c20.537,0,38.11,0,59.434,0c19.75,0,35.069,1.914,41.146-12.344 c"
					+ "3.952-9.272,2.193-21.177,2.193-50.843c3.424-0.698,13.203-0.479,16.262,0c0,24.831,2.844,47.579-6.111,62.272 c-4.309,7.068-12.612,14.213-22.401,16.457c-8.0"
					+ "24,1.84-18.474,0.916-28.802,0.916c-26.797,0-63.875,1.852-88.694-0.457 c-16.162-1.504-27.486-12.248-31.545-24.232c-2.733-8.068-1.829-20.641-1.829-32.002c0-23.584,0-43"
					+ ".479,0-67.206 c0-11.892-0.665-23.166,2.286-31.088c4.21-11.303,15.75-21.864,30.631-23.316C48.623,15.573,112.4,15.793,128.068,16.24z\"/></svg>");
			builder.append("</div>");
			builder.append("<ul class=menuaction style='display:none'>");
			for (ExternalLinkDTO aElDTO : aDTO.getExternalLinks())
			{
				builder.append("<li><a target=_blank href=\"").append(StringEscapeUtils.escapeHtml4(aElDTO.getURL())).append("\">");
				builder.append(HtmlUtility.convert(aElDTO.getName())).append("</a></li>");
			}
			builder.append("</ul></td>");
		}
		builder.append("</tr></table>");

		if (aDTO.isEditable())
		{
			builder.append("<div class=td_edit><a class=edit_btn title='Click to edit person'>edit</a></div>");
		}
		builder.append("</div>");

		/************* Row 2 - Age/DOB/Died *******************/
		if (aDTO.getBirthDate() != null || aDTO.getDeathDate() != null || aDTO.getBirthPlace() != null)
		{
			builder.append("<div class=row2>");
			addAttribute(builder, "val age", getAgeText(aDTO));
			addAttribute(builder, "val born", getBornText(aDTO));
			addAttribute(builder, "val died", getDiedText(aDTO));
			builder.append("</div>");
		}

		/************* Row 3 - Biography *******************/
		String aBiography = aDTO.getBiography();
		// A null biography gets placeholder text. The desc class then records whether a cover
		// image sits beside it.
		if (aBiography == null)
		{
			aBiography = "No biography information.";
		}
		builder.append("<div class=row3>");
		if (aDTO.getCoverImage() == null)
		{
			addAttribute(builder, "val desc noimg", aBiography);
		}
		else
		{
			addAttribute(builder, "val desc img", aBiography);
		}
		builder.append("</div>");

		builder.append("</td><td class=right2>");

		if (aDTO.getCoverImage() != null)
		{
			// The DTO background color and the fixed size are handed to ComposeImageFilename, and
			// the boolean flags are passed as they stand.
			String aImageFile = new ComposeImageFilename(aDTO.getCoverImage(), IMAGE_WIDTH, IMAGE_HEIGHT, false, false, true, aDTO.getBackgroundColor()).toURL();
			builder.append("<div class=outerimg><img alt=\"\" class=coverimg src='");
			builder.append(aImageFile);
			builder.append("' width=");
			builder.append(IMAGE_WIDTH);
			builder.append("></div>");
		}

		builder.append("</td></tr></table>");

		builder.append("</td></tr>");

		String aCreatedDate = DateUtility.formatNiceDate(aDTO.getCreateDate());
		String aUpdatedDate = DateUtility.formatNiceDate(aDTO.getUpdateDate());

		StringBuffer aTmp = new StringBuffer();
		// The test compares formatted strings, so two different timestamps that format the same
		// give the short Added on form. Otherwise both dates are shown, the update first.
		if (aCreatedDate.equals(aUpdatedDate))
		{
			aTmp.append("Added on ").append(aCreatedDate);
		}
		else
		{
			aTmp.append("Last updated on ").append(aUpdatedDate);
			aTmp.append(", originally added on ").append(aCreatedDate);
		}
		builder.append("<tr><td><div class='rowupd val'>");
		builder.append(aTmp);
		builder.append("</div></td></tr>");

		builder.append("</table>");

		return builder.toString();
	}

	/**
	 * Returns Died on plus the formatted death date and a period. With no death date the builder
	 * stays empty and stripToNull turns it into null.
	 */
	private String getDiedText(PersonDetailsDTO aDTO)
	{
		StringBuilder builder = new StringBuilder();

		if (aDTO.getDeathDate() != null)
		{
			builder.append("Died on ");
			builder.append(DateUtility.formatNiceDate(aDTO.getDeathDate()));
			builder.append(".");
		}

		return StringUtils.stripToNull(builder.toString());
	}

	/**
	 * For example, a date and a place give Born on D in P., a place alone gives Born in P., and
	 * neither gives null. Line breaks inside the birth place are removed with nothing put in their
	 * place, so the sentence stays on one line.
	 */
	private String getBornText(PersonDetailsDTO aDTO)
	{
		StringBuilder builder = new StringBuilder();

		if (aDTO.getBirthDate() != null)
		{
			builder.append("Born on ");
			builder.append(DateUtility.formatNiceDate(aDTO.getBirthDate()));
			if (aDTO.getBirthPlace() != null)
			{
				builder.append(" in ");
				builder.append(aDTO.getBirthPlace().replaceAll("\\r?\\n", ""));
			}
		}
		else if (aDTO.getBirthPlace() != null)
		{
			builder.append("Born in ");
			builder.append(aDTO.getBirthPlace().replaceAll("\\r?\\n", ""));
		}
		// The period is added only when text was written, so the empty case reaches stripToNull
		// still empty and becomes null.
		if (builder.length() > 0)
		{
			builder.append(".");
		}

		return StringUtils.stripToNull(builder.toString());
	}

	/**
	 * Writes a div only for non-null values. aClasses goes in unescaped inside single quotes,
	 * while the value is converted by HtmlUtility.convert.
	 */
	private void addAttribute(StringBuilder builder, String aClasses, String aValue)
	{
		if (aValue != null)
		{
			builder.append("<div");
			if (aClasses != null)
			{
				builder.append(" class='").append(aClasses).append("'");
			}
			builder.append(">");
			builder.append(HtmlUtility.convert(aValue));
			builder.append("</div>");
		}
	}

	/**
	 * Chooses among five texts, for example Deceased, Age 80, was ~45 on release. for a deceased
	 * person aged 80 with release age 45. The others are deceased with age only, deceased with no
	 * age, and living with age, with or without the release age. A living person with no age
	 * yields null.
	 */
	private String getAgeText(PersonDetailsDTO aDTO)
	{
		StringBuilder builder = new StringBuilder();

		Integer aAge = aDTO.getAge();
		if (aDTO.isDeceased())
		{
			if (aAge != null)
			{
				Integer aReleaseAge = aDTO.getAgeWhenMovieReleased();
				// The release age is read only when an age is known, so a release age without a
				// current age is never shown.
				if (aReleaseAge != null)
				{
					builder.append(String.format("Deceased, Age %1$d, was ~%2$d on release.", aAge, aReleaseAge));
				}
				else
				{
					builder.append(String.format("Deceased, Age %1$d.", aAge));
				}
			}
			else
			{
				builder.append("Deceased.");
			}
		}
		else if (aAge != null)
		{
			Integer aReleaseAge = aDTO.getAgeWhenMovieReleased();
			if (aReleaseAge != null)
			{
				builder.append(String.format("Age %1$d, was ~%2$d on release.", aAge, aReleaseAge));
			}
			else
			{
				builder.append(String.format("Age %1$d.", aAge));
			}
		}
		return StringUtils.stripToNull(builder.toString());
	}
}
