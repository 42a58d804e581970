/*
 * Handles the load_user command by fetching one user's account and preference data through the
 * setting session and returning an HTML edit form wrapped in a JSON object under the key src. work
 * reads the user id, calls the session, and passes the response to toHtml, which builds the whole
 * form top to bottom in one StringBuilder. Account fields (name, password, flags and movie list
 * restrictions) are written inline. Most optional preferences go through addTextBox and
 * addCheckBox, which pair a Use Default checkbox with an editor control. The static strings supply
 * validation attributes and help text built from the Settings range constants.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ColorUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.setting.FilteredMovieListDTO;
import com.mivalix.remote.dto.setting.LoadUserRequestDTO;
import com.mivalix.remote.dto.setting.LoadUserResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean named load_user; work overrides the JsonCommand entry point and is
 * the only public behaviour here.
 */
@Component("load_user")
public class JsonLoadUser extends JsonCommand{

	/**
	 * Each *_VALIDATE string is an attribute fragment spliced verbatim into a text input. The
	 * range is written as min and max separated by one space, so a minimum of 1 and a maximum of 5
	 * would yield validate_range='1 5'.
	 */
	public static final String	 HLS_SEGMENT_TRANSCODE_LIMIT_VALIDATE	= "validate='required inrange' validate_range='" + Settings.SETTING_SEGMENT_TRANSCODE_LIMIT_MIN + " "
																		+ Settings.SETTING_SEGMENT_TRANSCODE_LIMIT_MAX + "'";

	public static final String	 HLS_SEGMENT_DURATION_VALIDATE			= "validate='required inrange' validate_range='" + Settings.SETTING_SEGMENT_DURATION_MIN + " "
																		+ Settings.SETTING_SEGMENT_DURATION_MAX + "'";

	public static final String	 HLS_AUDIO_GAIN_VALIDATE				= "validate='required inrange' validate_range='" + Settings.SETTING_AUDIO_GAIN_MIN + " "
																		+ Settings.SETTING_AUDIO_GAIN_MAX + "'";

	public static final String	 MOVIE_SEARCH_LIMIT_VALIDATE			= "validate='required inrange' validate_range='" + Settings.SETTING_SEARCH_MIN + " "
																		+ Settings.SETTING_SEARCH_MAX + "'";

	/**
	 * Help text constants: toHtml and addTextBox pass them through HtmlUtility.convert, while
	 * addCheckBox appends them unchanged.
	 */
	public static final String	 HLS_STREAM_QUALITY						= "HTTP live default stream quality. Higher quality requires higher bandwidth connection and faster host computer.";

	public static final String	 ACCESS_THROUGH_SERVER_DESC				= "If checked, VLC will access media files through the "
																		+ "server. The advantage is the media files do not have to be accessible "
																		+ "by remote computers to be played. Only the server require access "
																		+ "to the file.";

	public static final String	 ALLOW_CLEAR_PLAY_HISTORY				= "Allow users to clear their play history.  Admin will always be able to clear it's play history.";

	public static final String	 SHOW_PERCENT_COMPLETE_PROGRESS_BAR	= "Show percent complete progess bar.";

	/**
	 * The description is built from the same Settings min and max as the matching validator, so
	 * the stated range and the checked range cannot drift apart.
	 */
	public static final String	 HLS_SEGMENT_TRANSCODE_LIMIT_DESC		= "Number of additional segments to transcode beyond what "
																		+ "the client ask for. Enter a value between " + Settings.SETTING_SEGMENT_TRANSCODE_LIMIT_MIN
																		+ " and " + Settings.SETTING_SEGMENT_TRANSCODE_LIMIT_MAX
																		+ " segments.";

	public static final String	 HLS_AUDIO_GAIN							= "HTTP live streaming audio gain.  "
																		+ "Enter values between " + Settings.SETTING_AUDIO_GAIN_MIN
																		+ " and "
																		+ Settings.SETTING_AUDIO_GAIN_MAX + ".";

	public static final String	 HLS_SEGMENT_DURATION_DESC				= "HTTP live streaming segment size in seconds. "
																		+ "Enter a value between " + Settings.SETTING_SEGMENT_DURATION_MIN
																		+ " and " + Settings.SETTING_SEGMENT_DURATION_MAX
																		+ " seconds.";

	public static final String	 MOVIE_SEARCH_LIMIT_DESC				= "The number of movies to retrieve per a search.  "
																		+ "Enter values between " + Settings.SETTING_SEARCH_MIN + " and "
																		+ Settings.SETTING_SEARCH_MAX + ".";

	/**
	 * Injected by Spring and used only in work, to load the user.
	 */
	@Autowired
	private SettingSession	 mSettingSession;

	@Override
	public void work(CommandParameters aParams) {
		// Any failure, including the RuntimeException thrown for a JSONException below, lands in
		// the outer catch and is rethrown as a RuntimeException with the message Unable to load
		// user, so callers see a single exception type.
		try {
			//
			// Load user
			Long aUserId = aParams.getLong("userid");
			// The userid parameter is passed unchanged to the session. The response supplies the
			// account fields, the default and user-level preference values, and the movie list
			// entries that toHtml reads.
			LoadUserRequestDTO aRequestDTO = new LoadUserRequestDTO();
			aRequestDTO.setUserId(aUserId);
			LoadUserResponseDTO aResponseDTO = mSettingSession.loadUser(aRequestDTO);

			//
			// Generate response
			try {
				// The reply is one JSON object whose only key, src, holds the entire form as a
				// string. JSONStringer escapes quotes and other special characters so the markup
				// survives inside JSON, and println ends the reply with a line break.
				JSONStringer jsonStringer = new JSONStringer();
				jsonStringer.object();
				jsonStringer.key("src").value(toHtml(aResponseDTO));
				jsonStringer.endObject();
				aParams.getOut().println(jsonStringer.toString());
			}
			catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Unable to load user.", e);
		}
	}

	/**
	 * Builds the HTML edit pane for the loaded user.
	 */
	private String toHtml(LoadUserResponseDTO aResponseDTO) {
		StringBuilder html = new StringBuilder();

		//
		// User title
		boolean aNewUser = StringUtils.stripToNull(aResponseDTO.getName()) == null;
		// A name that is null or only whitespace marks a new user. The header then shows New User
		// instead of the escaped name, and the Delete button is left out.
		html.append("<div class='_edit_user _hdr2'>");
		html.append(aNewUser ? "New User" : StringEscapeUtils.escapeHtml4(aResponseDTO.getName()));

		html.append("</div>");

		//
		// User buttons
		html.append("<div class='_edit_user buttons'>");
		html.append("<button class=save title=\"Save changes\">Save</button>");
		// Delete is offered only for an existing user, as decided by the blank-name check above.
		if (!aNewUser) {
			html.append("<button class=delete title=\"Delete user\">Delete</button>");
		}
		html.append("<button class=cancel title=\"Cancel changes\">Cancel</button>");
		html.append("</div>");

		//
		// User edit pane
		html.append("<div class='_edit_user _usersettings'>");

		//
		// User id
		html.append("<input type=hidden name=userid value=");
		// The user id goes into a hidden input so it is submitted along with the edited fields.
		html.append(aResponseDTO.getUserId());
		html.append(">");

		// Settings table
		html.append("<table class='_label_1st_col _outline _props'>");
		html.append("<tr><th colspan=3>General</th></tr>");

		// Name
		html
				.append("<tr><td>Username:</td><td colspan=2>"
						+ "<input name=username validate=required"
						+ " allowed='abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789'"
						+ " type=text maxlength=");
		// maxlength comes from User.NAME_MAX_LENGTH, and the allowed attribute lists only letters
		// and digits. The existing name is HTML-escaped so a quote or angle bracket in it cannot
		// break out of the value attribute.
		html.append(User.NAME_MAX_LENGTH);
		html.append(" value=\"");
		if (aResponseDTO.getName() != null) {
			html.append(StringEscapeUtils.escapeHtml4(aResponseDTO.getName()));
		}
		html.append("\"></td></tr>");

		// Password
		html.append("<tr><td>Password:</td><td colspan=2>" + "<input validate=required name=password type=password maxlength=");
		html.append(User.PASSWORD_MAX_LENGTH);
		html.append(" value=\"");
		// When the user has a non-blank password, both password boxes are filled with the same
		// fixed marker string, never the stored password itself; otherwise both are left empty.
		// The confirm box is validated with samepwd against the password input, and filling both
		// boxes identically keeps that check passing until someone types.
		boolean aHasPassword = StringUtils.stripToNull(aResponseDTO.getPassword()) != null;
		if (aHasPassword) {
			html.append("@@2@@_Default_Password_@@2@@");
		}
		html.append("\"></td></tr>");

		// Confirm Password
		html.append("<tr><td>Confirm Password:</td><td colspan=2>" +
				"<input type=password maxlength=");
		html.append(User.PASSWORD_MAX_LENGTH);
		html.append(" validate='samepwd required' validate_with='input[name=password]' value=\"");
		if (aHasPassword) {
			html.append("@@2@@_Default_Password_@@2@@");
		}
		html.append("\"></td></tr>");

		// Change password
		html.append("<tr><td>Change Password:</td><td colspan=2>" +
				"<input name=chgpwd type=checkbox");
		// Each boolean account flag becomes a checkbox that is pre-checked only when the response
		// flag is true. Browsers do not submit unchecked checkboxes, so an absent name stands for
		// false.
		if (aResponseDTO.isChangePassword()) {
			html.append(" checked=checked");
		}
		html.append(">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Requires user to change password on next login"));
		html.append("</p></tr>");

		// Active
		html
				.append("<tr><td>Active:</td><td colspan=2>" +
						"<input name=active type=checkbox");
		if (aResponseDTO.isActive()) {
			html.append(" checked=checked");
		}
		html.append(">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Activate user"));
		html.append("</p></tr>");

		// Allow Play Movie
		html
				.append("<tr><td>Allow Play Movies:</td><td colspan=2>" +
						"<input name=allowplay type=checkbox");
		if (aResponseDTO.isAllowPlayMovie()) {
			html.append(" checked=checked");
		}
		html.append(">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Allow user to play movies"));
		html.append("</p></tr>");

		// Hide Media File
		html
				.append("<tr><td>Hide Media Files:</td><td colspan=2>" +
						"<input name=hidemedia type=checkbox");
		if (aResponseDTO.isHideMediaFile()) {
			html.append(" checked=checked");
		}
		html.append(">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Hide media file paths."));
		html.append("</p></tr>");

		// Account filtered by global movie lists
		html.append("<tr><td>Movie Restrictions</td><td colspan=2>" +
				"<div>" +
				"<input name=restrict title='Enable movie restrictions'type=checkbox");
		// The restrict checkbox is pre-checked when the account is currently filtered by global
		// movie lists.
		if (aResponseDTO.isFiltered()) {
			html.append(" checked=checked");
		}
		html.append("> Use");
		html.append("</div>");
		html.append("<table class=_gml>");
		html.append("<tr><th>Global Movie Lists<th><tr>");
		// One checkbox per global movie list, all named rlist with the list id as value, so a
		// submit can carry several rlist values. A box is pre-checked when that list is currently
		// applied to the user, and an empty list yields only the header row.
		for (FilteredMovieListDTO aMlDTO : aResponseDTO.mFilteredMovieListDTOs) {
			html.append("<tr><td><input type=checkbox name=rlist");
			if (aMlDTO.isFiltered()) {
				html.append(" checked=checked");
			}
			html.append(" value=");
			html.append(aMlDTO.getListOfMoviesId());
			html.append("> ");
			html.append(HtmlUtility.convert(aMlDTO.getLabel()));
			html.append("</td></tr>");
		}
		html.append("</table>");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Restrict the movies this user can see by what is contained in " + "the selected global movie lists."));
		html.append("</p>");

		// Closes the Movie Restrictions row opened above.
		html.append("</tr>");

		// Optional properties
		html.append("<tr class=_oprops>");
		// From here on, each row has three columns: a label, a Use Default checkbox and the
		// editor. The checkbox carries the default in its dv attribute and is checked when the
		// user has no value of their own.
		html.append("<th></th><th>Use<br>Default</th><th>Value</th></tr>");

		// Hide imageless cast
		addCheckBox(
				html, "Hide Imageless Cast:", "imgless",
				aResponseDTO.getDefaultValues().getHideImagelessCast(),
				aResponseDTO.getUserValues().getHideImagelessCast(),
				"Only show casts with images.");

		// Hide External links
		addCheckBox(
				html, "Hide External Links:", "exlinks",
				aResponseDTO.getDefaultValues().getHideExternalLinks(),
				aResponseDTO.getUserValues().getHideExternalLinks(),
				"Hide links to external websites. If not hidden a " + "<svg class=chainlink version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"  width=\"227.232px\" height=\"196.095px\" viewBox=\"0 0 227.232 196.095\" xml:space=\"preserve\"> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M151.928,1.547c8.309-2.311,23.705-1.349,38.366-1.349 c9.848,0,31.513-1.426,35.24,3.634c2.699,3.666,1.371,11.447,1.371,17.831c0,12.752,0,24.542,0,37.489 c0,11.087,1.863,22.636-7.771,22.858c-7.252,0.169-16.312-13.11-21.488-18.287c-1.143-1.142-5.7-6.37-6.4-6.4 c-1.494-0.063-9.74,9.284-10.973,10.516c-21.92,21.92-41.177,41.634-63.09,63.548c-2.835,2.836-8.38,9.602-11.43,9.602 c-4.095,0-7.428-4.663-10.389-7.624c-3.147-3.148-8.147-7.313-8.355-10.663c-0.267-4.293,7.521-9.809,9.601-11.889 c22.307-22.306,44.761-44.759,68.578-68.577c1-1,5.453-4.276,5.485-5.029c0.054-1.229-5.202-5.659-6.399-6.858 c-4.346-4.344-18.131-14.264-18.287-21.03C145.889,5.185,148.19,2.586,151.928,1.547z\"/> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M128.068,16.24c0.373,2.849,0.611,12.849,0.257,16.261 c-21.535,0-49.796,0.591-74.691,0.591c-17.828,0-31.533,0.213-36.117,13.258c-2.604,7.409-0.914,20.142-0.914,29.259 c0,20.457,0,40.046,0,60.347c0,9.869-1.446,21.703,0.914,29.26c1.832,5.867,7.837,11.49,13.258,13.26 c6.906,2.254,20.705,0.457,29.717,0.457c20.537,0,38.11,0,59.434,0c19.75,0,35.069,1.914,41.146-12.344 c3.952-9.272,2.193-21.177,2.193-50.843c3.424-0.698,13.203-0.479,16.262,0c0,24.831,2.844,47.579-6.111,62.272 c-4.309,7.068-12.612,14.213-22.401,16.457c-8.024,1.84-18.474,0.916-28.802,0.916c-26.797,0-63.875,1.852-88.694-0.457 c-16.162-1.504-27.486-12.248-31.545-24.232c-2.733-8.068-1.829-20.641-1.829-32.002c0-23.584,0-43.479,0-67.206 c0-11.892-0.665-23.166,2.286-31.088c4.21-11.303,15.75-21.864,30.631-23.316C48.623,15.573,112.4,15.793,128.068,16.24z\"/></svg>" + " icon will appear next to a movie's title or person's name.");

		// Header background color
		String aHeaderBgColor = "";
		// The four color rows repeat one pattern. The checkbox dv holds the default color as hex,
		// or is empty when there is none, and the text box shows the user's color when one is set,
		// otherwise the default. For example, with a default color and no user color, the box is
		// checked and the text shows the default hex; once a user color exists, the box is
		// unchecked and the user hex is shown.
		if (aResponseDTO.getDefaultValues().getHeaderBackgroundColor() != null) {
			aHeaderBgColor = ColorUtility.colorToHexString(aResponseDTO.getDefaultValues().getHeaderBackgroundColor(), false);
		}
		html.append("<tr><td>Header Background Color:</td><td class=_center>" + "<input name=hdrbgcolor type=checkbox dv='");
		if (aHeaderBgColor != null) {
			html.append(aHeaderBgColor);
		}
		html.append("'");
		if (aResponseDTO.getUserValues().getHeaderBackgroundColor() == null) {
			html.append(" checked=checked");
		}
		else {
			// Overwriting the local variable here is what switches the text box below from the
			// default to the user color. The checkbox dv has already been written with the default
			// by this point.
			aHeaderBgColor = ColorUtility.colorToHexString(aResponseDTO.getUserValues().getHeaderBackgroundColor(), false);
		}
		html.append(">");
		// Unlike the checkbox, this input's dv repeats the displayed value, so it holds the user
		// color when one is set.
		html.append("</td><td>" + "<input name=hdrbgcolor class=colorprop type=text dv=\"" + aHeaderBgColor + "\" value=\"" + aHeaderBgColor + "\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Header background color."));
		html.append("</p>");
		html.append("</td></tr>");

		// Header foreground color
		String aHeaderFgColor = "";
		// Same default/user pattern as the header background row, applied to the header foreground
		// color.
		if (aResponseDTO.getDefaultValues().getHeaderForegroundColor() != null) {
			aHeaderFgColor = ColorUtility.colorToHexString(aResponseDTO.getDefaultValues().getHeaderForegroundColor(), false);
		}
		html.append("<tr><td>Header Foreground Color:</td><td class=_center>" + "<input name=hdrfgcolor type=checkbox dv='");
		if (aHeaderFgColor != null) {
			html.append(aHeaderFgColor);
		}
		html.append("'");
		if (aResponseDTO.getUserValues().getHeaderForegroundColor() == null) {
			html.append(" checked=checked");
		}
		else {
			aHeaderFgColor = ColorUtility.colorToHexString(aResponseDTO.getUserValues().getHeaderForegroundColor(), false);
		}
		html.append(">");
		html.append("</td><td>" + "<input name=hdrfgcolor class=colorprop type=text dv=\"" + aHeaderFgColor + "\" value=\"" + aHeaderFgColor + "\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Header foreground color."));
		html.append("</p>");
		html.append("</td></tr>");

		// Content area background color
		String aContentBgColor = "";
		// Same pattern again, applied to the content area background color.
		if (aResponseDTO.getDefaultValues().getContentAreaBackgroundColor() != null) {
			aContentBgColor = ColorUtility.colorToHexString(aResponseDTO.getDefaultValues().getContentAreaBackgroundColor(), false);
		}
		html.append("<tr><td>Content Area Background Color:</td><td class=_center>" + "<input name=cabgcolor type=checkbox dv='");
		if (aContentBgColor != null) {
			html.append(aContentBgColor);
		}
		html.append("'");
		if (aResponseDTO.getUserValues().getContentAreaBackgroundColor() == null) {
			html.append(" checked=checked");
		}
		else {
			aContentBgColor = ColorUtility.colorToHexString(aResponseDTO.getUserValues().getContentAreaBackgroundColor(), false);
		}
		html.append(">");
		html.append("</td><td>" + "<input name=cabgcolor class=colorprop type=text dv=\"" + aContentBgColor + "\" value=\"" + aContentBgColor + "\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Content area background color."));
		html.append("</p>");
		html.append("</td></tr>");

		// Content area foreground color
		String aContentFgColor = "";
		// Same pattern again, applied to the content area foreground color.
		if (aResponseDTO.getDefaultValues().getContentAreaForegroundColor() != null) {
			aContentFgColor = ColorUtility.colorToHexString(aResponseDTO.getDefaultValues().getContentAreaForegroundColor(), false);
		}
		html.append("<tr><td>Content Area Foreground Color:</td><td class=_center>" + "<input name=cafgcolor type=checkbox dv='");
		if (aContentFgColor != null) {
			html.append(aContentFgColor);
		}
		html.append("'");
		if (aResponseDTO.getUserValues().getContentAreaForegroundColor() == null) {
			html.append(" checked=checked");
		}
		else {
			aContentFgColor = ColorUtility.colorToHexString(aResponseDTO.getUserValues().getContentAreaForegroundColor(), false);
		}
		html.append(">");
		html.append("</td><td>" + "<input name=cafgcolor class=colorprop type=text dv=\"" + aContentFgColor + "\" value=\"" + aContentFgColor + "\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert("Content area foreground color."));
		html.append("</p>");
		html.append("</td></tr>");

		// Movie search limit
		addTextBox(
				html, "Movie Search Limit:", "searchlimit",
				aResponseDTO.getDefaultValues().getMovieSearchLimit(),
				aResponseDTO.getUserValues().getMovieSearchLimit(),
				MOVIE_SEARCH_LIMIT_DESC, "9?9999", null, MOVIE_SEARCH_LIMIT_VALIDATE);

		// Access media through server
		addCheckBox(html, "Access Media Through Server:<br/>" + "(Only applies to VLC player)", "mediaserver",
				aResponseDTO.getDefaultValues().getAccessMediaThroughServer(),
				aResponseDTO.getUserValues().getAccessMediaThroughServer(),
				ACCESS_THROUGH_SERVER_DESC);

		// Allow clear play history
		addCheckBox(html, "Allow Clear Play History:", "clearhistory",
				aResponseDTO.getDefaultValues().getAllowClearPlayHistory(),
				aResponseDTO.getUserValues().getAllowClearPlayHistory(),
				ALLOW_CLEAR_PLAY_HISTORY);

		// Show progress %
		addCheckBox(html, "Show Percent Complete Progress Bar:", "pctcompbar",
				aResponseDTO.getDefaultValues().getShowPercentCompleteProgressBar(),
				aResponseDTO.getUserValues().getShowPercentCompleteProgressBar(),
				SHOW_PERCENT_COMPLETE_PROGRESS_BAR);

		// HLS Audio gain
		addTextBox(
				html, "Audio Gain:", "audiogain",
				aResponseDTO.getDefaultValues().getHlsAudioGain(),
				aResponseDTO.getUserValues().getHlsAudioGain(),
				HLS_AUDIO_GAIN, "N?99", null, HLS_AUDIO_GAIN_VALIDATE);

		// Segment Duration
		addTextBox(
				html, "Segment Duration:", "segdur",
				aResponseDTO.getDefaultValues().getHlsSegmentDuration(),
				aResponseDTO.getUserValues().getHlsSegmentDuration(),
				HLS_SEGMENT_DURATION_DESC, "9?9", null, HLS_SEGMENT_DURATION_VALIDATE);

		// Segment Transcode Limit
		addTextBox(
				html, "Segment Transcode Limit:", "seglim",
				aResponseDTO.getDefaultValues().getHlsSegmentTranscodeLimit(),
				aResponseDTO.getUserValues().getHlsSegmentTranscodeLimit(),
				HLS_SEGMENT_TRANSCODE_LIMIT_DESC, "9?99", null,
				HLS_SEGMENT_TRANSCODE_LIMIT_VALIDATE);

		// Stream quality
		StreamQuality aSqValue = aResponseDTO.getDefaultValues().getHlsStreamQuality();
		// Stream quality follows the same default/user pattern but works with enum names. dv holds
		// the default's name, and aSqValue is switched to the user's value when present, so the
		// matching option is preselected.
		html.append("<tr><td>Stream Quality:</td><td class=_center>" + "<input name=segqual type=checkbox dv='");
		if (aSqValue != null) {
			html.append(aSqValue.name());
		}
		html.append("'");
		if (aResponseDTO.getUserValues().getHlsStreamQuality() == null) {
			html.append(" checked=checked");
		}
		else {
			aSqValue = aResponseDTO.getUserValues().getHlsStreamQuality();
		}
		html.append(">");
		html.append("</td><td>" + "<select name=segqual>");
		// One option per StreamQuality constant: name() is the submitted value and toString() is
		// the visible label. Matching by name preselects at most one option, and none when neither
		// a default nor a user value is set.
		for (StreamQuality aStreamQuality : StreamQuality.values()) {
			html.append("<option value=");
			html.append(aStreamQuality.name());
			if (aSqValue != null && aStreamQuality.name().equals(aSqValue.name())) {
				html.append(" selected");
			}
			html.append(">");
			html.append(aStreamQuality.toString());
			html.append("</option>");
		}
		html.append("</select>");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert(HLS_STREAM_QUALITY));
		html.append("</p>");
		html.append("</td></tr>");

		//
		// End settings table
		html.append("</table>");

		//
		// End edit user pane
		html.append("</div>");

		//
		// User button pane
		html.append("<div class='_edit_user buttons'>");
		// The bottom button row repeats Cancel and Save in reverse order and never includes
		// Delete.
		html.append("<button class=cancel title=\"Cancel changes\">Cancel</button>");
		html.append("<button class=save title=\"Save changes\">Save</button>");
		html.append("</div>");

		return html.toString();
	}

	/**
	 * Emits one optional-property row whose text box shows aUserValue when it is non-null and
	 * aDefaultValue otherwise. For example, a default of 50 with a null user value gives a checked
	 * Use Default box and value="50"; a user value of 20 gives an unchecked box and value="20".
	 * The checkbox and the text box share aName, so both are submitted under the same name.
	 */
	private void addTextBox(StringBuilder html, String aLabel, String aName, Object aDefaultValue, Object aUserValue, String aHelpMsg, String aMask,
			Integer aMaxLength, String aOtherAttributes) {
		Object aValue = aDefaultValue;
		html.append("<tr><td>");
		html.append(aLabel);
		html.append("</td><td class=_center>" + "<input type=checkbox dv='");
		if (aDefaultValue != null) {
			html.append(HtmlUtility.convert(aDefaultValue.toString()));
		}
		html.append("'");
		if (aUserValue == null) {
			html.append(" checked=checked");
		}
		else {
			aValue = aUserValue;
		}
		html.append(" name=");
		html.append(aName);
		html.append("></td>");

		html.append("<td><input type=text name=");
		html.append(aName);

		// aOtherAttributes, aMask and aMaxLength are each appended only when non-null. Every
		// caller here passes null for the length, so no maxlength is written.
		if (aOtherAttributes != null) {
			html.append(" ").
					append(aOtherAttributes);
		}
		// The mask is written without quotes, so it must contain no spaces; masks such as 9?9999
		// are passed through exactly as given.
		if (aMask != null) {
			html.append(" mask=");
			html.append(aMask);
		}
		if (aMaxLength != null) {
			html.append(" maxlength=");
			html.append(aMaxLength);
		}
		html.append(" value=\"");
		// aValue is appended in its toString form without HtmlUtility.convert, unlike the dv
		// default written above.
		html.append(aValue);
		html.append("\"><p class=help>");
		html.append(HtmlUtility.convert(aHelpMsg));
		html.append("</p></td></tr>");
	}

	/**
	 * Boolean counterpart of addTextBox: the second column is a checkbox that is checked when the
	 * effective value is true. The effective value is cast to Boolean and unboxed, so the default
	 * must be non-null whenever the user value is null, or a NullPointerException results. The
	 * help text is appended as-is, which lets callers pass markup such as the SVG icon in the
	 * external links help.
	 */
	private void addCheckBox(StringBuilder html, String aLabel, String aName, Object aDefaultValue, Object aUserValue, String aHelpMsg) {
		Object aValue = aDefaultValue;
		html.append("<tr><td>");
		html.append(aLabel);
		html.append("</td><td class=_center>" + "<input type=checkbox dv='");
		if (aDefaultValue != null) {
			// dv receives the default Boolean's text, true or false.
			html.append(aDefaultValue);
		}
		html.append("'");
		if (aUserValue == null) {
			html.append(" checked=checked");
		}
		else {
			aValue = aUserValue;
		}
		html.append(" name=");
		html.append(aName);
		html.append("></td>");

		// The value checkbox shares aName with the Use Default checkbox, so both are submitted
		// under one name.
		html.append("<td><input type=checkbox name=");
		html.append(aName);
		if ((Boolean) aValue) {
			html.append(" checked=checked");
		}

		html.append("><p class=help>");
		html.append(aHelpMsg);
		html.append("</p></td></tr>");
	}
}
