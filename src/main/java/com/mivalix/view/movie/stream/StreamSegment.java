/*
 * Describes one numbered transport-stream segment of a StreamState, together with the Path its
 * file is written to, and lets a request thread block until that file exists. waitForTsFile polls
 * the path's created flag every 200 ms for up to twice the segment duration. It gives up early if
 * the state's registered thread changes or the stream thread stops.
 */
package com.mivalix.view.movie.stream;

import org.springframework.util.Assert;

class StreamSegment
{
	private int mIndex = -1;
	private Path mTsPath = null;
	private String mTsFilename = null;
	private StreamState mStreamState = null;

	StreamSegment(StreamState aStreamState, int aIndex, String aTsFilename, Path aTsPath)
	{
		// The state, path and filename must be present and the index must not be negative;
		// construction fails otherwise.
		Assert.isTrue(aStreamState != null);
		Assert.isTrue(aTsPath != null);
		Assert.isTrue(aTsFilename != null);
		Assert.isTrue(aIndex >= 0);

		mIndex = aIndex;
		mTsPath = aTsPath;
		mStreamState = aStreamState;
		mTsFilename = aTsFilename;
	}

	String getTsFilename()
	{
		return mTsFilename;
	}

	int getIndex()
	{
		return mIndex;
	}

	Path getTsPath()
	{
		return mTsPath;
	}

	boolean waitForTsFile()
	{
		if (!mTsPath.isCreated())
		{
			// Waits up to twice the segment length; a 10-second segment gives 20000 ms.
			int aTimeout = mStreamState.getSegmentDuration() * 2 * 1000;

			HttpLiveStreamManager.debug("WAIT " + aTimeout + "ms FOR SEG " + mIndex);

			long aCurrent = System.currentTimeMillis();
			long aEnd = aCurrent + aTimeout;

			while (aCurrent < aEnd)
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
				}

				// Another thread is now registered on the stream state, so this wait ends without
				// the file.
				if (Thread.currentThread().getId() != mStreamState.getThreadID())
				{
					HttpLiveStreamManager.debug("Thread interrupted, not current thread (" + mStreamState.getThreadID() + ")");
					return false;
				}

				if (mTsPath.isCreated())
				{
					return true;
				}

				// Seg file not found and the stream thread isn't running, quit.
				if (!mStreamState.isStreamThreadAlive())
				{
					return false;
				}

				aCurrent = System.currentTimeMillis();
			}

			// Running out of time throws, unlike the early exits above, which return false.
			throw new RuntimeException("File could not be created: " + mTsPath.getPhysicalPath());
		}

		return true;
	}

	public void clear()
	{
		// Only resets the flag; unlike Path.clear, it leaves the file on disk.
		mTsPath.setCreated(false);
	}
}
