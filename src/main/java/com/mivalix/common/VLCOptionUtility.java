/*
 * Filters a space-separated VLC option string for one media file and removes repeated option keys.
 * An option carrying a bracketed extension, such as "[mkv]--deinterlace", is kept without its
 * prefix only when that extension equals the media file's extension, and is dropped otherwise.
 * When several options share a key, the last one wins and the survivors keep their original order.
 */
package com.mivalix.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class VLCOptionUtility {

	/**
	 * Group 2 is the text between the brackets and group 4 is the rest of the option;
	 * "[mkv]--deinterlace" gives "mkv" and "--deinterlace".
	 */
	private static Pattern EXTRACT_EXT_PATTERN = Pattern.compile("(\\[)([^\\]]*)(\\])(.*)");
	/**
	 * Group 2 is the key after one or two dashes or a colon, up to the first '=';
	 * "--file-caching=300" gives "file-caching".
	 */
	private static Pattern EXTRACT_KEY_PATTERN = Pattern.compile("([-]{1,2}|[:])([^=]*)(.*)");

	private VLCOptionUtility() {}
	
	public static String applyFiltersAndPrecedence(String aVLCOptionString, String aMediaFile){
		
		//toss away extra params
		if(aMediaFile != null && !aMediaFile.startsWith("file:")){
			int idx = aMediaFile.indexOf('?');
			if(idx >= 0){
				aMediaFile = aMediaFile.substring(0, idx);
			}
		}
		
		String aFileExt = StringUtils.stripToNull(FileUtility.getExtension(aMediaFile));

		String[] aOptionArray = aVLCOptionString.split(" ");
		if(aOptionArray != null){
			List<String> aOptionList = new ArrayList<String>();
			Set<String> aKeys = new HashSet<String>();
			// The walk runs backwards so later options claim their key first; "--a=1 [mp4]--a=2
			// --b" for "x.mp4" keeps "--b", then "--a=2", then drops "--a=1", and after the
			// reverse gives "--a=2 --b".
			for(int i = aOptionArray.length-1; i >= 0; i--) {
				String aOpt = StringUtils.stripToNull(aOptionArray[i]);
				if(aOpt != null){
					
					Matcher aMatch = EXTRACT_EXT_PATTERN.matcher(aOpt);
					// The pattern always has four groups, so only find() decides this branch; a
					// bracketed option is never kept when the file has no extension.
					if(aMatch.find() && aMatch.groupCount() == 4){
						String aOptExt = aMatch.group(2);
						if(aFileExt != null && aFileExt.equals(aOptExt)){
							String aOpt1 = aMatch.group(4);
							String aKey = extractKey(aOpt1);
							// A null key never counts as a duplicate, so options without a dash or
							// colon are all kept.
							if(aKey == null || !aKeys.contains(aKey)){
								aOptionList.add(aOpt1);
								aKeys.add(aKey);
							}
						}
					}else{
						String aKey = extractKey(aOpt);
						if(aKey == null || !aKeys.contains(aKey)){
							aOptionList.add(aOpt);
							aKeys.add(aKey);
						}
					}
				}
			}

			//Put the list back into original order and return
			Collections.reverse(aOptionList);
			return org.apache.commons.lang3.StringUtils.join(aOptionList, " ");
		}else{
			return null;
		}
	}
	
	private static String extractKey(String aVLCOption){
		Matcher aMatch = EXTRACT_KEY_PATTERN.matcher(aVLCOption);
		if(aMatch.find() && aMatch.groupCount() > 1){
			return aMatch.group(2);
		}
		return null;
	}
}
