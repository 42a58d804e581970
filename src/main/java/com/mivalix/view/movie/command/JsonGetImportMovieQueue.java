/*
 * Returns the fixed HTML shell of an "Import Movie Queue" panel as JSON {html}. Nothing is read
 * from the request, so every call yields the same markup. The panel holds icon buttons for close,
 * extract rules, add, start/pause and clear, followed by a movable caption and an empty list
 * container. After those come two hidden menus listing add and clear choices by element id, and a
 * footer with scroll lock and three counters. Any failure surfaces as a RuntimeException with the
 * fixed message "Unable to load movie details."
 */
package com.mivalix.view.movie.command;

import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_import_movie_queue")
public class JsonGetImportMovieQueue extends JsonCommand {

	@Override
	public void work(CommandParameters aParams) {
		// The inner try wraps a JSONException in a RuntimeException. The outer catch then replaces
		// every exception with a new RuntimeException carrying only the fixed message, without the
		// original as its cause.
		try {
			try {
				JSONStringer json = new JSONStringer();
				json.object();
				// The whole panel goes under the single key "html".
				json.key("html").value(toHtml());
				json.endObject();

				aParams.getOut().println(json.toString());
			}
			catch (JSONException ex) {
				throw new RuntimeException(ex);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Unable to load movie details.");
		}
	}

	private String toHtml() {
		StringBuilder sb = new StringBuilder();

		// The root div with class "mq" wraps every part appended below and is closed at the end of
		// toHtml.
		sb.append("<div class=mq>");

		// Close button, titled "Click to close". Like each button here, it embeds an inline SVG
		// icon with the same 63.972 by 63.972 viewBox.
		sb.append("<div title='Click to close' class='btn close'>")
		.append("<svg class=delete version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M48.327,41.523l-6.801,6.805l-9.54-9.539l-9.539,9.539l-6.803-6.805l9.539-9.537l-9.539-9.541 l6.803-6.803l9.539,9.539l9.54-9.539l6.801,6.803l-9.539,9.541L48.327,41.523z\"/></svg>")
		.append("</div>")
		;

		// Button for modifying extract rules, carrying classes "btn rules".
		sb.append("<div title='Click to modify extract rules' class='btn rules'>")
		.append("<svg class=rules version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><g> <path d=\"M32.197,15.505c-2.175,0-3.736,0.167-4.518,0.391v14.667h4.351c5.354,0,8.7-3.067,8.7-7.641 C40.729,17.401,36.825,15.505,32.197,15.505z\"/> <path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M42.013,53.486c-0.613-1.227-1.617-4.965-2.678-10.207c-1.17-5.688-3.234-7.863-7.751-7.863 h-3.904v18.07h-6.413V11.378c2.732-0.502,6.525-0.893,10.373-0.893c5.577,0,9.481,1.004,12.159,3.402 c2.23,1.952,3.402,4.908,3.402,8.366c0,5.465-3.348,9.202-7.641,10.82v0.111c3.178,1.17,4.963,4.182,5.967,8.699 c1.283,5.578,2.342,9.984,3.18,11.602H42.013z\"/></g></svg>")
		.append("</div>")
		;

		// Add button. The matching add menu further down is emitted hidden.
		sb.append("<div title='Add items' class='btn add'>")
		.append("<svg class=more version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> <path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M36.796,36.797v13.49h-9.622l0.001-13.49H13.684v-9.622h13.49l0.001-13.491l9.619,0.001 l0.002,13.491l13.488-0.001l0.004,9.622H36.796z\"/></svg>")
		.append("</div>")
		;

		// The start/pause button emits both its play and pause icons at once. The div starts with
		// the class "play", and the SVGs are told apart by their classes "play" and "pause".
		sb.append("<div title='Start/pause queue' class='btn pp play'>")
		.append("<svg class=play version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> <path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M25.933,53.039V10.873l22.375,22L25.933,53.039z\"/></svg>")
		.append("<svg class=pause version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> <path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M28.558,46.769h-8.625v-30.75h8.625V46.769z M43.058,46.769h-8.625v-30.75h8.625V46.769z\"/></svg>")
		.append("</div>")
		;

		// Clear button. Its choices are in the hidden clear menu below.
		sb.append("<div title='Clear queue' class='btn clear'>")
		.append("<svg class=clear version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M35.038,48.465c2.898,0,5.855-0.613,7.695-1.504l1.115,5.186 c-1.785,0.893-5.41,1.785-10.039,1.785c-11.878,0-19.854-7.863-19.854-21.473c0-14.5,9.146-22.419,20.969-22.419 c4.908,0,7.92,1.06,9.092,1.673l-1.395,5.299c-1.785-0.837-4.295-1.563-7.473-1.563c-8.254,0-14.389,5.577-14.389,16.676 C20.76,42.609,26.225,48.465,35.038,48.465z\"/></svg>")
		.append("</div>")
		;

		// The caption carries the class _ms_move_, the same class the log-in-as dialog puts on its
		// title bar.
		sb.append("<div class='caption _ms_move_'>Import Movie Queue</div>");
		// The list inside the content container is emitted empty; this command adds no queue rows.
		sb.append("<div class='content _mw_container_'><ul class=_mw_list_></ul></div>");

		// Add menu, hidden with display:none. Each link has href '#' and is identified only by its
		// id, such as unimported_file_btn.
		sb.append("<ul title='Add items' class=addmenu style='display:none'>");
		sb.append("<li><a id='unimported_file_btn' href='#'>Unimported media files</a></li>");
		sb.append("<li><a id='unimported_person_btn' href='#'>Unimported persons</a></li>");
		sb.append("<li><a id='person_one_year_btn' href='#'>Persons with 1 year old data</a></li>");
		sb.append("<li><a id='update_movies_btn' href='#'>Update movies</a></li>");
		sb.append("</ul>");

		// Clear menu, also hidden, with seven choices: all, queued, success, failed, movies,
		// persons and trailers.
		sb.append("<ul title='Clear items' class=clearmenu style='display:none'>");
		sb.append("<li><a id='clear_all_btn' href='#'>Clear all</a></li>");
		sb.append("<li><a id='clear_queued_btn' href='#'>Clear queued</a></li>");
		sb.append("<li><a id='clear_success_btn' href='#'>Clear success</a></li>");
		sb.append("<li><a id='clear_failed_btn' href='#'>Clear failed</a></li>");
		sb.append("<li><a id='clear_movie_btn' href='#'>Clear movies</a></li>");
		sb.append("<li><a id='clear_person_btn' href='#'>Clear persons</a></li>");
		sb.append("<li><a id='clear_trailer_btn' href='#'>Clear trailers</a></li>");
		sb.append("</ul>");

		// Footer with a scroll-lock checkbox and counters for queued, successful and errored
		// items. Each counter span starts as "-", and its class (q_ct, s_ct, e_ct) marks which
		// count it holds.
		sb.append("<div class=footer>");
		sb.append("<div><input class=scrolllock type=checkbox />Scroll Lock</div>");
		sb.append("<div title='queued items'>").append("qu: <span class=q_ct>").append("-").append("</span></div>");
		sb.append("<div title='successful items'>").append("su: <span class=s_ct>").append("-").append("</span></div>");
		sb.append("<div title='errored items'>").append("err: <span class=e_ct>").append("-").append("</span></div>");
		sb.append("</div>");

		sb.append("</div>");

		return sb.toString();
	}
}
