/*
 * Annotation kept at runtime for methods, carrying a method name that defaults to an empty string.
 */
package com.obrilia.android.tcplogin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME) 
@Target(value = ElementType.METHOD)
public @interface RpcServerNotifyMethod {
	String methodName() default "";
}
