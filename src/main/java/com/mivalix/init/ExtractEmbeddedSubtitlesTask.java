package com.mivalix.init;

import com.mivalix.common.ObjectFactory;
import com.mivalix.view.movie.command.ExtractEmbeddedSubtitles;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Timer task to check for new embedded subtitles
 * 
 */
public class ExtractEmbeddedSubtitlesTask extends TimerTask {
	// Logger
	private static Logger mLogger = Logger.getLogger(ExtractEmbeddedSubtitlesTask.class);
	
	// Is this task enabled?
	private static volatile Boolean mEnabled = null;
	
	/**
	 * Set whether this task is enabled
	 * 
	 * @param aVal
	 */
	public static synchronized void setEnabled(boolean aVal) {
		// Update
		mEnabled = aVal;
		// The flag is static, so this setting applies to every instance and stops run() from
		// asking the extractor.
		mLogger.warn("Extract Embedded Subtitles is " + (mEnabled ? "ON" : "OFF"));
	}
	
	@Override
	public void run() {
		// Check the flag
		synchronized (ExtractEmbeddedSubtitlesTask.class) {
			if (mEnabled == null) {
				// Not set yet, take it from the extractor
				ExtractEmbeddedSubtitles aExtractEmeddedSubtitles = ObjectFactory.lookup(ExtractEmbeddedSubtitles.class);
				// The extractor is asked once. Later changes come only through setEnabled.
				mEnabled = aExtractEmeddedSubtitles.isExtractSubtitles();
				mLogger.warn("Extract Embedded Subtitles is " + (mEnabled ? "ON" : "OFF"));
			}
		}

		// Skip if disabled
		if (mEnabled) {
			mLogger.info("Extract Embedded Subtitles Task Started");
			
			// The extractor is looked up again, so the lookup above is not needed on later runs.
			ExtractEmbeddedSubtitles aExtractEmeddedSubtitles = ObjectFactory.lookup(ExtractEmbeddedSubtitles.class);
			aExtractEmeddedSubtitles.extract();
			
			mLogger.info("Extract Embedded Subtitles Task Ended");
		}
	}
}
