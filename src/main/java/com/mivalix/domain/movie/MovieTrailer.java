/*
 * Downloads a trailer to a randomly named working file and then stores it in the trailer
 * directory, either moved as-is or transcoded. The working file is deleted in every case. Stored
 * files live in a subdirectory named from characters 1–2 of the file name, while the URL path uses
 * the bare name.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.FileUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.common.WebUtility;
import com.mivalix.init.InitializeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class MovieTrailer {
  private static Logger sLogger = Logger.getLogger(MovieTrailer.class);
  /**
   * Same value that getPlayTrailerImage returns.
   */
  public static final String PLAY_TRAILER_IMG = "/_si_/trailericon.png";

  public static String getPlayTrailerImage() {
    return "/_si_/trailericon.png";
  }
  /**
   * Returns the generated file name, not a full path, or null if any step throws.
   */
  public static String downloadTrailer(String aURL) {
    String aTrailerFileName = null;
        try {
          sLogger.debug("READ TRAILER: " + aURL);
          String aSource = null;
          // An optional trailing bracket tag is split off. For example, "path/clip.mov[tag]" gives
          // source "tag" and URL "path/clip.mov".
          int i = aURL.indexOf('[');
          if(i >= 0) {
            aSource = aURL.substring(i + 1, aURL.length() - 1);
            aURL = aURL.substring(0, i);
          }

          aTrailerFileName = createTrailerName(FileUtility.getExtension(aURL));
          // URLs with these two prefixes are fetched through WebUtility with a fixed user-agent
          // string. All other URLs use copyURLToFile with 10-second connect and read timeouts.
          if(aURL.startsWith("http://trailers.apple.com") ||
             aURL.startsWith("http://movietrailers.apple.com")) {
              WebUtility.readBinaryFile(aURL, aTrailerFileName,
                      "QuickTime/7.6.2 (qtver=7.6.2;os=Windows NT 5.1Service Pack 3)");
          } else {
            FileUtils.copyURLToFile(new URL(aURL), new File(aTrailerFileName), 10000, 10000);
          }

         // This one source tag skips transcoding and the download is moved unchanged.
         if(aSource != null && aSource.equals("mubi")) {
           FileUtils.moveFile(new File(aTrailerFileName), new File(getTrailerPhysicalPath(aTrailerFileName)));
         } else {
           MediaUtility.transcode(aTrailerFileName, getTrailerPhysicalPath(aTrailerFileName));
         }
        } catch (Throwable ex) {
          sLogger.error("Exception trying to save trailer " + aURL, ex);
          return null;
        } finally {
          // Removes the working file under its bare name. After a move it no longer exists; after
          // a transcode it is the leftover input.
          if(aTrailerFileName != null) FileUtility.deleteFile(aTrailerFileName);
        }
        
  return aTrailerFileName;
      }
  
  /**
   * Example: "T12345678.mp4" resolves to the trailer root, then "12", then "T12345678.mp4". The
   * name needs at least three characters.
   */
  public static String getTrailerPhysicalPath(String aDestinationFileName) {
    try {
      StringBuilder b = new StringBuilder();
      b.append(InitializeEnvironment.ENV.getMovieTrailerPath()).append(File.separator).append(aDestinationFileName.substring(1, 3)).append(File.separator).append(aDestinationFileName);
      return new File(b.toString()).getCanonicalPath();
    } catch(IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  public static String getTrailerUrlPath(String aFilename) {
    return "/_t_/" + aFilename;
  }


  /**
   * Draws "T" plus a random number from 0 to 100000000 plus the extension, repeating until no file
   * exists at that name's physical path.
   */
  public static String createTrailerName(String aFileExtension) {
    String aDestinationFileName = null;
              while(aDestinationFileName == null || FileUtility.exists(getTrailerPhysicalPath(aDestinationFileName))) {
                aDestinationFileName = "T" + Math.round(Math.random() * 100000000) + "." + aFileExtension;
              }
    return aDestinationFileName;
  }

}
