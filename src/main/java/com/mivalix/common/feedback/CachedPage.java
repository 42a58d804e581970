/*
 * Single-method callback that does its work when it is handed a set of command parameters.
 */
package com.mivalix.common.feedback;

import com.mivalix.view.movie.CommandParameters;

public interface CachedPage {
	public void execute( CommandParameters aCommandParams );
}
