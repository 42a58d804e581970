/*
 * Starts the application's background jobs, each on its own java.util.Timer, as soon as an
 * instance is constructed. clear cancels every timer and sets its field to null, so calling it
 * again has no further effect. Only the cleanup timer is a daemon; the others are non-daemon timer
 * threads that run until they are cancelled. The cleanup delay and interval are read lazily from
 * system properties.
 */
package com.mivalix.init;

import com.mivalix.common.ObjectFactory;
import com.mivalix.common.SystemProperties;
import com.mivalix.domain.movie.queue.ImportMovieTask;

import java.util.Timer;

import org.apache.log4j.Logger;

public class ScheduleTimerTasks {
   private Logger mLogger = Logger.getLogger(ScheduleTimerTasks.class);
	private static final String CW_UNUSED_ITEMS_FRIST_RUN = "cw.useditems.firstRunIn";
	private static final String CW_UNUSED_ITEMS_INTERVAL = "cw.useditems.interval";
	private static final String TIME_TIL_FIRST_RUN = "60000"; // 1 minute
	private static final String TASK_INTERVAL = "43200000"; // half day - 60 * 60 * 12 * 1000
	private Timer mCleanUpTimer;
	private Integer mTimeTilFirstRun;
	private Integer mInterval;
	private Timer mPlayStatusTimer;
	private Timer mImportMovieTimer;
	private Timer mRebuildUserMovieFilterDataTimer;
	private Timer mUpdateImageDimensionsTimer;
	private Timer mCheckForNewVersionTimer;
	private Timer mExtractEmbeddedSubtitlesTimer;

	public ScheduleTimerTasks() {
		// Cleanup runs at a fixed rate, by default first after 60000 ms and then every 43200000
		// ms. The log line divides by 1000.0, so the defaults show as "60.00s" and "43200.00s".
		if (SystemProperties.isCleanupEnabled()) {
			mCleanUpTimer = new Timer(true);
			mCleanUpTimer.scheduleAtFixedRate(new CleanupTask(), getTimeTilFirstRun(), getInterval());
			mLogger.info(String.format("Unused item task: first run %.2fs, interval %.2fs",(float)(getTimeTilFirstRun()/1000.0),(float)(getInterval()/1000.0)));
		}
		mPlayStatusTimer = new Timer();
		mLogger.debug(String.format("Save play status every %d seconds.", InitializeEnvironment.ENV.getPlayInterval()/1000));
      mImportMovieTimer = new Timer();
      // Unlike the other jobs this uses fixed-delay scheduling, so each 5-second gap is counted
      // from the end of the previous run.
      mImportMovieTimer.schedule(new ImportMovieTask(), 5000, 5000);
		mRebuildUserMovieFilterDataTimer = new Timer();
		// Filter data is checked 10 s after start and then every 30 s; the subtitle task follows
		// the same 30 s rate but starts at 20 s.
		mRebuildUserMovieFilterDataTimer.scheduleAtFixedRate(new RebuildUserMovieFilterDataTimer(), 10000, 30000);
		mExtractEmbeddedSubtitlesTimer = new Timer();
		mExtractEmbeddedSubtitlesTimer.scheduleAtFixedRate(new ExtractEmbeddedSubtitlesTask(), 20000, 30000);
		mCheckForNewVersionTimer = new Timer();
		mCheckForNewVersionTimer.scheduleAtFixedRate(new CheckForNewVersion(), 60000, 86400000); // 24hrs
		// The check is made once, at construction. If no images lack dimensions at that moment,
		// this timer is never created, and clear skips it as null.
		UpdateImageDimensions aUID = ObjectFactory.lookup(UpdateImageDimensions.class);
		if (aUID.hasImagesToUpdate()) {
			mUpdateImageDimensionsTimer = new Timer();
			mUpdateImageDimensionsTimer.scheduleAtFixedRate(new UpdateImageDimensionsTimer(), 5000, 10000);
		}
	}

	public void clear() {
		if (mCleanUpTimer != null) {
			mCleanUpTimer.cancel();
			mCleanUpTimer = null;
		}
		if (mPlayStatusTimer != null) {
			mPlayStatusTimer.cancel();
			mPlayStatusTimer = null;
		}
		if (mImportMovieTimer != null) {
			mImportMovieTimer.cancel();
			mImportMovieTimer = null;
		}
		if (mExtractEmbeddedSubtitlesTimer != null) {
			mExtractEmbeddedSubtitlesTimer.cancel();
			mExtractEmbeddedSubtitlesTimer = null;
		}
		if (mCheckForNewVersionTimer != null) {
			mCheckForNewVersionTimer.cancel();
			mCheckForNewVersionTimer = null;
		}
		if (mRebuildUserMovieFilterDataTimer != null) {
			mRebuildUserMovieFilterDataTimer.cancel();
			mRebuildUserMovieFilterDataTimer = null;
		}
		if (mUpdateImageDimensionsTimer != null) {
			mUpdateImageDimensionsTimer.cancel();
			mUpdateImageDimensionsTimer = null;
		}
	}

	/**
	 * Parsed once and cached. A non-numeric property makes Integer.valueOf throw
	 * NumberFormatException, which propagates out of the constructor.
	 */
	public Integer getTimeTilFirstRun() {
		if (mTimeTilFirstRun == null) {
			mTimeTilFirstRun = Integer.valueOf(System.getProperty(CW_UNUSED_ITEMS_FRIST_RUN, TIME_TIL_FIRST_RUN));
		}
		return mTimeTilFirstRun;
	}

	public Integer getInterval() {
		if (mInterval == null) {
			mInterval = Integer.valueOf(System.getProperty(CW_UNUSED_ITEMS_INTERVAL, TASK_INTERVAL));
		}
		return mInterval;
	}
}
