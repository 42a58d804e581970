/*
 * Serializable base for requests; it has no fields, and subclasses inherit its toString.
 */
package com.mivalix.remote.dto;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class RequestDTO implements Serializable {
    private static final long serialVersionUID = 2590562257320959087L;

	@Override
	public String toString() {
		// Reflection also walks up through superclasses, so subclass fields show up here without
		// any override.
		return ToStringBuilder.reflectionToString(this,	ToStringStyle.MULTI_LINE_STYLE);
	}
}
