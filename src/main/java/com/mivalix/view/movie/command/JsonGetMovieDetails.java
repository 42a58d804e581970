/*
 * Answers a movie details request by fetching the movie from the movie session and printing one
 * JSON object to the command's output. The object carries the details panel as a prebuilt HTML
 * string under src, optional cast, person and season data produced by the injected JSON builders,
 * the movie id, and a set of colors for styling the panel. toHtml builds the HTML by appending
 * markup to a single StringBuilder through the addAttribute overloads and small helpers, several
 * of which write their value body inside an anonymous MValue subclass. createListOfDescriptions
 * and resolveDifferences work out the role descriptions of joined name lists such as writers
 * before addAttributeValues renders them.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.NumberUtility;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.remote.dto.movie.AttributePointerDTO;
import com.mivalix.remote.dto.movie.ExternalLinkDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsRequestDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsResponseDTO;
import com.mivalix.remote.dto.movie.MovieDetailsDTO;
import com.mivalix.remote.dto.movie.MovieListDTO;
import com.mivalix.remote.dto.movie.MoviePersonInfoDescDTO;
import com.mivalix.remote.dto.movie.SearchType;
import com.mivalix.view.URLink;
import com.mivalix.view.movie.CommandParameters;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under the command name movie_details; work reads the request parameters and writes
 * the whole response in one call.
 */
@Component("movie_details")
public class JsonGetMovieDetails extends JsonCommand {
	/**
	 * Width in pixels used twice for the cover: to compose the image URL and as the img width
	 * attribute, so the requested and displayed sizes stay equal.
	 */
	public static final int IMAGE_WIDTH = 300;
	
	/**
	 * The three injected builders each write the body of one nested JSON object into the stringer
	 * that work has already opened, so work must open and close the surrounding key and object
	 * around each call.
	 */
	@Autowired private JsonLoadSeasons 			mJsonLoadSeasons;
	@Autowired private JsonGetCast				mJsonGetCast;
	@Autowired private JsonGetPersonDetails		mJsonGetPersonDetails;
	
	/**
	 * Parameters read: id (movie), bgc (page background color), eid (episode), pid (person) and
	 * ctx_pid (context person). A JSONException is wrapped in a RuntimeException; the outer catch
	 * then wraps that again, together with any other failure, under the message about loading
	 * movie details.
	 */
	@Override
	public void work(CommandParameters aParams) {
		try {
			GetMovieDetailsRequestDTO aRequestDTO = new GetMovieDetailsRequestDTO();
			aRequestDTO.setMovieId(aParams.getLong("id"));
			final Color aBackgroundColor = aParams.getColor("bgc");
			final Long aEpisodeId = aParams.getLong("eid");
			final Long aPersonId = aParams.getLong("pid");
			aRequestDTO.setEpisodeId(aEpisodeId);
			aRequestDTO.setPersonId(aPersonId);
			aRequestDTO.setContextPersonId(aParams.getLong("ctx_pid"));
			// The response DTO goes through ok before use; every later step reads from it.
			GetMovieDetailsResponseDTO aResponseDTO = ok(mMovieSession.getMovieDetails(aRequestDTO));
			try {
				JSONStringer json = new JSONStringer();
				json.object();
					// The HTML is rendered first and placed under src; eid is passed along so
					// toHtml and the seasons builder see the same episode.
					json.key("src").value(toHtml(aResponseDTO, aEpisodeId, aParams));
					final MovieDetailsDTO aDetailDTO = aResponseDTO.getMovieDetailBasicDTO();
					// Person details are nested inside castdata as pdetdata, so they are written
					// only when cast data is present. Both builders get the movie's own background
					// color, not the bgc parameter.
					if (aResponseDTO.getCastDataDTO() != null) {
						json.key("castdata").object();
							mJsonGetCast.createJsonObject(json, aResponseDTO.getCastDataDTO(), aDetailDTO.getBackgroundColor());
							json.key("pdetdata").object();
								mJsonGetPersonDetails.createJsonObject(json, aResponseDTO.getPersonDetailsDTO(), aDetailDTO.getBackgroundColor());
							json.endObject();
						json.endObject();
					}
					// Season data is optional and appears under snsdata only when the response
					// carries it.
					if (aResponseDTO.getLoadSeasonsResponseDTO() != null) {
						json.key("snsdata").object();
							mJsonLoadSeasons.createJsonObject(json, aEpisodeId, aResponseDTO.getLoadSeasonsResponseDTO());
						json.endObject();
					}				
					json.key("id").value(aDetailDTO.getMovieId());
					json.key("colors").object();
						json.key("bg").value(toRGB(aDetailDTO.getBackgroundColor()));
						json.key("txt_p").value(toRGB(aDetailDTO.getPrimaryTextColor()));
						json.key("txt_s").value(toRGB(aDetailDTO.getSecondaryTextColor()));
						json.key("btn").value(	toRGB(	aDetailDTO.getButtonColor()));
						// The border color depends on how the requesting page's background (bgc)
						// compares with the movie's background. If ColorPicker judges the contrast
						// sufficient for the two given thresholds, the movie background itself is
						// the border; otherwise the button color is written through toRGBA with
						// 0.60.
						if (ColorPicker.isSufficientContrast(aBackgroundColor, aDetailDTO.getBackgroundColor(), 0.005f, 0.39f))
							json.key("bor").value(toRGB(aDetailDTO.getBackgroundColor()));
						else
							json.key("bor").value(toRGBA( aDetailDTO.getButtonColor(), 0.60f));
						json.key("btn_txt").value(toRGB(aDetailDTO.getButtonTextColor()));
						json.key("odd").value(toRGB(aDetailDTO.getRowOddColor()));
						json.key("even").value(toRGB(aDetailDTO.getRowEvenColor()));
						json.key("rw_bl").value(toRGB(aDetailDTO.getRowBorderLightColor()));
						json.key("rw_bd").value(toRGB(aDetailDTO.getRowBorderDarkColor()));
					json.endObject();
				json.endObject();
				// The finished JSON text is printed as one line to the command's output writer.
				aParams.getOut().println(json.toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		} catch(Exception e) {
			throw new RuntimeException("Unable to load movie details.", e);
		}
	}
	
	/**
	 * Maps a role's display name to the sentence shown in the person row of toHtml; a role missing
	 * from this map produces no line there.
	 */
	static Map<String, String> sRoleToText = new HashMap<>();
	static {
		sRoleToText.put(SystemAttributes.CAST.getDisplayName(), "Cast");
		sRoleToText.put(SystemAttributes.DIRECTOR.getDisplayName(), "Director of this movie");
		sRoleToText.put(SystemAttributes.WRITER.getDisplayName(), "Writer of this movie");
		sRoleToText.put(SystemAttributes.COMPOSER.getDisplayName(), "Composer of this movie");
	}

	/**
	 * Builds the panel as nested tables: a title row with a close button, a details row with the
	 * attribute column on the left and the cover image on the right, and a final row with the
	 * added or updated date. Sections whose data is absent are skipped by the helpers' own null or
	 * empty checks.
	 */
	String toHtml(GetMovieDetailsResponseDTO aResponseDTO, Long aEpisodeId, CommandParameters aParams) {
		StringBuilder b = new StringBuilder(10000);
		MovieDetailsDTO aDTO = aResponseDTO.getMovieDetailBasicDTO();
		b.append("<table class=\"_d\"><tr><td class=_top><div class=\"close_btn close_det\" title=\"Click to close details\">");
		b.append("<svg class=delete version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M48.327,41.523l-6.801,6.805l-9.54-9.539l-9.539,9.539l-6.803-6.805l9.539-9.537l-9.539-9.541 l6.803-6.803l9.539,9.539l9.54-9.539l6.801,6.803l-9.539,9.541L48.327,41.523z\"/></svg>");
		b.append("</div>");
		b.append("<div class=row1>");
		b.append("<div class=\"val title\">").append(HtmlUtility.convertNoBr(aDTO.getTitle())).append("</div>");
		b.append("</div>");
		b.append("</td></tr>");
		b.append("<tr class=_dd><td>");
			b.append("<table><tr><td class=left>");
			b.append("<div class=row2>"); // year, duration, icons
				// The Integer overload turns the year into a value linked to a year search; a null
				// year writes nothing.
				addAttribute(b, "val year", SearchType.YEAR.toString(), aDTO.getYear());
				// Duration is plain text with no search link; formatDuration returns null for a
				// null duration, and the five-argument addAttribute then writes nothing.
				addAttribute(b, null, "val dur", null, formatDuration(aDTO.getDuration()));
				b.append("<table class=iconrow><tr");
					// The canedit class goes on the icon row's tr tag; the tag's closing bracket
					// follows on the next line, so the attribute must be appended before it.
					if (aDTO.isEditable()) b.append(" class=canedit");
						b.append(">");
						// The play button needs both a playable movie and a current user allowed
						// to play movies.
						if (aDTO.isPlayable() && mInstanceData.getUser().isAllowPlayMovie()) {
							b.append(      "<td><div class=play title=\"Click to play movie\"></div></td>");
						}
						if (aDTO.isTrailerPlayable()) {
							b.append("<td><div class=play_trailer title=\"Click to play trailer\">");
							b.append("<svg class=trailer version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"157.62px\" height=\"176.263px\" viewBox=\"0 0 157.62 176.263\" xml:space=\"preserve\"><polygon fill-rule=\"evenodd\" clip-rule=\"evenodd\" points=\"122.837,26.323 122.837,0 0,0 0,26.323 48.985,26.323 48.985,159.99 76.308,159.99 76.308,26.323 \"/><polygon fill-rule=\"evenodd\" clip-rule=\"evenodd\" points=\"106.758,85.661 106.758,176.263 157.62,130.962 \"/></svg>");
							b.append("</div></td>");
						}
						if (aDTO.isEpisodesAvailable()) {
							b.append("<td><div class=ep_btn title=\"Click to see episodes\">");
							b.append("<svg class=ep_svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"56.014px\" height=\"46.597px\" viewBox=\"0 0 56.014 46.597\" xml:space=\"preserve\"><g> <path d=\"M19.954,9.806h30.779c2.669,0,4.834-2.005,4.834-4.478c0-2.473-2.165-4.478-4.834-4.478H19.954 c-2.67,0-4.835,2.005-4.835,4.478C15.119,7.801,17.284,9.806,19.954,9.806z\"/> <path d=\"M19.954,27.806h30.779c2.669,0,4.834-2.005,4.834-4.478c0-2.473-2.165-4.478-4.834-4.478H19.954 c-2.67,0-4.835,2.005-4.835,4.478C15.119,25.801,17.284,27.806,19.954,27.806z\"/> <path d=\"M0,5.373C0,2.405,2.405,0,5.373,0s5.373,2.405,5.373,5.373s-2.405,5.373-5.373,5.373S0,8.341,0,5.373z\"/> <path d=\"M11.194,41.224c0,2.968-2.405,5.373-5.373,5.373s-5.373-2.405-5.373-5.373s2.405-5.373,5.373-5.373 S11.194,38.256,11.194,41.224z\"/> <path d=\"M0,23.373C0,20.405,2.405,18,5.373,18s5.373,2.405,5.373,5.373s-2.405,5.373-5.373,5.373S0,26.341,0,23.373z\"/> <path d=\"M51.18,36.701H20.402c-2.67,0-4.835,2.004-4.835,4.478c0,2.473,2.165,4.478,4.835,4.478H51.18 c2.67,0,4.834-2.005,4.834-4.478C56.014,38.705,53.85,36.701,51.18,36.701z\"/></g></svg>");				
							b.append("</div></td>");
						}
						if (aDTO.getImageCount() > 0) {
							b.append("<td><div class=images_btn title=\"Click to see photos\"><div class=p1>");
							// Counts above nine are capped in the badge, so 12 images shows 9+
							// while 7 shows 7.
							b.append(aDTO.getImageCount() > 9 ? "9+" : aDTO.getImageCount());
							b.append("</div><div class=p2></div></div></td>");
						}
						// The cast button appears if any one of the four people lists has an
						// entry.
						if (!aDTO.getStars().isEmpty() || !aDTO.getDirectors().isEmpty() || !aDTO.getWriters().isEmpty() || !aDTO.getComposers().isEmpty()) {
							b.append("<td><div class=cast_btn title=\"Click to see photos of cast, director, writer, and composer\">");
							b.append("<svg class=person version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"20.726px\" height=\"21.019px\" viewBox=\"0 0 20.726 21.019\" xml:space=\"preserve\"><g><path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M9.088,0.174c1.762-0.379,3.296-0.127,4.305,0.638 c3.762,2.852,1.467,11.342-4.146,10.204C4.76,10.105,4.111,1.242,9.088,0.174z\"/> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M20.726,19.625c-5.866,1.75-14.938,1.963-20.726,0 c0.12-4.611,2.528-6.932,6.059-8.132c1.797,1.521,6.37,2.099,7.812-0.159C17.948,12.306,20.599,14.703,20.726,19.625z\"/></g></svg>");
							b.append("</div></td>");
						}
						if (aDTO.getExternalLinks() != null && aDTO.getExternalLinks().size() > 0) {
							b.append("<td><div class=extlink_btn title=\"Click to see web page links\">");
							b.append("<svg class=chainlink version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"  width=\"227.232px\" height=\"196.095px\" viewBox=\"0 0 227.232 196.095\" xml:space=\"preserve\"> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M151.928,1.547c8.309-2.311,23.705-1.349,38.366-1.349 c9.848,0,31.513-1.426,35.24,3.634c2.699,3.666,1.371,11.447,1.371,17.831c0,12.752,0,24.542,0,37.489 c0,11.087,1.863,22.636-7.771,22.858c-7.252,0.169-16.312-13.11-21.488-18.287c-1.143-1.142-5.7-6.37-6.4-6.4 c-1.494-0.063-9.74,9.284-10.973,10.516c-21.92,21.92-41.177,41.634-63.09,63.548c-2.835,2.836-8.38,9.602-11.43,9.602 c-4.095,0-7.428-4.663-10.389-7.624c-3.147-3.148-8.147-7.313-8.355-10.663c-0.267-4.293,7.521-9.809,9.601-11.889 c22.307-22.306,44.761-44.759,68.578-68.577c1-1,5.453-4.276,5.485-5.029c0.054-1.229-5.202-5.659-6.399-6.858 c-4.346-4.344-18.131-14.264-18.287-21.03C145.889,5.185,148.19,2.586,151.928,1.547z\"/> <path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M128.068,16.24c0.373,2.849,0.611,12.849,0.257,16.261 c-21.535,0-49.796,0.591-74.691,0.591c-17.828,0-31.533,0.213-36.117,13.258c-2.604,7.409-0.914,20.142-0.914,29.259 c0,20.457,0,40.046,0,60.347c0,9.869-1.446,21.703,0.914,29.26c1.832,5.867,7.837,11.49,13.258,13.26 c6.906,2.254,20.705,0.457,29.717,0.457c20.537,0,38.11,0,59.434,0c19.75,0,35.069,1.914,41.146-12.344 c3.952-9.272,2.193-21.177,2.193-50.843c3.424-0.698,13.203-0.479,16.262,0c0,24.831,2.844,47.579-6.111,62.272 c-4.309,7.068-12.612,14.213-22.401,16.457c-8.024,1.84-18.474,0.916-28.802,0.916c-26.797,0-63.875,1.852-88.694-0.457 c-16.162-1.504-27.486-12.248-31.545-24.232c-2.733-8.068-1.829-20.641-1.829-32.002c0-23.584,0-43.479,0-67.206 c0-11.892-0.665-23.166,2.286-31.088c4.21-11.303,15.75-21.864,30.631-23.316C48.623,15.573,112.4,15.793,128.068,16.24z\"/></svg>");
							b.append("</div>");
							b.append("<ul class=menuaction style=\"display:none\">");
							// Each link becomes a menu item; only values isWebLink accepts get an
							// escaped href, while others get an anchor with no target address. The
							// name is appended in both cases.
							for (ExternalLinkDTO aElDTO : aDTO.getExternalLinks()) {
								if (isWebLink(aElDTO.getURL()))
									b.append("<li><a target=_blank href=\"").append(StringEscapeUtils.escapeHtml4(aElDTO.getURL())).append("\">");
								else
									b.append("<li><a target=_blank>");
									b.append(HtmlUtility.convert(aElDTO.getName()));
								b.append("</a></li>");
							}
							b.append("</ul></td>");
						}
					b.append("</tr></table>");
					if (aDTO.isEditable()) {
						b.append("<div class=td_edit><a class=edit_btn title='Click to edit movie'>edit</a></div>");
					}
				b.append("</div>");					
				// The person block appears only when the response has movie person info, such as
				// when the details were opened for a specific person.
				MoviePersonInfoDescDTO aMpdDTO = aResponseDTO.getMoviePersonInfoDescDTO();
				if (aMpdDTO != null) {
					b.append("<div class=row3>");
						b.append("<div class=mpdet>");
						b.append("<div class=title>");
							b.append(HtmlUtility.convertNoBr(aMpdDTO.getName()));
						b.append("</div>");
						if (aMpdDTO.getAgeWhenMovieReleased() != null) {
							b.append("<div class=val>");
								b.append("Age ").append(aMpdDTO.getAgeWhenMovieReleased()).append(" on movie release");
							b.append("</div>");
						}
						// Each role of the person gets its own line. For the cast role the
						// characters are appended, joined by commas; with no characters the line
						// reads Cast in this movie.
						for (String aRole : aMpdDTO.getRoles()) {
							String txt = sRoleToText.get(aRole);
							if (txt != null) {
								b.append("<div class=val>");
									b.append(HtmlUtility.convertNoBr(txt));
									if (aRole.equals(SystemAttributes.CAST.getDisplayName())) {
										if (!aMpdDTO.getCharacters().isEmpty()) {
											b.append(" as \"");
											b.append(HtmlUtility.convertNoBr(StringUtils.join(aMpdDTO.getCharacters(), ", ")));
											b.append("\"");
										} else
											b.append(" in this movie");
									}
								b.append("</div>");
							}
						}					
						b.append("</div>");						
					b.append("</div>");
				}
					// This row is written even when the description is null; in that case the row
					// is just an empty div.
					b.append("<div class=row3>");
					addAttribute(b, null, "val desc", null, aDTO.getDescription());
				b.append("</div>");				
				if (!aDTO.getMovieListDTOs().isEmpty()) {
					b.append("<div class=row4>");
					for (MovieListDTO aMLDTO : aDTO.getMovieListDTOs()) {
						// The list id is written as the lid attribute so the page can load the
						// related movies for that list.
						b.append("<div class=link title=\"Click to see related movies\" lid=").append(aMLDTO.getListOfMoviesId()).append(">");
						b.append(HtmlUtility.convert(aMLDTO.getLabel()));
						b.append("</div>");
					}
					b.append("</div>");
				}
				b.append("<div class=rowN>");
				// Attributes are written in this fixed order. Only the writers list passes true
				// for aNewLine, so only it breaks lines after described entries and can fold long
				// lists behind a more link.
				addMpaa(b, aDTO.getMpaaRating(), aDTO.getMpaaDescription());
				addAttribute(b, "genre", null, SearchType.GENRE.toString(), "GENRES", aDTO.getGenres(), false);
				addAttribute(b, "lang", null, SearchType.LANG.toString(), "LANGUAGES", aDTO.getLanguages(), false);
				addAttribute(b, "person", null, SearchType.PERSON.toString(), "STARRING", aDTO.getStars(), false);
				addAttribute(b, "person", null, SearchType.PERSON.toString(), "DIRECTORS", aDTO.getDirectors(), false);
				addAttribute(b, "boxoffice", SearchType.BOX.toString(), null, "BOX OFFICE", NumberUtility.formatMoney(aDTO.getBoxOffice()), false);
				addMovieReleaseDateAttribute(b, aDTO.getMovieReleaseDate(), aDTO.getMovieReleaseDateCountry());
				addAttribute(b, "ctry", null, SearchType.CTRY.toString(), "COUNTRIES", aDTO.getCountries(), false);
				addAttribute(b, "cmpny", null, SearchType.CMPNY.toString(), "COMPANIES", aDTO.getCompanies(), false);
				addAttribute(b, "person", null, SearchType.PERSON.toString(), "WRITERS", aDTO.getWriters(), true);
				addAttribute(b, "person", null, SearchType.PERSON.toString(), "COMPOSERS", aDTO.getComposers(), false);
				addRottenTomatoesRating(b, aDTO.getRottenTomatoesRating(), aDTO.getRottenTomatoesConsensus());
				addAttribute(b, "imdb_rtg", SearchType.IMDB.toString(), SearchType.IMDB.toString(), "IMDB RATING", aDTO.getImdbRating(), false);
				addCommonSenseRating(b, aDTO.getCsmSuggestedAge(), aDTO.getCsmSays(), true);
				// File paths are left out entirely when the response asks to hide media locations.
				if (!aResponseDTO.isHideMediaLocations())
					addFiles(b, "files", aDTO.getFiles());
			b.append("</div>");
			b.append("</td><td class=right>");
			b.append("<table>");
			b.append("<tr class=\"details tab\"><td class=left2>" );
			b.append("</td><td class=right2>");
			if (aDTO.getCoverImage() != null) {
				// The cover URL is composed for IMAGE_WIDTH and the movie background color; with
				// no cover image the right cell stays empty.
				final String aImageFile = new ComposeImageFilename(aDTO.getCoverImage(), IMAGE_WIDTH, null, false, false, true, aDTO.getBackgroundColor()).toURL();
				b.append("<div class=outerimg><img class=coverimg alt=\"\" src=\"");
				b.append(aImageFile).append("\" width=").append(IMAGE_WIDTH).append(">");
				b.append("</div>");
			}
			b.append("</td></tr>");
			b.append("</table></td></tr>");
			b.append("</table>");
		b.append("</td></tr>");
		// Both dates go through the same formatter and are compared as strings, so two changes
		// that format to the same text count as one, and the row reads Added on followed by that
		// date.
		String aCreatedDate = DateUtility.formatNiceDate(aDTO.getCreateDate());
		String aUpdatedDate = DateUtility.formatNiceDate(aDTO.getUpdateDate());

		StringBuffer aTmp = new StringBuffer();
		if (aCreatedDate.equals(aUpdatedDate)) {
			aTmp.append("Added on ").append(aCreatedDate);
		} else {
			aTmp.append("Last updated on ").append(aUpdatedDate);
			aTmp.append(", originally added on ").append(aCreatedDate);
		}
		b.append("<tr");
		b.append("><td><div class='rowupd val'>").append(aTmp);
		b.append("</div></td></tr>");
		b.append("</table>");
		
		return b.toString();
	}
		
	/**
	 * Decides whether a link value may be used as an href. Null gives false. After trimming and
	 * lowercasing, a value that does not begin with a scheme (a letter, then letters, digits,
	 * plus, dot or hyphen, then a colon) counts as a web link. A value with a scheme counts only
	 * if the scheme is http or https. The (?s) flag lets a colon scheme match even when newlines
	 * follow it.
	 */
	private static boolean isWebLink(String aUrl) {
		if (aUrl == null)
			return false;
		String aTrimmed = aUrl.trim().toLowerCase();
		if (!aTrimmed.matches("(?s)^[a-z][a-z0-9+.\\-]*:.*"))
			return true;
		return aTrimmed.startsWith("http:") || aTrimmed.startsWith("https:");
	}

	/**
	 * Writes nothing for a null or empty list; otherwise one FILE label and one path entry per
	 * file, in list order.
	 */
	private void addFiles(StringBuilder b, String aClasses, List<String> aFiles) {
		if (aFiles != null && aFiles.size() > 0) {
			b.append("<div class=\"").append(aClasses).append("\">");
			addAttributeLabel(b, null, "FILE");
			for (String aFile : aFiles)
				addFilepath(b, aFile);
			b.append("</div>");
		}
	}

	/**
	 * Public and static so other views can render a path the same way: an info icon the page can
	 * click for media info, then the path with HTML escaping applied before the word breaks are
	 * inserted.
	 */
	public static void addFilepath(StringBuilder b, String aFile) {
		b.append("<div class=val><div class=path><div class=minfo title=\"Click to see media info\">");
		b.append("<svg class=info version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" "
				+ " width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> "
				+ "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 "
				+ "C63.972,14.32,49.651,0,31.985,0z M37.692,48.348c-1.756,1.011-3.592,1.756-5.507,2.234c-0.585,0.108-1.424,0.439-2.514,0.998 "
				+ "c-1.091,0.559-1.983,0.838-2.674,0.838c-1.385,0-2.542-0.546-3.472-1.637c-0.932-1.089-1.396-2.354-1.396-3.791 "
				+ "c0-0.903,0.08-1.702,0.239-2.395c0.16-0.69,0.425-1.516,0.798-2.473l5.268-13.25c0.531-1.383,0.998-2.314,1.396-2.793 "
				+ "c0.399-0.479,1.209-0.931,2.435-1.357c1.223-0.425,2.315-0.93,3.272-1.516c0.106-0.106,0.479-0.292,1.117-0.559 "
				+ "c0.639-0.265,0.985-0.399,1.038-0.399c0.585,0,0.997,0.213,1.237,0.639c0.239,0.427,0.359,0.985,0.359,1.676 "
				+ "c0,0.692-1.117,3.247-3.353,7.662c-2.235,4.419-3.352,7.851-3.352,10.297c0,0.799,0.132,1.425,0.399,1.875 "
				+ "c0.266,0.452,0.744,0.68,1.437,0.68c0.745,0,1.728-0.4,2.953-1.197c1.224-0.799,1.995-1.197,2.314-1.197 "
				+ "c0.905,0,1.357,0.452,1.357,1.355C41.045,45.581,39.928,47.019,37.692,48.348z M41.483,15.425c-0.239,0.612-0.412,1.051-0.519,1.317 "
				+ "c-0.479,1.171-0.866,1.916-1.158,2.235c-0.292,0.319-1.024,0.585-2.194,0.798c-1.17,0.213-2.208,0.399-3.112,0.559 "
				+ "c-0.905,0.16-1.624,0.24-2.155,0.24c-0.586,0-1.011-0.226-1.277-0.679c-0.267-0.452-0.399-0.97-0.399-1.556 "
				+ "c0-0.372,0.12-0.771,0.359-1.197c0.24-0.425,0.519-0.824,0.838-1.197l1.196-1.835c0.267-0.479,1.238-1.024,2.914-1.636 "
				+ "c1.676-0.611,2.913-0.918,3.711-0.918c1.437,0,2.155,0.772,2.155,2.314C41.843,14.294,41.723,14.814,41.483,15.425z\"/></svg>");
		b.append("</div>");
		b.append(HtmlUtility.addPathWordBreaks(HtmlUtility.convert(aFile))).append("</div></div>");
	}
	/**
	 * Written only when a rating exists. The rating is linked to an MPAA search under the element
	 * id mpaa, and the description, if present, follows it as plain text inside the same value.
	 */
	private void addMpaa(StringBuilder b, final String aMpaaRating, final String aMpaaDescription) {
		if (aMpaaRating != null) {
			b.append("<div class=\"mpaa\">");
			addAttributeLabel(b, null, "MPAA");
			new MValue(b) {
				@Override
				void contents() {
					addAttribute(b, "mpaa", "mpaa_rating", SearchType.MPAA.toString(), aMpaaRating);
					
					if (aMpaaDescription != null)
						b.append(HtmlUtility.convertNoBr(aMpaaDescription));
				}
			}.add();
			b.append("</div>");
		}
	}

	/**
	 * Written only when a rating exists. The value is shown as a percentage and linked to a Rotten
	 * Tomatoes search by the bare number.
	 */
	private void addRottenTomatoesRating(StringBuilder b, final Integer aRating, final String aCriticConsensus) {
		if (aRating != null) {
			b.append("<div class=\"rt_rating\">");
			addAttributeLabel(b, SearchType.RT.toString(), "ROTTEN TOMATOES");
			new MValue(b) {
				@Override
				void contents() {
					// Scores of 60 and above get the rt_good image class; 59 or lower gets rt_bad.
					String aImgClass = aRating >= 60 ? "rt_good" : "rt_bad";
					_addValue(b, SearchType.RT.toString(), null, aRating.toString(), aRating+"%");
					b.append("<div class=\"rt_img ");
						b.append(aImgClass);
					b.append("\"></div>");				
					if (aCriticConsensus != null) {
						b.append("<div class=\"rt_critic\">\"");
						b.append(HtmlUtility.convertNoBr(aCriticConsensus));
						b.append("\"</div>");
					}
				}
			}.add();
			b.append("</div>");
		}
	}
	
	/**
	 * The release date links to a release date search using its year, month and day form, shows
	 * the nicely formatted date, and is followed by the release country in parentheses when one is
	 * known.
	 */
	private void addMovieReleaseDateAttribute(StringBuilder b, final Calendar aReleaseDate, final String aCountry) {
		if (aReleaseDate != null) {
			b.append("<div class=\"ret_dt\">");
			addAttributeLabel(b, SearchType.MRDATE.toString(), "MOVIE RELEASE DATE");
			new MValue(b) {
				@Override
				void contents() {
					_addValue(b, SearchType.MRDATE.toString(), null, DateUtility.toYYYYMMDD(aReleaseDate), DateUtility.formatNiceDate(aReleaseDate));
					if (aCountry != null)
						b.append(" (" + HtmlUtility.convertNoBr(aCountry) + ")");
				}
			}.add();
			b.append("</div>");
		}
	}
	
	/**
	 * Writes a div with an optional id and class. The escaped value is shown as is when
	 * aValueAction is null. Otherwise it becomes an add_more_movies link whose a parameter is the
	 * action and whose v parameter is the raw, unescaped value. A null value writes nothing.
	 */
	private void addAttribute(StringBuilder b, String aId, String aClasses, String aValueAction, String aValue) {
		if (aValue != null) {
			b.append("<div");
				if (aId != null) b.append(" id=\"").append(aId).append("\"");
				if (aClasses != null) b.append(" class=\"").append(aClasses).append("\"");
			b.append(">");
			String aVal = HtmlUtility.convert(aValue);
			if (aValueAction == null)
				b.append(aVal);
			else b.append(URLink.link("add_more_movies").and("a", aValueAction).and("v", aValue).urlSpan(null, aVal));
			b.append("</div>");
		}
	}
	/**
	 * Lets integer values such as the year reuse the string version after toString.
	 */
	private void addAttribute(StringBuilder b, String aClasses, String aValueAction, Integer aValue) {
		if (aValue != null)
			addAttribute(b, null, aClasses, aValueAction, aValue.toString());
	}
	/**
	 * toPlainString keeps the number out of exponent notation, so the value text and search value
	 * read as ordinary digits.
	 */
	private void addAttribute(StringBuilder b, String aClasses, String aLabelAction, String aValueAction, String aLabel, BigDecimal aValue, boolean aNewLine) {
		if (aValue != null)
			addAttribute(b, aClasses, aLabelAction, aValueAction, aLabel, aValue.toPlainString(), aNewLine);
	}
	/**
	 * A single value is wrapped as a one-element pointer list, so it goes through the same label
	 * and value path as real lists.
	 */
	private void addAttribute(StringBuilder b, String aClasses, String aLabelAction, String aValueAction, String aLabel, String aValue, boolean aNewLine) {
		if (aValue != null)
			addAttribute(b, aClasses, aLabelAction, aValueAction, aLabel, Arrays.asList(new AttributePointerDTO(aValue)), aNewLine);
	}
	/**
	 * Writes the wrapper div, label and values only for a non-empty list; a null or empty list
	 * leaves the builder unchanged.
	 */
	private void addAttribute(StringBuilder b, String aClasses, String aLabelAction, String aValueAction, String aLabel, List<AttributePointerDTO> aAttrs, boolean aNewLine) {
		if (aAttrs != null && ! aAttrs.isEmpty()) {
			b.append("<div class='").append(aClasses).append("'>");
			addAttributeLabel(b, aLabelAction, aLabel);
			addAttributeValues(b, aValueAction, aAttrs, aNewLine);
			b.append("</div>");
		}
	}
	
	/**
	 * Renders the entries in order. The separator before an entry depends on the previous entry: a
	 * joined one gives an ampersand, a described one gives a comma and line break when aNewline is
	 * set, and anything else gives a comma.
	 */
	private void addAttributeValues(StringBuilder b, final String aAction, final List<AttributePointerDTO> aAttrs, final boolean aNewline) {
		new MValue(b) {
			@Override
			void contents() {
				// Descriptions are worked out for the whole list first, because the description of
				// a joined run is placed on the run's last entry.
				String[] aDescriptions = createListOfDescriptions(aAttrs);
				int ct = 0;
				boolean more = false;
				for (int i = 0; i < aAttrs.size(); i++) {
					AttributePointerDTO aDTO = aAttrs.get(i);
					// Add a comma or &?
					if (i != 0) {
						if (aAttrs.get((i-1)).isJoin()) {
							b.append("<span class=adesc> & </span>");
						}
						else if (aNewline && aAttrs.get(i-1).getDescription() != null) { 
							// When there's a role, display on its own
							b.append(",<br/>");
							// ct counts only the comma and line break separators, so lists without
							// aNewline never reach the more link.
							ct++;
						} else {
							b.append(", ");
						}					
					}
					
					// After five line breaks, hide the rest behind a "more" link
					if (!more && ct == 5 && (i+5) < aAttrs.size()) {
						more = true;
						b.append("<a class=\"ex_attr more\">more &gt;&gt;</a><div style='display:none'>");						
					}
					// The attribute name serves as both the search value and the visible text.
					_addValue(b, aAction, aDTO.getAttributeId(), aDTO.getAttributeName(), aDTO.getAttributeName());
					String aDesc = aDescriptions[i];
					if (aDesc != null) {
						b.append("<span class=adesc> ");
							b.append(HtmlUtility.convertNoBr(aDesc));
						b.append("</span>");
					}
				}
				// The hidden div is closed only if it was opened, and a less link is added so the
				// page can fold the list again.
				if (more) {
					b.append("</div>");
					b.append("<a style='display:none' class=\"ex_attr less\">&lt;&lt; less</a>");
				}
			}
		}.add();
	}
	
	/**
	 * Returns one display description per entry, or null where none is shown. An entry marked as
	 * joined is linked to the next one by an ampersand. A run of joined entries followed by its
	 * closing entry shows one description at the end when all share it. For example, A joined to
	 * B, both screenplay, gives null and (screenplay), which renders as A & B (screenplay).
	 */
	String[] createListOfDescriptions(List<AttributePointerDTO> aAttrs) {
		String[] aDescs = new String[aAttrs.size()];
		AttributePointerDTO aPrevDTO = null;
		for (int i = 0; i < aAttrs.size(); i++) {
			AttributePointerDTO aDTO = aAttrs.get(i);
			// Joined entries get nothing here; their descriptions are settled when the entry that
			// closes their run is reached.
			if (aDTO.isJoin()) {
				;
			} else {
				if (aPrevDTO != null && aPrevDTO.isJoin()) {
					boolean aDiff = false;
					int j = 0;
					// Walks back over the joined run just before i. j stops on the first entry
					// that is not joined, or at -1 when the run starts the list, so j + 1 is
					// always the run's first index.
					for (j = i-1; j >= 0; j--) {
						AttributePointerDTO aDTO2 = aAttrs.get(j);
						if (aDTO2.isJoin()) {
							if ( ! Objects.equals(aDTO2.getDescription(), aDTO.getDescription()))
								aDiff = true;
						} else
							break;
					}
					if (aDiff)
						resolveDifferences(aDescs, aAttrs, j+1, i);
					else if (aDTO.getDescription() != null)
						aDescs[i] = parentheses(aDTO.getDescription()); 
				} else if (aDTO.getDescription() != null) {
					aDescs[i] = parentheses(aDTO.getDescription()); 
				}
			}
			aPrevDTO = aDTO;
		}
		// When the list ends on a joined entry no closing entry handled it, so that last entry's
		// own description is put in parentheses on the last slot.
		if (aPrevDTO != null && aPrevDTO.isJoin() && aPrevDTO.getDescription() != null){
			aDescs[aAttrs.size()-1] = parentheses(aPrevDTO.getDescription());
		}
		return aDescs;
	}
	
	/**
	 * Rewrites the descriptions of one joined run, entries i to j inclusive, whose descriptions
	 * differ. Parts shared by every entry are shown once, in parentheses, after the last entry.
	 * The parts left to each entry are shown in double quotes. For example, A "story, screenplay"
	 * & B "screenplay" gives A "story" & B ("screenplay"). An entry with no description has no
	 * parts.
	 */
	private void resolveDifferences(String[] aDescs, List<AttributePointerDTO> aAttrs, int i, int j) {
		// l is the run length; parts holds each entry's description split into pieces, and all
		// collects every distinct piece in the order first seen, which is also the order of the
		// shared pieces.
		int l = (j - i) + 1;
		String[][] parts = new String[l][];
		List<String> all = new ArrayList<>();
		
		int x = i;
		int y = 0;
		while (x <= j) {
			// Split on commas
			if (aAttrs.get(x).getDescription() == null)
				parts[y] = new String[] {};
			else if (aAttrs.get(x).getDescription().contains(",")) {
				// The split trims whitespace around each comma, so story , screenplay gives the
				// pieces story and screenplay.
				parts[y] = aAttrs.get(x).getDescription().split("\\s*,\\s*");
			} else
				parts[y] = new String[] {aAttrs.get(x).getDescription()};
			// Build a list of all the distinct descriptions
			for (int p = 0; p < parts[y].length; p++) {
				if ( ! all.contains(parts[y][p]))
					all.add(parts[y][p]);
			}
			x++; y++;
		}
		// Move descriptions shared by every entry into the common list
		String[] com1 = new String[] {};
		// A piece is shared only if every entry in the run has it; an entry with no description
		// has no pieces, so in such a run nothing is shared.
		for (String d : all) {
			boolean f2 = true;
			for (int n = 0; n < l; n++) {
				boolean f = false;
				for (int y1 = 0; y1 < parts[n].length; y1++) {
					if (d.equals(parts[n][y1])) {
						f = true;
						break;
					}
				}
				if ( ! f) {
					f2 = false;
					break;
				}
			}
			if (f2) {
				// A shared piece is added to the common list and removed from each entry, so it is
				// shown once instead of on every name.
				com1 = append(com1, d); 
				for (int m = 0; m < l; m++)
					parts[m] = ArrayUtils.removeElement(parts[m], d);
			}
		}

		int x1 = i;
		int n = 0;
		while (x1 <= j) {
			// doublequotes returns null for an entry left with no pieces, so that entry shows no
			// description of its own.
			aDescs[x1] = doublequotes(parts[n]);
			// The shared pieces go only on the run's last entry, after its own quoted pieces and a
			// space, or alone when it has none left.
			if (x1 == j) {
				String t = parentheses(com1);
				if (t != null) {
					if (aDescs[x1] != null)
						aDescs[x1] += " ";
					if (aDescs[x1] != null)
						aDescs[x1] += t;
					else
						aDescs[x1] = t;
				}
			}
			x1++; n++;
		}
	}
	
	/**
	 * Returns a new array one longer with the element at the end; the caller must use the returned
	 * array because the one passed in is not changed.
	 */
	static <T> T[] append(T[] arr, T element) {
	    final int N = arr.length;
	    arr = Arrays.copyOf(arr, N + 1);
	    arr[N] = element;
	    return arr;
	}
	
	private String parentheses(String aDesc) {
		return "(" + aDesc + ")";
	}

	private String parentheses(String[] aDescs) {
		return surround(aDescs, '(', ')');
	}
	private String doublequotes(String[] aDescs) {
		return surround(aDescs, '"', '"');
	}
	
	/**
	 * Joins the strings with a comma and space between the two marks, so story and screenplay in
	 * parentheses give (story, screenplay). An empty array gives null, which callers take to mean
	 * nothing to show.
	 */
	private String surround(String[] aStrings, char aBegin, char aEnd) {
		if (aStrings.length == 0)
			return null;
		StringBuilder b = new StringBuilder();
		b.append(aBegin);
		for (int i = 0; i < aStrings.length; i++) {
			if (i > 0)
				b.append(", ");
			b.append(aStrings[i]);
		}
		b.append(aEnd);
		return b.toString();
	}
	
	/**
	 * Turns minutes into hours and minutes: 135 gives 2hr 15m and 45 gives 45m. For a non-negative
	 * duration the minutes test always holds, so 120 gives 2hr 0m and 0 gives 0m. A null duration
	 * gives null.
	 */
	private String formatDuration(Integer aDuration) {
		if (aDuration != null) {
			Integer aHours = aDuration / 60;
			Integer aMinutes = aDuration % 60;
			String aRunningTime = "";
			if (aHours >= 1)
				aRunningTime = aRunningTime + aHours + "hr";
			if (aMinutes >= 0)
				aRunningTime = aRunningTime + (aRunningTime.length() > 0 ? " " : "") + aMinutes + "m";
			return aRunningTime;
		}
		return null;
	}
}
