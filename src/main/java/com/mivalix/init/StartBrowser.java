/*
 * Entry point that waits for the local web server to answer and then opens the URL with a
 * configured shell command. The URL is built from the configured port and Webserver.getBaseWeb(),
 * and readiness is polled once a second.
 */
package com.mivalix.init;

import com.mivalix.common.WebUtility;

import org.apache.log4j.Logger;

public class StartBrowser {
	private Logger mLogger = Logger.getLogger(StartBrowser.class);
	
	public static void main(String[] aArgs) {
		StartBrowser sb = new StartBrowser();
		sb.startBrowser();
	}
	
	private void startBrowser() {
		String aUrl = String.format("http://localhost:%s%s", InitializeEnvironment.ENV.getURLPort(), Webserver.getBaseWeb());
		
		try {
			
			// There is no limit on attempts: this loops until the server answers, sleeping 1 s
			// between tries.
			while (!isReady(aUrl)) {
				Thread.sleep(1000);
			}
			
			String aBrowserCmd = InitializeEnvironment.ENV.getBrowserCommand();
			
			if (aBrowserCmd != null) {
				String aCmd = String.format(aBrowserCmd, aUrl);
				mLogger.warn("Browser command: " + aCmd);
				Runtime.getRuntime().exec(aCmd);
			}
			else mLogger.warn("No browser command to start.");
		}
		catch (Exception e) {
			mLogger.error("Unable to invoke browser",e);;
		}
	}

	/**
	 * Ready means the upandrunning action returns a body starting with {"count":. Any exception,
	 * such as a refused connection, counts as not ready, so the caller simply retries.
	 */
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
