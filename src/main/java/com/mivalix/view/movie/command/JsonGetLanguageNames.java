package com.mivalix.view.movie.command;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component(value = "language_search")
public class JsonGetLanguageNames extends AbstractListNameJsonCommand {

	public JsonGetLanguageNames() {
		this.mAttributeName = SystemAttributes.LANGUAGE.getName();
	}
}
