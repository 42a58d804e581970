/*
 * Names one scrapper and whether it is active, as a serializable row for ScrapperStrategyDTO,
 * whose text form appends (I) to the names of inactive rows.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ScrapperStrategyRowDTO implements Serializable
{
	private static final long serialVersionUID = -7080209629721411966L;

	private boolean mActive;
	private String mScrapperName;

	public boolean isActive()
	{
		return mActive;
	}

	public void setActive(boolean aActive)
	{
		mActive = aActive;
	}

	public String getScrapperName()
	{
		return mScrapperName;
	}

	public void setScrapperName(String aScrapperName)
	{
		mScrapperName = aScrapperName;
	}

	/**
	 * Reflection lists every field, one per line, so new fields appear in the output without
	 * editing this method.
	 */
	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
