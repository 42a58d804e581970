package com.mivalix.common.htmlfilters;

import java.util.Locale;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.nodes.TextNode;

/**
 * a filter to select a tag node based on text present in a sibling text node
 */
public class HasSiblingTextNodeFilter implements NodeFilter {

	private static final long serialVersionUID = 1L;
	
	private String mName;

	public HasSiblingTextNodeFilter(String name) {
		// A fixed locale keeps upper-casing the same whatever the default locale is.
		mName = name.toUpperCase(Locale.ENGLISH);
	}

	@Override
	public boolean accept(Node aNode) {
		Node aSibling = aNode.getNextSibling();
		if( aSibling == null || !(aSibling instanceof TextNode) ) {
			return false;
		}
		// Only the immediately following node counts. Its whole text must equal the name, ignoring
		// case, including any surrounding whitespace.
		return((TextNode)aSibling).getText().toUpperCase(Locale.ENGLISH).equals(mName);	
	}
}
