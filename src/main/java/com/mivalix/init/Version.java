/*
 * Constants naming the program, its version and build number, with a Java specification value kept
 * as a BigDecimal.
 */
package com.mivalix.init;

import java.math.BigDecimal;

public class Version {

	private Version() {}
   public static final String PROGRAM_NAME = "Movies by MivaLix";
	public static final String VERSION = "0.2.18";
	public static final Integer NUMBER = 1931;
   public static final Integer YEAR = 2017;

	/**
	 * Evaluates to "0.2.18 (build 1931)".
	 */
	public static final String VERSION_INFO = VERSION + " (build "+NUMBER+")";

	public static final BigDecimal JAVA_SPEC = new BigDecimal("1.8");

}
