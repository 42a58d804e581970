/*
 * Loads one episode by the eid parameter and returns a JSON object with an HTML table row under
 * src and the response's movie id under id. buildEpisodeRow hands off to loadEpisodeDetails, which
 * adds the description and, unless media locations are hidden, the file path. When neither is
 * present it falls back to placeholder text. Any failure is reported through addErrorMessage
 * instead of being thrown.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.LoadEpisodeRequestDTO;
import com.mivalix.remote.dto.movie.LoadEpisodeResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("load_episode")
public class JsonLoadEpisode extends JsonCommand
{
	@Override
	public void work(CommandParameters aParams)
	{
		try
		{
			LoadEpisodeRequestDTO aRequestDTO = new LoadEpisodeRequestDTO();
			aRequestDTO.setEpisodeId(aParams.getLong("eid"));

			LoadEpisodeResponseDTO aResponseDTO = ok(mMovieSession.loadEpisode(aRequestDTO));

			try
			{
				JSONStringer stringer = new JSONStringer();
				stringer.object();
				stringer.key("src").value(buildEpisodeRow(aResponseDTO));
				stringer.key("id").value(aResponseDTO.getMovieId());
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
			// Because this catch covers everything, no JSON is printed when the load or the
			// encoding fails, and only the error message is added.
			addErrorMessage(aParams, "Unable to load episode data.");
		}
	}

	private String buildEpisodeRow(final LoadEpisodeResponseDTO aResponseDTO)
	{
		StringBuilder builder = new StringBuilder();
		loadEpisodeDetails(aResponseDTO, builder);
		return builder.toString();
	}

	private void addAttributeLabel(StringBuilder builder, final String aLabel)
	{
		new MLabel(builder)
		{
			@Override
			void contents()
			{
				b.append(HtmlUtility.convertNoBr(aLabel));
			}
		}.add();
	}

	/**
	 * aValue is appended without conversion, so callers pass text already run through HtmlUtility.
	 */
	private void addAttributeValue(StringBuilder builder, final String aValue, String aClass)
	{
		new MValue(builder)
		{
			@Override
			void contents()
			{
				b.append(aValue);
			}
		}.add(aClass);
	}

	protected void loadEpisodeDetails(LoadEpisodeResponseDTO aResponseDTO, StringBuilder builder)
	{
		// Tracks whether any field was written so that the row is never left without content.
		boolean aAtLeastOneField = false;

		builder.append("<tr class=epdet><td>");

		if (aResponseDTO.getEpisodeDescription() != null)
		{
			addAttributeValue(builder, HtmlUtility.convert(aResponseDTO.getEpisodeDescription()), "epdesc");
			aAtLeastOneField = true;
		}
		// Both conditions must hold: the hide-locations flag suppresses the file even when a path
		// exists.
		if (!aResponseDTO.isHideMediaLocations() && aResponseDTO.getEpisodeFile() != null)
		{
			builder.append("<div class=file>");
			addAttributeLabel(builder, "FILE");
			JsonGetMovieDetails.addFilepath(builder, aResponseDTO.getEpisodeFile());
			builder.append("</div>");
			aAtLeastOneField = true;
		}

		if (!aAtLeastOneField)
		{
			addAttributeValue(builder, HtmlUtility.convert("No detail information."), "epdesc");
		}

		builder.append("</td></tr>");
	}
}
