/*
 * Gathers attribute values from several scrappers into one map where the first value stored for a
 * descriptor wins, remembers a state object per scrapper and which scrappers supplied data.
 * Subclasses supply getMap, the per-attribute scrapper lists.
 */
package com.mivalix.domain.importers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.springframework.util.Assert;

public abstract class AbstractScrapperStrategy implements IScrapperStrategy {

	private Map<IScrapper, ScrapperState> mStateMap = new HashMap<IScrapper, ScrapperState>();
	private Map<AttributeDesc, String> mValues = new HashMap<AttributeDesc, String>();
	private Set<IScrapper> mHasDataFrom = new HashSet<IScrapper>();

	/**
	 * The scrapper counts as a contributor even when its value is dropped because an earlier one
	 * exists.
	 */
	public void addValue(IScrapper aScrapper, final AttributeDesc aDesc, final String aValue) {
		Assert.notNull(aValue);
		Assert.notNull(aDesc);

		mHasDataFrom.add(aScrapper);

		// First writer wins: after "2001" then "2002" for the same descriptor, hasValue is true
		// and the map still holds "2001".
		String aCurrValue = mValues.get(aDesc);
		if (aCurrValue == null) {
			mValues.put(aDesc, aValue);
		}
	}

	public boolean hasValue(AttributeDesc aDesc) {
		return (mValues.get(aDesc) != null);
	}

	public boolean hasValueFrom(IScrapper aScrapper) {
		return mHasDataFrom.contains(aScrapper);
	}

	/**
	 * The live map is returned, so callers that change it change this strategy.
	 */
	public Map<AttributeDesc, String> getValues() {
		return mValues;
	}

	public ScrapperState getScrapperState(IScrapper aScrapper) {
		return mStateMap.get(aScrapper);
	}

	public void saveScrapperState(IScrapper aScrapper, ScrapperState aState) {
		mStateMap.put(aScrapper, aState);
	}

	/**
	 * Merges another strategy without overwriting: values and scrapper states already present here
	 * are kept, only missing ones are taken, and contributor sets are unioned.
	 */
	public void copyState(AbstractScrapperStrategy aStrategy) {
		for (Entry<AttributeDesc, String> e : aStrategy.mValues.entrySet()) {
			AttributeDesc aDesc = e.getKey();
			String aValue = e.getValue();

			String aCurrValue = mValues.get(aDesc);
			if (aCurrValue == null) {
				mValues.put(aDesc, aValue);
			}
		}

		for (Entry<IScrapper, ScrapperState> e : aStrategy.mStateMap.entrySet()) {
			if (!mStateMap.containsKey(e.getKey())) {
				mStateMap.put(e.getKey(), e.getValue());
			}
		}

		mHasDataFrom.addAll(aStrategy.mHasDataFrom);
	}
}
