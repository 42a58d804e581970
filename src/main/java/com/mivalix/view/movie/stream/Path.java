/*
 * Pairs a file's location on disk with the URL it is served under, both inside the current
 * session's httplive directory, and tracks whether the file has been written. newPath derives both
 * from one filename; writeFile creates the session directory, writes the contents and sets the
 * created flag; clear deletes the file and resets the flag. The InstanceData used for the session
 * id is looked up once and cached in a static field.
 */
package com.mivalix.view.movie.stream;

import com.mivalix.common.FileUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.ObjectFactory;
import com.mivalix.init.InitializeEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

class Path
{
	/**
	 * Static, so after the first lookup every Path shares it; the session id is still read from it
	 * on each call.
	 */
	private static InstanceData mInstanceData = null;

	private String mPhysicalPath = null;
	private String mWebPath = null;
	private boolean mCreated = false;

	private Path(String aPhysicalPath, String aWebPath)
	{
		super();
		mPhysicalPath = aPhysicalPath;
		mWebPath = aWebPath;
	}

	static Path newPath(String aFilename)
	{
		return new Path(getPhysicalFilePath(aFilename), getWebPath(aFilename));
	}

	static String getWorkingPhysicalDirectory()
	{
		// Physical paths are joined with the platform separator; web paths use '/'.
		return InitializeEnvironment.ENV.getHttpLivePath() + File.separator + getInstanceData().getSessionId();
	}

	private static String getHttpLiveWebPath()
	{
		return "/_data_/httplive/" + getInstanceData().getSessionId();
	}

	private static String getPhysicalFilePath(String aFilename)
	{
		return getWorkingPhysicalDirectory() + File.separator + aFilename;
	}

	private static String getWebPath(String aFilename)
	{
		// Only the web path is URL-encoded; the physical path keeps the raw filename.
		return getHttpLiveWebPath() + "/" + HtmlUtility.urlEncode(aFilename);
	}

	private static InstanceData getInstanceData()
	{
		if (mInstanceData == null)
		{
			mInstanceData = ObjectFactory.lookup(InstanceData.class);
		}

		return mInstanceData;
	}

	String getPhysicalPath()
	{
		return mPhysicalPath;
	}

	String getWebPath()
	{
		return mWebPath;
	}

	/**
	 * Resets the flag before deleting, so the path reads as not created even while the delete is
	 * in progress.
	 */
	void clear()
	{
		mCreated = false;
		if (mPhysicalPath != null)
		{
			HttpLiveStreamManager.debug("Clear - " + mPhysicalPath);
			FileUtility.deleteFile(mPhysicalPath);
		}
	}

	boolean isCreated()
	{
		return mCreated;
	}

	void setCreated(boolean aCreated)
	{
		mCreated = aCreated;
	}

	void writeFile(String aContents)
	{
		FileWriter fstream = null;
		BufferedWriter out = null;

		try
		{
			// The session directory may not exist yet, so it is created before the file is opened.
			FileUtility.createDirectories(getWorkingPhysicalDirectory());

			// false means overwrite: any earlier contents are replaced, not appended to.
			fstream = new FileWriter(getPhysicalPath(), false);
			out = new BufferedWriter(fstream);
			out.write(aContents);

			out.close();
			fstream.close();

			// Set only after both closes succeed, so a waiting reader never sees a file whose
			// contents have not been flushed.
			mCreated = true;
		}
		catch (IOException e)
		{
			// On failure any partial file is deleted and the flag reset before the error is
			// rethrown.
			clear();
			throw new RuntimeException(e);
		}
		finally
		{
			// Closes again in case the write failed between opening and the explicit closes;
			// closing a second time has no effect and its errors are ignored.
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}

			if (fstream != null)
			{
				try
				{
					fstream.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
