/*
 * Runs one pass of embedded-subtitle extraction over the movies and episodes that the movie
 * session reports as candidates. For each movie it checksums all of its files together, extracts
 * subtitles from each file that exists and is completely written, and then stores the checksum.
 * For each episode with no stored checksum and a file, it does the same for that single file. An
 * atomic flag makes a call that arrives during a running pass return without doing anything.
 * isExtractSubtitles only reports the setting; extract itself does not read it.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.FileUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.remote.dto.movie.GetSubtitleExtractionCandidatesResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleInfoForEpisodeResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleInfoForMovieResponseDTO;
import com.mivalix.remote.session.MovieSession;
import com.mivalix.remote.session.SettingSession;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExtractEmbeddedSubtitles 
{
   private Logger mLogger = Logger.getLogger(ExtractEmbeddedSubtitles.class);
   /**
    * Set while extract() runs, so a call arriving during a run does nothing. It is cleared in the
    * finally block of the run that set it.
    */
   private final AtomicBoolean mWorking = new AtomicBoolean();
   @Autowired
   private MovieSession mMovieSession;
   @Autowired
   private SettingSession mSettingSession;

   public boolean isExtractSubtitles()
   {
      return mSettingSession.isExtractSubtitles();
   }

   public void extract()
   {
      // Records whether this call won the flag, so the finally block clears the flag only for the
      // run that set it.
      boolean aStarted = false;
      try
      {
         // compareAndSet lets only one caller switch the flag from false to true; any call made
         // while it is true skips the whole body.
         aStarted = mWorking.compareAndSet(false, true);
         if (aStarted)
         {
            GetSubtitleExtractionCandidatesResponseDTO aResponseDTO = mMovieSession.getSubtitleExtractionCandidates();
            if (!aResponseDTO.getMovieIds().isEmpty())
            {
               int aMovieCount = aResponseDTO.getMovieIds().size();
               
               for (int i = 0; i < aMovieCount; i++)
               {
                  Long aMovieId = aResponseDTO.getMovieIds().get(i);
                  // The position is logged as i + 1, so progress reads one-based, e.g. "(1 of 3)"
                  // for the first of three movies.
                  mLogger.warn("ExtractEmbeddedSubtitle: processing movie " + aMovieId + " (" + (i + 1) + " of " + aMovieCount + ")");
                  GetSubtitleInfoForMovieResponseDTO aMovieResponseDTO = mMovieSession.getSubtitleInfoForMovie(aMovieId);
                  // When this checksum comes back null, no file is extracted and "missing" is
                  // stored in the checksum's place.
                  String aCheckSum = FileUtility.getFilesChecksum(aMovieResponseDTO.getFiles());
                  if (aCheckSum != null)
                  {
                     for (int p = 0; p < aMovieResponseDTO.getFiles().length; p++)
                     {
                        // Files that do not exist or are not completely written are skipped
                        // silently, and the movie's remaining files are still processed.
                        if (FileUtility.exists(aMovieResponseDTO.getFiles()[p]) && FileUtility.isCompletelyWritten(aMovieResponseDTO.getFiles()[p]))
                        {
                           mLogger.warn("ExtractEmbeddedSubtitle:      file(" + p + "): " + aMovieResponseDTO.getFiles()[p]);               
                           try
                           {
                              // The stored value is cleared to null before extraction and set to
                              // the checksum only after extraction returns, so a failed extraction
                              // leaves null stored.
                              mMovieSession.updateSubtitleCheckDateForMovie(aMovieId, null);
                              // The file's index p within the movie's file array is passed with
                              // the movie id; episodes pass 0 because each has a single file.
                              MediaUtility.extractSubtitles(aMovieId, p, aMovieResponseDTO.getFiles()[p]);
                              mMovieSession.updateSubtitleCheckDateForMovie(aMovieId, aCheckSum);   
                           } catch(Throwable t) {
                              mLogger.error("Unable to extract subtitle for some unknown reason (see exception).", t);
                           }
                        }
                     }                
                  } else {
                     mMovieSession.updateSubtitleCheckDateForMovie(aMovieId, "missing");
                  }
               }
            }

            // Episodes are handled only after every movie, and only when the episode list is
            // non-null and non-empty.
            if (aResponseDTO.getEpisodeIds() != null && !aResponseDTO.getEpisodeIds().isEmpty())
            {
               int aEpisodeCount = aResponseDTO.getEpisodeIds().size();
               
               for (int i = 0; i < aEpisodeCount; i++)
               {
                  Long aEpisodeId = aResponseDTO.getEpisodeIds().get(i);
                  mLogger.warn("ExtractEmbeddedSubtitle: processing episode " + aEpisodeId + " (" + (i + 1) + " of " + aEpisodeCount + ")");
                  GetSubtitleInfoForEpisodeResponseDTO aEpisodeResponseDTO = mMovieSession.getSubtitleInfoForEpisode(aEpisodeId);
                  // An episode that already has a checksum, or has no file, is skipped; if its
                  // checksum cannot be computed, nothing is stored for it.
                  if (aEpisodeResponseDTO.getCheckSum() == null && aEpisodeResponseDTO.getFile() != null)
                  {
                     mLogger.warn("ExtractEmbeddedSubtitle:      file: " + aEpisodeResponseDTO.getFile());
                     String aCheckSum = FileUtility.getFileChecksum(aEpisodeResponseDTO.getFile());
                     if (aCheckSum != null)
                     {
                        try
                        {
                           mMovieSession.updateSubtitleCheckDateForEpisode(aEpisodeId, null);
                           MediaUtility.extractSubtitles(aEpisodeId, 0, aEpisodeResponseDTO.getFile());
                           mMovieSession.updateSubtitleCheckDateForEpisode(aEpisodeId, aCheckSum);               
                        } catch(Throwable t) {
                           mLogger.error("Unable to extract subtitle for episode " + aEpisodeId + " (see exception).", t);
                        }
                     }
                  }
               }
            }
         }
      } finally {
         if (aStarted)
         {
            mWorking.set(false);
         }
      }
   }
}
