/*
 * AOP Alliance interceptor that caches results in the per-thread QueryCache for methods named
 * find… or pingClient…. Keys come from HashCodeCacheKeyGenerator over the invocation. A stored
 * result is returned without calling the method, while a null result is treated as a miss and the
 * method runs again.
 */
package com.mivalix.common.aop;

import com.mivalix.common.aop.keygen.HashCodeCacheKeyGenerator;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class QueryCacheInterceptor implements MethodInterceptor{
	
	private static HashCodeCacheKeyGenerator mKeyGenerator = new HashCodeCacheKeyGenerator(true);
	
	@Override
	public Object invoke( MethodInvocation aInvocation ) throws Throwable {
		Object aReturn;
		
		if(isCacheable(aInvocation)){
			Serializable aKey = mKeyGenerator.generateKey(aInvocation);
			
			Object aResults = QueryCache.getQueryResults(aKey);
			if(aResults != null){
				return aResults;
			}
						
			aReturn = aInvocation.proceed();

			QueryCache.putQueryResults(aKey, aReturn);
		}else{
			aReturn = aInvocation.proceed();
		}
		return aReturn;
	}
	
	private boolean isCacheable(MethodInvocation aI){
		String aName = aI.getMethod().getName();
		
		return aName.startsWith("find") || aName.startsWith("pingClient");
	}
}
