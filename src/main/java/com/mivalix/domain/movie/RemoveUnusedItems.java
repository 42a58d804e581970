/*
 * Deletes data nothing refers to any more: image and trailer files on disk, persons with no movie
 * links, and unlinked values of every system attribute. execute runs the requested file and person
 * sweeps and then, always, the attribute sweep, collecting one summary line per sweep. The file
 * sweeps build a set of referenced names from the repositories and recurse through the configured
 * directory. They count each candidate file and delete a file only when it is unreferenced and
 * more than an hour old, or, for images, when its path is not the one its parsed name recomposes
 * to.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.FileUtility;
import com.mivalix.common.ImageUtility;
import com.mivalix.domain.attribute.AttributeRepository;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.movie.queue.ImportMovieController;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;
import com.mivalix.domain.setting.SettingsRepository;
import com.mivalix.init.InitializeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoveUnusedItems
{
    private Logger mLogger = Logger.getLogger(RemoveUnusedItems.class);
    /**
     * 1000 × 60 × 60 = 3,600,000 ms. An unreferenced file younger than this is kept.
     */
    private long ONE_HOUR = 1000L * 60 * 60;
    
    @Autowired
    private MovieRepository mMovieRepository;
    @Autowired
    private PersonRepository mPersonRepository;
    @Autowired
    private AttributeRepository mAttributeRepository;
    @Autowired
    private SettingsRepository mSettingsRepository;
    @Autowired
    private ImportMovieController mImportMovieController;
    
    /**
     * Item names match case-insensitively, and unknown names are ignored. A name given twice runs
     * its sweep twice. Summary lines follow the order of aItems, then the attribute lines.
     */
    public List<String> execute(List<String> aItems)
    {
        List<String> aSummary = new ArrayList<String>();
        for (String aItem : aItems)
        {
            if (aItem.equalsIgnoreCase("IMAGE"))
            {
                aSummary.add(removeUnusedImages());
            }
            else if (aItem.equalsIgnoreCase("PERSON"))
            {
                aSummary.add(removeUnusedPersons());
            }
            else if (aItem.equalsIgnoreCase("TRAILER"))
            {
                aSummary.add(removeUnusedTrailers());
            }
        }
        // Runs for every system attribute whatever aItems holds, even when aItems is empty.
        for (AttributeDesc aDesc : SystemAttributes.MAP_BY_NAME.values())
        {
            aSummary.add(removeUnusedAttributes(aDesc));
        }
        return aSummary;
    }

    /**
     * Stored trailer locations are lowercased into a set, to match the lowercased file names
     * computed in deleteUnusedTrailers.
     */
    private String removeUnusedTrailers()
    {
        Collection<String> aTrailerFilenames = new HashSet<String>();

        Collection<String> aLocations = mMovieRepository.findTrailerLocations();
        for (String aLocation : aLocations)
        {
            aTrailerFilenames.add(aLocation.toLowerCase());
        }
        File aDir = new File(InitializeEnvironment.ENV.getMovieTrailerPath());
        int[] aCounts = deleteUnusedTrailers(aDir, aTrailerFilenames);
        return String.format("Removed %d of %d trailers.", aCounts[1], aCounts[0]);
    }

    private String removeUnusedAttributes(AttributeDesc aDesc)
    {
        // Counted before any deletion, so the total includes the values removed below.
        Integer aTotal = mAttributeRepository.getCount(aDesc);
        Collection<AttributeValue> aAttributes = mAttributeRepository.findUnlinked(aDesc);
        for (AttributeValue aAttribute : aAttributes)
        {
            mAttributeRepository.delete(aAttribute);
        }
        return String.format("Removed %d of %d %s.", aAttributes.size(), aTotal, aDesc.getName());
    }

    /**
     * Removes persons that are not linked to a movie.
     */
    private String removeUnusedPersons()
    {
        Integer aTotal = mPersonRepository.getCount();
        Collection<Person> aPersons = mPersonRepository.findUnlinked();
        for (Person aPerson : aPersons)
        {
            // Import rows referencing the person are cleared before the person itself is deleted.
            mImportMovieController.clearImportMovieRows("person", null, aPerson);
            mPersonRepository.delete(aPerson);
        }
        return String.format("Removed %d of %d persons.", aPersons.size(), aTotal);
    }

    private String removeUnusedImages()
    {
        // Union of image names from movies, persons and settings. The HashSet drops duplicates,
        // and the names are compared as returned, without lowercasing.
        Collection<String> aImages = new HashSet<String>();
        aImages.addAll(mMovieRepository.findImages());
        aImages.addAll(mPersonRepository.findImages());
        aImages.addAll(mSettingsRepository.findSettings().getImages());

        File aDir = new File(InitializeEnvironment.ENV.getMovieImagePath());
        int[] aCounts = deleteUnusedImages(aDir, aImages);
        return String.format("Removed %d of %d images.", aCounts[1], aCounts[0]);
    }

    private int[] deleteUnusedImages(File aDir, Collection<String> aImages)
    {
        int aTotal = 0;
        int aDeleted = 0;
        // listFiles returns null when the path is not a directory or cannot be read, and then the
        // result is {0, 0}.
        if (aDir != null && aDir.listFiles() != null)
        {
            for (File aFile : aDir.listFiles())
            {
                ComposeImageFilename aCIF = ComposeImageFilename.fromFilepath(aFile.getAbsolutePath());
                // Only regular files whose name parses and whose extension is an image extension
                // are counted. Directories recurse, and anything else is ignored.
                if (aFile.isFile() && aCIF != null && ImageUtility.IMAGE_EXTENSIONS.contains(aCIF.getExtension()))
                {
                    aTotal++;

                    String aImageAbsolutePath = aFile.getAbsolutePath().toLowerCase();
                    File aComputedFile = new File(aCIF.toFilepath());
                    String aComputedAbsolutePath = aComputedFile.getAbsolutePath().toLowerCase();
                    // The first test compares the actual path with the path rebuilt from the
                    // parsed name, ignoring case. Any other difference deletes the file regardless
                    // of age or references. Otherwise the file is deleted only when its plain
                    // filename is unreferenced and it is more than an hour old.
                    if (!aImageAbsolutePath.equals(aComputedAbsolutePath) ||
                            (!aImages.contains(aCIF.toPlainFilename()) && moreThanOneHourOld(aFile)))
                    {
                        mLogger.info("DELETING IMAGE FILE: " + aFile.getAbsolutePath());
                        // A failed delete throws nothing. The file stays counted in the total but
                        // not in deleted.
                        if (aFile.delete())
                        {
                            aDeleted++;
                        }
                    }
                }
                else if (aFile.isDirectory())
                {
                    int[] aCounts = deleteUnusedImages(aFile, aImages);
                    aTotal += aCounts[0];
                    aDeleted += aCounts[1];
                }
            }
        }
        return new int[] {aTotal, aDeleted};
    }

    /**
     * Unlike images, every regular file is counted here, with no extension filter. Matching is by
     * lowercased filename only, so a referenced name keeps the file in any subdirectory.
     */
    private int[] deleteUnusedTrailers(File aDir, Collection<String> aTrailerFilenames)
    {
        int aTotal = 0;
        int aDeleted = 0;
        if (aDir != null && aDir.listFiles() != null)
        {
            for (File aFile : aDir.listFiles())
            {
                if (aFile.isFile())
                {
                    aTotal++;
                    String aTrailerAbsolutePath = aFile.getAbsolutePath().toLowerCase();
                    String aFilename = FileUtility.getFilename(aTrailerAbsolutePath);
                    if (!aTrailerFilenames.contains(aFilename) && moreThanOneHourOld(aFile))
                    {
                        mLogger.info("DELETING TRAILER FILE: " + aFile.getAbsolutePath());
                        if (aFile.delete())
                        {
                            aDeleted++;
                        }
                    }
                }
                else if (aFile.isDirectory())
                {
                    int[] aCounts = deleteUnusedTrailers(aFile, aTrailerFilenames);
                    aTotal += aCounts[0];
                    aDeleted += aCounts[1];
                }
            }
        }
        return new int[] {aTotal, aDeleted};
    }

    private boolean moreThanOneHourOld(File aFile)
    {
        // lastModified returns 0 for a missing file, which makes it count as old.
        return new Date().getTime() - aFile.lastModified() > ONE_HOUR;
    }
}
