/*
 * Serves "genre_search" through AbstractListNameJsonCommand, with the constructor selecting the
 * genre attribute name.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component(value = "genre_search")
public class JsonGetGenreNames extends AbstractListNameJsonCommand {

	public JsonGetGenreNames() {
		this.mAttributeName = SystemAttributes.GENRE.getName();
	}
}
