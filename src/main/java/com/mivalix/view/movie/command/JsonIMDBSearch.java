/*
 * Declares a JsonCommand whose work method writes nothing and returns.
 */
package com.mivalix.view.movie.command;

import com.mivalix.view.movie.CommandParameters;

public class JsonIMDBSearch extends JsonCommand
{
	@Override
	public void work(CommandParameters aParams)
	{
	}
}
