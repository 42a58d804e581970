/*
 * Reports three things from the Application instance obtained through ObjectFactory: whether the
 * application is out of date, the latest version and the website link, as a three-key JSON object.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.Application;
import com.mivalix.view.movie.CommandParameters;

import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_version_info")
public class JsonGetVersionInfo extends JsonCommand
{
	@Override
	public void work(CommandParameters aParams)
	{
		try
		{
			Application aApplication = ObjectFactory.lookup(Application.class);
			JSONStringer stringer = new JSONStringer();
			stringer.object();
			stringer.key("stale").value(aApplication.isOutOfDate());
			stringer.key("newversion").value(aApplication.getLatestVersion());
			stringer.key("downloadlink").value(aApplication.getWebsiteLink());
			stringer.endObject();
			PrintWriter aOut = aParams.getOut();
			aOut.println(stringer.toString());
		}
		catch (JSONException e)
		{
			// A JSONException from the stringer is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
