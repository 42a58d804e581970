/*
 * Searches credit names held in memory in a sorted set. The set is built on the first search from
 * every movie's comma-separated credits string, and later searches reuse it without reloading.
 * Names are matched with the word pattern from MovieRepositoryImpl.getWordPattern against their
 * lower-cased form.
 */
package com.mivalix.data.repository;

import com.mivalix.common.RegExpUtility;
import com.mivalix.domain.attribute.AttributeSearchResults;
import com.mivalix.domain.movie.CreditsRepository;
import com.mivalix.domain.movie.MovieRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CreditsRepositoryImpl implements CreditsRepository {

	/***** Member Variables *********************************************************************/

	private Collection<String> mCache = new TreeSet<>();
	/**
	 * Volatile so that the unsynchronized first check in findLikeName sees the flag; it is set
	 * only after the cache has been filled.
	 */
	private volatile boolean mInitialized;

	@Autowired
	private MovieRepository mMovieRepository;

	/** Populate the cache
	 */
	public void initialize() {

		List<String> aCredits = mMovieRepository.findAllCredits();
		for(String aCredit : aCredits) {
			// Splits on commas and trims the spaces around them, so 'A , B' gives 'A' and 'B'; the
			// TreeSet drops duplicates and keeps the names sorted.
			String[] aArray = aCredit.split("\\s*,\\s*");
			for(String aItem : aArray)
				mCache.add(aItem);
		}

		mInitialized = true;
	}

	/** @see com.mivalix.domain.movie.CreditsRepository#findLikeName(java.lang.String, java.lang.Integer)
	 */
	public AttributeSearchResults findLikeName(String aName, Integer aMaxResults) {

		// Initialize the cache
		if(!mInitialized) {
			// The second check under the lock stops two concurrent first searches from both
			// loading the cache.
			synchronized(this) {
				if(!mInitialized) this.initialize();
			}
		}

		Pattern aPattern = MovieRepositoryImpl.getWordPattern(RegExpUtility.convertForPattern(aName));

		AttributeSearchResults aSearchResults = new AttributeSearchResults();
		List<String> aAttrs = new ArrayList<>();
		aSearchResults.setNames(aAttrs);

		for(String aCredit : mCache) {
			if(aPattern.matcher(aCredit.toLowerCase()).find()) {
				aAttrs.add(aCredit);
				// Stops after aMaxResults + 1 matches. The extra match marks the results
				// incomplete and is then dropped from the list.
				if(aAttrs.size() > aMaxResults) break;
			}
		}

		aSearchResults.setCompleteResults(aAttrs.size() <= aMaxResults);
		if(aAttrs.size() > aMaxResults) aAttrs.remove(aAttrs.size() - 1);

		return aSearchResults;
	}
}
