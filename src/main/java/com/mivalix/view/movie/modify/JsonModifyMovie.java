/*
 * Renders the movie edit form as an HTML fragment and sends it back as a one-line JSON object;
 * Spring registers the class as the component "edit_movie". work loads a ModifyMovieDTO from
 * mMovieSession: it asks for a blank new movie when mid is 0 and loads the stored movie otherwise.
 * toHtml then writes a header with four tabs, and addTabContents writes the matching four panes.
 * Every helper appends to the same StringBuilder, so the order of the calls fixes the markup. Some
 * helpers open a div that their caller must close. The public static helpers (formatFullTitle,
 * constructEpisodeNumber, toJson, formatLinkData) need no instance and touch no instance state.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MoviePerson;
import com.mivalix.domain.movie.MovieTrailer;
import com.mivalix.domain.movie.TrailerDownloadInstructions;
import com.mivalix.domain.person.Person;
import com.mivalix.remote.dto.movie.EpisodeDTO;
import com.mivalix.remote.dto.movie.ItemDTO;
import com.mivalix.remote.dto.movie.MovieDTO;
import com.mivalix.remote.dto.movie.NewMovieRequestDTO;
import com.mivalix.remote.dto.movie.NewMovieResponseDTO;
import com.mivalix.remote.dto.movie.PersonDescDTO;
import com.mivalix.remote.dto.movie.SeasonDTO;
import com.mivalix.remote.dto.movie.update.DetailMovieListDTO;
import com.mivalix.remote.dto.movie.update.FilterDTO;
import com.mivalix.remote.dto.movie.update.GetModifyMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.GetModifyMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.ModifyMovieDTO;
import com.mivalix.remote.dto.movie.update.SortDTO;
import com.mivalix.remote.dto.setting.ProtectSetupDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.ImageType;
import com.mivalix.view.movie.settings.ScrapperStrategySerializer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

/*
 * resp	: JSON
 * {
 *   "src" : <html contents>,
 *   "bgc" : <as is>,
 *   "mid" : <mid>
 * }
 */
 
@Component("edit_movie")
public class JsonModifyMovie extends AbstractJsonModify<ModifyMovieDTO> {
    /**
     * Reads "mid" from the parameters and picks one of two session calls. Either call yields a
     * ModifyMovieDTO, which toHtml turns into markup. The result is written as a single JSON
     * object with the keys src, bgc and mid.
     */
    @Override
    public void work(CommandParameters aParams) {
    	Long aMovieId = aParams.getLong("mid");
    	ModifyMovieDTO aDTO = null;
    	boolean aNew = aMovieId == null;
    	// A mid of 0 means a new movie. The server builds the starting DTO for it instead of
    	// reading a stored one.
    	if (aMovieId.longValue() == 0L) {
    		// special 'new movie' handling, go to server to perform new movie magic

    		NewMovieRequestDTO aRequestDTO = new NewMovieRequestDTO();
    		// The request DTO is sent with no fields set here, so the server decides the initial
    		// content alone.
    		NewMovieResponseDTO aResponseDTO = ok(
        		mMovieSession.newMovie(aRequestDTO)
			);
    		aDTO = aResponseDTO.getModifyMovieDTO();
    	}
    	else {
	    	// For any non-zero id, the form is filled from the stored movie with that id.
	    	GetModifyMovieRequestDTO aRequestDTO = new GetModifyMovieRequestDTO();
	    	aRequestDTO.setMovieId(aMovieId);
	    	GetModifyMovieResponseDTO aResponseDTO = ok(
	    		mMovieSession.getModifyMovie(aRequestDTO)
			);
	    	aDTO = aResponseDTO.getModifyMovieDTO();
    	}
    	// The HTML is built completely before anything is written. If the session call or the
    	// rendering fails, no partial reply reaches the output.
    	String aHtml = toHtml(aParams, aDTO, aNew);
        try {
	        JSONStringer stringer = new JSONStringer();
	        stringer.object();
        	stringer.key("src").value(aHtml);
        	stringer.key("bgc").value(aParams.getRequest().getParameter("bgc"));
        	// mid echoes the requested id, not aDTO.getId(). A new-movie reply therefore carries 0
        	// here, even though the form's hidden mid input holds the id that the DTO returned.
        	stringer.key("mid").value(aMovieId);
	        stringer.endObject();
	        // The reply is printed as one line on the command's output writer.
	        aParams.getOut().println(stringer.toString());
        } catch (JSONException e) {
        	// won't happen
        	throw new RuntimeException("Unable to modify movie.");
        }
    }

    /**
     * Builds the header (escaped title, hidden mid, the inherited modify buttons and the tab
     * strip), then appends the panes through addTabContents into the same builder.
     */
    private String toHtml(CommandParameters aParams, ModifyMovieDTO aDTO, boolean aNewMovie) {
    	StringBuilder html = new StringBuilder();
		html.append("<div class=_mtop>");
		html.append("<div class=title>");
		html.append(HtmlUtility.convertNoBr(aDTO.getTitle()));
		html.append("</div>");
		Long aEntityId = aDTO.getId();
		// The hidden mid input takes the DTO's id. For a new movie that is whatever newMovie
		// supplied, which need not match the mid sent in the JSON reply.
		html.append("<input id=mid type=hidden name=mid value=\"");
		html.append(aEntityId);
		html.append("\">");
		addModifyButtons(html, aParams.getContextPath(), aEntityId, true);
		// The tabs are listed in the same order in which addTabContents emits the panes: Details,
		// Casts, Images, Episodes.
		html.append("<ul class='tabs'>");
		html.append("<li class=details><a href=#>Details</a></li>");
		html.append("<li class=casts><a href=#>Casts</a></li>");
		html.append("<li class=images><a href=#>Images</a></li>");
		html.append("<li class=episodes><a href=#>Episodes</a></li>");
		html.append("</ul>");
		html.append("</div>");
		addTabContents(aParams, html, aDTO);
		return html.toString();
    }

	/**
	 * Emits four pane divs in tab order. Only the first (Details) starts with display:block; the
	 * other three start hidden.
	 */
	@Override
	protected void addTabContents(CommandParameters aParams, StringBuilder html, ModifyMovieDTO aMovie) {
		html.append("<div class=_panes>");
		html.append("<div class=pane style='display:block'>");
		addDetails(aParams, html, aMovie);
		html.append("</div>");
		html.append("<div class=pane style='display:none'>");
		addActors(aParams, html, aMovie);
		html.append("</div>");
		html.append("<div class=pane style='display:none'>");
		// The images pane comes from the inherited addImagesTab, with ImageType.MOVIE selecting
		// the movie image kind.
		addImagesTab(html, aParams, aMovie.getImages(), ImageType.MOVIE);
		html.append("</div>");
		html.append("<div class=pane style='display:none'>");
		addEpisodes(aParams, html, aMovie);
		html.append("</div>");
		html.append("</div>");
	}

	/**
	 * Always emits exactly getMaxActors() rows. Known actors fill the first slots and blank rows
	 * pad the rest. For example, with a maximum of 10 and 3 actors, rows 0 to 2 hold data and rows
	 * 3 to 9 are empty.
	 */
	private void addActors(CommandParameters aParams, StringBuilder html, ModifyMovieDTO aMovie) {
		html.append("<div class=cast_title><span class=name>Actor/Actress</span><span class=character>Character</span></div>");
        html.append("<ul class=\"_edit_table_ actors\">");
        // provide all the needed actors fields for manipulation by the user
        for (int i = 0; i < aMovie.getMaxActors(); i++) {
        	// A null actors array is treated like an empty one, so every slot becomes a blank row.
        	if (aMovie.getActors() != null && i < aMovie.getActors().length) {
        		PersonDescDTO aPersonDTO = aMovie.getActors()[i];
        		addActor(aParams, html, i, aPersonDTO.getName(), aPersonDTO.getCharacter(), aPersonDTO.getImdbCode());
        	} else {
        		addActor(aParams, html, i, "", "", "");
        	}
        }
        html.append("</ul>");
	}

	/**
	 * Writes one actor list item: a move handle, the name input, a hidden name=code pair, the
	 * character input, and top, bottom and clear action spans. aParams and aPos are not read in
	 * this method.
	 */
	private void addActor(
		CommandParameters aParams,
		StringBuilder html,
		int aPos,
		String aName,
		String aCharacter,
		String aImdbCode
	) {
		html.append("<li>");
		html.append(
			"<span class=\"move action\">" + 
			"<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M2.5,16h45a2.5,2.5,0,0,0,0-5H2.5a2.5,2.5,0,0,0,0,5Z\"/><path d=\"M47.5,33H2.5a2.5,2.5,0,0,0,0,5h45a2.5,2.5,0,0,0,0-5Z\"/><path d=\"M47.5,22H2.5a2.5,2.5,0,0,0,0,5h45a2.5,2.5,0,0,0,0-5Z\"/></svg>" +
        	"</span>");
		html.append("<input type=text maxlength=");
		html.append(Person.NAME_MAX_LENGTH);
		html.append(" name=actor value=\"");
		html.append(HtmlUtility.convertNoBr(aName));
		html.append("\" class=\"name\"><input type=hidden name=actorIMDBCode value=\"");
		// The hidden value joins the escaped name and code with '='. For example, name "Ann Lee"
		// with code "nm1" gives "Ann Lee=nm1", and a blank padding row gives "=". String.valueOf
		// writes a null code as the text null.
		html.append(HtmlUtility.convertNoBr(aName) + "=" + HtmlUtility.convertNoBr(String.valueOf(aImdbCode)));
		html.append("\">");
		html.append("<input type=text maxlength=");
		html.append(MoviePerson.CHARACTER_MAX_LENGTH);
		html.append(" name=character value=\"");
		// The character is trimmed and a null becomes empty before escaping. The name above is
		// escaped without trimming.
		html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aCharacter)));
		html.append("\" class=\"character\">");
		html.append(
			"<span class=\"top action\">" + 
			"<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M47.5,5a2.5,2.5,0,0,0,0-5H2.5a2.5,2.5,0,0,0,0,5H20.31L.68,50H49.32L29.69,5ZM8.32,45,25,6.75,41.68,45Z\"/></svg>" +
        	"</span>");
		html.append(
			"<span class=\"bottom action\">" + 
			"<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M2.5,45a2.5,2.5,0,1,0,0,5h45a2.5,2.5,0,0,0,0-5H29.69L49.32,0H.68L20.31,45ZM41.68,5,25,43.25,8.32,5Z\"/></svg>" +
        	"</span>");
		html.append(
			"<span class=\"clear action\">" + 
			"<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M28.54,25,49.27,4.27A2.5,2.5,0,0,0,45.73.73L25,21.46,4.27.73A2.5,2.5,0,0,0,.73,4.27L21.46,25,.73,45.73a2.5,2.5,0,1,0,3.54,3.54L25,28.54,45.73,49.27a2.5,2.5,0,0,0,3.54-3.54Z\"/></svg>" +
        	"</span>");
		html.append("</li>");
	}

	/**
	 * Each season becomes a _season block that addSeasonRow leaves open; its episode rows are
	 * appended inside and the block is closed after them. With no seasons, one empty "Season 1"
	 * block is written instead. Hidden template rows for an episode and a season follow the
	 * container.
	 */
	private void addEpisodes(CommandParameters aParams, StringBuilder html, ModifyMovieDTO aMovie) {
		html.append("<div id=epctnr>");
		if ((aMovie.getSeasons() != null) && (aMovie.getSeasons().length > 0)) {
			for (SeasonDTO aSeasonDTO : aMovie.getSeasons()) {
				addSeasonRow(html, aSeasonDTO);
				// getEpisodeDTOs() is iterated directly, so each season is expected to supply a
				// non-null array.
				for (EpisodeDTO aEpisodeDTO : aSeasonDTO.getEpisodeDTOs()) {
					addEpisodeRow(aParams, html, aSeasonDTO, aEpisodeDTO);
				}
				// Closes the _season div that addSeasonRow opened and left unclosed.
				html.append("</div>");
			}
		} else {
			addSeasonRow(html, null);
			// Closes the placeholder season's open _season div, keeping the nesting the same as in
			// the loop branch.
			html.append("</div>");
		}
		// Closes the epctnr container. The templates below sit outside it.
		html.append("</div>");
		html.append("<div id=episode_row_prototype style=\"display:none\">");
		// Passing nulls makes addEpisodeRow produce a row with every field blank.
		addEpisodeRow(aParams, html, null, null);
		html.append("</div>");
		html.append("<div id=season_row_prototype style=\"display:none\">");
		addSeasonRow(html, null);
		// Closes the _season div opened by addSeasonRow inside the template. The next line closes
		// the template wrapper itself.
		html.append("</div>");
    	html.append("</div>");
	}

	/**
	 * Opens a _season div and its _title div but closes only _title; the caller must append the
	 * closing tag for _season. A null season or a null number shows "1" in the header.
	 */
	private void addSeasonRow(StringBuilder html, SeasonDTO aSeasonDTO) {
		html.append("<div class=_season><div class=_title>Season <span class=_ssnbr>");
		if (aSeasonDTO == null || aSeasonDTO.getSeasonNumber() == null) {
			html.append("1");
		} else {
			html.append(aSeasonDTO.getSeasonNumber());
		}
		html.append("</span>");
		html.append("<button title=\"Add a new episode\" class=_episode_add>Add Episode</button>");
		html.append("<div class=_exclude>Exclude<br/>From<br/>Import</div>");
		html.append("</div>");
	}

	/**
	 * Builds one episode block: a title bar with a number, a title, an exclude checkbox and a
	 * delete control, then a field table. Every field checks for null, so null arguments yield an
	 * empty template row. The episode number string is computed once and shown in both the title
	 * bar and the Ep.Num field.
	 */
	private void addEpisodeRow(CommandParameters aParams, StringBuilder html, SeasonDTO aSeasonDTO, EpisodeDTO aEpisodeDTO) {
		String aEpNumber = formEpisodeNumber(aEpisodeDTO);

		html.append("<div class=_episode>");
		// title bar
		html.append("<div class=_title>");
		html.append("<table><tr><td class=_toggle>");
		html.append("Episode <span class=_epnum>");
		html.append(aEpNumber);
		html.append("</span> - <span class=_eptitle>");
		if (aEpisodeDTO != null) {
			html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aEpisodeDTO.getTitle())));
		}
		html.append("</span>");
		html.append("</td><td><div class=_exclude>");
		html.append("<input type=checkbox name=ex_import title=\"Exclude from import.\"");
		// The checked attribute is added only for an episode flagged as excluded from import.
		if (aEpisodeDTO != null && aEpisodeDTO.isExcludeFromImport()) {
			html.append("checked=checked");
		}
		html.append("/>");
		html.append("</div></td>");
		html.append("<td><div title=\"Delete episode\" class=_episode_delete></div></td>");
		html.append("</tr></table>");
		html.append("</div>");
		// fields
		html.append("<table class=_fields>");
		// The Season field stays empty when no season number exists, while addSeasonRow's header
		// falls back to "1" in the same case.
		html.append("<tr><td>Season:</td><td><input type=text allowed=\"0123456789\" maxlength=2 name=season value=\"");
		if (aSeasonDTO != null && aSeasonDTO.getSeasonNumber() != null) {
			html.append(aSeasonDTO.getSeasonNumber());
		}
		html.append("\"></td></tr>");
		// '-' is an allowed character, which fits the from-to form that constructEpisodeNumber
		// produces, such as "3-4". maxlength limits the value to 7 characters.
		html.append("<tr><td>Ep.Num:</td><td><input type=text allowed=\"-0123456789\" maxlength=7 name=episode value=\"");
		html.append(aEpNumber);
		html.append("\"></td></tr>");
		html.append("<tr><td>Title:</td><td><input type=text disallowed=\"{}|\" maxlength=");
		html.append(Episode.TITLE_MAX_LENGTH);
		html.append(" name=episode_title value=\"");
		if (aEpisodeDTO != null) {
			html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aEpisodeDTO.getTitle())));
		}
		html.append("\"></td></tr>");
		html.append("<tr><td>Air Date:</td><td><input type=text maxlength=10 name=episode_air_date value=\"");
		if (aEpisodeDTO != null) {
			// The air date goes through DateUtility.formatModifyDate and is trimmed. The input's
			// maxlength of 10 and the EPISODE_AIR_DATE mask constrain what the user types.
			html.append(StringUtils.stripToEmpty(DateUtility.formatModifyDate(aEpisodeDTO.getAirDate())));
		}
		html.append("\" mask=");
		html.append(SystemAttributes.EPISODE_AIR_DATE.getMask());
		html.append("></td></tr>");
		html.append("<tr><td>File:</td><td><input type=text disallowed=\"{}|\" maxlength=");
		html.append(Movie.FILE_MAX_LENGTH);
		html.append(" name=episode_dvd_file value=\"");
		if (aEpisodeDTO != null) {
			html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aEpisodeDTO.getDVDFile())));
		}
		html.append("\"></td></tr>");
		html.append("<tr><td>Description:</td><td><textarea class=elastic maxlength=");
		html.append(Episode.DESCRIPTION_MAX_LENGTH);
		html.append(" disallowed=\"{}|\" name=episode_description>");
		if (aEpisodeDTO != null) {
			html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aEpisodeDTO.getDescription())));
		}
		html.append("</textarea></td></tr>");
		html.append("</table>");
		html.append("</div>");
	}

	/**
	 * Returns "" when there is no episode or no from-number. This also keeps
	 * constructEpisodeNumber, which calls toString on the from-number, from receiving a null.
	 */
	private String formEpisodeNumber(EpisodeDTO aEpisodeDTO) {
		if (aEpisodeDTO == null || aEpisodeDTO.getFromEpisodeNumber() == null) {
			return "";
		}
		return constructEpisodeNumber(aEpisodeDTO.getFromEpisodeNumber(), aEpisodeDTO.getToEpisodeNumber());
	}

	/**
	 * Produces an optionally bold display title. A season number adds the season, the episode
	 * number and an optional episode title. Otherwise a part suffix is added. For example, "Foo"
	 * with season 2, episodes 3 to 4 and episode title "Bar" gives "Foo: <i>S 2, E 3-4</i>: Bar".
	 */
	public static String formatFullTitle(
		boolean aBold, String aTitle,
		Integer aSeasonNumber, String aEpisodeTitle, Integer aEpisodeFromNumber, Integer aEpisodeToNumber,
		Integer aPart, Integer aMaxParts
	) {
		StringBuilder text = new StringBuilder();
		if (aBold) {
			text.append("<b>");
		}
		text.append(HtmlUtility.convertNoBr(aTitle));
		// The season branch wins: when a season number is present, the part and max-part values
		// are ignored.
		if (aSeasonNumber != null) {
			String aEpisodeNum = constructEpisodeNumber(aEpisodeFromNumber, aEpisodeToNumber);
			text.append(": <i>S ");
			text.append(aSeasonNumber);
			text.append(", E ");
			text.append(aEpisodeNum);
			text.append("</i>");
			if (aEpisodeTitle != null) {
				text.append(": ");
				text.append(HtmlUtility.convertNoBr(aEpisodeTitle));
			}
		} else if (aPart != null && aMaxParts != null && !(aPart.equals(1) && aMaxParts.equals(1))) {
			text.append(" (");
			text.append(aPart);
			text.append(" of ");
			text.append(aMaxParts);
			text.append(")");
		}
		if (aBold) {
			text.append("</b>");
		}
		return text.toString();
	}
	
	/**
	 * The from-number is required because toString is called on it. A null to-number gives a
	 * single number, so (5, null) gives "5", while (5, 6) gives "5-6".
	 */
	public static String constructEpisodeNumber(Integer aFromEpisodeNumber, Integer aToEpisodeNumber) {
		StringBuilder builder = new StringBuilder(aFromEpisodeNumber.toString());
		if (aToEpisodeNumber != null) {
			builder.append('-');
			builder.append(aToEpisodeNumber);
		}
		return builder.toString();
	}
	
	/**
	 * Fills the Details pane table in display order: import configuration, title, year with import
	 * controls, release data, description, MPAA fields, running time, the comma-list fields,
	 * directors, writers, composers, trailer, media files, movie lists and importer fields.
	 */
	private void addDetails(
		CommandParameters aParams, StringBuilder html, ModifyMovieDTO aMovie) {
		// The persisted movie id travels in a hidden field separate from mid.
		html.append("<input type=hidden name=mpersistedid value=\"").append(aMovie.getPersistedMovieId()).append("\">");
        html.append("<div class=details>");
        html.append("<table>");
        html.append("<tr><td colspan=2><span class=instruct>Import movie information: Enter title.  Enter year.  Click import.</span></td></tr>");
        // importer configuration (overridden)
        html.append("<tr><td>");
        html.append("Import Configuration:");
        html.append("<input name=override_impcfg type=checkbox value=yes");
        // getScrapperStrategyDTO() is dereferenced without a check, so the DTO must always carry a
        // strategy. Its override flag decides whether the checkbox starts checked.
        if (aMovie.getScrapperStrategyDTO().isOverride()) {
        	html.append(" checked=checked");
        }
        html.append(">");
        html.append("</td><td><button class=impcfg_btn title=\"Set the preferred data importers for each movie\">Configure</button>");
        html.append("<input type=hidden name=impcfg_val value=\"");
        // The strategy is serialized to JSON and escaped with HtmlUtility.convert, not
        // convertNoBr, before being placed in the hidden attribute.
        html.append(HtmlUtility.convert(ScrapperStrategySerializer.toJson(aMovie.getScrapperStrategyDTO())));
        html.append("\"/>");
        html.append("</td></tr>");
        // title
        html.append("<tr><td>Title:</td><td>");
        html.append("<input disallowed=\"{}|\" autofocus=autofocus validate=required type=text maxlength=");
        html.append(Movie.TITLE_MAX_LENGTH);
        html.append(" name=title value=\"");
        html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aMovie.getTitle())));
        html.append("\">");
        html.append("</td></tr>");
        // year
        html.append("<tr><td>Year:</td><td>");
        // The year must be present and between 1900 and 2200. A null year renders as an empty
        // value through toString(Integer).
        html.append(
        	"<input type=text validate='required inrange' validate_range='1900 2200' mask=");
        html.append(SystemAttributes.YEAR.getMask());
        html.append(" name=year value=\"");
        html.append(toString(aMovie.getYear()));
        html.append("\">");
        // import
        html.append("<button class=import title=\"Retrieves movie details, cast, crew, images, and episodes from external websites\">Import</button>");
        // trailer
        html.append("<input type=hidden name=trailer_url value=''>");
        // Exactly one option is preselected. IGNORE is selected when a trailer location already
        // exists, and QUEUE is selected when none does. DOWNLOAD is never preselected by this
        // markup.
        html.append("<select name='tr_imp_instruct' title='If trailer importers are disabled then this setting is ignored.'>");
        html.append("<option value='")
        	.append(TrailerDownloadInstructions.DOWNLOAD).append("'>Download trailer during import</option>");
        html.append("<option ");
        if (aMovie.getTrailerLocation() != null) {
        	html.append("selected ");
        }
        html.append("value='")
        	.append(TrailerDownloadInstructions.IGNORE).append("'>Do not download trailer</option>");
        html.append("<option ");
        if (aMovie.getTrailerLocation() == null) {
        	html.append("selected ");
        }
        html.append("value='")
        	.append(TrailerDownloadInstructions.QUEUE).append("'>Defer trailer download (add to import queue)</option>");
        html.append("</select>");
		// import clear
        html.append("<button class=clear title=\"Clear all data except title and year\">Clear</button>");
        html.append("</td></tr>");
        // release date and country
        html.append("<tr class=after_imports><td>Release Date:</td><td>");
        // A missing release date renders as empty after formatModifyDate and stripToEmpty.
        String aMovieReleaseDate = StringUtils.stripToEmpty(DateUtility.formatModifyDate(aMovie.getMovieReleaseDate()));
        html.append("<input type=text class=cal mask=");
        html.append(SystemAttributes.MOVIE_RELEASE_DATE.getMask());
        html.append(" name=movie_release_date value=\"");
        html.append(aMovieReleaseDate);
        html.append("\">");
        html.append(" <span class=lbl>for Country:</span> <input disallowed=\"{}|\" name=movie_release_date_country type=text maxlength=");
        html.append(Movie.MOVIE_RELEASE_DATE_COUNTRY_MAX_LENGTH);
        html.append(" value=\"");
        html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aMovie.getMovieReleaseDateCountry())));
        html.append("\">");
        html.append("</td></tr>");
        // description
        html.append("<tr><td>Description:</td><td>");
        html.append("<textarea class=elastic disallowed=\"{}|\" maxlength=");
        html.append(Movie.DESCRIPTION_MAX_LENGTH);
        html.append(" name=description>");
        html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aMovie.getDescription())));
        html.append("</textarea>");
		html.append("</td></tr>");
        // mpaa rating
        html.append("<tr><td>MPAA Rating:</td><td>");
        html.append("<input disallowed=\"{}|\" type=text name=mpaa maxlength=");
        html.append(Movie.MPAA_RATING_MAX_LENGTH);
        html.append(" value=\"");
        // A null rating is mapped to "" before trimming and escaping, so the input shows an empty
        // value.
        html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aMovie.getMpaaRating() == null ? "" : aMovie.getMpaaRating())));
        html.append("\">");
        html.append("</td></tr>");
        // mpaa desc
        html.append("<tr><td>MPAA Description:</td><td>");
        html.append("<textarea class=elastic disallowed=\"{}|\" maxlength=");
        html.append(Movie.MPAA_RATING_DESC_MAX_LENGTH);
        html.append(" name=mpaa_desc>");
        html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aMovie.getMpaaDescription())));
        html.append("</textarea>");
        html.append("</td></tr>");
        // duration
        html.append("<tr><td>Running Time (mins):</td><td>");
        html.append("<input type=text name=dur mask=");
        html.append(SystemAttributes.RUNNING_TIME.getMask());
        html.append(" value=\"");
        html.append(toString(aMovie.getDurationInMinutes()));
        html.append("\">");
        html.append("</td></tr>");
        // companies
        html.append("<tr><td>Companies:</td><td>");
        html.append("<input disallowed=\"{}|\" type=text name=companies value=\"");
        // Names are joined with commas and no spaces, then escaped once here.
        html.append(HtmlUtility.convertNoBr(toStrings(aMovie.getCompanies())));
        html.append("\">");
        html.append("</td></tr>");
        // countries
        html.append("<tr><td>Countries:</td><td>");
        html.append("<input disallowed=\"{}|\" type=text name=countries value=\"");
        html.append(HtmlUtility.convertNoBr(toStrings(aMovie.getCountries())));
        html.append("\">");
        html.append("</td></tr>");
        // genres
        html.append("<tr><td>Genres:</td><td>");
        html.append("<input type=text disallowed=\"{}|\" name=genres value=\"");
        html.append(HtmlUtility.convertNoBr(toStrings(aMovie.getGenres())));
        html.append("\">");
        html.append("</td></tr>");
        // languages
        html.append("<tr><td>Languages:</td><td>");
        html.append("<input type=text disallowed=\"{}|\" name=languages value=\"");
        html.append(HtmlUtility.convertNoBr(toStrings(aMovie.getLanguages())));
        html.append("\">");
        html.append("</td></tr>");
        // director
        html.append("<tr><td>Directors:</td><td>");
        html.append("<input disallowed=\"{}|\" type=text name=directors value=\"");
        html.append(HtmlUtility.convertNoBr(toStrings(aMovie.getDirectors())));
        html.append("\">");
        // These pairs were already escaped piece by piece in toNameIMDBCodes, so they are appended
        // as they are.
        html.append("<input type=hidden name=directorIMDBCodes value=\"");
        html.append(toNameIMDBCodes(aMovie.getDirectors()));
        html.append("\">");
        html.append("</td></tr>");
        // writers: contains imdb codes
        html.append("<tr class=mwriters><td>Writers:</td><td>");
        // The writers cell is built row by row because each writer carries a code, credits and a
        // team marker rather than a plain name list.
        addWritersRows(html, aMovie.getWriters());
        html.append("</td></tr>");
        // composers
        html.append("<tr><td>Composers:</td><td>");
        html.append("<input disallowed=\"{}|\" type=text name=composers value=\"");
        html.append(HtmlUtility.convertNoBr(toStrings(aMovie.getComposers())));
        html.append("\">");
        html.append("<input type=hidden name=composerIMDBCodes value=\"");
        html.append(toNameIMDBCodes(aMovie.getComposers()));
        html.append("\">");
        html.append("</td></tr>");
        // trailer
       	html.append("<tr><td>Trailer:");
       	html.append("</td><td class=tr_group>");
        html.append("<div class='tr_q");
        // The "queued" class is added only when the DTO reports that a trailer download is
        // pending.
        if (aMovie.isAwaitingTrailerDownload()) {
        	html.append(" queued");
        }
        html.append("' title='This trailer is either queued for download or will be queued after save. See \"Import Movie Queue\" for status.'>Awaiting download<img width=\"20\" height=\"20\" title=\"Delete trailer awaiting download\" src=\"/_si_/delete.png\"></div>");
        html.append("<div class=tr_input>");
        html.append("<input type=hidden name=tr_file value='");
        // tr_file holds the escaped trailer location, and its src holds the play image, only when
        // a location exists. Without a trailer both single-quoted attributes stay empty.
        if (aMovie.getTrailerLocation() != null) {
        	html.append(HtmlUtility.convertNoBr(aMovie.getTrailerLocation()));
        }
        html.append("' src='");
        if (aMovie.getTrailerLocation() != null) {
        	html.append(MovieTrailer.getPlayTrailerImage());
        }
        html.append("'/></div>");
        html.append("</td></tr>");
        // locations
        addLocationRows(html, "Media File(s)", aMovie.getLocations(), "dvd_file", "mlocation");
        // movie lists
		addLists(aParams, html, aMovie);
		// add all the scrapper fields
		addScrapperFields(html, aMovie.getScrapperDataDTOs(), aMovie.getId());
        html.append("</table>");
        html.append("</div>"); // details
	}

	/**
	 * Wraps the movie list table in a details row, with disabling not allowed and no protection
	 * setup.
	 */
	private void addLists(CommandParameters aParams, StringBuilder html, ModifyMovieDTO aMovie) {
        html.append("<tr><td>Movie Lists:</td><td>");
        addMovieLinkList(html, aMovie.getDetailMovieListDTO(), false, null);
		html.append("</td></tr>");
	}

	/**
	 * Writes one media_file_info entry per location, or a single empty entry when the array is
	 * null or empty, so the row always has at least one input.
	 */
	private void addLocationRows(StringBuilder html, String aLabel, String[] aLocations, String aName, String aClassName) {
		html.append("<tr class=\"loc_row ").append(aClassName).append("\"><td class=rebuild_locs>").append(aLabel).append(":</td><td>");
        if (aLocations != null && aLocations.length != 0) {
	        for (int i = 0; i < aLocations.length; i++) {
	        	addLocationValue(html, aLocations[i], aName);
	        }
        } else {
        	addLocationValue(html, "", aName);
        }
		html.append("</td></tr>");
	}

	private void addLocationValue(StringBuilder html, String aMediaFile, String aName) {
		html.append("<div class=media_file_info>");
		// Besides the braces and bar blocked on other fields, path characters such as < > : ? *
		// and the quote are disallowed. The length limit comes from Episode.FILE_MAX_LENGTH.
		html.append("<input disallowed='{}|<>:?*\"' type=text maxlength=").append(Episode.FILE_MAX_LENGTH).append(" name=").append(aName). // files
			append(" value=\"").
				append(HtmlUtility.convertNoBr(aMediaFile)).
				append("\">");
		html.append(
			"<a class=\"_add _action\" title=\"Add another file. Use this feature for movies that span multiple files.\" href=#>" +
			"<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 51 51\"><path d=\"M48.5,24H28V2.5a2.5,2.5,0,0,0-5,0V24H2.5a2.5,2.5,0,0,0,0,5H23V48.5a2.5,2.5,0,0,0,5,0V29H48.5a2.5,2.5,0,0,0,0-5Z\"/></svg></a>");
		html.append(
			"<a class=\"_delete _action\" title=\"Clear file\" href=#>" +
			"<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M28.54,25,49.27,4.27A2.5,2.5,0,0,0,45.73.73L25,21.46,4.27.73A2.5,2.5,0,0,0,.73,4.27L21.46,25,.73,45.73a2.5,2.5,0,1,0,3.54,3.54L25,28.54,45.73,49.27a2.5,2.5,0,0,0,3.54-3.54Z\"/></svg>" +
        	"</a>");
		html.append("</div>");
	}

	/**
	 * Writes the column labels, then one row per writer, marking only the final row as last. With
	 * no writers, a single blank row is written and marked last.
	 */
	private void addWritersRows(StringBuilder html, PersonDescDTO[] aWriters) {
		html.append("<div class=writer_label><span class=name>Name</span><span class=credits>Credits</span><span class=team>Team</span></div>");
        if (aWriters != null && aWriters.length != 0) {
	        for (int i = 0; i < aWriters.length; i++) {
	        	// i+1 equals the length only for the final index. For 3 writers, rows 0 and 1 get
	        	// false and row 2 gets true.
	        	addWriterRow(html, aWriters[i], i+1 == aWriters.length);
	        }
        } else {
        	addWriterRow(html, null, true);
        }
	}

	/**
	 * Builds one writer row: name, hidden code, credits, a team select, then add and clear links.
	 * A null writer yields empty inputs with the blank team option selected.
	 */
	private void addWriterRow(StringBuilder html, PersonDescDTO aWriter, boolean aLast) {
		html.append("<div class=writer>");
		// name
		html.append("<input disallowed=\"{}|\" type=text maxlength=");
		html.append(Person.NAME_MAX_LENGTH);
		html.append(" name=w_nm value=\"");
        if (aWriter != null) {
        	html.append(HtmlUtility.convertNoBr(aWriter.getName()));
        }
        html.append("\">");
        // imdb
        html.append("<input type=hidden name=w_imdb value=\"");
        if (aWriter != null) {
        	html.append(HtmlUtility.convertNoBr(String.valueOf(aWriter.getImdbCode())));
        }
        html.append("\">");
		// credits
		html.append("<input disallowed='{}|<>:?*\"' type=text maxlength=")
			.append(MoviePerson.CREDITS_MAX_LENGTH).append(" name=w_credits value=\"");
		if (aWriter != null && aWriter.getCredits() != null) {
			html.append(HtmlUtility.convertNoBr(aWriter.getCredits()));
		}
		html.append("\">");
		// team (&  or AND or blank)
		String aTeam = aWriter != null && aWriter.getTeam() != null ? aWriter.getTeam() : null;
		html.append("<select name=w_team>");
		// Preselection rules: null selects the blank option, "&" must match exactly, and "AND"
		// matches in any case. Any other non-null value leaves no option marked selected.
		html.append("<option value=\"\""); if (aTeam == null) { html.append(" selected"); } html.append("></option>");
		html.append("<option value=\"&\""); if (aTeam != null && aTeam.equals("&")) { html.append(" selected"); } html.append(">&</option>");
		html.append("<option value=\"AND\""); if (aTeam != null && aTeam.equalsIgnoreCase("AND")) { html.append(" selected"); } html.append(">AND</option>");
		html.append("</select>");
		// add button
		html.append("<a class=\"_add _action\" title=\"Add another writer.\" href=#");
		// The add link is hidden on every row except the last.
		if (!aLast) {
			html.append(" style='display:none'");
		}
		html.append(">");
		html.append("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 51 51\"><path d=\"M48.5,24H28V2.5a2.5,2.5,0,0,0-5,0V24H2.5a2.5,2.5,0,0,0,0,5H23V48.5a2.5,2.5,0,0,0,5,0V29H48.5a2.5,2.5,0,0,0,0-5Z\"/></svg></a>");
		// clear button
		html.append("<a class=\"_delete _action\" title=\"Clear writer\" href=#>");
		html.append("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M28.54,25,49.27,4.27A2.5,2.5,0,0,0,45.73.73L25,21.46,4.27.73A2.5,2.5,0,0,0,.73,4.27L21.46,25,.73,45.73a2.5,2.5,0,1,0,3.54,3.54L25,28.54,45.73,49.27a2.5,2.5,0,0,0,3.54-3.54Z\"/></svg>");
		html.append("</a>");
		html.append("</div>");
	}

	/**
	 * Joins person names with "," and no spaces, without escaping; callers escape the result. For
	 * example, names A and B give "A,B", and a null array gives "".
	 */
	private String toStrings(PersonDescDTO[] aPersons) {
		if (aPersons == null) {
			return "";
		}
		List<String> aItems = new ArrayList<String>();
		for (PersonDescDTO aDTO : aPersons) {
			aItems.add(aDTO.getName());
		}
		return StringUtils.join(aItems.iterator(), ",");
	}

	/**
	 * Builds comma-joined name=code pairs, escaping each name and code before joining. A person
	 * with name "A" and code "x1" contributes "A=x1".
	 */
	private String toNameIMDBCodes(PersonDescDTO[] aPersons) {
		if (aPersons == null) {
			return "";
		}
		List<String> aItems = new ArrayList<String>();
		for (PersonDescDTO aDTO : aPersons) {
			aItems.add(HtmlUtility.convertNoBr(aDTO.getName()) + "=" + HtmlUtility.convertNoBr(String.valueOf(aDTO.getImdbCode())));
		}
		return StringUtils.join(aItems.iterator(), ",");
	}

	/**
	 * The same join as the person overload, applied to the item names.
	 */
	private String toStrings(ItemDTO[] aItemDTOs) {
		if (aItemDTOs == null) {
			return "";
		}
		List<String> aItems = new ArrayList<String>();
		for (ItemDTO aDTO : aItemDTOs) {
			aItems.add(aDTO.getName());
		}
		return StringUtils.join(aItems.iterator(), ",");
	}

	/**
	 * Turns a null into "" so the value attribute renders empty instead of as the text null.
	 */
	private String toString(Integer aInt) {
		if (aInt == null) {
			return "";
		}
		return aInt.toString();
	}
	
    /**
     * Writes the movie list table, one row per list, followed by a hidden template table.
     * aAllowDisable and aProtectSetupDTO are not read in this method. A null array produces only
     * the header row.
     */
    protected void addMovieLinkList(StringBuilder html, com.mivalix.remote.dto.movie.update.DetailMovieListDTO[] aUpdateMovieLinkDTOs, boolean aAllowDisable, ProtectSetupDTO aProtectSetupDTO) {
    	html.append("<table class=_ml_>");
    	// header
    	html.append("<tr><th>Name</th><th colspan=3><button class=_new_ml title=\"New Movie List\">New</button></th></tr>");
    	if (aUpdateMovieLinkDTOs != null) {
	    	for (com.mivalix.remote.dto.movie.update.DetailMovieListDTO aDTO : aUpdateMovieLinkDTOs) {
		    	html.append("<tr class=_ml_row_ data=\"");
		    	// The row's data attribute holds the list as JSON from formatLinkData, escaped
		    	// with convert so it fits inside the double-quoted attribute.
		    	html.append(HtmlUtility.convert(formatLinkData(aDTO)));
		    	html.append("\"><td><span class=\"imported");
				// The imported marker gets the disabled class for lists that are not system lists.
				if (!aDTO.isSystem()) {
					html.append(" disabled");
				}
				html.append("\" title=\"Imported List\">");
				html.append("<svg class=down_arrow xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 31 42.86\"><path d=\"M1.12,33.09l14.79,9.77,14-9.81A2.5,2.5,0,1,0,27.07,29l-8.62,6L18,2.46A2.5,2.5,0,0,0,15.5,0h0A2.5,2.5,0,0,0,13,2.54l.45,32.71L3.88,28.91a2.5,2.5,0,1,0-2.76,4.17Z\"/></svg>");
				html.append("</span>");
		    	html.append("<a class=_nm href=#>");
				html.append(HtmlUtility.convertNoBr(aDTO.getLabel()));
				html.append("</a></td>");

		    	html.append("<td><a class=\"_arrow _up\" href=#></a></td>");
		    	html.append("<td><a class=\"_arrow _down\" href=#></a></td>");
		    	html.append("<td><a  href=# class=_ml_del><img class=delete title=\"Delete List\" width=20 height=20 src=/_si_/delete.png></a>");
		    	html.append("</td></tr>");
	    	}
    	}
    	html.append("</table>");
    	// now the prototype
    	html.append("<table class=_ml_row_prototype_ style='display:none'>");
    	html.append("<tr class=_ml_row_><td><span class=\"imported disabled\" title=\"Imported List\">");
		html.append("<svg class=down_arrow xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 31 42.86\"><path d=\"M1.12,33.09l14.79,9.77,14-9.81A2.5,2.5,0,1,0,27.07,29l-8.62,6L18,2.46A2.5,2.5,0,0,0,15.5,0h0A2.5,2.5,0,0,0,13,2.54l.45,32.71L3.88,28.91a2.5,2.5,0,1,0-2.76,4.17Z\"/></svg>");
		html.append("</span><a class=_nm href=#></a></td>" +
	    	"<td><a class=\"_arrow _up\" href=#></a></td>" +
	    	"<td><a class=\"_arrow _down\" href=#></a></td>" +
	    	"<td><a  href=# class=_ml_del><img class=delete title=\"Delete List\" width=20 height=20 src=/_si_/delete.png></a>" +
    	"</td></tr>");
    	html.append("</table>");
    }

	/**
	 * Writes one list as a JSON object: id, label, share, system and disabled flags, noupdate
	 * (always false), owner id, then arrays of movies, filters and sorts, plus the special_sort
	 * flag. The movie, filter and sort arrays are iterated without null checks. A movie with a
	 * null id is written with id 0.
	 */
	public static void toJson(JSONStringer stringer, DetailMovieListDTO aDTO) throws JSONException {
		stringer.object();
		stringer.key("id").value(aDTO.getConnectorId());
		stringer.key("label").value(aDTO.getLabel());
		stringer.key("share").value(aDTO.isShareWithList());
		stringer.key("system").value(aDTO.isSystem());
		stringer.key("disabled").value(aDTO.isDisabled());
		stringer.key("noupdate").value(false);
		stringer.key("ownerid").value(aDTO.getOwnerId());
		stringer.key("movies").array();
		for (MovieDTO aMovieDTO : aDTO.getMovieDTOs()) {
			stringer.object();
			stringer.key("id").value(aMovieDTO.getMovieId() == null ? 0L : aMovieDTO.getMovieId().longValue());
			// Each movie title is combined with its year through Movie.toFullTitle.
			stringer.key("title").value(Movie.toFullTitle(aMovieDTO.getTitle(), aMovieDTO.getYear()));
			stringer.endObject();
		}
		stringer.endArray();
		// filters
		stringer.key("filters").array();
		for (FilterDTO aFilterDTO : aDTO.getFilterDTOs()) {
			stringer.object();
			stringer.key("id").value(aFilterDTO.getId());
			stringer.key("an").value(aFilterDTO.getAttributeName());
			stringer.key("name").value(aFilterDTO.getAttributeDefnDisplayName());
			stringer.key("op").value(aFilterDTO.getOperator());
			stringer.key("val").value(aFilterDTO.getValue());
			stringer.endObject();
		}
		stringer.endArray();
		// special sort?
		stringer.key("special_sort").value(aDTO.isRandomSort());
		// sorts
		stringer.key("sorts").array();
		for (SortDTO aSortDTO : aDTO.getSortDTOs()) {
			stringer.object();
			stringer.key("id").value(aSortDTO.getId());
			stringer.key("an").value(aSortDTO.getAttributeName());
			stringer.key("name").value(aSortDTO.getAttributeDefnDisplayName());
			// "order" holds the ascending flag: true means ascending.
			stringer.key("order").value(aSortDTO.isAscending());
			stringer.endObject();
		}
		stringer.endArray();
		stringer.endObject();
	}
	
	/**
	 * Serializes one list through toJson and returns the JSON text, turning any JSONException into
	 * a RuntimeException so callers need no checked handling.
	 */
	public static String formatLinkData(DetailMovieListDTO aDTO) {
    	JSONStringer stringer = new JSONStringer();
    	try {
			toJson(stringer, aDTO);
		} catch (JSONException e) {
			// should not happen
			throw new RuntimeException(e);
		}
    	return stringer.toString();
	}
}
