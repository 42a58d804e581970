package com.mivalix.domain.maintenance;

import com.mivalix.common.FileUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOCase;

/**
 * Collection of extensionFilter objects that will be used to filter files.
 */
public class ExtensionFilters extends HashSet<ExtensionFilter>
{
	/**
	 * ID.
	 */
	private static final long serialVersionUID = -1553312863714138897L;

	/**
	 * Constructor.
	 * @param aFilters Collection of ExtensionFilters to use when filtering.
	 */
	public ExtensionFilters(Collection<ExtensionFilter> aFilters)
	{
		super(aFilters);
	}

	/**
	 * Determine whether or not the filepath passes this filter.
	 * @param aFilepath Filepath to check.
	 * @return True if this filepath passes.
	 */
	public boolean pass(String aFilepath)
	{
		// An empty filter set accepts every path.
		if (this.isEmpty())
		{
			return true;
		}

		String aExtension = FileUtility.getExtension(aFilepath);
		for (ExtensionFilter aFilter : this)
		{
			// IOCase.SYSTEM ignores case on Windows and respects it elsewhere.
			if (IOCase.SYSTEM.checkEquals(aFilter.getExtension(), aExtension))
			{
				return true;
			}
		}

		return false;
	}

	public void filterOut(Map<LocationFilter, List<String>> aMap)
	{
		if (this.isEmpty())
		{
			return;
		}

		for (LocationFilter aLocationFilter : aMap.keySet())
		{
			// Removals are collected first and applied after the loop, because removing while
			// iterating the list would throw ConcurrentModificationException. The map's lists are
			// changed in place.
			Collection<String> aRemove = new ArrayList<String>();
			List<String> aFiles = aMap.get(aLocationFilter);
			for (String aFile : aFiles)
			{
				if (!this.pass(aFile))
				{
					aRemove.add(aFile);
				}
			}

			aFiles.removeAll(aRemove);
		}
	}

	public boolean isSame(ExtensionFilters aExtensionFilters)
	{
		if (this == aExtensionFilters)
		{
			return true;
		}

		// Sets hold no duplicates, so equal size plus containsAll means equal contents regardless
		// of order.
		if (aExtensionFilters == null || aExtensionFilters.size() != this.size())
		{
			return false;
		}

		return aExtensionFilters.containsAll(this);
	}
}
