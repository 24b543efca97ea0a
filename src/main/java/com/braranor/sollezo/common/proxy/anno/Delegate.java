/*
 * Runtime-retained method annotation naming the class whose same-named method ThreadProxy calls.
 */
package com.braranor.sollezo.common.proxy.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface Delegate {
	Class<?> clazz();
}
