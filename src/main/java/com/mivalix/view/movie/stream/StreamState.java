/*
 * Keeps the state of one HTTP Live Streaming playback of a media file. It probes the file, splits
 * it into a fixed list of TS segments, writes the master, video and subtitle playlists into a
 * working directory, and runs a background transcoding thread on demand. Callers use init first,
 * which wipes earlier files and builds the segments, then updateStream to choose quality and start
 * position and write the playlists, then waitForFile for each segment the client asks for.
 * waitForFile restarts transcoding from the requested segment when the running thread would not
 * produce it next. destroy stops the thread and deletes the TS, M3U8, VTT and LOG files it
 * created.
 */
package com.mivalix.view.movie.stream;

import com.mivalix.common.FileUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.domain.SessionData;
import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.domain.stream.StreamingMediaInfo;
import com.mivalix.view.movie.HttpLiveServlet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.log4j.Logger;
import org.springframework.util.Assert;

public class StreamState {

	/**
	 * Length in seconds of each subtitle segment; it does not depend on the video segment
	 * duration.
	 */
	private static final int SUBTITLE_SEGMENT_DURATION = 240;

	private static final String MEDIA_SEQUENCE_TAG = "#EXT-X-MEDIA-SEQUENCE:0";
	private static final String PLAYLIST_TYPE_TAG = "#EXT-X-PLAYLIST-TYPE:VOD";
	private static final String BEGIN_TAG = "#EXTM3U";
	private static final String END_TAG = "#EXT-X-ENDLIST";
	private static final String VERSION_TAG = "#EXT-X-VERSION:3";

	private static final String SEGMENT_TAG = "#EXTINF:%d,";
	private static final String SEGMENT_DURATION_TAG = "#EXT-X-TARGETDURATION:%d";

	/**
	 * Filled with mStartingPosition in seconds; it is written only when a start position is set.
	 */
	private static final String START_TAG = "#EXT-X-START:TIME-OFFSET=%f,PRECISE=YES";

	private static final String SUBTITLE_TAG = "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"%s\",URI=\"%s\",LANGUAGE=\"%s\"";

	private SessionData.SourceType mSource;
	private String mMediaPhysicalPath;

	private Path mSourcePath;
	private Path mMainPath;

	private String mWorkingPhysicalDirectory;

	private Double mDuration;
	private Integer mSegmentDuration;

	private Integer mSegmentTranscodeLimit;

	private List<AudioTrack> mAudioTracks;
	private SubtitleTracks mSubtitleTracks;

	private AudioTrack mAudioTrack;
	private SubtitleTrack mSubtitleTrack;

	private StreamQuality mStreamQuality;
	private Quality mQuality;

	private Integer mAudioGain;

	/**
	 * mThreadID records the id of the thread that last called setLastClientRequestIndex.
	 */
	private int mLastClientRequestIndex;

	private long mThreadID;

	List<StreamSegment> mSegments;

	private StreamThread mStreamThread;
	private Thread mThread;

	private StreamSegment mCurrentSegment;
	private Float mStartingPosition;

	private boolean mKeepOriginalTracksIfPossible;

	private Logger mLogger = Logger.getLogger(StreamState.class);

	StreamState() {
	}

	/**
	 * Returns true whenever it completes; bad input fails an Assert or throws instead of returning
	 * false.
	 */
	public synchronized boolean init(Long aMovieOrEpId, Integer aPart, boolean aSubtitlesExtracted,
			SessionData.SourceType aSource, String aMediaPhysicalPath, Integer aSegmentDuration,
			Integer aAudioTrackIndex, Integer aSubtitleTrackIndex, Integer aSegmentTranscodeLimit, Integer aAudioGain,
			boolean aKeepOriginalTracksIfPossible) {

		// Runs before the paths are replaced so that the previous stream's thread and files are
		// removed.
		destroy();

		Assert.isTrue(aAudioGain != null);
		Assert.isTrue(aSegmentTranscodeLimit != null);
		Assert.isTrue(aSource != null);
		Assert.isTrue(aMediaPhysicalPath != null);
		// Auto-unboxing means a null segment duration throws a NullPointerException here rather
		// than failing the Assert.
		Assert.isTrue(aSegmentDuration >= 1);

		if (aAudioTrackIndex == null) {
			// Index 1 is the first real audio track, because toAudioTracks reserves index 0 for
			// "None".
			aAudioTrackIndex = 1;
		}
		if (aSubtitleTrackIndex == null) {
			aSubtitleTrackIndex = 0;
		}

		StreamingMediaInfo aInfo = MediaUtility.getMediaStreamingInfo(aMediaPhysicalPath);

		if (aInfo.getDuration() == null) {
			throw new RuntimeException("Uable to get movie duration.");
		}

		mSourcePath = Path.newPath("source.m3u8");
		mMainPath = Path.newPath("index.m3u8");

		mWorkingPhysicalDirectory = Path.getWorkingPhysicalDirectory();

		mKeepOriginalTracksIfPossible = aKeepOriginalTracksIfPossible;

		mStartingPosition = null;

		mSegments = new ArrayList<StreamSegment>();

		mAudioGain = aAudioGain;

		mSegmentTranscodeLimit = aSegmentTranscodeLimit;

		mSource = aSource;

		mMediaPhysicalPath = aMediaPhysicalPath;

		mSegmentDuration = aSegmentDuration;

		mAudioTracks = toAudioTracks(aInfo);
		mAudioTrack = mAudioTracks.get(aAudioTrackIndex);

		mSubtitleTracks = aSubtitlesExtracted ? SubtitleTracks.fromFiles(aMovieOrEpId, aPart) : new SubtitleTracks();

		mDuration = aInfo.getDuration();

		Assert.isTrue(mAudioTrack != null);
		// The media must last more than four segments, e.g. more than 40 seconds when segments are
		// 10 seconds long.
		Assert.isTrue(mDuration != null && mDuration > mSegmentDuration * 4);

		if (mStartingPosition != null && ((int) Math.ceil(mStartingPosition)) >= mDuration - (3 * mSegmentDuration)) {
			mStartingPosition = null;
		}

		int aSegmentCount = getSegmentCount();
		HttpLiveStreamManager.debug("SegmentCount=" + aSegmentCount);

		// Names run V-00000.ts, V-00001.ts and so on; 95 seconds at 10-second segments gives ten
		// files, V-00000 to V-00009.
		for (int i = 0; i < aSegmentCount; i++) {
			String aFilename = String.format("V-%05d.ts", i);
			mSegments.add(new StreamSegment(this, i, aFilename, Path.newPath(aFilename)));
		}

		return true;

	}

	/**
	 * Must follow init, because it uses mSourcePath, mMainPath and mSubtitleTracks. The playlists
	 * are rewritten in dependency order: source, then each subtitle playlist, then the main
	 * playlist that points to them.
	 */
	public void updateStream(String aQualityValue, float aPosition) {

		destroy();

		mStreamQuality = StreamQuality.toStreamQualityByName(aQualityValue);
		mQuality = toQuality(mStreamQuality);

		Assert.isTrue(mStreamQuality != null);
		Assert.isTrue(mQuality != null);

		// The position arrives in milliseconds, so 90500 becomes 90.5 seconds for the START tag.
		mStartingPosition = aPosition / 1000.0f;

		Assert.isTrue(mQuality != null);

		mSourcePath.writeFile(createSourcePlayList());
		for (SubtitleTrack aTrack : mSubtitleTracks.getSubtitles()) {
			createSubtitlePlayList(aTrack);
		}
		mMainPath.writeFile(createMainPlayList(mSourcePath, mSubtitleTracks));

	}
	
	/**
	 * Entry 0 is a "None" placeholder. Each real track is numbered by how many times its name has
	 * appeared so far, so [eng, fre, eng] gives (1,eng), (1,fre), (2,eng). Callers select a track
	 * by list position, not by this number.
	 */
	private List<AudioTrack> toAudioTracks(StreamingMediaInfo aInfo) {

		List<AudioTrack> aTracks = new ArrayList<AudioTrack>();

		aTracks.add(new AudioTrack(0, "None"));
		Map<String, Integer> mMap = new HashMap<String, Integer>();

		for (String aAudioTrack : aInfo.getAudioTracks()) {
			Integer aIndex = mMap.get(aAudioTrack);
			if (aIndex == null) {
				aIndex = 1;
			}
			else {
				aIndex++;
			}
			mMap.put(aAudioTrack, aIndex);
			aTracks.add(new AudioTrack(aIndex, aAudioTrack));
		}

		return aTracks;

	}

	/**
	 * Extensions are matched case-insensitively by upper-casing each file's extension, so callers
	 * must pass upper-case values. If the directory is missing, listFiles returns null and nothing
	 * is deleted.
	 */
	private void clearFiles(final String... aUpperCaseExtensions) {

		HttpLiveStreamManager.debug("Clear files");

		if (mWorkingPhysicalDirectory != null) {

			final List<String> aExts = Arrays.asList(aUpperCaseExtensions);
			File aDir = new File(mWorkingPhysicalDirectory);
			FilenameFilter aFilter = new FilenameFilter() {
				public boolean accept(File aDir, String aName) {
					return aExts.contains(FileUtility.getExtension(aName).toUpperCase());
				}
			};
			File[] aListFiles = aDir.listFiles(aFilter);
			if (aListFiles != null) {
				for (File aFile : aListFiles) {
					aFile.delete();
				}
			}
		}
	}

	/**
	 * Can be called before init: each path and the subtitle tracks are checked for null first.
	 */
	public void destroy() {

		HttpLiveStreamManager.debug("**DESTROY***");

		shutdownThread();

		if (mMainPath != null) {
			mMainPath.clear();
		}

		if (mSourcePath != null) {
			mSourcePath.clear();
		}

		if (mSubtitleTracks != null) {
			mSubtitleTracks.cleanup();
		}

		clearFiles("TS", "M3U8", "VTT", "LOG");

	}

	/**
	 * iPad and PC sources get one level higher than other sources; for example, Medium maps to
	 * midhigh on a PC and to mid elsewhere. Returns null when none of the four quality flags
	 * holds.
	 */
	private Quality toQuality(StreamQuality aStreamQuality) {

		if (mSource.isIPad() || mSource.isPC()) {
			if (aStreamQuality.isVeryHigh()) {
				return Quality.veryhigh;
			}
			else if (aStreamQuality.isHigh()) {
				return Quality.high;
			}
			else if (aStreamQuality.isMedium()) {
				return Quality.midhigh;
			}
			else if (aStreamQuality.isLow()) {
				return Quality.mid;
			}
		}
		else {
			if (aStreamQuality.isVeryHigh()) {
				return Quality.high;
			}
			else if (aStreamQuality.isHigh()) {
				return Quality.midhigh;
			}
			else if (aStreamQuality.isMedium()) {
				return Quality.mid;
			}
			else if (aStreamQuality.isLow()) {
				return Quality.midlow;
			}
		}
		return null;
	}

	Integer getSegmentDuration() {
		return mSegmentDuration;
	}

	private int getSegmentCount() {
		// Rounds up so the tail is covered: 95.2 seconds at 10-second segments gives 10 segments.
		return (int) Math.ceil(mDuration / getSegmentDuration());
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	String getMediaPhysicalPath() {
		return mMediaPhysicalPath;
	}

	/**
	 * Deletes only TS files, so the playlists stay valid while every segment is reset and
	 * transcoding restarts at aStartSegment.
	 */
	private void setCurrentStream(int aStartSegment) {

		mLogger.debug("setCurrentStream start at " + aStartSegment);

		shutdownThread();
		clearFiles("TS");

		for (StreamSegment aSegment : mSegments) {
			aSegment.clear();
		}

		beginTranscoding(aStartSegment);

	}

	/**
	 * When the main playlist has not been created, its path is cleared before the web path is
	 * returned.
	 */
	public synchronized String getIndexUrl() {
		if (!mMainPath.isCreated()) {
			mMainPath.clear();
		}
		return mMainPath.getWebPath();
	}

	String getWorkingPhysicalDirectory() {
		return mWorkingPhysicalDirectory;
	}

	AudioTrack getAudioTrack() {
		return mAudioTrack;
	}

	SubtitleTrack getSubtitleTrack() {
		return mSubtitleTrack;
	}

	Integer getSegmentTranscodeLimit() {
		return mSegmentTranscodeLimit;
	}

	Integer getAudioGain() {
		return mAudioGain;
	}

	/**
	 * Maps the requested file name to a segment index and records that segment as current. If its
	 * TS file is not yet on disk, transcoding may be restarted from that index before blocking in
	 * waitForTsFile. Because the method is synchronized, this wait holds the object's monitor.
	 */
	public synchronized boolean waitForFile(String aFilename, HttpLiveServlet aHttpLiveServlet) {

		int idx = aHttpLiveServlet.extractSegmentIndex(aFilename);
		StreamSegment aSegment = getSegment(idx);
		HttpLiveStreamManager.debug("CLIENT WANTS SEGMENT  " + aSegment.getIndex());
		mCurrentSegment = aSegment;
		HttpLiveStreamManager.debug("SET CURRENT SEGMENT " + mCurrentSegment.getIndex());

		if (aSegment.getTsPath().isCreated() == false) {

			HttpLiveStreamManager.debug("   File Not Created Yet");

			if (isRequiresNew(idx)) {
				setCurrentStream(idx);
			}

			return aSegment.waitForTsFile();

		}
		else {

			HttpLiveStreamManager.debug("   File already built");
			return true;

		}

	}

	public int getLastClientRequestIndex() {
		return mLastClientRequestIndex;
	}

	/**
	 * Besides storing the index, records which thread made the call; getThreadID exposes that id.
	 */
	public void setLastClientRequestIndex(int aLastClientRequestIndex) {

		mThreadID = Thread.currentThread().getId();

		HttpLiveStreamManager.debug("SET LASTCLIENTREQUESTINDEX=" + aLastClientRequestIndex
				+ " Current Thread ID=" + mThreadID);

		this.mLastClientRequestIndex = aLastClientRequestIndex;
	}

	/**
	 * Subtitle entries share the group id "subs", which the stream line names through its
	 * SUBTITLES attribute. URIs are bare file names, so they resolve relative to the main
	 * playlist's location.
	 */
	String createMainPlayList(Path aSourcePath, SubtitleTracks aSubtitleTracks) {

		StringBuilder aBuffer = new StringBuilder();

		aBuffer.append(BEGIN_TAG).append(FileUtility.LINE_SEPARATOR);
		aBuffer.append(PLAYLIST_TYPE_TAG).append(FileUtility.LINE_SEPARATOR);

		if (!aSubtitleTracks.isEmpty()) {
			for (SubtitleTrack aTrack : aSubtitleTracks.getSubtitles()) {
				aBuffer.append(String.format(SUBTITLE_TAG, aTrack.getTitle(),
						FileUtility.getFilename(aTrack.getSessionPath().getWebPath()), aTrack.getLanguageCode()));
				if (aTrack.isForced()) {
				}
				if (aTrack.isDefault()) {
					aBuffer.append(",DEFAULT=YES");
				}

				aBuffer.append(FileUtility.LINE_SEPARATOR);
			}
		}

		// The bandwidth is a fixed figure and does not depend on the chosen quality.
		aBuffer.append("#EXT-X-STREAM-INF:BANDWIDTH=1118592,CLOSED-CAPTIONS=NONE");

		if (!aSubtitleTracks.isEmpty()) {
			aBuffer.append(",SUBTITLES=\"subs\"");
		}

		aBuffer.append(FileUtility.LINE_SEPARATOR);
		aBuffer.append(FileUtility.getFilename(aSourcePath.getWebPath())).append(FileUtility.LINE_SEPARATOR);

		aBuffer.append(END_TAG);

		return aBuffer.toString();

	}

	String createSourcePlayList() {

		StringBuilder aBuffer = new StringBuilder();

		aBuffer.append(BEGIN_TAG).append(FileUtility.LINE_SEPARATOR);
		aBuffer.append(VERSION_TAG).append(FileUtility.LINE_SEPARATOR);
		aBuffer.append(PLAYLIST_TYPE_TAG).append(FileUtility.LINE_SEPARATOR);
		// The target duration is the normal segment length, which no segment exceeds because the
		// last one is shorter or equal.
		aBuffer.append(String.format(SEGMENT_DURATION_TAG, getSegmentDuration())).append(FileUtility.LINE_SEPARATOR);

		if (mStartingPosition != null) {
			aBuffer.append(String.format(START_TAG, mStartingPosition)).append(FileUtility.LINE_SEPARATOR);
		}

		for (int i = 0; i < mSegments.size(); i++) {

			StreamSegment aSegment = mSegments.get(i);
			Integer aDur = getSegmentDuration();

			// The last segment only covers the remaining duration
			if (i == mSegments.size() - 1) {
				// For example, 95.2 seconds in 10 segments of 10 seconds: at i=9 the remainder is
				// 5.2, rounded up to 6.
				Double d = (mDuration - (aDur * i));
				aDur = (int) Math.ceil(d);
			}

			aBuffer.append(String.format(SEGMENT_TAG, aDur)).append(FileUtility.LINE_SEPARATOR);
			aBuffer.append(aSegment.getTsFilename()).append(FileUtility.LINE_SEPARATOR);

		}

		aBuffer.append(END_TAG);

		return aBuffer.toString();

	}

	void createSubtitlePlayList(SubtitleTrack aTrack) {

		try {

			StringBuilder aBuffer = new StringBuilder();

			aBuffer.append(BEGIN_TAG).append(FileUtility.LINE_SEPARATOR);
			aBuffer.append(VERSION_TAG).append(FileUtility.LINE_SEPARATOR);
			aBuffer.append(PLAYLIST_TYPE_TAG).append(FileUtility.LINE_SEPARATOR);
			aBuffer.append(MEDIA_SEQUENCE_TAG).append(FileUtility.LINE_SEPARATOR);

			int aSegDur = SUBTITLE_SEGMENT_DURATION;
			// For example, 5400 seconds gives 22.5, rounded up to 23 subtitle segments. Each entry
			// below declares 240 seconds, including the last one.
			int aSegments = (int) Math.ceil(mDuration / aSegDur);

			aBuffer.append(String.format(SEGMENT_DURATION_TAG, aSegDur)).append(FileUtility.LINE_SEPARATOR);

			// Splits the track's VTT file into numbered pieces in the working VTT directory; the
			// loop below lists them by the same index and segment numbers.
			new SegmentWebVTTFile().segmentSubtitles(aTrack.getIndex(), aTrack.getPhysicalPathToVTT(), aSegDur,
					aSegments, FileUtility.getDirectory(aTrack.getPhysicalPathToWorkingVTT()));

			for (int i = 0; i < aSegments; i++) {
				aBuffer.append(String.format(SEGMENT_TAG, aSegDur)).append(FileUtility.LINE_SEPARATOR);
				aBuffer.append(SegmentWebVTTFile.getFilename(aTrack.getIndex(), i)).append(FileUtility.LINE_SEPARATOR);
			}

			aBuffer.append(END_TAG);

			aTrack.getSessionPath().writeFile(aBuffer.toString());

		}
		catch (Exception e) {
			// Any failure while segmenting or writing is rethrown unchecked, so updateStream stops
			// before the main playlist is written.
			throw new RuntimeException(e);
		}

	}

	/**
	 * updateStream must already have set mQuality, because the thread's name is taken from its
	 * toString.
	 */
	private void beginTranscoding(int aStartSegment) {

		mStreamThread = new StreamThread(this, aStartSegment);

		HttpLiveStreamManager.debug("BEGIN TRANSCODING");

		mThread = new Thread(mStreamThread, mQuality.toString());
		mThread.start();

	}

	/**
	 * Stops the worker, kills its process, then drops both references so that isRequiresNew sees
	 * no running thread.
	 */
	public void shutdownThread() {

		if (mStreamThread != null) {
			HttpLiveStreamManager.debug("SHUTDOWN THREAD " + (mThread != null ? mThread.getId() : ""));
			mStreamThread.shutdown();
			mStreamThread.killProcess();
			mStreamThread = null;
			mThread = null;
		}

	}

	Quality getQuality() {
		return mQuality;
	}

	StreamSegment getCurrentSegment() {
		return mCurrentSegment;
	}

	StreamThread getStreamThread() {
		return mStreamThread;
	}

	StreamSegment getSegment(int aIdx) {
		// Negative indexes fail the Assert; an index past the last segment throws from the list.
		Assert.isTrue(aIdx >= 0);
		return mSegments.get(aIdx);
	}

	/**
	 * Stays with the running thread only when the request is its start segment or the one right
	 * after its last saved segment. For example, if the thread started at 20 and has saved 24, a
	 * request for 25 or 20 keeps it, while 40 forces a restart. With no live thread, a restart is
	 * always required.
	 */
	private boolean isRequiresNew(int aIndex) {

		if (mThread != null && mThread.isAlive() && mStreamThread != null) {
			Integer aLastIdx = mStreamThread.getLastSavedSegment();
			if (aIndex != mStreamThread.getStartSegment()
					&& ((aLastIdx == null) || ((aLastIdx + 1) != aIndex))) {
				HttpLiveStreamManager.debug("REQUIRES NEW");
				return true;
			}
			HttpLiveStreamManager.debug("NO REQUIRES NEW (2) aIndex=" + aIndex + " mCurrentSegment.getIndex()="
					+ mCurrentSegment.getIndex() + " aLastIdx=" + mStreamThread.getLastSavedSegment());
			return false;
		}
		else {
			HttpLiveStreamManager.debug("NO THREAD IN STREAM = " + (mThread == null ? "null" : mThread));
			return true;
		}

	}

	public List<AudioTrack> getAudioTracks() {
		return mAudioTracks;
	}

	public boolean isKeepOriginalTracksIfPossible() {
		return mKeepOriginalTracksIfPossible;
	}

	long getThreadID() {
		return mThreadID;
	}

	public boolean isStreamThreadAlive() {

		// Asks the StreamThread itself whether it is alive, not the Java Thread that runs it.
		return mStreamThread != null && mStreamThread.isAlive();

	}

}
