package com.mivalix.domain.maintenance;

import com.mivalix.common.FileUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.NetworkUtility;
import com.mivalix.common.PathTreeDictionary;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.common.monitor.MediaMonitorCallback;
import com.mivalix.common.monitor.MediaMonitorManager;
import com.mivalix.domain.media.MediaPlayer;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;
import com.mivalix.view.movie.stream.StreamState;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.io.IOCase;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class to maintain all media files and mappings.
 */
@Component
public class MediaFileLocations
{
	/**
	 * Collected files per include location filter.
	 */
	private Map<LocationFilter, List<String>> mFiles;

	/**
	 * Location filter repository.
	 */
	@Autowired
	private LocationFilterRepository mLocationFilterRepository;

	/**
	 * Extension filter repository.
	 */
	@Autowired
	private ExtensionFilterRepository mExtensionFilterRepository;

	/**
	 * Media directory monitor manager.
	 */
	@Autowired
	private MediaMonitorManager mMediaMonitorManager;

	@Autowired
	private InstanceData mInstanceData;

	@Autowired
	private HttpLiveStreamManager mHttpLiveStreamManager;

	@Autowired
	private MovieRepository mMovieRepository;

	/**
	 * Locations that will be filtered against.
	 */
	LocationFilters mLocationFilters;

	/**
	 * Extensions that will be filtered against.
	 */
	private ExtensionFilters mExtensionFilters;

	/**
	 * Hold mappings of URLs to physical paths.
	 */
	private PathTreeDictionary<File> mMappings = new PathTreeDictionary<File>();

	private String mExtensionRE;

	/**
	 * Searches only include filters. After initialize every include filter has a list in mFiles,
	 * so the get finds one for each.
	 */
	public boolean filesContains(String aPath)
	{
		for (LocationFilter aLocationFilter : mLocationFilters.getIncludeDirectoriesFilter())
		{
			for (String aFile : mFiles.get(aLocationFilter))
			{
				if (IOCase.SYSTEM.checkEquals(aFile, aPath))
				{
					return true;
				}
			}
		}

		return false;
	}
	/**
	 * Initialize the list of files.
	 * @param aForce True to force initialize, else, initialize only if changes have occurred.
	 */
	public synchronized void initialize(boolean aForce)
	{
		// The monitor is cleared before the filters and file lists are rebuilt. It is started
		// again only after the directories and the callback are added.
		if (aForce || isChanged())
		{
			FeedbackManager.addFeedback(FeedbackLevel.L1, "Updating media file list...");

			mMediaMonitorManager.clear();

			// Nulling the cached filters and regex makes the lazy getters reload them from the
			// repositories, so the new file list reflects the current settings.
			mLocationFilters = null;
			mExtensionFilters = null;
			mExtensionRE = null;
			mFiles = new HashMap<LocationFilter, List<String>>(getLocationFilters().getFiles(getExtensionFilters()));
			addDirectoriesToBeMonitored();
			addCallbackForWhenFilesChange();
			mMediaMonitorManager.startMonitoring();

			FeedbackManager.addFeedback(FeedbackLevel.L1, "Complete media file list update.");
		}
	}

	/**
	 * Determine whether or not the files need to be updated based on user changes to filters.
	 * @return True if the files have changed and need to be updated.
	 */
	boolean isChanged()
	{
		// If either filter set is missing, nothing has been loaded yet.
		if (mLocationFilters == null || mExtensionFilters == null)
		{
			return true;
		}

		// Reloads from the repositories on every call and compares the result against the cached
		// copies.
		LocationFilters aNewLocationFilter = new LocationFilters(mLocationFilterRepository.findAllOrdered());
		if (!aNewLocationFilter.isSame(mLocationFilters))
		{
			return true;
		}

		ExtensionFilters aNewExtensionFilters = new ExtensionFilters(mExtensionFilterRepository.all());
		if (!aNewExtensionFilters.isSame(mExtensionFilters))
		{
			return true;
		}

		return false;
	}

	/**
	 * Add callback that will be called when the files change.
	 */
	private void addCallbackForWhenFilesChange()
	{
		mMediaMonitorManager.addCallback("MFCB", new MediaMonitorCallback()
		{
			@Override
			public void fileCreated(String aRootPath, String aName)
			{
				// Root and name are joined as given. The result must match the stored path form
				// for filesContains and removeFile to find it.
				String aFullPath = aRootPath + aName;
				LocationFilter aIncludeLocationFilter = mLocationFilters.pass(aFullPath, mExtensionFilters);
				// A created file joins only the list of the first include filter it passes, after
				// the extension and exclude checks.
				if (aIncludeLocationFilter == null)
				{
					//do nothing, this is an excluded file
				}
				else if (filesContains(aFullPath))
				{
					//do nothing, this file already exists
				}
				else
				{
					List<String> aFiles = mFiles.get(aIncludeLocationFilter);
					aFiles.add(aFullPath);
				}

				// Runs for every created path, whether or not it was added.
				checkExtractedSubtitles(aFullPath);
			}

			private void removeFile(String aFullPath)
			{
				// Removes the path from every list, whichever filter it was filed under.
				for (LocationFilter aLocationFilter : mFiles.keySet())
				{
					mFiles.get(aLocationFilter).remove(aFullPath);
				}
			}
			@Override
			public void fileDeleted(String aRootPath, String aName)
			{
				String aFullPath = aRootPath + aName;
				removeFile(aFullPath);

				checkExtractedSubtitles(aFullPath);
			}

			private void checkExtractedSubtitles(String aFullPath)
			{
				List<Movie> aMovies = mMovieRepository.findByFilename(aFullPath);
				for (Movie aMovie : aMovies)
				{
					aMovie.isSubtitlesExtracted();
				}

				List<Episode> aEpisodes = mMovieRepository.findEpisodeByFilename(aFullPath);
				for (Episode aEpisode : aEpisodes)
				{
					aEpisode.isSubtitlesExtracted();
				}
			}

			@Override
			public void fileRenamed(String aOldPath, String aOldName, String aNewPath, String aNewName)
			{
				String aNewFullPath = aNewPath + aNewName;
				File aFile = new File(aNewFullPath);

				// A renamed file is handled as a delete plus a create, so the filters are applied
				// to its new name. A renamed directory instead rewrites the stored paths beneath
				// it, and those paths are not filtered again. A path that is now neither a file
				// nor a directory is ignored.
				if (aFile.isFile())
				{
					fileDeleted(aOldPath, aOldName);
					fileCreated(aNewPath, aNewName);
				}
				else if (aFile.isDirectory())
				{
					// The trailing separator keeps "/m/Old" from matching files in "/m/Older/".
					// For example, "/m/Old/x.mkv" with new directory "/m/New" becomes
					// "/m/New/x.mkv".
					String aOldFullPath = aOldPath + aOldName + File.separator;
					for (LocationFilter aIncludeLocationFilter : mLocationFilters.getIncludeDirectoriesFilter())
					{
						List<String> aRemove = new ArrayList<String>();
						List<String> aAdd = new ArrayList<String>();
						List<String> aList = mFiles.get(aIncludeLocationFilter);
						for (String aPath : aList)
						{
							if (IOCase.SYSTEM.checkStartsWith(aPath, aOldFullPath))
							{
								aRemove.add(aPath);
								aAdd.add(aNewFullPath + File.separator + aPath.substring(aOldFullPath.length()));
							}
						}

						// Changes are applied after the loop so the list is not modified while it
						// is being iterated.
						aList.removeAll(aRemove);
						aList.addAll(aAdd);
					}
				}
			}

			@Override
			public void fileModified(String aPath)
			{
				checkExtractedSubtitles(aPath);
			}
		});
	}

	/**
	 * Add the user specified directories that should be monitored for file changes.
	 */
	private void addDirectoriesToBeMonitored()
	{
		for (LocationFilter aFilter : this.getLocationFilters().getIncludeDirectoriesFilter())
		{
			mMediaMonitorManager.addDirectory(aFilter.getLocation(), aFilter.isRecurse());
		}
	}

	/**
	 * @return Collection of locationFilter entities.
	 */
	private LocationFilters getLocationFilters()
	{
		if (mLocationFilters == null)
		{
			// Loaded once and cached until initialize clears it. The entities are detached from
			// the repository before caching.
			List<LocationFilter> aAll = mLocationFilterRepository.findAllOrdered();
			mLocationFilterRepository.detach(aAll);
			mLocationFilters = new LocationFilters(aAll);
		}

		return mLocationFilters;
	}

	/**
	 * @return Collection of extensionFilter entities.
	 */
	public ExtensionFilters getExtensionFilters()
	{
		if (mExtensionFilters == null)
		{
			Collection<ExtensionFilter> aAll = mExtensionFilterRepository.all();
			mExtensionFilterRepository.detach(aAll);
			mExtensionFilters = new ExtensionFilters(aAll);
		}

		return mExtensionFilters;
	}

	/**
	 * @return All of the files collected.
	 */
	public List<String> getAllFiles()
	{
		List<String> aList = new ArrayList<String>();
		// Walks all filters, including excludes, which never have a list, hence the null check.
		// Result order follows filter order.
		for (LocationFilter aFilter : mLocationFilters)
		{
			List<String> aFiles = mFiles.get(aFilter);
			if (aFiles != null)
			{
				aList.addAll(aFiles);
			}
		}

		return aList;
	}

	/**
	 * @return the Files that match the includes and excludes defined.
	 */
	public Map<LocationFilter, List<String>> getFiles()
	{
		return mFiles;
	}

	public List<String> findFiles(String aTerm, int aMaxResults)
	{
		return findFiles(aTerm, aMaxResults, mFiles);
	}

	/**
	 * Find files from collected files.
	 * @param aTerm Term to find.
	 * @param aMaxResults Maximum number of results.
	 * @param aMap Map of location -> files to search.
	 * @return List of files matched.
	 */
	List<String> findFiles(String aTerm, int aMaxResults, Map<LocationFilter, List<String>> aMap)
	{
		// Regex metacharacters in the term are escaped so it is matched literally.
		aTerm = aTerm.replaceAll("([\\^*+\\-\\$\\\\\\{\\}\\(\\)\\[\\]\\#?\\.])", "\\\\$1");

		// Case-insensitive match where the term starts the path or follows a space, '(', '-', '\',
		// '/', ':' or '.'. The term "cat" matches "/m/The.Cat.mkv" and "/m/cat.avi" but not
		// "/m/Bobcat.mkv".
		String aPatternString = String.format("(?i)^(.*?[ (\\-\\\\\\/:\\.])?(%1$s)(.*)", aTerm);
		Pattern aPattern = Pattern.compile(aPatternString);
		List<String> aResults = new ArrayList<String>();
		for (LocationFilter aFilter : mLocationFilters.getIncludeDirectoriesFilter())
		{
			List<String> aFiles = aMap.get(aFilter);

			for (String aFile : aFiles)
			{
				if (aPattern.matcher(aFile).find())
				{
					aResults.add(aFile);
				}

				// The limit is checked after each file, so scanning stops as soon as aMaxResults
				// matches are collected.
				if (aResults.size() == aMaxResults)
				{
					return aResults;
				}
			}
		}

		return aResults;
	}

	/**
	 * Find files that end with the filename.
	 * @param aFilename Filename to find.
	 * @return List of files with the same filename.
	 */
	public List<String> findFilename(String aFilename)
	{
		// The leading separator restricts matches to whole filenames, so "x.mkv" does not match
		// "/m/ax.mkv".
		aFilename = File.separator + aFilename;

		List<String> aFiles = new ArrayList<String>();

		for (LocationFilter aIncludeLocationFilter : mLocationFilters.getIncludeDirectoriesFilter())
		{
			for (String aFile : mFiles.get(aIncludeLocationFilter))
			{
				if (IOCase.SYSTEM.checkEndsWith(aFile, aFilename))
				{
					aFiles.add(aFile);
				}
			}
		}

		return aFiles;
	}

	/**
	 * @param aWebURL Web URL that has a mapping to a physical file path.
	 * @return Match contained in the tree.
	 */
	public PathTreeDictionary.Match<File> getMediaFileMapping(String aWebURL)
	{
		if (mMappings != null)
		{
			return mMappings.get(aWebURL);
		}

		return null;
	}

	/**
	 * @param aPhysicalPath Physical file path to map.
	 * @return Web URL that can be used to access the physical file.
	 */
	public String toWebURL(String aPhysicalPath)
	{
		if (mMappings != null)
		{
			// Each session keeps one mapping, so earlier URLs under its prefix are dropped first.
			// Without a session id the prefix is "/_data_/media/all/".
			String aURLPrefix = "/_data_/media/" + (mInstanceData.getSessionId() == null ? "all" : mInstanceData.getSessionId()) + "/";
			for (Iterator<String> aItr = mMappings.keys(); aItr.hasNext(); )
			{
				if (aItr.next().startsWith(aURLPrefix))
				{
					aItr.remove();
				}
			}

			File aFile = new File(aPhysicalPath);

			// The URL carries a random name plus the original extension, e.g.
			// "/_data_/media/all/<uuid>.mkv", not the physical filename.
			UUID aUUID = UUID.randomUUID();
			String aBase;
			try
			{
				aBase = URLEncoder.encode(FileUtility.getFilename(aUUID.toString()), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				throw new RuntimeException(e);
			}
			String aURL = aURLPrefix + aBase + "." + FileUtility.getExtension(aPhysicalPath);
			mMappings.put(aURL, aFile);

			return aURL;
		}

		return null;
	}

	/**
	 * Provide a path or URL that the media player can play. For an HLS player a
	 * stream is initialized and its index URL returned. For a player that does not
	 * use absolute paths the file is mapped to a web URL. Otherwise a file URL of
	 * the absolute file path is returned.
	 * @param aMovieOrEpId Movie or Episode id
	 * @param aPart Movie or episode part
	 * @param aSubtitlesExtracted True if subtitles have been extracted.
	 * @param aMediaPlayer Media player being used.
	 * @param aMovieFilePath File path retrieved from the database.
	 * @param aSegmentDuration Duration of segments.
	 * @param aAudioTrackIndex Audio track index.
	 * @param aSubtitleTrackIndex Subtitle track index.
	 * @param aSegmentTranscodeLimit Limit on the number of future segments to transcode.
	 * @param aAudioGain Audio gain.
	 * @param aStreamQuality Quality of the stream to play back.
	 * @return VLC compatible file path.
	 */
	public String makeFilePathVlcCompatible(Long aMovieOrEpId, Integer aPart, boolean aSubtitlesExtracted, MediaPlayer aMediaPlayer, String aMovieFilePath, Integer aSegmentDuration, String aStreamQuality, Integer aAudioTrackIndex, Integer aSubtitleTrackIndex, Integer aSegmentTranscodeLimit, Integer aAudioGain)
	{
		// A missing or unready file throws instead of returning a path.
		if (aMovieFilePath != null && FileUtility.isReady(aMovieFilePath))
		{
			//if player is HLS player, then provide the stream index URL
			if (aMediaPlayer.isHLS())
			{
				StreamState aStreamState = mHttpLiveStreamManager.getStreamState(true);
				boolean aStatus = aStreamState.init(aMovieOrEpId, aPart, aSubtitlesExtracted, mInstanceData.getSource(), aMovieFilePath, aSegmentDuration, aAudioTrackIndex, aSubtitleTrackIndex, aSegmentTranscodeLimit, aAudioGain, NetworkUtility.isOnLocalNetwork(mInstanceData.getHostname()));
				// If the stream fails to initialize, or no web mapping is made, the file URL below
				// is returned instead.
				if (aStatus)
				{
					return aStreamState.getIndexUrl();
				}
			}
			else if (!aMediaPlayer.isVlcAbsolutePath())
			{
				//map it if it is not an absolute path so that it will play
				String aURL = toWebURL(aMovieFilePath);
				if (aURL != null)
				{
					return aURL;
				}
			}

			//else, return the absolute file path ("/media/x.mkv" already starts with the third slash)
			return "file://" + (aMovieFilePath.startsWith("/") ? "" : "/") + aMovieFilePath;
		}
		else
		{
			if (aMovieFilePath == null)
			{
				throw new RuntimeException("No media file exists for this movie.");
			}
			else
			{
				throw new RuntimeException("Unable to access media file: " + aMovieFilePath);
			}
		}
	}

	public String getExtensionRE()
	{
		// Cached until initialize resets it, so it is rebuilt from the current extension filters.
		if (mExtensionRE == null)
		{
			ExtensionFilters aEF = this.getExtensionFilters();
			List<String> aExts = new ArrayList<String>();
			for (ExtensionFilter e : aEF)
			{
				aExts.add(e.getExtension());
			}

			String aExtensions = StringUtils.join(aExts, "|");

			if (StringUtils.stripToNull(aExtensions) != null)
			{
				mExtensionRE = "(?:" + aExtensions + ")";
			}
			else
			{
				mExtensionRE = "[^.]*";
			}
		}

		return mExtensionRE;
	}
}
