package com.mivalix.init;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.Application;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Timer task to check if a new version of the application is available
 * 
 */
public class CheckForNewVersion extends TimerTask {
	// Logger
	private Logger mLogger = Logger.getLogger(CheckForNewVersion.class);

	@Override
	public void run() {
		mLogger.info("Check Website For New Version Task Started");

		// Looked up again on every run instead of being held by the task.
		Application aApplication = ObjectFactory.lookup(Application.class);
		// Refreshes the latest version first, so isOutOfDate and getLatestVersion see current
		// data.
		aApplication.update();
		if (aApplication.isOutOfDate()) {
			mLogger.info("A new version exists: " + aApplication.getLatestVersion());
		}

		mLogger.info("Check Website For New Version Task Ended");
	}

}
