/*
 * Static list helpers: one collects the result of a named public no-argument method called
 * reflectively on each item, the others build a trimmed, duplicate-free string list.
 */
package com.mivalix.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ListUtility
{
	public static <V,T> List<V> toList(String aMethodName, Collection<T> aCollection, Class<T> aItemType)
	{
		List<V> aList = new ArrayList<V>();

		try
		{
			// A missing method, or an exception thrown by an item's method, is rethrown wrapped in
			// RuntimeException; the cast to V is unchecked.
			Method aMethod = aItemType.getMethod(aMethodName);
			for (T aItem : aCollection)
			{
				@SuppressWarnings("unchecked")
				V aValue = (V)aMethod.invoke(aItem);
				aList.add(aValue);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		
		return aList;
	}
	
	public static List<String> removeDuplicate(String[] aList)
	{
		if (aList != null)
			return removeDuplicate(Arrays.asList(aList));
		return new ArrayList<String>();
	}

	public static List<String> removeDuplicate(List<String> aList)
	{
		List<String> aResults = new ArrayList<String>();
		for(String aItem: aList)
		{
			if (aItem != null)
			{
				aItem = aItem.trim();
				// Keeps first occurrences in input order and drops blanks, e.g. [" a", "a ", null,
				// "", "b"] gives ["a", "b"].
				if (aItem.length() > 0 && !aResults.contains(aItem))
					aResults.add(aItem);
			}
		}
		return aResults;
	}
}
