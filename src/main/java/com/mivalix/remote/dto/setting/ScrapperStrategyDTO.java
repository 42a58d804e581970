/*
 * Groups scrapper rows under attribute names and can render that grouping as text, one line per
 * attribute. Each map value is an ordered list of ScrapperStrategyRowDTO, and mOverride is a
 * separate flag kept alongside.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ScrapperStrategyDTO implements Serializable
{
	private static final long serialVersionUID = -2435430547222163676L;

	private Map<String, List<ScrapperStrategyRowDTO>> mMap;
	private boolean mOverride;

	public Map<String, List<ScrapperStrategyRowDTO>> getMap()
	{
		return mMap;
	}

	public void setMap(Map<String, List<ScrapperStrategyRowDTO>> aMap)
	{
		mMap = aMap;
	}

	/**
	 * Builds lines in the map's key order. For a key title with active row A and inactive row B,
	 * the line is "title:A, B(I)". A null map yields an empty string, and mOverride is never
	 * printed.
	 */
	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		if (mMap != null)
		{
			Set<String> aAttrNames = mMap.keySet();
			for (String aAttrName : aAttrNames)
			{
				List<ScrapperStrategyRowDTO> aRows = mMap.get(aAttrName);
				List<String> aNames = new ArrayList<String>();
				for (ScrapperStrategyRowDTO aRow : aRows)
				{
					aNames.add(aRow.getScrapperName() + (aRow.isActive() ? "" : "(I)"));
				}
				b.append(aAttrName).append(":");
				b.append(StringUtils.join(aNames, ", "));
				b.append("\n");
			}
		}
		return b.toString();
	}

	public boolean isOverride()
	{
		return mOverride;
	}

	public void setOverride(boolean aOverride)
	{
		mOverride = aOverride;
	}
}
