/*
 * Contract for collecting scraped values and per-scrapper state during an import.
 * AbstractScrapperStrategy implements every method here except getMap, which maps each descriptor
 * to a list of scrappers.
 */
package com.mivalix.domain.importers;

import java.util.List;
import java.util.Map;

public interface IScrapperStrategy {

	public void addValue(IScrapper aScrapper, final AttributeDesc aDesc, final String aValue);

	public Map<AttributeDesc, String> getValues();

	public ScrapperState getScrapperState(IScrapper aScrapper);

	public void saveScrapperState(IScrapper aScrapper, ScrapperState aState);

	public boolean hasValue(AttributeDesc aDesc);

	public boolean hasValueFrom(IScrapper aScrapper);

	public Map<AttributeDesc, List<IScrapper>> getMap();
}
