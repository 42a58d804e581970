/*
 * Entry point that polls the local server once a second until it answers the upandrunning check
 * and then opens the URL through java.awt.Desktop.
 */
package com.mivalix.init;

import com.mivalix.common.WebUtility;

import java.awt.Desktop;
import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Starts the default browser through the Desktop API.
 */
public class StartBrowser2 {
	private Logger mLogger = Logger.getLogger(StartBrowser2.class);
	
	public static void main(String[] aArgs) {
		StartBrowser2 sb = new StartBrowser2();
		sb.startBrowser2();
	}
			
	private void startBrowser2() {
		String aUrl = String.format("http://localhost:%s%s", InitializeEnvironment.ENV.getURLPort(), Webserver.getBaseWeb());
		
		try {
			
			while (!isReady(aUrl)) {
				Thread.sleep(1000);
			}

	      // This check runs only after the server is ready. The process then exits with status 1
	      // if there is no desktop support, or no browse support, because there is no other way to
	      // open the page.
	      if (!Desktop.isDesktopSupported()) {
	          mLogger.error("Desktop is not supported (fatal)");
	          System.exit(1);
	      }
	 
	      Desktop aDesktop = Desktop.getDesktop();
	 
	      if (!aDesktop.isSupported(Desktop.Action.BROWSE)) {
	          mLogger.error("Desktop doesn't support the browse action (fatal)");
	          System.exit(1);
	      }
	 
	      // A malformed URL makes the URI constructor throw URISyntaxException, which lands in the
	      // catch below and is only logged.
	      URI aUri = new URI(aUrl);
	      aDesktop.browse(aUri);	
					
		}
		catch (Exception e) {
			mLogger.error("Unable to invoke browser",e);;
		}
	}

	private boolean isReady(String aUrl) {
		try {
			String aPage = WebUtility.readPage(aUrl+"?action=upandrunning");
			if (aPage != null && aPage.startsWith("{\"count\":")) return true;
			else return false;
		}
		catch (Exception e) {
			return false;
		}
	}
	
}
