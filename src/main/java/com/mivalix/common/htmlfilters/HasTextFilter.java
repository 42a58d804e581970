package com.mivalix.common.htmlfilters;

import java.util.Locale;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.nodes.TagNode;
import org.springframework.web.util.HtmlUtils;

public class HasTextFilter implements NodeFilter {

	private static final long serialVersionUID = 1L;
	
	private String mName;
	private boolean mContains;

	/**
	 * Without the flag, the whole text must match rather than merely contain the name.
	 */
	public HasTextFilter(String name) {
		mName = name.toUpperCase(Locale.ENGLISH);
	}
	
	public HasTextFilter(String name, boolean aContains) {
		this(name);
		mContains = aContains;
	}

	@Override
	public boolean accept(Node aNode) {
		if( aNode instanceof TagNode) {
			// Entities are unescaped before comparing, so "&amp;" in the markup matches "&" in the
			// name. Text from nested tags is included.
			String aUpperName = HtmlUtils.htmlUnescape(((TagNode)aNode).toPlainTextString()).toUpperCase(Locale.ENGLISH);
			if( mContains ) {
				return aUpperName.contains(mName);
			} else {
				return aUpperName.equals(mName);
			}
		} else {		
			return false;
		}
	}
}
