/*
 * Named pointcuts: allSessionMethods matches public methods of classes directly in
 * com.mivalix.remote.session whose names end in "Session", and cachedMapperMethods matches methods
 * annotated @Cached.
 */
package com.mivalix.common.aop;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class Pointcuts {

	@Pointcut("execution(public * com.mivalix.remote.session.*Session.*(..))")
	public void allSessionMethods(){}
	
	@Pointcut("@annotation(com.mivalix.common.annotation.Cached)")
	public void cachedMapperMethods(){}
	
}
