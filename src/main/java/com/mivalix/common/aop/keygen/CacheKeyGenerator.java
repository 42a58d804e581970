/*
 * Contract for turning an intercepted method invocation into a serializable key.
 */
package com.mivalix.common.aop.keygen;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInvocation;

public interface CacheKeyGenerator {
	public Serializable generateKey(MethodInvocation mi);
}
