/*
 * Fills in missing width and height for stored movie and person images. hasImagesToUpdate asks
 * both repositories for a count. The two update methods each fetch at most aMaxRows images lacking
 * dimensions, fill them one by one through ImageUtility, flush, and log how many succeeded.
 */
package com.mivalix.init;

import com.mivalix.common.ImageUtility;
import com.mivalix.common.annotation.Session;
import com.mivalix.domain.movie.MovieImage;
import com.mivalix.domain.movie.MovieImageRepository;
import com.mivalix.domain.person.PersonImage;
import com.mivalix.domain.person.PersonImageRepository;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Session
public class UpdateImageDimensions {
   private Logger mLogger = Logger.getLogger(UpdateImageDimensions.class);
   @Autowired
   private MovieImageRepository mMovieImageRepository;
   @Autowired
   private PersonImageRepository mPersonImageRepository;

   /**
    * Returns early: the person count is queried only when no movie image is missing dimensions.
    */
   public boolean hasImagesToUpdate() {
      if (mMovieImageRepository.findCountMissingDimensions() > 0) return true;
      if (mPersonImageRepository.findCountMissingDimensions() > 0) return true;
      return false;
   }

   /**
    * An image that throws is skipped, so one unreadable file does not stop the batch. Only
    * successes are counted, e.g. 48 of 50 fetched gives "Updated 48 of 50".
    */
   public void updateMovieImages(int aMaxRows) {
      List<MovieImage> aFindMissingDimensions = mMovieImageRepository.findMissingDimensions(aMaxRows);
      int ct = 0;
      for (MovieImage aMI : aFindMissingDimensions) {
         try {
            ImageUtility.fillWidthandHeight(aMI);
            ct++;
         }
         catch (Exception aE) {
            // images that can't be read are skipped
         }
      }
      mMovieImageRepository.flush();
      mLogger.debug("Updated " + ct + " of " + aFindMissingDimensions.size());
   }

   public void updatePersonImages(int aMaxRows) {
      List<PersonImage> aFindMissingDimensions = mPersonImageRepository.findMissingDimensions(aMaxRows);
      int ct = 0;
      for (PersonImage aPI : aFindMissingDimensions) {
         try {
            ImageUtility.fillWidthandHeight(aPI);
            ct++;
         }
         catch (Exception aE) {
            // images that can't be read are skipped
         }
      }
      mMovieImageRepository.flush();
      mLogger.debug("Updated " + ct + " of " + aFindMissingDimensions.size());
   }

}
