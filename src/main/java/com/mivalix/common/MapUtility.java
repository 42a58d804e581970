/*
 * Indexes a collection by the value that a named public no-argument method, found and called
 * through reflection, returns for each item. One variant keeps one item per key; the other groups
 * the items that share a key.
 */
package com.mivalix.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MapUtility
{
	public static <K,T> Map<K,T> mapByMember(String aMethodName, Collection<T> aCollection, Class<T> aItemType)
	{
		Map<K,T> aMap = new HashMap<K,T>();

		try
		{
			Method aMethod = aItemType.getMethod(aMethodName);
			for (T aItem : aCollection)
			{
				@SuppressWarnings("unchecked")
				K aKey = (K)aMethod.invoke(aItem);
				// A later item with an equal key replaces the earlier one, so each key holds the
				// last matching item.
				aMap.put(aKey, aItem);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		
		return aMap;
	}
	
	public static <K,T> Map<K,Collection<T>> mapByMemberWithDuplicates(String aMethodName, Collection<T> aCollection, Class<T> aItemType)
	{
		Map<K,Collection<T>> aMap = new HashMap<K,Collection<T>>();

		try
		{
			Method aMethod = aItemType.getMethod(aMethodName);
			for (T aItem : aCollection)
			{
				@SuppressWarnings("unchecked")
				K aKey = (K)aMethod.invoke(aItem);
				// A key's list is created on its first appearance, so groups keep collection
				// order; keys a, b, a give a → [item1, item3], b → [item2].
				Collection<T> aSet = aMap.get(aKey);
				if (aSet == null)
				{
					aSet = new ArrayList<T>();
					aMap.put(aKey, aSet);
				}
				aSet.add(aItem);
			}			
			
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return aMap;
	}
}
