package com.mivalix.common.aop.keygen;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.aopalliance.intercept.MethodInvocation;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Builds the QueryCache key of a call from the hash codes of the target's class, the method (with
 * its parameter types) and the arguments, run through a HashCodeCalculator. The key holds both the
 * calculator's hash code and its checksum. The same call gives the same key through an AspectJ
 * join point and through an AOP Alliance method invocation.
 */
public class HashCodeCacheKeyGenerator implements CacheKeyGenerator
{
	/** Stands for a null target or argument. */
	private static final int NULL_HASH = 0x5f3759df;

	/**
	 * True: arguments count by their content (hashCode, arrays element by element), so equal
	 * arguments give equal keys. False: only the very same argument instances give equal keys.
	 */
	private boolean mGenerateArgumentHashCode;

	public HashCodeCacheKeyGenerator( boolean aGenerateArgumentHashCode )
	{
		mGenerateArgumentHashCode = aGenerateArgumentHashCode;
	}

	@Override
	public Serializable generateKey( MethodInvocation aInvocation )
	{
		return generateKey( aInvocation.getThis(), aInvocation.getMethod(), aInvocation.getArguments() );
	}

	/**
	 * The join point of a method execution (the advice's pointcut matches only methods).
	 */
	public Serializable generateKey( ProceedingJoinPoint aJoinPoint )
	{
		Method aMethod = ( (MethodSignature) aJoinPoint.getSignature() ).getMethod();
		return generateKey( aJoinPoint.getTarget(), aMethod, aJoinPoint.getArgs() );
	}

	private Serializable generateKey( Object aTarget, Method aMethod, Object[] aArguments )
	{
		HashCodeCalculator aCalculator = new HashCodeCalculator();
		// Repositories share inherited methods (findById), so the target's class counts too.
		aCalculator.append( aTarget == null ? NULL_HASH : aTarget.getClass().getName().hashCode() );
		aCalculator.append( aMethod.toString().hashCode() );
		if ( aArguments != null )
		{
			for ( Object aArgument : aArguments )
			{
				aCalculator.append( hashCode( aArgument ) );
			}
		}
		return new HashCodeCacheKey( aCalculator.getCheckSum(), aCalculator.getHashCode() );
	}

	private int hashCode( Object aArgument )
	{
		if ( aArgument == null )
		{
			return NULL_HASH;
		}
		if ( !mGenerateArgumentHashCode )
		{
			return System.identityHashCode( aArgument );
		}
		if ( aArgument.getClass().isArray() )
		{
			return Arrays.deepHashCode( new Object[] { aArgument } );
		}
		return aArgument.hashCode();
	}

	/**
	 * Equal when both the checksum and the hash code are equal.
	 */
	public static final class HashCodeCacheKey implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final long mCheckSum;
		private final int mHashCode;

		public HashCodeCacheKey( long aCheckSum, int aHashCode )
		{
			mCheckSum = aCheckSum;
			mHashCode = aHashCode;
		}

		@Override
		public boolean equals( Object aObject )
		{
			if ( !( aObject instanceof HashCodeCacheKey ) )
			{
				return false;
			}
			HashCodeCacheKey aKey = (HashCodeCacheKey) aObject;
			return mCheckSum == aKey.mCheckSum && mHashCode == aKey.mHashCode;
		}

		@Override
		public int hashCode()
		{
			return mHashCode;
		}

		@Override
		public String toString()
		{
			return mHashCode + "|" + mCheckSum;
		}
	}
}
