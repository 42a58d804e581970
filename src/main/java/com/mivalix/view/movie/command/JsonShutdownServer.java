/*
 * Handles an admin shutdown request. After the permission check it starts a background thread that
 * stops the web server and then runs the Windows "sc stop" command for the service, logging the
 * command's output. The request thread does not wait for that thread. It immediately prints a JSON
 * object whose "page" entry is an HTML page explaining how to restart the service.
 */
package com.mivalix.view.movie.command;

import com.mivalix.init.Webserver;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "shutdown")
public class JsonShutdownServer extends JsonCommand {

	private Logger mLogger = Logger.getLogger(JsonShutdownServer.class);

	@Autowired
	private SettingSession mSettingSession;

	public void work(CommandParameters aParams) {
		mSettingSession.checkForAdminPermission();

		// The shutdown runs on its own thread and work returns without joining it, so the reply is
		// written while the shutdown proceeds.
		new Thread(new Runnable() {
			public void run() {
				Webserver.shutdown();

				// "sc stop" takes the name of the Windows service to stop as its argument.
				String[] command = { "sc", "stop", "Sample Media Library" };

				try {

					ProcessBuilder aProcessBuilder = new ProcessBuilder(command);
					// Merging stderr into stdout lets one reader drain all of the process output,
					// so the child cannot stall on a full error pipe.
					aProcessBuilder.redirectErrorStream(true);
					Process process = aProcessBuilder.start();

					InputStream inputStream = process.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

					// consume and log the standard output

					String line;
					while ((line = bufferedReader.readLine()) != null) {
						mLogger.debug(line);
					}

				} catch (Throwable ex) {
					mLogger.error(ex);
				}

			}
		}).start();

		try {
			JSONStringer json = new JSONStringer();
			json.object().key("page").value(toPage());
			json.endObject();
			aParams.getOut().println(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Returns a fixed HTML page with step-by-step restart instructions that use the Windows
	 * Services window.
	 */
	private String toPage() {
		return "<!doctype html><html><head><meta charset=\"UTF-8\"><title>Sample Media Library</title></head><body style='font-family: Sans-serif;font-size:16px'><p style='font-size:larger'><strong>Sample Media Library</strong> is shutting down.</p><p>To restart <strong><em>Sample Media Library</em></strong></em></strong> following these instructions: </p><ol style='line-height: 2em'><li>Press the <strong>Windows+r</strong> key to open the Run dialog.</li><li>Type <strong>services.msc</strong>, press Enter to open the Services window.</li><li>Find <strong><em>Sample Media Library</em></strong>, right click and select the <strong>Start</strong> menu item.</li><li>Give the server some time to start up. </li></ol></body></html>";
	}

}
