/*
 * Checks that the cache key generator gives equal keys for equal calls and different keys for
 * calls that differ in an argument, argument order, a null, array content or target class. It does
 * this whether the call arrives as an AOP Alliance MethodInvocation or as an AspectJ join point.
 * Both kinds of call are built by hand around the methods of MovieFinder, so the generator sees
 * the same method either way, and one test compares the two kinds directly.
 */
package com.mivalix.common.aop.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.aopalliance.intercept.MethodInvocation;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.junit.Test;

public class HashCodeCacheKeyGeneratorTest {

	/**
	 * Only the method signatures matter; the bodies are never run.
	 */
	public static class MovieFinder {
		public Object findByTitle( String aTitle, Integer aYear ) { return null; }
		public Object findByIds( Long[] aIds ) { return null; }
	}

	/**
	 * Inherits findByTitle unchanged, so only the target's class tells its calls apart from
	 * MovieFinder's.
	 */
	public static class PersonFinder extends MovieFinder {
	}

	private final HashCodeCacheKeyGenerator mGenerator = new HashCodeCacheKeyGenerator( true );

	/**
	 * Looks the method up by name among MovieFinder's public methods, so PersonFinder calls use
	 * the same inherited method.
	 */
	private static Method method( String aName ) {
		for ( Method aMethod : MovieFinder.class.getMethods() ) {
			if ( aMethod.getName().equals( aName ) ) {
				return aMethod;
			}
		}
		throw new IllegalArgumentException( aName );
	}

	private Serializable invocationKey( final Object aTarget, final String aName, final Object... aArgs ) {
		return mGenerator.generateKey( new MethodInvocation() {
			public Method getMethod() { return method( aName ); }
			public Object[] getArguments() { return aArgs; }
			public Object proceed() { return null; }
			public Object getThis() { return aTarget; }
			public AccessibleObject getStaticPart() { return getMethod(); }
		} );
	}

	private Serializable joinPointKey( final Object aTarget, final String aName, final Object... aArgs ) {
		// Dynamic proxies implement the AspectJ interfaces: the signature answers only getMethod,
		// the join point only getSignature, getTarget and getArgs, and every other call returns
		// null.
		final MethodSignature aSignature = (MethodSignature) Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { MethodSignature.class },
				( p, m, a ) -> m.getName().equals( "getMethod" ) ? method( aName ) : null );
		ProceedingJoinPoint aJoinPoint = (ProceedingJoinPoint) Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { ProceedingJoinPoint.class },
				( p, m, a ) -> {
					switch ( m.getName() ) {
						case "getSignature": return aSignature;
						case "getTarget": return aTarget;
						case "getArgs": return aArgs;
						default: return null;
					}
				} );
		return mGenerator.generateKey( aJoinPoint );
	}

	@Test
	public void equalCallsGiveEqualKeys() {
		MovieFinder aFinder = new MovieFinder();
		// The second call uses another MovieFinder and a new String, so the key must depend on
		// values and the target's class, not on object identity.
		assertEquals( invocationKey( aFinder, "findByTitle", "Alien", 1979 ), invocationKey( new MovieFinder(), "findByTitle", new String( "Alien" ), 1979 ) );
		assertEquals( joinPointKey( aFinder, "findByTitle", "Alien", null ), joinPointKey( aFinder, "findByTitle", "Alien", null ) );
		// Both advices key the same call the same way.
		assertEquals( invocationKey( aFinder, "findByTitle", "Alien", 1979 ), joinPointKey( aFinder, "findByTitle", "Alien", 1979 ) );
		// Arrays count by their content.
		assertEquals( joinPointKey( aFinder, "findByIds", (Object) new Long[] { 1L, 2L } ), joinPointKey( aFinder, "findByIds", (Object) new Long[] { 1L, 2L } ) );
	}

	@Test
	public void differentCallsGiveDifferentKeys() {
		MovieFinder aFinder = new MovieFinder();
		Serializable aKey = joinPointKey( aFinder, "findByTitle", "Alien", 1979 );
		assertNotEquals( aKey, joinPointKey( aFinder, "findByTitle", "Aliens", 1979 ) );
		assertNotEquals( aKey, joinPointKey( aFinder, "findByTitle", "Alien", 1986 ) );
		// Swapped arguments must give another key, so the key depends on argument order.
		assertNotEquals( aKey, joinPointKey( aFinder, "findByTitle", 1979, "Alien" ) );
		assertNotEquals( aKey, joinPointKey( aFinder, "findByTitle", "Alien", null ) );
		assertNotEquals( joinPointKey( aFinder, "findByIds", (Object) new Long[] { 1L } ), joinPointKey( aFinder, "findByIds", (Object) new Long[] { 2L } ) );
		// The same inherited method on another repository is another query.
		assertNotEquals( aKey, joinPointKey( new PersonFinder(), "findByTitle", "Alien", 1979 ) );
	}
}
