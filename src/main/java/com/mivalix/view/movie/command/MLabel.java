/*
 * Template for label cells: add wraps whatever a subclass's contents method appends to the shared
 * builder in a div with class lbl.
 */
package com.mivalix.view.movie.command;

public abstract class MLabel {
	protected StringBuilder b;

	public MLabel(StringBuilder aBuilder) {
		super();
		this.b = aBuilder;
	}

	abstract void contents();

	public void add() {
		b.append("<div class=lbl>");
		contents();
		b.append("</div>");
	}

}
