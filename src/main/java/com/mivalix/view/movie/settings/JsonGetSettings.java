/*
 * Builds the administrator settings page as one HTML string and sends it to the client inside a
 * JSON object. work asks the injected SettingSession for the current settings. toHtml then reads
 * the SettingsDTO, the scrapper strategy and the media file setup from that one response and
 * appends each section in a fixed order: Setup, Security, Import, Display, Search, Media and HTTP
 * Live Streaming. addLocationRow and addExtensionRow add the rows of the two media tables into the
 * same StringBuilder, with a blank row last. Form fields carry extra attributes such as validate,
 * validate_range, mask and dv, which this code only writes out.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.common.ColorUtility;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.maintenance.ExtensionFilter;
import com.mivalix.domain.maintenance.LocationFilter;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.setting.ExtensionDTO;
import com.mivalix.remote.dto.setting.GetSettingsRequestDTO;
import com.mivalix.remote.dto.setting.GetSettingsResponseDTO;
import com.mivalix.remote.dto.setting.LocationDTO;
import com.mivalix.remote.dto.setting.SettingsDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;
import com.mivalix.view.movie.command.JsonLoadUser;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under the name get_settings; the behaviour it inherits from
 * JsonCommand is limited to the work override below and the ok call it makes.
 */
@Component("get_settings")
public class JsonGetSettings extends JsonCommand {

	/**
	 * The four "must contain" help texts are kept as constants so each checkbox row shows the same
	 * wording; three of them are public, so other code can reuse the text.
	 */
	private static final String PASSWORD_DIGIT_INSTRUCTION = "Password must contain at least one digit (0 through 9)";
	private static final String PASSWORD_LOWERCASE_INSTRUCTION = "Password must contain at least one lowercase character (a through z)";
	public static final String PASSWORD_UPPERCASE_INSTRUCTION = "Password must contain at least one uppercase character (A through Z)";
	public static final String PASSWORD_SPECIAL_INSTRUCTION = "Password must contain at least one special character: '!@#$%^&*()_+={}[]|<>?~,.`-";
	/**
	 * A format pattern whose single %d takes the minimum password length as an integer; this class
	 * never formats it.
	 */
	public static final String PASSWORD_MINLEN_INSTRUCTION = "Password must have a minimum length of %d.";
	/**
	 * Written as the value of both the admin password and confirm password inputs, so the two
	 * fields match each other on first render. The response DTO is never asked for an existing
	 * password.
	 */
	public static final String DEFAULT_PASSWORD = "@@2@@_Default_Password_@@2@@";

	/**
	 * Injected by Spring and the only source of data for the page; work makes exactly one call on
	 * it per request.
	 */
	@Autowired
	private SettingSession mSettingSession;
	
	@Override
	public void work(CommandParameters aParams) {
		// No fields are set on the request; the whole settings set is asked for.
		GetSettingsRequestDTO aRequestDTO = new GetSettingsRequestDTO();
		GetSettingsResponseDTO aResponseDTO = ok(mSettingSession.getSettings(aRequestDTO));
		// The HTML is built before the JSON step, so the catch below covers only the JSON
		// building.
		String aHtml = toHtml(aParams, aResponseDTO);
		try {
			JSONStringer json = new JSONStringer();
			json.object();
			json.key("src").value(aHtml);
			json.endObject();
			// The client receives a single object of the form {"src": "<div class=_mtop>..."};
			// JSONStringer escapes the quotes and other characters the HTML string contains.
			aParams.getOut().println(json.toString());
		} catch (JSONException e) {
			// Any JSONException becomes an unchecked exception with a fixed message, so work's
			// signature declares no checked exception.
			throw new RuntimeException("Unable to retrieve settings.");
		}
	}

	/**
	 * Returns the full page markup. Every value read from the settings DTO goes straight into an
	 * attribute or tag, so the field names used here (port, useusers, maxcasts and so on) are what
	 * the page posts back. Row order in the returned string follows the order of the appends
	 * below.
	 */
	private String toHtml(CommandParameters aParams, GetSettingsResponseDTO aResponseDTO) {
		StringBuilder html = new StringBuilder();
		
		// The same DTO feeds almost every row below; if getSettingsDTO returned null, the first
		// dereference, getUrlPort, would throw a NullPointerException.
		SettingsDTO aSettingsDTO = aResponseDTO.getSettingsDTO();
		
		// Title
		html.append("<div class=_mtop>");
		html.append("<div class=title>Settings</div>");
		html.append("<div class=buttons>");
		html.append("<button class=restore title='Restore Default Settings'>Restore Default Settings</button>");
		html.append("<button class=save title='Save changes'>Save</button>");
		html.append("<button class=cancel title='Cancel changes'>Cancel</button>");
		html.append("</div>");
		html.append("</div>");
		
		// Settings
		html.append("<div class=_setting>");
		html.append("<table class=_outline>");
		html.append("<tr><th colspan=2>Setup</th></tr>");
		
		// validate_range holds the minimum and maximum separated by one space, so a minimum of 1
		// and a maximum of 9 would be written as '1 9'. The same pattern repeats for each numeric
		// field below.
		html.append("<tr><td>URL Port:</td><td><input validate='required inrange' validate_range='");
		html.append(Settings.SETTING_URL_PORT_MIN);
		html.append(" ");
		html.append(Settings.SETTING_URL_PORT_MAX);
		// The number is written without quotes; this works because a numeric value contains no
		// spaces or quote characters.
		html.append("' name=port type=text value=");
		html.append(aSettingsDTO.getUrlPort());
		html.append(" mask=9?999><p class=help>");
		html.append("Set the URL port. Enter values between ");
		html.append(Settings.SETTING_URL_PORT_MIN);
		html.append(" and ");
		html.append(Settings.SETTING_URL_PORT_MAX);
		// Only this sentence of the help text goes through HtmlUtility.convert; the bounds before
		// it are appended as they are.
		html.append(HtmlUtility.convert(". This setting takes affect the next time the server is restarted. The following is an example of the URL when port is set to 4500. [http://hostname:4500]"));
		html.append("</p></td></tr>");
		
		html.append("<tr><th colspan=2>Security</th></tr>");
		
		// The checkbox state and the visibility of the password table below both come from
		// isUseUsers, so the page opens with the two in step.
		html.append("<tr><td>Enable users:</td><td><input name=useusers type=checkbox");
		if (aSettingsDTO.isUseUsers())
			html.append(" checked=checked");
		html.append(">");
		// Admin Password/ Verify Password
		html.append("<table class=adminpwd");
		// When users are disabled, the nested admin password table is hidden inline rather than
		// left out, so the inputs still exist in the page.
		if (!aSettingsDTO.isUseUsers())
			html.append(" style='display:none'");
		html.append("><tr><td>Admin Password:</td><td><input name=adminpassword validate=required type=password value='");
		html.append(DEFAULT_PASSWORD);
		html.append("'></td></tr>");
		// validate_with is a CSS selector that points the samepwd check at the adminpassword
		// input.
		html.append("<tr><td>Confirm Password:</td><td><input validate='required samepwd' validate_with='input[name=adminpassword]' name=confirmpassword type=password value='");
		html.append(DEFAULT_PASSWORD);
		html.append("'></td></tr></table>");
		html.append("<p class=help>Enable multiple users.</p></td></tr>");

		// Account Lockout Threshold
		html.append("<tr><td>Account Lockout Threshold:</td><td><input validate='required inrange' validate_range='");
		html.append(Settings.SETTING_ACCOUNT_LOCKOUT_MIN);
		html.append(" ");
		html.append(Settings.SETTING_ACCOUNT_LOCKOUT_MAX);
		html.append("' name=acctlockout type=text value=");
		html.append(aSettingsDTO.getAccountLockoutThreshold());
		html.append(" mask=9?9><p class=help>The number of failed login attempts before a user account is disabled.  If the 'admin' user ever becomes disabled, re-start the service to re-enabled. Enter values between ");
		html.append(Settings.SETTING_ACCOUNT_LOCKOUT_MIN);
		html.append(" and ");
		html.append(Settings.SETTING_ACCOUNT_LOCKOUT_MAX);
		html.append(". Enter 0 for no threshold.</p></td></tr>");

		// Maximum Password Age
		html.append("<tr><td>Maximum Password Age:</td><td><input validate='required inrange' validate_range='");
		html.append(Settings.SETTING_PASSWORD_AGE_MIN);
		html.append(" ");
		html.append(Settings.SETTING_PASSWORD_AGE_MAX);
		html.append("' name=maxpwdage type=text value=");
		html.append(aSettingsDTO.getMaximumPasswordAge());
		html.append(" mask=9?99><p class=help>Sets the maximum number of days that a password is valid. After this number of days, the user will have to change the password. Enter values between ");
		html.append(Settings.SETTING_PASSWORD_AGE_MIN);
		html.append(" and ");
		html.append(Settings.SETTING_PASSWORD_AGE_MAX);
		html.append(". Enter 0 for no password expiration.</p></td></tr>");

		// Password Policy
		html.append("<tr><td>Password Policy:</td><td>");
		// A nested table inside the Password Policy cell groups the history count, minimum length
		// and four character-class checkboxes.
		html.append("<table class=pwdpolicy>");
		
		html.append("<tr><td>Keep Password History:</td><td><input name=pwdhist validate='required inrange' validate_range='");
		html.append(Settings.SETTING_HISTORY_COUNT_MIN);
		html.append(" ");
		html.append(Settings.SETTING_HISTORY_COUNT_MAX);
		html.append("' type=text value=");
		html.append(aSettingsDTO.getPasswordHistoryCount());
		html.append(" mask=9?9><p class=help>Specify number of previous passwords to save.  A user's new password cannot be the same as any of their previous saved passwords. Enter values between ");
		html.append(Settings.SETTING_HISTORY_COUNT_MIN);
		html.append(" and ");
		html.append(Settings.SETTING_HISTORY_COUNT_MAX);
		html.append(".</p></td></tr>");

		// Per the help text, 0 turns off the minimum, so this range and the
		// PASSWORD_MINLEN_INSTRUCTION pattern describe the same value.
		html.append("<tr><td>Minimum Password Length:</td><td><input name=pwdminlen validate='required inrange' validate_range='");
		html.append(Settings.SETTING_PASSWORD_LEN_MIN);
		html.append(" ");
		html.append(Settings.SETTING_PASSWORD_LEN_MAX);
		html.append("' type=text value=");
		html.append(aSettingsDTO.getPasswordMinimumLength());
		html.append(" mask=9?9><p class=help>Specify the minimal length of a password. Enter values between ");
		html.append(Settings.SETTING_PASSWORD_LEN_MIN);
		html.append(" and ");
		html.append(Settings.SETTING_PASSWORD_LEN_MAX);
		html.append(". Enter 0 for no minimum length.</p></td></tr>");

		html.append("<tr><td>Must contain uppercase character:</td><td><input name=pwdupper type=checkbox");
		if (aSettingsDTO.isPasswordContainUppercase())
			html.append(" checked=checked");
		html.append("><p class=help>" + PASSWORD_UPPERCASE_INSTRUCTION + "</p></td></tr>");

		html.append("<tr><td>Must contain lowercase character:</td><td><input name=pwdlower type=checkbox");
		if (aSettingsDTO.isPasswordContainLowercase())
			html.append(" checked=checked");
		html.append("><p class=help>" + PASSWORD_LOWERCASE_INSTRUCTION + "</p></td></tr>");

		html.append("<tr><td>Must contain digit:</td><td><input name=pwddigit type=checkbox");
		if (aSettingsDTO.isPasswordContainDigit())
			html.append(" checked=checked");
		html.append("><p class=help>" + PASSWORD_DIGIT_INSTRUCTION + "</p></td></tr>");

		html.append("<tr><td>Must contain special character:</td><td><input name=pwdspecial type=checkbox");
		if (aSettingsDTO.isPasswordContainSpecial())
			html.append(" checked=checked");
		html.append("><p class=help>");
		// Only this instruction, whose text includes characters such as <, > and &, goes through
		// HtmlUtility.convertNoBr; the other three instructions are appended as they are.
		html.append(HtmlUtility.convertNoBr(PASSWORD_SPECIAL_INSTRUCTION));
		html.append("</p></td></tr>");
		
		html.append("</table>");
		
		
		html.append("<tr><th colspan=2>Import</th></tr>");
		
		// Data Scrapper Strategy
		html.append("<tr><td>Data Importers:</td><td><button class=_cfgimp>Configure</button>");
		// The hidden field's value is wrapped in double quotes. The JSON text from
		// ScrapperStrategySerializer uses double quotes itself, so it goes through
		// HtmlUtility.convert first.
		html.append("<input type=hidden name=impcfg_val value=\"");
		html.append(HtmlUtility.convert(ScrapperStrategySerializer.toJson(aResponseDTO.getScrapperStrategyDTO())));
		html.append("\"/>");
		html.append("<p class=help>" + HtmlUtility.convert("Set the preferred data importers for each movie and person attribute.") +  "</p></td></tr>");
		
		// Max Casts
		html.append("<tr><td>Max Casts:</td><td><input validate='required inrange' validate_range='");
		html.append(Settings.SETTING_CAST_MIN);
		html.append(" ");
		html.append(Settings.SETTING_CAST_MAX);
		html.append("' name=maxcasts type=text value=");
		html.append(aSettingsDTO.getMaxCasts());
		html.append(" mask=9?99><p class=help>");
		html.append(HtmlUtility.convert("Maximum number of actors/actresses per movie. Enter values between "));
		html.append(Settings.SETTING_CAST_MIN);
		html.append(" and ");
		html.append(Settings.SETTING_CAST_MAX);
		html.append(".</p></td></tr>");

		// Release Date Country
		html.append("<tr><td>Release Date Country:</td><td><select name=relctry>");
		// One option is written per entry of Settings.SETTING_COUNTRIES, and the country string is
		// both value and label.
		for (String aCountry : Settings.SETTING_COUNTRIES) {
			html.append("<option value=\"");
			html.append(aCountry);
			html.append("\"");
			// equals is called on the stored preference, so a null preference throws here. A
			// preference that is not in the list marks no option as selected.
			if (aSettingsDTO.getReleaseDateCountryPreference().equals(aCountry))
				html.append(" selected");
			html.append(">");
			html.append(aCountry);
			html.append("</option>");
		}
		html.append("</select><p class=help>");
		html.append(HtmlUtility.convert("Use this country's movie release date. If release date is not found, then find earliest release date and country."));
		html.append("</p></td></tr>");
		
		// Display
		html.append("<tr><th colspan=2>Display</th></tr>");
		
		// Hide Imageless Cast
		html.append("<tr><td>Hide Imageless Cast:</td><td><input name=imgless type=checkbox");
		if (aSettingsDTO.isHideImagelessCast())
			html.append(" checked=checked");
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Only show casts with images."));
		html.append("</p></tr>");
		
		// Hide External Links
		html.append("<tr><td>Hide External Links:</td><td><input name=exlinks type=checkbox");
		if (aSettingsDTO.isHideExternalLinks())
			html.append(" checked=checked");
		html.append("><p class=help>");
		// An inline SVG icon sits inside the help paragraph so the help text shows the same icon
		// it describes.
		html.append("Hide links to external websites. If not hidden a <svg class=chainlink version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " + 
				" width=\"227.232px\" height=\"196.095px\" viewBox=\"0 0 227.232 196.095\" xml:space=\"preserve\">" +
				" <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M151.928,1.547c8.309-2.311,23.705-1.349,38.366-1.349" +
				" c9.848,0,31.513-1.426,35.24,3.634c2.699,3.666,1.371,11.447,1.371,17.831c0,12.752,0,24.542,0,37.489" + 
				" c0,11.087,1.863,22.636-7.771,22.858c-7.252,0.169-16.312-13.11-21.488-18.287c-1.143-1.142-5.7-6.37-6.4-6.4" +
				" c-1.494-0.063-9.74,9.284-10.973,10.516c-21.92,21.92-41.177,41.634-63.09,63.548c-2.835,2.836-8.38,9.602-11.43,9.602" +
				" c-4.095,0-7.428-4.663-10.389-7.624c-3.147-3.148-8.147-7.313-8.355-10.663c-0.267-4.293,7.521-9.809,9.601-11.889" + 
				" c22.307-22.306,44.761-44.759,68.578-68.577c1-1,5.453-4.276,5.485-5.029c0.054-1.229-5.202-5.659-6.399-6.858" + 
				" c-4.346-4.344-18.131-14.264-18.287-21.03C145.889,5.185,148.19,2.586,151.928,1.547z\"/>" + 
				" <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M128.068,16.24c0.373,2.849,0.611,12.849,0.257,16.261" +
				" c-21.535,0-49.796,0.591-74.691,0.591c-17.828,0-31.533,0.213-36.117,13.258c-2.604,7.409-0.914,20.142-0.914,29.259" + 
				" c0,20.457,0,40.046,0,60.347c0,9.869-1.446,21.703,0.914,29.26c1.832,5.867,7.837,11.49,13.258,13.26" +
				" c6.906,2.254,20.705,0.457,29.717,0.457c20.537,0,38.11,0,59.434,0c19.75,0,35.069,1.914,41.146-12.344" +
				" c3.952-9.272,2.193-21.177,2.193-50.843c3.424-0.698,13.203-0.479,16.262,0c0,24.831,2.844,47.579-6.111,62.272" + 
				" c-4.309,7.068-12.612,14.213-22.401,16.457c-8.024,1.84-18.474,0.916-28.802,0.916c-26.797,0-63.875,1.852-88.694-0.457" + 
				" c-16.162-1.504-27.486-12.248-31.545-24.232c-2.733-8.068-1.829-20.641-1.829-32.002c0-23.584,0-43.479,0-67.206" +
				" c0-11.892-0.665-23.166,2.286-31.088c4.21-11.303,15.75-21.864,30.631-23.316C48.623,15.573,112.4,15.793,128.068,16.24z" +
				"\"/></svg> icon will appear next to a movie's title or person's name.");
		html.append("</p></td></tr>");
		
		// Login Page Background Color
		String aLoginPageBgColor = "";
		if (aSettingsDTO.getLoginPageBackgroundColor() != null) {
			// The colour is converted once and reused for both attributes; the false flag is
			// passed through to ColorUtility as it stands.
			aLoginPageBgColor = ColorUtility.colorToHexString(aSettingsDTO.getLoginPageBackgroundColor(), false);
		}
		// dv and value receive the same string at render time; only value is named like a
		// submitted field.
		html.append("<tr><td>Login Page Background Color:</td><td><input name=lpbgcolor class=colorprop type=text dv=\"");
		html.append(aLoginPageBgColor);
		html.append("\" value=\"");
		html.append(aLoginPageBgColor);
		html.append("\"><p class=help>");
		html.append(HtmlUtility.convert("Login page background color."));
		html.append("</p></td></tr>");
		
		// Login Background Image
		html.append("<tr><td>Login Page Background Image:</td><td><input name=lpbgimage type=hidden");
		// With no stored image, the hidden input gets no dv, value, dvsrc or src attributes at
		// all, not empty ones.
		if (aSettingsDTO.getLoginPageBackgroundImage() != null) {
			html.append(" dv=\"");
			html.append(aSettingsDTO.getLoginPageBackgroundImage());
			html.append("\" value=\"");
			html.append(aSettingsDTO.getLoginPageBackgroundImage());
			// The image name, 150 and null go to ComposeImageFilename; its toURL result fills both
			// dvsrc and src.
			ComposeImageFilename aCif = new ComposeImageFilename(aSettingsDTO.getLoginPageBackgroundImage(), 150, null);
			html.append("\" dvsrc=\"");
			html.append(aCif.toURL());
			html.append("\" src=\"");
			html.append(aCif.toURL());
			html.append("\"");
		}
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Background image of Long page."));
		html.append("</p></td></tr>");

		// Login Page Welcome Message
		html.append("<tr><td>Login Page Welcome Message:</td><td><input name=welcomemsg type=text maxlength=");
		html.append(Settings.LOGIN_PAGE_WELCOME_MSG_MAX_LEN);
		html.append(" value=\"");
		// A null message leaves value empty; otherwise the text goes through HtmlUtility.convert
		// before it is placed inside the double quotes.
		if (aSettingsDTO.getLoginPageWelcomeMessage() != null) {
			html.append(HtmlUtility.convert(aSettingsDTO.getLoginPageWelcomeMessage()));
		}
		html.append("\"><p class=help>");
		html.append(HtmlUtility.convert("Welcome message displayed on the login page."));
		html.append("</p></td></tr>");

		// Header Background Color
		String aHeaderBgColor = "";
		// Same null-to-empty handling as the login page colour. The header and content area colour
		// rows that follow repeat this pattern with their own field names.
		if (aSettingsDTO.getHeaderBackgroundColor() != null) {
			aHeaderBgColor = ColorUtility.colorToHexString(aSettingsDTO.getHeaderBackgroundColor(), false);
		}
		html.append("<tr><td>Header Background Color:</td><td><input name=hdrbgcolor class=colorprop type=text dv=");
		html.append(aHeaderBgColor);
		html.append(" value=");
		html.append(aHeaderBgColor);
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Header background color."));
		html.append("</p></td></tr>");
		
		// Header Foreground Color
		String aHeaderFgColor = "";
		if (aSettingsDTO.getHeaderForegroundColor() != null) {
			aHeaderFgColor = ColorUtility.colorToHexString(aSettingsDTO.getHeaderForegroundColor(), false);
		}
		html.append("<tr><td>Header Foreground Color:</td><td><input name=hdrfgcolor class=colorprop type=text dv=");
		html.append(aHeaderFgColor);
		html.append(" value=");
		html.append(aHeaderFgColor);
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Header foreground color."));
		html.append("</p></td></tr>");

		// Content Area Background Color
		String aContentAreaBgColor = "";
		if (aSettingsDTO.getContentAreaBackgroundColor() != null) {
			aContentAreaBgColor = ColorUtility.colorToHexString(aSettingsDTO.getContentAreaBackgroundColor(), false);
		}
		html.append("<tr><td>Content Area Background Color:</td><td><input name=cabgcolor class=colorprop type=text dv=");
		html.append(aContentAreaBgColor);
		html.append(" value=");
		html.append(aContentAreaBgColor);
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Content area background color."));
		html.append("</p></td></tr>");
		
		// Content Area Foreground Color
		String aContentAreaFgColor = "";
		if (aSettingsDTO.getContentAreaForegroundColor() != null) {
			aContentAreaFgColor = ColorUtility.colorToHexString(aSettingsDTO.getContentAreaForegroundColor(), false);
		}
		html.append("<tr><td>Content Area Foreground Color:</td><td><input name=cafgcolor class=colorprop type=text dv=");
		html.append(aContentAreaFgColor);
		html.append(" value=");
		html.append(aContentAreaFgColor);
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Content area foreground color."));
		html.append("</p></td></tr>");

		// Show percent complete progress bar
		html.append("<tr><td>Show Percent Complete Progress Bar:</td><td><input name=pctcompbar type=checkbox");
		// Unlike the other checkboxes, this test is wrapped in braces; the output is the same.
		if (aSettingsDTO.isShowPercentCompleteProgressBar()) {
			html.append(" checked=checked");
		}
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Show percent complete progess bar."));
		html.append("</p></td></tr>");
		
		// Search
		html.append("<tr><th colspan=2>Search</th></tr>");
		
		// Movie Search Limit
		html.append("<tr><td>Movie Search Limit:</td><td><input ");
		// The validation attributes and help text come from JsonLoadUser constants, so this field
		// and its counterpart there share one rule and description.
		html.append(JsonLoadUser.MOVIE_SEARCH_LIMIT_VALIDATE);
		html.append(" name=searchlimit mask=9?9999 type=text value=");
		html.append(aSettingsDTO.getMovieSearchLimit());
		html.append(">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert(JsonLoadUser.MOVIE_SEARCH_LIMIT_DESC));
		html.append("</p></td></tr>");
		
		// Media
		html.append("<tr><th colspan=2>Media</th></tr>");
		html.append("<tr><td>File Locations:</td><td><p>");
		html.append(HtmlUtility.convertNoBr("Define location and type of your media files by specifying the directories and file extensions. This information allows the system to provide autocompletion for media file entry by maintaining a list of all media files. Changes to files under these directories are monitored and automatically applied to the list. Directories must be available when added or on system start-up to be monitored. All exclude directory filters are applied after include directory filters. The system will rebuild internal file cache upon saving changes."));
		html.append("</p>");
		
		// Locations.
		html.append("<table class=_loc><tr><th colspan=2>Directory</th><th>Include<br>(checked)/<br>Exclude</th><th>Include<br>Subdirectories</th><th>Action</th></tr>");
		// One row is added per saved location, in the order the response lists them. Each row gets
		// its stored id and flags, with aLastRow false so its add link is hidden.
		for (LocationDTO aLocDTO : aResponseDTO.getMediaFileSetupDTO().getLocationDTOs()) {
			addLocationRow(html, aLocDTO.getId(), aLocDTO.getLocation(), aLocDTO.isInclude(), aLocDTO.isRecurse(), false);
		}
		// A blank trailing row is always appended with id 0, an empty path, include and recurse
		// checked, and aLastRow true, so it is the only row whose add link shows.
		addLocationRow(html, (long)0, "", true, true, true);
		html.append("</table>");
		
		// Extensions
		html.append("<br><table class=_ext><tr><th>File<br>Extension</th><th>Action</th></tr>");
		// Extensions follow the location pattern: one row per saved extension, then a blank row
		// with id 0 that alone shows its add link.
		for (ExtensionDTO aExtDTO : aResponseDTO.getMediaFileSetupDTO().getExtensionDTOs()) {
			addExtensionRow(html, aExtDTO.getId(), aExtDTO.getExtension(), false);
		}
		addExtensionRow(html, (long)0, "", true);
		html.append("</table><br>");
		
		html.append("<p>Correct filepaths and check for missing or unimported files.</p>");
		html.append("<button class=correct>Correct</button>");
		// The text tells the user that directory order matters to the Correct action, which is the
		// order the location rows were written above.
		html.append("<p>This will update all movie's filepaths using current directories, in the order given above, by matching the filenames.");
		html.append("If a filename is not found in any of the directories it is left untouched.</p>");
		html.append("</td></tr>");
		
		// Media Server
		html.append("<tr><td>Access Media Through Server:<br/>(Only applies to VLC Player)</td><td><input name=mediaserver type=checkbox");
		if (aSettingsDTO.isAccessMediaThroughServer())
			html.append(" checked=checked");
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("If checked, VLC will access media files through the server. The advantage is the media files do not have to be accessible by remote computers to be played. Only the server require access to the file."));
		html.append("</p></td></tr>");
		
		// Allow Clear Play History
		html.append("<tr><td>Allow Clear Play History:</td><td><input name=clearhistory type=checkbox");
		if (aSettingsDTO.isAllowClearPlayHistory())
			html.append(" checked=checked");
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Allow users to clear their play history.  Admin will always be able to clear it's play history."));
		html.append("</p></td></tr>");
		
		// Enable Extract Embedded Subtitles
		html.append("<tr><td>Enable Extract Embedded Subtitles:<br/>(Only applies to non-VLC Players)</td><td><input name=extractsub type=checkbox");
		if (aSettingsDTO.isExtractSubtitles())
			html.append(" checked=checked");
		html.append("><p class=help>");
		html.append(HtmlUtility.convert("Enabling this option invokes a background process to extract certain text subtitles which can then be used in non-VLC players."));
		html.append("</p></td></tr>");

		// HTTP Live Streaming
		html.append("<tr><th colspan=2>HTTP Live Streaming</th></tr>");
		
		// Audio Gain
		html.append("<tr><td>Audio Gain:</td><td><input ");
		html.append(JsonLoadUser.HLS_AUDIO_GAIN_VALIDATE);
		html.append(" name=audiogain type=text mask=9?9 value=\"");
		html.append(aSettingsDTO.getHlsAudioGain());
		html.append("\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert(JsonLoadUser.HLS_AUDIO_GAIN));
		html.append("</p></td></tr>");

		// Segment Duration
		html.append("<tr><td>Segment Duration:</td><td><input ");
		html.append(JsonLoadUser.HLS_SEGMENT_DURATION_VALIDATE);
		html.append(" name=segdur mask=9?9 type=text value=\"");
		html.append(aSettingsDTO.getHlsSegmentDuration());
		html.append("\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert(JsonLoadUser.HLS_SEGMENT_DURATION_DESC));
		html.append("</p></td></tr>");
		
		// Segment Transcode Limit
		html.append("<tr><td>Segment Transcode Limit:</td><td><input ");
		html.append(JsonLoadUser.HLS_SEGMENT_TRANSCODE_LIMIT_VALIDATE);
		html.append(" name=seglim mask=9?99 type=text value=\"");
		html.append(aSettingsDTO.getHlsSegmentTranscodeLimit());
		html.append("\">");
		html.append("<p class=help>");
		html.append(HtmlUtility.convert(JsonLoadUser.HLS_SEGMENT_TRANSCODE_LIMIT_DESC));
		html.append("</p></td></tr>");
		
		// Stream Quality
		html.append("<tr><td>Stream Quality:</td><td><select name=segqual>");
		// One option is written per StreamQuality constant, in declaration order.
		for (StreamQuality aStreamQuality : StreamQuality.values()) {
			html.append("<option value=");
			// The option value is the enum constant name, while the label is toString(), so the
			// posted value matches a constant name whatever label text toString gives.
			html.append(aStreamQuality.name());
			// Matching is by name(), and getHlsStreamQuality() is dereferenced on every loop pass,
			// so a null quality throws a NullPointerException.
			if (aStreamQuality.name().equals(aSettingsDTO.getHlsStreamQuality().name()))
				html.append(" selected");
			html.append(">");
			html.append(aStreamQuality.toString());
			html.append("</option>");
		}
		html.append("</select><p class=help>");
		html.append(HtmlUtility.convert("HTTP live default stream quality. Higher quality requires higher bandwidth connection and faster host computer."));
		html.append("</p></td></tr>");
		
		// End
		html.append("</table>");
		html.append("</div>");
		return html.toString();
	}

	/**
	 * Appends one directory row: a text input, a hidden lfid carrying aId, a folder button,
	 * include and recurse checkboxes, and add and delete links. Paired lfloc, lfid, lfinc and
	 * lfrecurse inputs repeat once per row, so row position links them.
	 */
	private void addLocationRow(StringBuilder html, Long aId, String aLocation, boolean aInclude, boolean aRecurse, boolean aLastRow) {
		html.append("<tr><td>");
		html.append("<input type=text class=dir name=lfloc maxlength=");
		html.append(LocationFilter.LOCATION_MAX_LENGTH);
		html.append(" value='");
		// The path is passed through HtmlUtility.convertNoBr and placed inside single quotes.
		html.append(HtmlUtility.convertNoBr(aLocation));
		// The double quote is appended as a char, so the disallowed attribute ends up as |?*<>"
		// inside single quotes.
		html.append("' disallowed='|?*<>").append('"');
		html.append("'><input type=hidden name=lfid value=");
		// The boxed Long is appended as text; the blank row passes 0.
		html.append(aId);
		html.append("></td><td><button class=cf>...</button></td><td><input type=checkbox name=lfinc");
		if (aInclude)
			html.append(" checked=checked");
		html.append("></td><td>");
		html.append("<input type=checkbox name=lfrecurse");
		if (aRecurse)
			html.append(" checked=checked");
		html.append("></td>");
		
		html.append("<td><a class='_add _action' href=# ");
		// Every row but the last hides its add link, so adding is offered only from the trailing
		// blank row; the delete link shows on every row.
		if (!aLastRow)
			html.append(" style='display:none'");
		html.append(">");
		html.append("<img width=20 height=20 title='Add directory' src='/_si_/addnew.png'/>");
		html.append("<a class='_delete _action' href=# >");
		html.append("<img width=20 height=20 title='Delete directory' src='/_si_/delete.png'></a></td></tr>");
	}
	
	/**
	 * Same layout as addLocationRow, but with only the extension input, a hidden efid and the add
	 * and delete links. It uses the same convertNoBr escaping, disallowed list and last-row rule
	 * for the add link.
	 */
	private void addExtensionRow(StringBuilder html, Long aId, String aExtension, boolean aLastRow) {
		html.append("<tr><td>");
		html.append("<input type=text class=dir name=efext maxlength=");
		// maxlength is taken from ExtensionFilter so the input matches that class's length limit.
		html.append(ExtensionFilter.EXTENSION_MAX_LENGTH);
		html.append(" value='");
		html.append(HtmlUtility.convertNoBr(aExtension));
		html.append("' disallowed='|?*<>").append('"');
		html.append("'><input type=hidden name=efid value=");
		html.append(aId);
		html.append("></td><td>");
		html.append("<a class='_add _action' href=# ");
		if (!aLastRow)
			html.append(" style='display:none'");
		html.append(">");
		html.append("<img width=20 height=20 title='Add extension' src='/_si_/addnew.png'/>");
		html.append("<a class='_delete _action' href=# >");
		html.append("<img width=20 height=20 title='Delete Extension' src='/_si_/delete.png'></a></td></tr>");
	}
}
