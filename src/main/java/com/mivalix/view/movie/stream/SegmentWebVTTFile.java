/*
 * Splits one WebVTT subtitle file into per-segment .vtt files, one for each fixed-length slice of
 * a segmented stream. segmentSubtitles reads the header, then for each segment i covering
 * i*aSeconds up to (i+1)*aSeconds it writes the header and every cue whose start or end falls
 * inside. FileManager routes each line to its segment's file and keeps writers for the current and
 * previous segment open, because a cue running past a segment's end goes into both files. Cue
 * times are compared in whole seconds.
 */
package com.mivalix.view.movie.stream;

import com.mivalix.common.FileUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

@Component
public class SegmentWebVTTFile
{
	/**
	 * Matches a cue timing line with optional hours, minutes, seconds and three-digit milliseconds
	 * on each side of the arrow, then any trailing settings; groups 2 to 4 are the start hours,
	 * minutes and seconds and 7 to 9 the end ones.
	 */
	private static String VTT_TIMESTAMP = "^(([0-9]{1,2}):)?([0-9]{1,2}):([0-9]{1,2})\\.([0-9]{3}) --> (([0-9]{1,2}):)?([0-9]{1,2}):([0-9]{1,2})\\.([0-9]{3})(.*)";
	private static Pattern VTT_TIMESTAMP_PATTERN = Pattern.compile(VTT_TIMESTAMP);

	class FileManager
	{
		private BufferedWriter mCurr = null;
		private BufferedWriter mPrev = null;
		/**
		 * Starting both at -1 means segment 0 never matches an open writer, so its file is always
		 * opened fresh.
		 */
		private int mCurrSeg = -1;
		private int mPrevSeg = -1;
		private String mPath;
		private int mSubtitleIndex;

		public FileManager(String aDirectory, int aSubtitleIndex)
		{
			FileUtility.createDirectories(aDirectory);
			mPath = new File(aDirectory).getAbsolutePath();
			mSubtitleIndex = aSubtitleIndex;
		}

		/**
		 * Writes one line to the file of segment aSeg, opening that file on the first line sent to
		 * it; a null line is ignored.
		 */
		public void writeFile(String aLine, int aSubBeginTime, int aSubEndTime, Integer aSeg, int aBeginTime, int aEndTime)
		{
			try
			{
				if (aLine == null)
				{
					return;
				}

				BufferedWriter aWriter;

				if (aSeg == mCurrSeg)
				{
					aWriter = mCurr;
				}
				else if (aSeg == mPrevSeg)
				{
					aWriter = mPrev;
				}
				else
				{
					// A third segment closes the oldest writer, so at most two files are open at a
					// time.
					if (mPrev != null)
					{
						IOUtils.closeQuietly(mPrev);
					}

					mPrev = mCurr;
					mPrevSeg = mCurrSeg;

					String aFilename = getFilename(mSubtitleIndex, aSeg);
					aWriter = mCurr = new BufferedWriter(new FileWriter(new File(mPath + File.separator + aFilename)));
					mCurrSeg = aSeg;
				}

				aWriter.write(aLine);
				aWriter.write(FileUtility.LINE_SEPARATOR);
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}

		public void closeAll()
		{
			IOUtils.closeQuietly(mPrev);
			IOUtils.closeQuietly(mCurr);
		}
	}

	/**
	 * For example, subtitle 2 and segment 5 give "subtitle2_5.vtt".
	 */
	public static String getFilename(Integer aSubtitleIndex, Integer aSeg)
	{
		return "subtitle" + aSubtitleIndex + "_" + aSeg + ".vtt";
	}

	public void segmentSubtitles(int aSubtitleIndex, String aFilepath, int aSeconds, int aSegments, String aDestPath)
	{
		BufferedReader aReader = null;
		FileManager aFileManager = new FileManager(aDestPath, aSubtitleIndex);

		try
		{
			aReader = new BufferedReader(new FileReader(new File(aFilepath)));

			String aLine = null;
			Matcher m = null;

			// Read header
			List<String> aHeader = new ArrayList<String>();
			aLine = aReader.readLine();
			// The first line must be exactly "WEBVTT"; anything else on it, or an empty file, is
			// rejected.
			if (aLine == null || !aLine.equals("WEBVTT"))
			{
				throw new RuntimeException("Invalid WEBVTT subtitle files");
			}
			aHeader.add(aLine);
			// Everything before the first cue timing line counts as header and is copied into
			// every segment file.
			while ((aLine = aReader.readLine()) != null)
			{
				m = VTT_TIMESTAMP_PATTERN.matcher(aLine);
				if (m.matches())
				{
					break;
				}
				else
				{
					aHeader.add(aLine);
				}
			}
			// If no cue was found, aLine is null and each segment gets only the header.
			int aSubBeginTime = (aLine == null) ? 0 : calcBeginTime(m);
			int aSubEndTime = (aLine == null) ? 0 : calcEndTime(m);

			Integer aPrevSeg = null;

			for (int i = 0; i < aSegments; i++)
			{
				int aBeginTime = i * aSeconds;
				int aEndTime = (i + 1) * aSeconds;

				for (String aTmp : aHeader)
				{
					aFileManager.writeFile(aTmp, aBeginTime, aEndTime, i, aBeginTime, aEndTime);
				}

				// A cue later than this segment fails the overlap test and is held in aLine until
				// the segment it falls in.
				while (isWithinSegment(aBeginTime, aEndTime, aSubBeginTime, aSubEndTime) && aLine != null)
				{
					aFileManager.writeFile(aLine, aSubBeginTime, aSubEndTime, i, aBeginTime, aEndTime);

					// The cue runs to or past this segment's end: remember this segment so the
					// cue's text also goes here, and retry the same timing line against the next
					// segment, which writes it again there.
					if (aSubEndTime >= aEndTime)
					{
						aPrevSeg = i;
						break;
					}

					// Lines up to the next timing line are the cue's text and blank separators;
					// lines after the last segment are never written.
					while ((aLine = aReader.readLine()) != null)
					{
						m = VTT_TIMESTAMP_PATTERN.matcher(aLine);

						if (m.matches())
						{
							// A new cue no longer spans the segment boundary, so its text goes
							// only to the current segment.
							aPrevSeg = null;
							aSubBeginTime = calcBeginTime(m);
							aSubEndTime = calcEndTime(m);
							break;
						}
						else
						{
							if (aPrevSeg != null)
							{
								aFileManager.writeFile(aLine, aSubBeginTime, aSubEndTime, aPrevSeg, aBeginTime, aEndTime);
							}

							aFileManager.writeFile(aLine, aSubBeginTime, aSubEndTime, i, aBeginTime, aEndTime);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// Runs on success and failure alike, so the reader and both open writers are always
			// closed.
			IOUtils.closeQuietly(aReader);
			aFileManager.closeAll();
		}
	}

	private static boolean isWithinSegment(int aBeginTime, int aEndTime, int aSubBeginTime, int aSubEndTime)
	{
		// True when the cue starts or ends inside the half-open segment; with 10-second segments,
		// a cue from 8 to 12 overlaps both segment 0 and segment 1.
		return (aSubBeginTime >= aBeginTime && aSubBeginTime < aEndTime) || (aSubEndTime >= aBeginTime && aSubEndTime < aEndTime);
	}

	private static int calcBeginTime(Matcher aM)
	{
		return calcTimeInSeconds(aM, 2, 3, 4);
	}

	private static int calcEndTime(Matcher aM)
	{
		return calcTimeInSeconds(aM, 7, 8, 9);
	}

	/**
	 * Milliseconds are ignored and a missing hours group counts as 0: "01:02.500" gives 62 and
	 * "1:00:03.000" gives 3603.
	 */
	private static int calcTimeInSeconds(Matcher aMatcher, int h, int m, int s)
	{
		int aHours = Integer.valueOf((aMatcher.group(h) == null) ? "0" : aMatcher.group(h));
		int aMinutes = Integer.valueOf((aMatcher.group(m) == null) ? "0" : aMatcher.group(m));
		int aSeconds = Integer.valueOf(aMatcher.group(s));

		return aSeconds + (aMinutes * 60) + (aHours * 3600);
	}
}
