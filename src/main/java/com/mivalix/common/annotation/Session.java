/*
 * Runtime marker annotation whose only meaning comes from the Spring @Component, @Transactional
 * and @Order(100) meta-annotations it carries.
 */
package com.mivalix.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Retention(RetentionPolicy.RUNTIME)
@Component
@Transactional
@Order(100)
public @interface Session {

}
