/*
 * Runs external command-line tools as child processes to inspect and convert media files. A
 * media-info tool is probed for an XML description. A converter binary handles crop detection,
 * cropped transcoding and subtitle extraction to WebVTT. A separate HLS binary reports streaming
 * metadata as length-prefixed JSON. Public static entry points delegate to one shared instance,
 * and every tool path comes from a system property read once when the class loads. Each child
 * process has its output read to the end before its streams are closed and the process is
 * destroyed, so callers see a finished result or an exception.
 */
package com.mivalix.common;

import com.mivalix.domain.media.MediaInfo;
import com.mivalix.domain.media.SubtitleMediaTrack;
import com.mivalix.domain.stream.StreamingMediaInfo;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;
import com.mivalix.view.movie.stream.SubtitleTrack;
import com.mivalix.view.movie.stream.SubtitleTracks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUtility
{
	/**
	 * URL prefixes checked by canTranscode; a source starting with either is downloaded to a local
	 * file with the user agent below before being probed.
	 */
	public static final String APPLE_TRAILER_MAGIC_WORD = "http://trailers.apple.com";
	public static final String APPLE_TRAILER_MAGIC_WORD2 = "http://movietrailers.apple.com";
	public static final String APPLE_TRAILER_USER_AGENT = "QuickTime/7.6.2 (qtver=7.6.2;os=Windows NT 5.1Service Pack 3)";
	
	private static final String CW_HLS_PATH_PROP = "cw.hls.path";
	/**
	 * Read once during class initialisation, so setting the property later has no effect; the
	 * value is null when the property is unset.
	 */
	public static String CW_HLS_BINARY = System.getProperty(CW_HLS_PATH_PROP);
	
	private static final String CW_CONV_PATH_PROP = "cw.converter.path";
	private static String CW_CONV_BINARY = System.getProperty(CW_CONV_PATH_PROP);

	private static final String MEDIAINFO_PATH_PROP = "cw.mediainfo.path";
	private static String MEDIAINFO_BINARY = System.getProperty(MEDIAINFO_PATH_PROP);

	private Logger mLogger = Logger.getLogger(MediaUtility.class);
	/**
	 * Shared instance that all public static methods delegate to, so they also share its logger.
	 */
	private static MediaUtility sInstance = new MediaUtility();
	
	public MediaUtility()
	{
	}
	
	public static MediaInfo getMediaInfo(String aMediaPath)
	{
		return sInstance._getMediaInfo(aMediaPath);
	}
	
	/**
	 * Reports whether a short crop-detect run succeeds. Any exception, including a failed
	 * download, yields false rather than propagating.
	 */
	public static boolean canTranscode(String aSourcePath)
	{
		String aDest = null;
		String aTmpPath = null;
		try
		{
			if (aSourcePath.startsWith(APPLE_TRAILER_MAGIC_WORD) || aSourcePath.startsWith(APPLE_TRAILER_MAGIC_WORD2))
			{
				aTmpPath = "quickTime_" + FileUtility.getFilename(aSourcePath);
				WebUtility.readBinaryFile(aSourcePath, aTmpPath, APPLE_TRAILER_USER_AGENT, 2 * 1024 * 1024);
				aSourcePath = aTmpPath;
			}
			
			// The crop-detect output file is only a by-product; the finally block deletes it along
			// with any downloaded copy.
			aDest = "canTranscode_" + FileUtility.getFilename(aSourcePath);
			String aCrop = sInstance._cropDetect(aSourcePath, aDest);
			return aCrop != null;
		}
		catch(Exception e)
		{
			return false;
		}
		finally
		{
			FileUtility.deleteFile(aDest);
			FileUtility.deleteFile(aTmpPath);
		}
	}

	/**
	 * Runs the converter on the first 8 seconds of the source with a cropdetect filter and returns
	 * the crop expression from its output. For example, a last matching line ending in "
	 * crop=1920:800:0:140" returns "crop=1920:800:0:140", ready for use as a -vf argument. Every
	 * failure, including the checks below, is rethrown wrapped in a RuntimeException.
	 */
	private String _cropDetect(String aSourcePath, String aDestinationPath)
	{
		String[] cmdArray = {CW_CONV_BINARY, "-y", "-i", aSourcePath, "-t", "8", "-ac", "2", "-vf", "cropdetect=20:16:0", aDestinationPath};
		HttpLiveStreamManager.debug(StringUtils.join(cmdArray, " "));
		BufferedReader aInput = null;
		Process aProcess = null;
		ProcessBuilder pb = new ProcessBuilder(cmdArray).redirectErrorStream(true);
		
		try
		{
			// Sources starting with "http" skip the existence check so the converter can read them
			// directly.
			if (!aSourcePath.startsWith("http") && !FileUtility.exists(aSourcePath))
			{
				throw new RuntimeException("CropDetect: Source file does not exists - " + aSourcePath);
			}

			if(!FileUtility.exists(MediaUtility.CW_CONV_BINARY))
			{
				throw new RuntimeException("CropDetect: Converter does not exists - " + MediaUtility.CW_CONV_BINARY);
			}
			
			// The old destination is removed and its directory created before the run, so a
			// leftover file cannot be mistaken for output.
			if (!FileUtility.deleteFile(aDestinationPath))
			{
				throw new RuntimeException("CropDetect: Unable to remove destination file " + aDestinationPath);
			}
			if (FileUtility.createDirectories(FileUtility.getDirectory(aDestinationPath)) == null)
			{
				throw new RuntimeException("CropDetect: Unable to create destination directories: " + FileUtility.getDirectory(aDestinationPath));					
			}

			aProcess = pb.start();
			aInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
			
			String aLine;
			String aLastLine = null;
			while ((aLine = aInput.readLine()) != null)
			{
				mLogger.info(aLine);
				// Each later matching line replaces the earlier one, so the value returned comes
				// from the last one printed.
				if (aLine.startsWith("[Parsed_cropdetect"))
				{
					aLastLine = aLine;
				}
			}

			if (aLastLine == null)
			{
				throw new RuntimeException("CropDetect: Cannot detect crop values - " + aSourcePath);
			}
			
			// If the marker is absent, indexOf gives -1 and substring(0) returns the whole line.
			int i = aLastLine.indexOf(" crop=");
			return aLastLine.substring(i + 1);

		}
		catch (Throwable e)
		{
			throw new RuntimeException("Transcode: Unable to transcode file at " + aSourcePath, e);
		}
		finally
		{
			// close the streams
			IOUtils.closeQuietly(aInput);
			// the crop-detect output is never kept
			FileUtility.deleteFile(aDestinationPath);
			destroyQuietly(aProcess);
		}
	}

	/**
	 * Destroys the process if one was started and swallows any error, so cleanup in finally blocks
	 * never masks the original exception.
	 */
	private static void destroyQuietly(Process aProcess)
	{
		if (aProcess != null)
		{
			try
			{
				aProcess.destroy();
			}
			catch (Throwable t)
			{
				// silent
			}
		}
	}

	public static void transcode(String aSourcePath, String aDestinationPath)
	{
		sInstance._transcode(aSourcePath, aDestinationPath);
	}

	private void _transcode(String aSourcePath, String aDestinationPath)
	{
		// Crop detection writes to, and then deletes, the same destination path, so that path is
		// free again before the real transcode starts.
		String aCrop = _cropDetect(aSourcePath, aDestinationPath);		
		String[] cmdArray = { CW_CONV_BINARY, "-y", "-i", aSourcePath, "-vf", aCrop, "-ac", "2", aDestinationPath };
		mLogger.info(StringUtils.join(cmdArray, " "));
		BufferedReader aInput = null;
		Process aProcess = null;
		ProcessBuilder pb = new ProcessBuilder(cmdArray).redirectErrorStream(true);
		
		try
		{
			if (!FileUtility.exists(aSourcePath))
			{
				throw new RuntimeException("Transcode: Source file does not exists - " + aSourcePath);
			}

			if(!FileUtility.exists(MediaUtility.CW_CONV_BINARY))
			{
				throw new RuntimeException("Transcode: Converter does not exists - " + MediaUtility.CW_CONV_BINARY);
			}
			
			// delete the destination file if existed
			if (!FileUtility.deleteFile(aDestinationPath))
			{
				throw new RuntimeException("Transcode: Unable to remove destination file " + aDestinationPath);
			}

			// create the destination directory if needed
			if (FileUtility.createDirectories(FileUtility.getDirectory(aDestinationPath)) == null)
			{
				throw new RuntimeException("Transcode: Unable to create destination directories: " + FileUtility.getDirectory(aDestinationPath));					
			}

			aProcess = pb.start();
			aInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
			
			String aLine;
			// Reading to end of output is what waits for the converter; success is judged only by
			// the destination file existing afterwards.
			while ((aLine = aInput.readLine()) != null)
			{
				mLogger.info(aLine);
			}
			
			if (!FileUtility.exists(aDestinationPath))
			{
				throw new RuntimeException("Transcode: Destination file does not exists - " + aDestinationPath);
			}
		}
		catch (Throwable e)
		{
			throw new RuntimeException("Transcode: Unable to transcode file at " + aSourcePath, e);
		}
		finally
		{
			// close the streams
			IOUtils.closeQuietly(aInput);
			destroyQuietly(aProcess);
		}
	}

	/**
	 * Standard error is not merged here, so only the tool's standard output, the XML, is
	 * collected. Lines are joined without separators, and blank output becomes null via
	 * stripToNull before scrubbing. Any failure is logged and returns null.
	 */
	private MediaInfo _getMediaInfo(String aMediaPath)
	{
		String[] cmdArray = { MEDIAINFO_BINARY, "--Output=XML", aMediaPath };
		mLogger.info(StringUtils.join(cmdArray, " "));
		BufferedReader aInput = null;
		Process aProcess = null;
		ProcessBuilder pb = new ProcessBuilder(cmdArray);
		
		StringBuilder sb = new StringBuilder();
		try
		{
			aProcess = pb.start();
			aInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
			
			String aLine;
			while ((aLine = aInput.readLine()) != null)
			{
				sb.append(aLine);
			}
			
			return new MediaInfoScrubber().toMediaInfo(StringUtils.stripToNull(sb.toString()));
		}
		catch (Throwable e)
		{
			mLogger.warn("Unable to get info from MediaInfo for " + aMediaPath, e);
			return null;
		}
		finally
		{
			// close the streams
			IOUtils.closeQuietly(aInput);
			destroyQuietly(aProcess);
		}
	}

	public static void extractSubtitles(Long aMovieId, int aPart, String aSourcePath)
	{
		sInstance._extractSubtitles(aMovieId, aPart, aSourcePath);
	}

	/**
	 * Matches converter stream lines. For example, "Stream #0:3(eng): Subtitle: subrip" gives
	 * groups "3", "eng" and "subrip".
	 */
	public static Pattern SUBTITLE_STREAM_PATTERN = Pattern.compile("Stream #0:([0-9]+)\\(([a-z]+)\\): Subtitle: ([a-z,0-9]+)");
	
	/**
	 * Steps must run in order: old files are removed first, then folders are created before the
	 * converter writes into them. Temporary files are cleaned up in finally even when extraction
	 * throws. A null result from getMediaInfo surfaces as an exception from step 2.
	 */
	public void _extractSubtitles(Long aMovieId, int aPart, String aSourcePath)
	{
		if (!FileUtility.exists(aSourcePath))
		{
			throw new RuntimeException("Subtitle Extraction: Source file does not exists - " + aSourcePath);
		}

		if(!FileUtility.exists(MediaUtility.CW_CONV_BINARY))
		{
			throw new RuntimeException("Subtitle Extraction: Converter does not exists - " + MediaUtility.CW_CONV_BINARY);
		}

		// 1) delete the destination folder
		SubtitleTracks.deleteFiles(aMovieId);
		
		// 2) extract subtitle information
		SubtitleTracks aSubtitles = extractSubtitleInformationFromSource(aMovieId, aPart, aSourcePath);
		
		// 3) create folders
		aSubtitles.createPaths();
		
		try
		{
			// 4) extract subtitle files
			extractSubtitlesFromSource(aSourcePath, aSubtitles);
			
			// 5) clean-up extracted subtitle files
			// 6) convert the cleaned-up subtitles into WebVTT format
			for (SubtitleTrack aSubtitle: aSubtitles.getSubtitles())
			{
				if (!aSubtitle.isError())
				{
					// Tracks already in WebVTT need neither cleaning nor conversion.
					if (!aSubtitle.isTypeVTT())
					{
						cleanSubtitleFile(aSubtitle);
						convertSubtitleToWebVTT(aSubtitle);
					}
				}
			}
			
			// 7) log subtitle files landed
			for (SubtitleTrack aSubtitle: aSubtitles.getSubtitles())
			{
				if (!aSubtitle.isError())
				{
					mLogger.warn("ExtractEmbeddedSubtitle:          subtitle " + aSubtitle.getPhysicalPathToVTT());
				}
			}
		}
		finally
		{
			// 8) clean up temporary files
			aSubtitles.cleanup();
		}
	}

	/**
	 * Rewrites the original subtitle file in place as UTF-8 with every NUL character removed.
	 * Bytes that are not valid UTF-8 are decoded as the replacement character and written back
	 * that way. The finally block closes everything again, which covers exceptions thrown before
	 * the early close.
	 */
	private void cleanSubtitleFile(SubtitleTrack aSubtitle)
	{
		InputStream aFileInputStream = null;
		InputStreamReader aInputStreamReader = null;
		BufferedReader aBufferedReader = null;
		OutputStreamWriter aFileWriter = null;
		BufferedWriter aBufferedWriter = null;
		
	    String aFilepath = aSubtitle.getPhysicalPathToOrigSub();
	    Charset aEncoding = Charset.forName("UTF8");
	    
		try
		{
			File aFile = new File(aFilepath);
			aFileInputStream = new FileInputStream(aFile);
			aInputStreamReader = new InputStreamReader(aFileInputStream, aEncoding);
			aBufferedReader = new BufferedReader(aInputStreamReader);
			
			// drop NUL characters
			StringBuffer aBuf = new StringBuffer();
			int c;
			while ((c = aBufferedReader.read()) != -1) 
			{
				if (c != 0)
				{
					aBuf.append((char)c);
				}
			}
			// The reader must be closed before the writer reopens the same file, because opening
			// it for writing truncates it.
			IOUtils.closeQuietly(aBufferedReader);
			IOUtils.closeQuietly(aInputStreamReader);
			IOUtils.closeQuietly(aFileInputStream);
	
			aFileWriter =  new OutputStreamWriter(new FileOutputStream(aFile), aEncoding);
			aBufferedWriter = new BufferedWriter(aFileWriter);
			aBufferedWriter.write(aBuf.toString());
			aBufferedWriter.flush();
		}
		catch(Throwable e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			IOUtils.closeQuietly(aBufferedReader);
			IOUtils.closeQuietly(aInputStreamReader);
			IOUtils.closeQuietly(aFileInputStream);
			IOUtils.closeQuietly(aBufferedWriter);
			IOUtils.closeQuietly(aFileWriter);
		}
	}

	/**
	 * Keeps only the tracks whose format SubtitleTrack accepts for VTT conversion; the others are
	 * never extracted.
	 */
	private SubtitleTracks extractSubtitleInformationFromSource(Long aMovieId, int aPart, String aSourcePath)
	{
		MediaInfo aMi = getMediaInfo(aSourcePath);
		List<SubtitleTrack> aSubtitles  = new  ArrayList<>();
		for (SubtitleMediaTrack aTrack: aMi.getSubtitleTracks())
		{
			// Skip the convertion if not possible
			if (SubtitleTrack.canConvertToVTT(aTrack.getFormat()))
			{
				SubtitleTrack aSTrk = new SubtitleTrack(aSourcePath, aMovieId, aPart, 
						                                aTrack.getID(), aTrack.getFormat(), aTrack.getLanguage(), aTrack.getTitle(), aTrack.isForced(), aTrack.isDefault());
				aSubtitles.add(aSTrk);
			}
		}
		return new SubtitleTracks(aSubtitles);
	}

	/**
	 * Extracts all kept tracks in a single converter run, one -map/-c copy/output group per track.
	 * For example, a track with ID 3 becomes "-map 0:2". A failed run marks every track as in
	 * error; after a run, only tracks whose output file is missing are marked.
	 */
	private void extractSubtitlesFromSource(String aSourcePath, SubtitleTracks aTracks)
	{
		try
		{
			List<String> aCmdList = new ArrayList<>();
			aCmdList.add(CW_CONV_BINARY);
			aCmdList.add("-y");
			aCmdList.add("-i");
			aCmdList.add(aSourcePath);
			for(SubtitleTrack aTrack: aTracks.getSubtitles())
			{
				aCmdList.add("-map");
				aCmdList.add("0:" + (aTrack.getID() - 1));
				aCmdList.add("-c");
				aCmdList.add("copy");
				aCmdList.add(aTrack.getPhysicalPathToOrigSub());
			}
			runCommand(aCmdList);
			
			for (SubtitleTrack aInfo : aTracks.getSubtitles())
			{
				if (!FileUtility.exists(aInfo.getPhysicalPathToOrigSub()))
				{
					aInfo.markError();
				}
			}
		}
		catch(Throwable e)
		{
			aTracks.markError();
			mLogger.error("Subtitle Extraction: Unable to extract subtitles from  " + aSourcePath);
		}
	}

	/**
	 * Converts the cleaned original file to the VTT path, inferring the format from the file
	 * names. A missing output file or any exception marks the track, and the finally block logs
	 * every marked track.
	 */
	private void convertSubtitleToWebVTT(SubtitleTrack aTrack)
	{
		try
		{
			List<String> aCmdList = new ArrayList<>();
			aCmdList.add(CW_CONV_BINARY);
			aCmdList.add("-y");
			aCmdList.add("-i");
			aCmdList.add(aTrack.getPhysicalPathToOrigSub());
			aCmdList.add(aTrack.getPhysicalPathToVTT());
			runCommand(aCmdList);
			
			if (!FileUtility.exists(aTrack.getPhysicalPathToVTT()))
			{
				aTrack.markError();
			}
		}
		catch(Throwable e)
		{
			aTrack.markError();
		}
		finally
		{
			if (aTrack.isError())
			{
				mLogger.error("Subtitle Extraction: Unable to convert subtitle to WebVTT: " + aTrack.toString());
			}
		}
	}

	/**
	 * Merges standard error into standard output and reads it to the end, so the child cannot
	 * stall on a full pipe. The exit status is never read; callers judge success by checking for
	 * output files. Failures are rethrown unchecked.
	 */
	private void runCommand(List<String> aCmdList)
	{
		BufferedReader aInput = null;
		Process aProcess = null;
		try
		{
			mLogger.info(StringUtils.join(aCmdList, " "));
			String[] aCmdArray = aCmdList.toArray(new String[0]);

			ProcessBuilder aProcessBuilder = new ProcessBuilder(aCmdArray).redirectErrorStream(true);
			aProcess = aProcessBuilder.start();
			aInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
			
			String aLine;
			while ((aLine = aInput.readLine()) != null)
			{
				mLogger.info(aLine);
			}
		}
		catch(Throwable e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			IOUtils.closeQuietly(aInput);
			destroyQuietly(aProcess);
		}
	}

	public static StreamingMediaInfo getMediaStreamingInfo(String aMediaPath)
	{
		return sInstance._getMediaStreamingInfo(aMediaPath);
	}

	/**
	 * Drains one stream on its own thread. It is needed because _getMediaStreamingInfo reads
	 * standard output on the calling thread while the child may also fill its error pipe.
	 */
	class StreamGobbler extends Thread
	{
	    InputStream is;
	    String type;
	    
	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }
	    
	    @Override
	    public void run()
	    {
	        InputStreamReader isr = null;
	        BufferedReader br = null;
	        try
	        {
	            isr = new InputStreamReader(is);
	            br = new BufferedReader(isr);
	            // drain the stream so the process does not block
	            while (br.readLine() != null) 
	            {
	            }
	        } 
	        catch (IOException ioe) 
	        {
	        	ioe.printStackTrace();
	        }
	        finally
	        {
	        	IOUtils.closeQuietly(isr);
	        	IOUtils.closeQuietly(br);
				IOUtils.closeQuietly(is);
	        }
	    }
	}
	
	/**
	 * Returns an empty StreamingMediaInfo with no error message when the path is not an existing
	 * regular file. The loop allows up to 10 attempts, but the first success sets found and ends
	 * it. Any exception leaves the loop at once through the outer catch, and its message is stored
	 * as the error.
	 */
	private StreamingMediaInfo _getMediaStreamingInfo(String aMediaPath)
	{
		 StreamingMediaInfo aMediaInfo = new StreamingMediaInfo();
		File aFile = new File(aMediaPath);
		if(aFile.exists() && aFile.isFile())
		{
			InputStream aInStream = null;
			Process p = null;
			try
			{
				boolean found = false;
				int ct = 10;
				while(!found && ct > 0)
				{
					ct--;
					ProcessBuilder b = new ProcessBuilder(CW_HLS_BINARY, "metadata", "0", aFile.getAbsolutePath(), "0");

					p = b.start();
					StreamGobbler errGobbler = new StreamGobbler(p.getErrorStream(), "ERROR");
					errGobbler.start();
					
					aInStream = p.getInputStream();
			  
					// The tool's output begins with a length prefix. With prefix bytes 0x2C 0x01
					// 0x00 0x00, the length is 300, and only the first 300 characters of the
					// following line are parsed as JSON.
					int aLen = getLength(aInStream);
					BufferedReader aInput = new BufferedReader(new InputStreamReader(aInStream));
					String aLine = aInput.readLine();
					aLine = aLine.substring(0, aLen);
					JSONObject aObj = new JSONObject(aLine);
					aMediaInfo.setDuration(getDuration(aObj));
					aMediaInfo.setAudioTracks(getAudioTracks(aObj));
					aMediaInfo.setSubtitleTracks(getSubtitleTracks(aObj));
					
					found = true;
					aInput.close();
				}
			}
			catch(Exception e)
			{
				aMediaInfo.setErrorMsg(e.getMessage());
			}
			finally
			{
				IOUtils.closeQuietly(aInStream);
				destroyQuietly(p);
			}
		}
		return aMediaInfo;
	}
	
	/**
	 * Prefers a stream's "file" value and falls back to "language"; streams with neither are left
	 * out. A missing "subtitle_streams" key raises JSONException, rethrown unchecked and recorded
	 * as the error message by the caller.
	 */
	private List<String> getSubtitleTracks(JSONObject aObj)
	{

		List<String> aValue = new ArrayList<String>();
		try
		{
			JSONArray aStreams = aObj.getJSONArray("subtitle_streams");
			if(aStreams != null)
			{
				for(int i = 0; i < aStreams.length(); i++)
				{
					JSONObject aStream = aStreams.getJSONObject(i);
					if (aStream.has("file"))
					{
						aValue.add(aStream.getString("file"));
					}
					else if (aStream.has("language"))
					{
						aValue.add(aStream.getString("language"));
					}
				}
			}
			return aValue;
		}
		catch(JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every audio stream must have a "language" string, or the whole lookup fails with a
	 * RuntimeException.
	 */
	private List<String> getAudioTracks(JSONObject aObj)
	{
		List<String> aValue = new ArrayList<String>();
		try
		{
			JSONArray aStreams = aObj.getJSONArray("audio_streams");
			if(aStreams != null)
			{
				for(int i = 0; i < aStreams.length(); i++)
				{
					aValue.add(aStreams.getJSONObject(i).getString("language"));
				}
			}
			return aValue;
		}
		catch(JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	private double getDuration(JSONObject aObj)
	{
		try
		{
			// Throws if "length" is missing or cannot be read as a number.
			return aObj.getDouble("length");
		}
		catch(JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	// reads a 4-byte little-endian length prefix
	private static final int getLength(InputStream aInputStream)
	{
		try
		{
			byte[] b = new byte[4];
			// readFully throws if the stream ends before 4 bytes arrive.
			IOUtils.readFully(aInputStream, b);
			// Masking with 0xFF stops sign extension. For bytes 0x2C, 0x01, 0x00, 0x00, the result
			// is 0x0000012C, which is 300. Without the mask, a byte such as 0x80 would set every
			// high bit.
			return ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
