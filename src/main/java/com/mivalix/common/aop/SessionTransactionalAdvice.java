/*
 * Innermost session advice (order 200): before each public *Session method, it calls
 * filterByUsername on the injected domain Session with InstanceData's username. This runs after
 * the other advices have been entered, closest to the method. Exceptions from the filter or the
 * method pass through unchanged.
 */
package com.mivalix.common.aop;

import com.mivalix.common.InstanceData;
import com.mivalix.domain.Session;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Aspect
@Order(200)
public class SessionTransactionalAdvice {

	@Autowired
	private InstanceData mInstanceData;
	
	@Autowired
	private com.mivalix.domain.Session mSession;

	@Around("com.mivalix.common.aop.Pointcuts.allSessionMethods()")
	public Object applyUserFilter(ProceedingJoinPoint pjp) throws Throwable {
		try{
			mSession.filterByUsername(mInstanceData.getUsername());
		    return pjp.proceed();
		}catch(Throwable e){
		    throw e;
		}
	}

}
