/*
 * Keeps the subtitle tracks of one movie or episode part and applies operations to all of them.
 * createPaths gives each track its file paths and creates their folders; fromFiles rebuilds tracks
 * from the VTT files already in the id's folder, and deleteFiles removes that id's files.
 * markError and cleanup pass through to each track, so marking all as failed before cleanup also
 * deletes their VTT files.
 */
package com.mivalix.view.movie.stream;

import com.mivalix.common.FileUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubtitleTracks {
    
    private List<SubtitleTrack> mSubtitles = new ArrayList<SubtitleTrack>();


    /**
     * Keeps the given list itself, not a copy; fromFiles relies on this by filling the list after
     * construction.
     */
    public SubtitleTracks(List<SubtitleTrack> aTracks) {
    
        mSubtitles = aTracks;
    }
    
    
    public SubtitleTracks() {
        
        mSubtitles = new ArrayList<SubtitleTrack>();
    }


    public boolean isEmpty() {
        
        return mSubtitles.isEmpty();
    }
    
    
    public List<SubtitleTrack> getSubtitles() {
        
        return mSubtitles;
    }


    public void markError() {
     
        for(SubtitleTrack aTrack : mSubtitles) {
            
            aTrack.markError();
        }
    }

    
    public void cleanup() {
            
        for(SubtitleTrack aTrack : mSubtitles) {
            
            aTrack.cleanup();
        }
    }


    /**
     * For each track the original path is built from its fields, the basename recorded in the set,
     * the VTT path derived by setPhysicalPathToOrigSub, and the folder created.
     */
    public void createPaths() {
    
        Set<String>  aBasenames = new HashSet<String>();
        
        for(SubtitleTrack aTrack : mSubtitles) {

            String aPath = null;
            String aBasename = null;
            
            do {
            
                aPath = aTrack.createPhysicalPath();
                aBasename = FileUtility.getBaseFilename(aPath);
            } while(aBasenames.contains(aBasename));

            aBasenames.add(aBasename);
            aTrack.setPhysicalPathToOrigSub(aPath);
        
            FileUtility.createDirectories(FileUtility.getDirectory(aPath));
        }
    }
    
    
    /**
     * Returns no tracks when the id is null or the folder cannot be listed; a null part means part
     * 0.
     */
    public static SubtitleTracks fromFiles(Long aMovieOrEpId, Integer aPart) {
    
        List<SubtitleTrack> aTracks = new ArrayList<SubtitleTrack>();
        SubtitleTracks      aSubtitleTracks = new SubtitleTracks(aTracks);
        
        if(aMovieOrEpId != null) {
        
            final String aBasename = aMovieOrEpId.toString() + "_" + (aPart == null ? 0 : aPart);
            
            File dir = new File(SubtitleTrack.getSubtitleDirectory(aMovieOrEpId));
    
            FilenameFilter aFilenameFilter = new FilenameFilter() {
    
                        public boolean accept(File dir, String name) {
                            
                            // The non-digit check keeps part 1 from matching part 12: with base
                            // 42_1, 42_12_f.en.3.T.vtt has '2' next and is rejected, while
                            // 42_1.en.3.T.vtt has '.' and is kept.
                            return name.startsWith(aBasename) && name.endsWith(SubtitleTrack.VTT_EXTENSION)
                                    && name.length() > aBasename.length()
                                    && !Character.isDigit(name.charAt(aBasename.length()));
                        }
                    };
                    
            File[] aFiles = dir.listFiles(aFilenameFilter);
            int aIdx = 0;
            
            if(aFiles != null) {
                
                for(File aFile : aFiles) {
                    
                    // Indexes follow listFiles order; a name FILE_PATTERN cannot parse still
                    // yields a track, with default fields.
                    aTracks.add(new SubtitleTrack(aIdx++, aFile.getAbsolutePath()));
                }
            }
        }
        
        return aSubtitleTracks;
    }


    /**
     * Deletes every file in the id's subdirectory whose name starts with the id and "_" (so id 1
     * keeps the files of id 101). The first failed delete throws, and later files are kept. The id
     * must not be null.
     */
    public static void deleteFiles(Long aMovieOrEpId) {
        
        final String aBasename = aMovieOrEpId.toString() + "_";
        File dir = new File(SubtitleTrack.getSubtitleDirectory(aMovieOrEpId));

        FilenameFilter aFilenameFilter = new FilenameFilter() {

          public boolean accept(File dir, String name) {
              
              return name.startsWith(aBasename);
          }
      };
      
      File[] aFiles = dir.listFiles(aFilenameFilter);
      
      if(aFiles != null) {
          
          for(File aFile : aFiles) {
              
              if(!FileUtility.deleteFile(aFile.getAbsolutePath())) {
                  
                  throw new RuntimeException("Unable to delete file: " + aFile.getAbsolutePath());
              }
          }
      }
    }

    
    /**
     * Returns the first track with the ID, or null; aID is unboxed for the comparison, so it must
     * not be null.
     */
    public SubtitleTrack getByID(Integer aID) {
        
        for(SubtitleTrack aTrack : mSubtitles) {
            
            if(aTrack.getID() == aID) {
                
                return aTrack;
            }
        }
        
        return null;
    }
}
