package com.mivalix.common.htmlfilters;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.tags.TableRow;

public class PreviousRowTitleFilter implements NodeFilter  {

	private static final long serialVersionUID = -2127711343584367963L;
	private String mText;
	private String mTagName;

	/**
	 * Initialize a filter with the text that is in the first of the preceding
	 * sibling rows, but make sure that row matches the HTML identifier
	 * specified
	 * 
	 * @param aTitle
	 */
	public PreviousRowTitleFilter(String aTitle, String aTitleHTMLIdentifier) {
		mText = aTitle;
		mTagName = aTitleHTMLIdentifier;
	}

	@Override
	public boolean accept(Node aNode) {
		// traverse up, find the table row parent
		while (aNode != null && (aNode instanceof TableRow) == false) {
			aNode = aNode.getParent();
		}
		// A node with no enclosing table row never matches.
		if (aNode != null) {
			TableRow aRow = (TableRow) aNode;
			// walk back to the first of the consecutive sibling rows
			while (aRow != null && (aRow.getPreviousSibling() instanceof TableRow)) {
				aRow = (TableRow) aRow.getPreviousSibling();
			}
			// Only the first row of the run of adjacent row siblings is tested; any non-row
			// sibling ends the run. Both checks are plain substring tests: the identifier against
			// the row's markup, the title against its text.
			if( aRow.toHtml().contains(mTagName) ) {
				return aRow.toPlainTextString().contains(mText);
			}
		}
		return false;
	}

}
