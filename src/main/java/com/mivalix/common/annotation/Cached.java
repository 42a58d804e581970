/*
 * Runtime retention lets the @annotation pointcut in Pointcuts match marked methods.
 */
package com.mivalix.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Cached {

}
