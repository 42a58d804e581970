/*
 * Template for value cells with class val; the add(aClasses) overload appends extra classes, so
 * add("wide") opens <div class="val wide">.
 */
package com.mivalix.view.movie.command;

public abstract class MValue {
	protected StringBuilder b;

	public MValue(StringBuilder aBuilder) {
		super();
		this.b = aBuilder;
	}

	abstract void contents();

	public void add() {
		b.append("<div class=val>");
		contents();
		b.append("</div>");
	}

	public void add(String aClasses) {
		b.append("<div class=\"val " + aClasses + "\">");
		contents();
		b.append("</div>");
	}
}
