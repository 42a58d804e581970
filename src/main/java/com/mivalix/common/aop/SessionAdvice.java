/*
 * Outermost session advice (order 10): clears this thread's QueryCache and WebUtility page cache
 * before each public *Session method, so results cached during one call are never served in the
 * next. The caches keep their contents after the call until then.
 */
package com.mivalix.common.aop;

import com.mivalix.common.WebUtility;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Aspect
@Order(10)
public class SessionAdvice {

	@Around("com.mivalix.common.aop.Pointcuts.allSessionMethods()")
	public Object clearThreadCaches(ProceedingJoinPoint pjp) throws Throwable {
		try{
			QueryCache.clear();
			WebUtility.clearCache();
		    return pjp.proceed();
		}catch(Throwable e){
		    throw e;
		}
	}

}
