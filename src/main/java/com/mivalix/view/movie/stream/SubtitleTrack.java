/*
 * Holds one subtitle track of a movie or episode part: its ids, language, forced/default flags,
 * title and the files that belong to it. A track is built either from source metadata, with the
 * language description turned into a code, or by parsing the name of an existing VTT file with
 * FILE_PATTERN. Names written by buildBasename follow the layout FILE_PATTERN reads, so files at
 * the paths set through setPhysicalPathToOrigSub can later be loaded back by name. All files sit
 * in the subtitle root under a two-digit subdirectory taken from the id.
 */
package com.mivalix.view.movie.stream;

import com.mivalix.common.FileUtility;
import com.mivalix.init.InitializeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SubtitleTrack {

    private static final String	WEBVTT_TYPE	 	= "S_TEXT/WEBVTT";
    private static final String	ASS_TYPE		= "ASS";
	private static final String	SSA_TYPE		= "SSA";
	private static final String	SRT_TYPE		= "UTF-8";

	
	public static final String VTT_EXTENSION = "vtt";
    private static final String	ASS_EXTENSION	= "ass";
    private static final String	SSA_EXTENSION	= "ssa";
    private static final String	SRT_EXTENSION	= "srt";
    private static final String M3U8_EXTENSION = "m3u8";
    
    
    /**
     * Working name pattern: index 2 gives subtitle2.vtt and subtitle2.m3u8.
     */
    private static final String SUBTITLE_FILE = "subtitle%d.%s";
	
    /**
     * Maps a source type to the extension of the original subtitle file; any other type gives null
     * from getExtension and false from canConvertToVTT.
     */
    private static Map<String, String>	sTypeToExt = new HashMap<>();
	
	private Long mMovieOrEpId;

	/**
	 * Track id carried in the file name and matched by SubtitleTracks.getByID; unlike mIndex,
	 * which is the position used for working names.
	 */
	private int mID;
	
	private int mPart;
	
	private String mPhysicalPathToVTT;
	
	private String mLanguageCode;

	private String mDisplayLanguage;
	
	private String mTitle;
	
	private boolean mForced;

	private boolean mDefault;
	
	private Path mSessionPath;
	
	private String mWorkingFilenameVTT;
	
	private String mPhysicalPathToSource;
	
	private String mPhysicalPathToOrigSub;

	private boolean mError;

	private String mType;

	private int mIndex;

	private static Pattern  FILE_PATTERN;
	
	static {
		
		sTypeToExt.put(SRT_TYPE, SRT_EXTENSION);
		sTypeToExt.put(ASS_TYPE, ASS_EXTENSION);
		sTypeToExt.put(SSA_TYPE, SSA_EXTENSION);
		
		// Legend
		// 1 - Movie ID
		// 2 - Part
		// 3 - Various combinations of 'f' and 'd'
		// 4 - Language code
		// 5 - ID
		// 6 - Title
		FILE_PATTERN = Pattern.compile("([0-9]+)_([0-9]+)_?([fd]*)?\\.([a-zA-Z]+)\\.([0-9]+)\\.(.*)\\." + VTT_EXTENSION);
	}	
	
	public boolean isError() {
		
		return mError;
	}
	
	
	public boolean isForced() {
		
		return mForced;
	}
	
	
	public boolean isDefault() {
		
		return mDefault;
	}
	
	
	/**
	 * Parses a name such as 42_1_fd.en.3.Title.vtt into id 42, part 1, forced and default,
	 * language en, ID 3 and title Title; the title group is greedy, so 42_1.en.3.A.B.vtt gives
	 * title A.B. A name that does not match leaves every field at its default, including null
	 * paths and title.
	 */
	SubtitleTrack(int aIndex, String aPhysicalPathToVTT) {

	    String aName = FileUtility.getFilename(aPhysicalPathToVTT);
	    Matcher aMatcher = FILE_PATTERN.matcher(aName);
	    
	    if(aMatcher.matches()) {
	        
            mMovieOrEpId = Long.valueOf(aMatcher.group(1));
            mPart = Integer.valueOf(aMatcher.group(2));
            mIndex = aIndex;
            
            // The flags group can be empty or absent, so it is stripped to an empty string before
            // the checks.
            String aFlags = StringUtils.stripToEmpty(aMatcher.group(3));
            
            mForced = aFlags.contains("f");
            mDefault = aFlags.contains("d");
            mLanguageCode = aMatcher.group(4);
            mID = Integer.valueOf(aMatcher.group(5));
            mDisplayLanguage = toDisplayLanguage(mLanguageCode);
            mTitle = FileUtility.decodeFilenameToString(aMatcher.group(6));
            mPhysicalPathToVTT = aPhysicalPathToVTT;
            mWorkingFilenameVTT = String.format(SUBTITLE_FILE, aIndex, VTT_EXTENSION);
            mSessionPath = Path.newPath(String.format(SUBTITLE_FILE, aIndex, M3U8_EXTENSION));
            mType = null;
            mError = false;
            mPhysicalPathToSource = null;
            mPhysicalPathToOrigSub = null;
	    }
	}

	
	/**
	 * Index stays 0 and working names and session path stay null; the VTT path comes later from
	 * setPhysicalPathToOrigSub.
	 */
	public SubtitleTrack(String aPhysicalPathToSource, 
	                     Long aMovieOrEpId, 
	                     int aPart, 
	                     Integer aID, 
	                     String aType, 
	                     String aLanguageDesc, 
	                     String aTitle,
	                     boolean aForced,
	                     boolean aDefault) {
	    
		mMovieOrEpId = aMovieOrEpId;
		mPart = aPart;
		mType = aType;
		mID = aID;
		mForced = aForced;
		mDefault = aDefault;
		
		mLanguageCode = toLanguageCode(aLanguageDesc);
		mDisplayLanguage = toDisplayLanguage(mLanguageCode);
		mTitle = createDisplayTitle(aTitle, mDisplayLanguage);
		
		mPhysicalPathToSource = aPhysicalPathToSource;
	}

	
	/**
	 * Example: ("  Director's   commentary ", "English") gives "English - Director's commentary";
	 * "English SDH" is kept as is because it already starts with the language; a blank title gives
	 * just the language.
	 */
	public static String createDisplayTitle(String aTitle, String aDisplayLanguage) {

        aTitle = StringUtils.stripToNull(aTitle);
        
        if(aTitle == null) {
            
            return aDisplayLanguage;
        } else {
            
            aTitle = aTitle.replaceAll("\\s+", " ");
            
            if(!aTitle.startsWith(aDisplayLanguage)) {
                
                return aDisplayLanguage + " - " + aTitle;
            } else {
                
                return aTitle;
            }
        }
	}
	
	
	public String getWebPathToVTT() {

	    // A % in the file name is written as %25 so it survives URL decoding; the path uses the
	    // same subdirectory as on disk.
	    return "/_data_/subtitles/" + getSubdirectory(mMovieOrEpId) + "/" + FileUtility.getFilename(mPhysicalPathToVTT).replace("%", "%25");
	}
	
	
	/**
	 * Spreads files over 100 folders by the last two digits of the id: 1234 gives "34", 7 gives
	 * "07". The id must not be null.
	 */
	private static String getSubdirectory(Long aMovieOrEpId) {
	    
	    return String.format("%02d", (int) (aMovieOrEpId % 100));
	}
	

	/**
	 * Takes the first available locale whose language matches the code, ignoring case, and returns
	 * its name in the default locale; null, "un" or no match give "Unknown".
	 */
	private String toDisplayLanguage(String aCode) {
		
		if(aCode != null && !"un".equals(aCode)) {
			
			for(Locale aLoc : Locale.getAvailableLocales()) {
				
				if(aCode.equalsIgnoreCase(aLoc.getLanguage())) {
					
					return aLoc.getDisplayLanguage();
				}
			}
		}
		
		return "Unknown";
	}

	
	/**
	 * Inverse of toDisplayLanguage: compares the description with each locale's display name,
	 * ignoring case, and falls back to "un", which maps back to "Unknown".
	 */
	private String toLanguageCode(String aDisplayLanguage) {

		if(aDisplayLanguage != null) {

			for(Locale aLoc : Locale.getAvailableLocales()) {

				if(aDisplayLanguage.equalsIgnoreCase(aLoc.getDisplayLanguage())) {

					return aLoc.getLanguage();
				}
			}
		}

		return "un";
	}
	
	
	public String getPhysicalPathToWorkingVTT() {
	    
		return Path.getWorkingPhysicalDirectory() + File.separator + mWorkingFilenameVTT;
	}

	
	public String getTitle() {
		
		return mTitle;
	}
	
	
	public String getPhysicalPathToOrigSub() {
	    
	    return mPhysicalPathToOrigSub;
	}

	
	/**
	 * Derives the VTT path beside the original: same subdirectory and basename, extension vtt.
	 * Null clears both paths.
	 */
	void setPhysicalPathToOrigSub(String aPhysicalPathToOrigSub) {
	    
	    mPhysicalPathToOrigSub = aPhysicalPathToOrigSub;
	    
	    if(mPhysicalPathToOrigSub != null) {
	    
    	    mPhysicalPathToVTT = buildSubtitlePath(
                FileUtility.getBaseFilename(mPhysicalPathToOrigSub),
                VTT_EXTENSION);
	    } else {
	        
	        mPhysicalPathToVTT = null;
	    }
	}


	String createPhysicalPath() {

        return buildSubtitlePath(buildBasename(), getExtension());
	}

	
	/**
	 * Example: id 42, part 1, forced only, language en, ID 3 gives "42_1_f.en.3." plus the escaped
	 * title; the underscore before the flags appears only when a flag is set. This layout must
	 * stay in step with FILE_PATTERN.
	 */
	private String buildBasename() {
	    
        StringBuilder b = new StringBuilder();
        
        b.append(mMovieOrEpId);
        b.append("_");
        b.append(mPart);

        if(mForced || mDefault) {

            b.append("_");
            
            if(mForced) {

                b.append("f");
            }

            if(mDefault) {

                b.append("d");
            }
        }

        b.append(".");
        b.append(mLanguageCode);
        b.append(".");
        b.append(mID);            
        b.append(".");
        b.append(FileUtility.escapeStringAsFilename(mTitle));
        
        return b.toString();	    
	}
	
	private String buildSubtitlePath(String aBasename, String aExtension) {
        
	    StringBuilder b = new StringBuilder();
	    
        b.append(InitializeEnvironment.ENV.getMovieSubtitlePath());
        b.append(File.separator);
        b.append(getSubdirectory(mMovieOrEpId));
        b.append(File.separator);
        b.append(aBasename);
        b.append(".");
        b.append(aExtension);
        
        return b.toString();	    
	}

	
	public int getID() {

		return mID;
	}

	
	public static boolean canConvertToVTT(String aType) {

		return sTypeToExt.get(aType) != null;
	}
	
	
	private String getExtension() {

		return sTypeToExt.get(mType);
	}

	
	public Path getSessionPath() {

		return mSessionPath;
	}

	
	/**
	 * Always deletes the original subtitle file; the VTT is deleted only for tracks marked as
	 * failed, so good VTT files stay for later loads.
	 */
	void cleanup() {

		FileUtility.deleteFileQuietly(getPhysicalPathToOrigSub());
		
		if(isError()) {

			FileUtility.deleteFileQuietly(getPhysicalPathToVTT());
		}
	}

	
	public void markError() {
		
		mError = true;
	}
	
	public String getLanguageCode() {
		
		return mLanguageCode;
	}

	
	String getLanguageDescription() {

		Locale loc = new Locale(mLanguageCode);
		return loc.getDisplayLanguage();
	}

	
	public String getPhysicalPathToVTT() {
		
		return mPhysicalPathToVTT;
	}
	
	public boolean isTypeVTT() {

		return mType.equalsIgnoreCase(WEBVTT_TYPE);
	}

	
	/**
	 * Tracks built from metadata have no session path, hence the null check.
	 */
	void clearSessionPath() {
		
		if(mSessionPath != null) {
			
			mSessionPath.clear();
		}
	}

	
	/**
	 * Folder holding every subtitle file of one id, used by SubtitleTracks to list and delete
	 * them.
	 */
	static String getSubtitleDirectory(Long aMovieOrEpId) {
		
	    return InitializeEnvironment.ENV.getMovieSubtitlePath() + File.separator + getSubdirectory(aMovieOrEpId);
	}


	@Override
	public String toString() {
		return "SubtitleTrack [mMovieOrEpId=" + mMovieOrEpId + ", mID=" + mID + ", mPart=" + mPart
				+ ", mPhysicalPathToVTT=" + mPhysicalPathToVTT + ", mLanguageCode=" + mLanguageCode
				+ ", mDisplayLanguage=" + mDisplayLanguage + ", mTitle=" + mTitle + ", mForced=" + mForced
				+ ", mDefault=" + mDefault + ", mSessionPath=" + mSessionPath + ", mWorkingFilenameVTT="
				+ mWorkingFilenameVTT + ", mPhysicalPathToSource=" + mPhysicalPathToSource + ", mPhysicalPathToOrigSub="
				+ mPhysicalPathToOrigSub + ", mError=" + mError + ", mType=" + mType + "]";
	}


    public int getIndex() {

        return mIndex;
    }
}
