/*
 * Wraps every public method of a *Session class. AdminReauthRequiredException is rethrown
 * untouched. When the method's declared return type is a ResponseDTO, other failures are logged
 * and turned into a new instance of that type, which ValidationAssembler fills with error details.
 * Any other failure is logged and rethrown. With order 20 it runs inside SessionAdvice and outside
 * LoggingAdvice.
 */
package com.mivalix.common.aop;

import com.mivalix.common.exception.AdminReauthRequiredException;
import com.mivalix.remote.assembler.ValidationAssembler;
import com.mivalix.remote.dto.ResponseDTO;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Aspect
@Order(20)
public class ExceptionAdvice {

	@Autowired
	private ValidationAssembler mValidationAssembler;

	/**
	 * The logger is named after LoggingAdvice, so these errors appear under that logger's
	 * category.
	 */
	private Logger mLogger = Logger.getLogger(LoggingAdvice.class);

	@Around("com.mivalix.common.aop.Pointcuts.allSessionMethods()")
	public Object handleException(ProceedingJoinPoint pjp) throws Throwable {
		try{
		    return pjp.proceed();
		}catch(Throwable e){
			if (e instanceof AdminReauthRequiredException){
				throw e;
			}
			if(pjp.getSignature() instanceof MethodSignature){
				Class<?> aClass = ((MethodSignature)pjp.getSignature()).getReturnType();
				if(ResponseDTO.class.isAssignableFrom(aClass)){
					// This needs an accessible no-argument constructor; if creating the object
					// throws, that exception leaves the advice instead of e.
					Object aRet = aClass.newInstance();
					ResponseDTO aResponseDTO = (ResponseDTO)aRet;

					mLogger.error("Unexpected error occurred", e);
					mValidationAssembler.fillErrorDTOs(e, aResponseDTO);
					return aResponseDTO;
				}
			}
			
		    mLogger.error("Unexpected error occurred", e);
		    throw e;
		}
	}
}
