/*
 * A TimerTask that, on each run, looks up the UserAppMovieManager and rebuilds all user movie
 * filter data in one transaction, but only when the manager's static flag says an update is
 * required. Each rebuild is timed with a StopWatch and logged.
 */
package com.mivalix.init;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.setting.UserAppMovieManager;

import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.springframework.util.StopWatch;

public class RebuildUserMovieFilterDataTimer extends TimerTask {
   private Logger mLogger = Logger.getLogger(RebuildUserMovieFilterDataTimer.class);

   public RebuildUserMovieFilterDataTimer() {
   }

   public void run() {
      mLogger.info("Rebuild User Movie Filter Data Task Started");
      UserAppMovieManager aUserAppMovieManager = ObjectFactory.lookup(UserAppMovieManager.class);
      // The flag is a static check. The bean is still looked up on every run even when nothing
      // needs rebuilding.
      if (UserAppMovieManager.isRequiresUpdate()) {
         StopWatch st = new StopWatch();
         st.start();
         aUserAppMovieManager.updateAllInTransaction();
         st.stop();
         mLogger.debug("Rebuilt user movie filter data took " + st.getTotalTimeMillis() + "ms");
      }
      mLogger.info("Rebuild User Movie Filter Data Task Ended");
   }
}
