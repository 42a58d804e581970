package com.mivalix.domain.maintenance;

import com.mivalix.common.FileUtility;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of locationFilter objects that will be used to filter files.
 */
public class LocationFilters extends ArrayList<LocationFilter>
{
	/**
	 * ID.
	 */
	private static final long serialVersionUID = -2364939158675470353L;

	/**
	 * Sublist of locations we will include.
	 */
	private LocationFilters mIncludeDirectoriesFilter;

	/**
	 * Sublist of locations we will exclude.
	 */
	private LocationFilters mExcludeDirectoriesFilter;

	/**
	 * Constructor.
	 */
	private LocationFilters()
	{
		// Used only for the include and exclude sublists, whose own sublists stay null.
		super();
	}

	/**
	 * Order matters here, unlike in ExtensionFilters.isSame. The first matching include filter
	 * decides which list a new file joins, so a reorder counts as a change.
	 */
	public boolean isSame(LocationFilters aOther)
	{
		if (this == aOther)
		{
			return true;
		}

		if (aOther == null || aOther.size() != this.size())
		{
			return false;
		}

		for (int i = 0; i < this.size(); i++)
		{
			if (!this.get(i).equals(aOther.get(i)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Constructor.
	 * @param aFilters Collection of LocationFilters to use when filtering.
	 */
	public LocationFilters(List<LocationFilter> aFilters)
	{
		// Partitioning keeps the original order within each sublist.
		super(aFilters);

		mIncludeDirectoriesFilter = new LocationFilters();
		mExcludeDirectoriesFilter = new LocationFilters();
		for (LocationFilter aFilter : aFilters)
		{
			if (aFilter.isInclude())
			{
				mIncludeDirectoriesFilter.add(aFilter);
			}
			else
			{
				mExcludeDirectoriesFilter.add(aFilter);
			}
		}
	}

	/**
	 * Determine whether or not the filepath passes this filter.
	 * @param aFilePath Filepath to check.
	 * @param aExtensionFilters Extension Filter to initially check.
	 * @return Location filter that matched if the path passes, or null otherwise.
	 */
	public LocationFilter pass(String aFilePath, ExtensionFilters aExtensionFilters)
	{
		// Splits at the last separator and keeps it in the path: "/m/a/x.mkv" gives "/m/a/" and
		// "x.mkv". With no separator, i is -1, the path is empty and the whole string is the
		// filename.
		int i = aFilePath.lastIndexOf(File.separatorChar);
		String aPath = aFilePath.substring(0, i + 1);
		String aFilename = aFilePath.substring(i + 1);

		if (!aExtensionFilters.isEmpty() && !aExtensionFilters.pass(aFilename))
		{
			return null;
		}

		// Exclusions are checked before inclusions, so a path under both is rejected.
		if (!getExcludeDirectoriesFilter().isEmpty())
		{
			for (LocationFilter aFilter : getExcludeDirectoriesFilter())
			{
				if (aFilter.pass(aPath, aFilename))
				{
					return null;
				}
			}
		}

		if (!getIncludeDirectoriesFilter().isEmpty())
		{
			for (LocationFilter aFilter : getIncludeDirectoriesFilter())
			{
				// Returns the first matching include filter, which is the key the caller files the
				// path under.
				if (aFilter.pass(aPath, aFilename))
				{
					return aFilter;
				}
			}
		}

		return null;
	}

	/**
	 * @return List of user specified directories to be included.
	 */
	public LocationFilters getIncludeDirectoriesFilter()
	{
		return mIncludeDirectoriesFilter;
	}

	/**
	 * @return List of user specified directories to be excluded.
	 */
	public LocationFilters getExcludeDirectoriesFilter()
	{
		return mExcludeDirectoriesFilter;
	}

	/**
	 * Read/List the files for a given set of filters.
	 * @param aExtensions Extensions to filter files on.
	 * @return Map of locationFilter -> List of Files it found.
	 */
	public Map<LocationFilter, List<String>> getFiles(ExtensionFilters aExtensions)
	{
		// Only include locations are read. Excluded locations and unwanted extensions are then
		// removed from those lists.
		Map<LocationFilter, List<String>> aMap = mIncludeDirectoriesFilter.readFiles();
		mExcludeDirectoriesFilter.filterOut(aMap);
		aExtensions.filterOut(aMap);
		return aMap;
	}

	/**
	 * Remove files of the locations that match this set of LocationFilters.
	 * @param aMap Map of location -> files.
	 */
	private void filterOut(Map<LocationFilter, List<String>> aMap)
	{
		for (LocationFilter aLocationFilter : aMap.keySet())
		{
			List<String> aFiles = aMap.get(aLocationFilter);
			Collection<String> aRemoved = new ArrayList<String>();

			for (String aFile : aFiles)
			{
				for (LocationFilter aFilter : this)
				{
					if (aFilter.pass(aFile))
					{
						aRemoved.add(aFile);
						// One match is enough, and break keeps the same file from being queued
						// twice.
						break;
					}
				}
			}

			aFiles.removeAll(aRemoved);
		}
	}

	/**
	 * Find all of the files that are contained by the locations contained in this collection.
	 * @return Map of a location filter to the files found at that location.
	 */
	private Map<LocationFilter, List<String>> readFiles()
	{
		// Filters that are equal by location, include and recurse share one key, so a later one
		// replaces the earlier one's list.
		Map<LocationFilter, List<String>> aMap = new HashMap<LocationFilter, List<String>>();

		for (LocationFilter aFilter : this)
		{
			FeedbackManager.addFeedback(FeedbackLevel.L2, "Collecting files from: " + aFilter.getLocation());

			List<String> aFiles = FileUtility.getFiles(aFilter.getLocation(), aFilter.isRecurse());
			aMap.put(aFilter, aFiles);
		}

		return aMap;
	}
}
