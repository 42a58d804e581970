/*
 * Around advice for methods marked @Cached whose name starts with "find". It builds a key from the
 * join point and returns a result from the per-thread QueryCache when one is present. Otherwise it
 * calls the method and stores what it returns.
 */
package com.mivalix.common.aop;

import com.mivalix.common.aop.keygen.HashCodeCacheKeyGenerator;

import java.io.Serializable;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class CachedRepositoryAdvice {
	
	private static HashCodeCacheKeyGenerator mKeyGenerator = new HashCodeCacheKeyGenerator(true);
	
	@Around("com.mivalix.common.aop.Pointcuts.cachedMapperMethods()")
	public Object Invoke(ProceedingJoinPoint aProceedingJoinPoint ) throws Throwable {
		Object aReturn;
		
		if(isCacheable(aProceedingJoinPoint)){
			Serializable aKey = mKeyGenerator.generateKey(aProceedingJoinPoint);
			
			// A stored null looks like a miss, so a method that returns null runs again on every
			// call.
			Object aResults = QueryCache.<Object>getQueryResults(aKey);
			if(aResults != null){
				return aResults;
			}
			
			aReturn = aProceedingJoinPoint.proceed();

			QueryCache.putQueryResults(aKey, aReturn);
		}else{
			aReturn = aProceedingJoinPoint.proceed();
		}
		return aReturn;
	}

	private boolean isCacheable(ProceedingJoinPoint aProceedingJoinPoint){
		String aName = aProceedingJoinPoint.getSignature().getName();
		
		return aName.startsWith("find");
	}
}
