/*
 * A TimerTask that, on each run, looks up the UpdateImageDimensions bean and processes one batch
 * of up to 50 movie images, then up to 50 person images.
 */
package com.mivalix.init;

import com.mivalix.common.ObjectFactory;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class UpdateImageDimensionsTimer extends TimerTask {
   private Logger mLogger = Logger.getLogger(UpdateImageDimensionsTimer.class);

   public UpdateImageDimensionsTimer() {
   }

   @Override
   public void run() {
      mLogger.info("Update Image Dimensions Started");
      // The bean is fetched on each run rather than held in a field.
      UpdateImageDimensions aUpdateImageDimensions = ObjectFactory.lookup(UpdateImageDimensions.class);
      aUpdateImageDimensions.updateMovieImages(50);
      aUpdateImageDimensions.updatePersonImages(50);
      mLogger.info("Update Image Dimensions Ended");
   }
}
