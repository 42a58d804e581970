package com.mivalix.domain.movie;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.ImageUtility;
import com.mivalix.init.InitializeEnvironment;

import java.io.File;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Removes derived image files (e.g. "_w" files).
 */
@Component
public class RemoveDerivedImageFiles
{
    private Logger mLogger = Logger.getLogger(RemoveUnusedItems.class);
    
    /**
     * Scans the whole movie image directory tree. Returns {image files found, image files
     * deleted}.
     */
    public int[] execute()
    {
        mLogger.warn("Remove Derived Image Files - Started");
        
        File aDir = new File(InitializeEnvironment.ENV.getMovieImagePath());
        int[] aResults = deleteDerivedImages(aDir);
        
        mLogger.warn("Remove Derived Image Files - Ended: " + "DELETED "+aResults[1]+" OF "+aResults[0]+" IMAGE FILES.");
        return aResults;
    }

    /**
     * Deletes derived images and returns the total derived images and number that were deleted
     * @param aDir Directory to clear
     * @return Array where index 0 is the total number of derived image files and index 1 is the number of derived
     * image files deleted.
     */
    private int[] deleteDerivedImages(File aDir)
    {
        int aTotal = 0;
        int aDeleted = 0;
        // listFiles returns null when the path is not a readable directory, and the counts are
        // then zero.
        if (aDir != null && aDir.listFiles() != null)
        {
            for (File aFile : aDir.listFiles())
            {
                ComposeImageFilename aCIF = ComposeImageFilename.fromFilepath(aFile.getAbsolutePath());
                // Only files with a known image extension are counted; other files are skipped,
                // and directories are searched recursively.
                if (aFile.isFile() && aCIF != null && ImageUtility.IMAGE_EXTENSIONS.contains(aCIF.getExtension()))
                {
                    aTotal++;
                    String aBase = aFile.getName().toLowerCase();
                    // A marker must be followed by a digit in the lower-cased name, so
                    // "cover_w200.jpg" matches but "the_dog.jpg" does not.
                    if (aBase.matches(".*_[whd]\\d.*"))
                    {
                        mLogger.info("DELETING FILE: " + aFile.getAbsolutePath());
                        // A failed delete raises no error and is simply not counted.
                        if (aFile.delete())
                        {
                            aDeleted++;
                        }
                    }
                }
                else if (aFile.isDirectory())
                {
                    int[] aCounts = deleteDerivedImages(aFile);
                    aTotal += aCounts[0];
                    aDeleted += aCounts[1];
                }
            }
        }
        return new int[] {aTotal, aDeleted};
    }
}
