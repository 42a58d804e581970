/*
 * Turns MediaInfo XML into a MediaInfo object by streaming it with StAX. toMediaInfo finds the
 * first FILE element and hands the parser on to processFile, which reads each TRACK. The GENERAL
 * track's values become the file's attributes, and every other track becomes a MediaTrack subtype
 * chosen by its type. getAttributes reads a track's child elements as name/value pairs and returns
 * with the parser on the track's end tag. All three methods advance one shared parser, and parse
 * errors are logged and yield null.
 */
package com.mivalix.common;

import com.mivalix.domain.media.AudioMediaTrack;
import com.mivalix.domain.media.MediaInfo;
import com.mivalix.domain.media.MediaTrack;
import com.mivalix.domain.media.SubtitleMediaTrack;
import com.mivalix.domain.media.VideoTrack;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MediaInfoScrubber
{
	private Logger mLogger = Logger.getLogger(MediaInfoScrubber.class);
	
	//-----------------------------------------------------------------------------------------------------------------
	public MediaInfo toMediaInfo(String aXml)
	{
		XMLInputFactory aFactory = XMLInputFactory.newInstance();
		// do not resolve external entities from the parsed document
		aFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try
		{
			// An ampersand is not allowed in an XML element name, so this tag is renamed first;
			// otherwise the parser would reject the whole document.
			aXml = aXml.replace("List__Subtitles_Pan&Scan_", "List__Subtitles_PanAndScan_");
			XMLStreamReader aParser = aFactory.createXMLStreamReader(new StringReader(aXml));
			// Starting at 0 means no event is examined until after the first next(); the helpers
			// use this to skip the FILE or TRACK start tag they are called on.
			int aEvent = 0;
			while (aParser.hasNext() == true)
			{
				if (aEvent == XMLStreamReader.START_ELEMENT)
				{
					String aTag = aParser.getName().toString().toUpperCase();
					if (aTag.equals("FILE") == true)
						return processFile(aParser);
				}
				aEvent = aParser.next();
			}
			// Reached when the document contains no FILE element.
			return null;
		}
		catch(XMLStreamException e)
		{
			mLogger.warn("Could not parse MediaInfo XML:" + e.getMessage(), e);
			return null;
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	private MediaInfo processFile(XMLStreamReader aParser) throws XMLStreamException
	{
		List<MediaTrack> aTracks = new ArrayList<MediaTrack>();
		MediaInfo aMediaInfo = new MediaInfo();
		int aEvent = 0;
		
		while (aParser.hasNext() == true)
		{
			if (aEvent == XMLStreamReader.START_ELEMENT)
			{
				String aTag = aParser.getName().toString().toUpperCase();
				if (aTag.equals("TRACK") == true)
				{
					// The track's first attribute is taken as its type, so attribute order in the
					// input matters.
					String aType = aParser.getAttributeValue(0);
					List<String[]> aAttributes = getAttributes(aParser);
					if (aType.equalsIgnoreCase("GENERAL") == true)
						aMediaInfo.setAttributes(aAttributes);
					else
					{
						MediaTrack aTrack;
						if (aType.equalsIgnoreCase("VIDEO") == true)
							aTrack = new VideoTrack(aType);
						else if (aType.equalsIgnoreCase("AUDIO") == true)
							aTrack = new AudioMediaTrack(aType);
						else if (aType.equalsIgnoreCase("TEXT") == true)
							aTrack = new SubtitleMediaTrack(aType);
						else
							aTrack = new MediaTrack(aType);
						aTrack.setAttributes(aAttributes);
						aTracks.add(aTrack);
					}
				}
			}
			else if (aEvent == XMLStreamReader.END_ELEMENT)
			{
				String aTag = aParser.getName().toString().toUpperCase();
				// Stops at the first FILE end tag, so any later FILE elements are ignored.
				if (aTag.equals("FILE") == true)
					break;
			}
			aEvent = aParser.next();
		}
		
		aMediaInfo.setTracks(aTracks);
		return aMediaInfo;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	private List<String[]> getAttributes(XMLStreamReader aParser) throws XMLStreamException
	{
		List<String[]> aAttrs = new ArrayList<String[]>();

		// Starting at 0 skips the TRACK start tag, which would otherwise be recorded as a pair
		// with a null value.
		int aEvent = 0;
		while (aParser.hasNext() == true)
		{
			if (aEvent == XMLStreamReader.START_ELEMENT && aParser.getName() != null)
			{
				// Underscores become single spaces and the name is stripped; e.g.
				// List__Subtitles_PanAndScan_ becomes "List Subtitles PanAndScan".
				String aTag = StringUtils.stripToNull(aParser.getName().toString().replaceAll("_", " ").replaceAll("\\s+", " "));
				aEvent = aParser.next();
				String aValue = (aEvent == XMLStreamReader.CHARACTERS) ? StringUtils.stripToNull(aParser.getText()) : null;
				// A pair is added only when text directly follows a start tag; whitespace-only
				// text gives a null value, and an empty element adds nothing.
				if (aEvent == XMLStreamReader.CHARACTERS && aTag != null)
				{
					String[] aAttr = new String[] {aTag,  aValue};
					aAttrs.add(aAttr);
				}
			}
			else if (aEvent == XMLStreamReader.END_ELEMENT && aParser.getName() != null)
			{
				String aTag = (StringUtils.stripToEmpty(aParser.getName().toString())).toUpperCase();
				if (aTag.equals("TRACK") == true)
					return aAttrs;
			}
			// After a value, this steps over the event after the text, normally the element's own
			// end tag.
			aEvent = aParser.next();
		}
		
		return aAttrs;
	}
}
