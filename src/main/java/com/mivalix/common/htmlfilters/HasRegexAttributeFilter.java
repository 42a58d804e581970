/*
 * Node filter that accepts a tag only when the named attribute is present and its value contains a
 * match for a pattern that is compiled once, in the constructor.
 */
package com.mivalix.common.htmlfilters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;

public class HasRegexAttributeFilter implements NodeFilter {

	private static final long serialVersionUID = -7070523457234029541L;

	private Pattern mRegex;
	private String mAttribute;

	public HasRegexAttributeFilter(String aAttribute, String aRegexPattern, boolean aCaseSensitive) {
		mAttribute = aAttribute;
		if(aCaseSensitive){			
			mRegex =  Pattern.compile(aRegexPattern);
		}
		else{			
			// UNICODE_CASE is set alongside CASE_INSENSITIVE, so non-ASCII letters are also
			// matched without regard to case.
			mRegex =  Pattern.compile(aRegexPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}
	}

	@Override
	public boolean accept(Node aNode) {
		boolean aRetVal = false;
		if (aNode instanceof Tag) {
			Tag aTag = (Tag) aNode;
			Attribute aAttr = aTag.getAttributeEx(mAttribute);
			aRetVal = null != aAttr;
			if(aRetVal){				
				Matcher matcher = mRegex.matcher(aAttr.getValue());
				// find() matches anywhere in the value, so the pattern "nav" accepts
				// class="top-nav"; use ^ and $ to require a whole-value match.
				aRetVal = matcher.find();
			}
		}
		return aRetVal;
	}
}
