/*
 * Builds the filmography of the person given by "pid" as HTML inside a JSON object {src, pid}.
 * work sends the request through mMovieSession.getFilms and passes the response to toHtml. toHtml
 * emits one section for each non-empty role list: director, cast, writer and composer. Each list
 * goes through removeDuplicates, is wrapped by createDTO and is rendered by
 * HomePage.outputListRows into an in-memory writer. Any exception, including a wrapped
 * JSONException, ends in the error message "Unable to load details." instead of JSON.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.GetFilmsRequestDTO;
import com.mivalix.remote.dto.movie.GetFilmsResponseDTO;
import com.mivalix.remote.dto.movie.MovieItemDTO;
import com.mivalix.remote.dto.movie.MovieSearchResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.HomePage;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value = "person_filmography")
public class JsonGetFilms extends JsonCommand {

	@Override
	public void work(CommandParameters aParams) {
		try {

			GetFilmsRequestDTO aRequestDTO = new GetFilmsRequestDTO();
			aRequestDTO.setPersonId(aParams.getLong("pid"));

			// The session result goes through ok(...) before use; anything it throws is caught by
			// the outer catch below.
			GetFilmsResponseDTO aResponseDTO = ok(mMovieSession.getFilms(aRequestDTO));

			try {
				JSONStringer json = new JSONStringer();
				json.object();
				json.key("src").value(toHtml(aParams.getColor("bgc"), aResponseDTO));
				json.key("pid").value(aResponseDTO.getPersonId());
				json.endObject();

				aParams.getOut().println(json.toString());

			}
			catch (JSONException ex) {
				// This RuntimeException is caught by the enclosing catch (Exception), so JSON
				// failures also become the error message.
				throw new RuntimeException(ex);
			}
		}
		catch (Exception e) {
			// println is the last step of the try block, so on any failure no JSON has been
			// written before the error message is added.
			addErrorMessage(aParams, "Unable to load details.");
		}
	}

	private String toHtml(Color aBackgroundColor, GetFilmsResponseDTO aResponseDTO) {
		StringBuilder sb = new StringBuilder();

		sb.append("<div class=\"films\">");

		// The progress-bar setting is read once from the current user and applied to every role
		// section.
		boolean aShowPercentCompleteProgressBar = this.mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar();

		if (!aResponseDTO.getDirectorMovieItemDTOs().isEmpty()) {

			sb.append("<div class=\"lbl role\">DIRECTOR</div>");

			sb.append("<div class=\"list m1\">");
			// A PrintWriter over a StringWriter writes straight into the StringWriter's buffer, so
			// reading the buffer afterward captures every row outputListRows printed.
			StringWriter aStringWriter = new StringWriter();
			PrintWriter aOut = new PrintWriter(aStringWriter, true);
			HomePage.outputListRows(createDTO(removeDuplicates(aResponseDTO.getDirectorMovieItemDTOs())), aBackgroundColor, aOut,
					aShowPercentCompleteProgressBar);

			sb.append(aStringWriter.getBuffer().toString());
			sb.append("</div>");
		}

		// Sections appear in a fixed order, director, cast, writer, composer, and an empty role
		// list produces no label and no list.
		if (!aResponseDTO.getCastMovieItemDTOs().isEmpty()) {

			sb.append("<div class=\"lbl role\">ACTOR/ACTRESS</div>");

			sb.append("<div class=\"list m1\">");
			StringWriter aStringWriter = new StringWriter();
			PrintWriter aOut = new PrintWriter(aStringWriter, true);
			HomePage.outputListRows(createDTO(removeDuplicates(aResponseDTO.getCastMovieItemDTOs())), aBackgroundColor, aOut,
					aShowPercentCompleteProgressBar);

			sb.append(aStringWriter.getBuffer().toString());
			sb.append("</div>");
		}

		if (!aResponseDTO.getWriterMovieItemDTOs().isEmpty()) {

			sb.append("<div class=\"lbl role\">WRITER</div>");

			sb.append("<div class=\"list m1\">");
			StringWriter aStringWriter = new StringWriter();
			PrintWriter aOut = new PrintWriter(aStringWriter, true);
			HomePage.outputListRows(createDTO(removeDuplicates(aResponseDTO.getWriterMovieItemDTOs())), aBackgroundColor, aOut,
					aShowPercentCompleteProgressBar);

			sb.append(aStringWriter.getBuffer().toString());
			sb.append("</div>");
		}

		if (!aResponseDTO.getComposerMovieItemDTOs().isEmpty()) {

			sb.append("<div class=\"list m1\">");

			sb.append("<div class=\"lbl role\">COMPOSER</div>");

			StringWriter aStringWriter = new StringWriter();
			PrintWriter aOut = new PrintWriter(aStringWriter, true);
			HomePage.outputListRows(createDTO(removeDuplicates(aResponseDTO.getComposerMovieItemDTOs())), aBackgroundColor, aOut,
					aShowPercentCompleteProgressBar);

			sb.append(aStringWriter.getBuffer().toString());
			sb.append("</div>");
		}

		// Closes the outer "films" div, which is emitted even when all four role lists are empty.
		sb.append("</div>");

		return sb.toString();
	}

	/**
	 * Keeps the first item for each pair of equal movie id and episode id, in first-seen order;
	 * Objects.equals treats two null episode ids as equal. A later duplicate is dropped, but its
	 * character and credits are appended to the kept item with ", ". For example, "Joe" followed
	 * by "Guard" for the same movie gives "Joe, Guard". The kept DTOs from the response are
	 * changed in place. A null movie id throws NullPointerException at the equals call, which work
	 * turns into the error message.
	 */
	private List<MovieItemDTO> removeDuplicates(List<MovieItemDTO> aDTOs) {
		List<MovieItemDTO> aList = new ArrayList<>();

		for (MovieItemDTO aDTO : aDTOs) {
			boolean aDup = false;
			for (MovieItemDTO aDTO2 : aList) {
				if (aDTO.getMovieId().equals(aDTO2.getMovieId()) && Objects.equals(aDTO.getEpisodeId(), aDTO2.getEpisodeId())) {

					if (aDTO.getCharacter() != null) {
						aDTO2.setCharacter(aDTO2.getCharacter() == null ? aDTO.getCharacter()
								: aDTO2.getCharacter() + ", " + aDTO.getCharacter());
					}
					if (aDTO.getCredits() != null) {
						aDTO2.setCredits(aDTO2.getCredits() == null ? aDTO.getCredits() : aDTO2.getCredits() + ", " + aDTO.getCredits());
					}

					aDup = true;
					break;
				}
			}

			if (!aDup) {
				aList.add(aDTO);
			}
		}

		return aList;
	}

	/**
	 * more is set to false because the full deduplicated list is passed in.
	 */
	private MovieSearchResponseDTO createDTO(List<MovieItemDTO> aItemDTOs) {
		MovieSearchResponseDTO aDTO = new MovieSearchResponseDTO();
		aDTO.setItemDTOs(aItemDTOs);
		aDTO.setMore(false);
		return aDTO;
	}
}
