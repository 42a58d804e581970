/*
 * Builds an HTML strip of images for the movie "mid" or person "pid" and writes it as JSON {src,
 * pid}. The session's getImages result is used directly, without ok(...). toHtml emits one img tag
 * for each ImageDTO, with its source URL built by ComposeImageFilename from the filename, the
 * scaled height and the "bgc" background colour. Any exception ends in "Unable to load images."
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.remote.dto.movie.GetImageResponseDTO;
import com.mivalix.remote.dto.movie.GetImagesRequestDTO;
import com.mivalix.remote.dto.movie.ImageDTO;
import com.mivalix.view.movie.CommandParameters;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value = "getimages")
public class JsonGetImages extends JsonCommand {

	/**
	 * Display height in pixels, written as each img tag's height attribute.
	 */
	public static Integer IMAGE_HEIGHT = 200;
	/**
	 * Height requested for the image URL, evaluated once at class load as (int)(200 * 1.25f) =
	 * 250, so images are fetched at 250 pixels and shown at 200.
	 */
	public static Integer IMAGE_HEIGHT_SCALED = (int)(IMAGE_HEIGHT * 1.25f);

	@Override
	public void work(CommandParameters aParams) {
		try {

			GetImagesRequestDTO aRequestDTO = new GetImagesRequestDTO();
			aRequestDTO.setMovieId(aParams.getLong("mid"));
			aRequestDTO.setPersonId(aParams.getLong("pid"));

			Color aBackgroundColor = aParams.getColor("bgc");

			GetImageResponseDTO aResponseDTO = mMovieSession.getImages(aRequestDTO);

			try {
				JSONStringer json = new JSONStringer();
				json.object();
				json.key("src").value(toHtml(aBackgroundColor, aResponseDTO));
				json.key("pid").value(aResponseDTO.getPersonId());
				json.endObject();

				aParams.getOut().println(json.toString());

			}
			catch (JSONException ex) {
				throw new RuntimeException(ex);
			}
		}
		catch (Exception e) {
			addErrorMessage(aParams, "Unable to load images.");
		}
	}

	private String toHtml(Color aBackgroundColor, GetImageResponseDTO aResponseDTO) {

		StringBuilder sb = new StringBuilder();
		sb.append("<div class=images>");

		for (ImageDTO aImage : aResponseDTO.getImageDTOs()) {

			ComposeImageFilename aCIF = new ComposeImageFilename(aImage.getFilename(), null, JsonGetImages.IMAGE_HEIGHT_SCALED, false, false,
					false, aBackgroundColor);

			sb.append("<img alt=\"\" class=photo title=\"Click to enlarge\" src=\"");
			sb.append(aCIF.toURL());
			sb.append("\" height=");
			sb.append(IMAGE_HEIGHT);
			// Width is written only when both dimensions are known and the height is nonzero,
			// which avoids dividing by zero. For example, a 300x450 image gets width
			// round(200*300/450) = round(133.3) = 133, keeping the aspect ratio.
			if (aImage.getWidth() != null && aImage.getHeight() != null && aImage.getHeight() != 0) {
				sb.append(" width=");
				sb.append(Math.round(((float)IMAGE_HEIGHT * (float)aImage.getWidth()) / (float)aImage.getHeight()));
			}
			// The b attribute carries the plain URL from toPlainURL, unquoted, alongside the
			// scaled src URL.
			sb.append(" b=");
			sb.append(aCIF.toPlainURL());
			sb.append(">");
		}

		sb.append("</div>");

		return sb.toString();
	}
}
