/*
 * Times every public *Session method when info logging is on and logs one completion line with the
 * runtime class, method name and elapsed milliseconds. Failures are logged as "with exception" and
 * rethrown. With order 30 it sits inside ExceptionAdvice, so it sees the original exception before
 * that advice turns it into a ResponseDTO.
 */
package com.mivalix.common.aop;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
@Aspect
@Order(30)
public class LoggingAdvice {

	private Logger mLogger = Logger.getLogger(LoggingAdvice.class);

	
	@Around("com.mivalix.common.aop.Pointcuts.allSessionMethods()")
	public Object Log(ProceedingJoinPoint aProceedingJoinPoint ) throws Throwable {
		// With info off, no StopWatch is created and the call goes straight through.
		if (mLogger.isInfoEnabled()) {
			StopWatch aStopWatch = new StopWatch();
			aStopWatch.start();
			try {
				Object retVal = aProceedingJoinPoint.proceed();
				aStopWatch.stop();
				mLogger.info(methodDescription(aProceedingJoinPoint, aStopWatch, false));
				return retVal;
			} catch (Throwable e) {
				aStopWatch.stop();
				mLogger.info(methodDescription(aProceedingJoinPoint, aStopWatch, true));
				throw e;
			}
		}else{
			return aProceedingJoinPoint.proceed();
		}
	}
	
    private String methodDescription(ProceedingJoinPoint aProceedingJoinPoint, StopWatch aStopWatch, boolean aError){
        // Uses the runtime target class, for example "complete with exception:
        // com.mivalix.remote.session.FooSession.load took 12ms".
        return "complete" + (aError ? " with exception" : "") + ": " + 
				aProceedingJoinPoint.getTarget().getClass().getName() + "." + 
				aProceedingJoinPoint.getSignature().getName() + 
				" took " + aStopWatch.getTotalTimeMillis() + "ms";
	}
}
