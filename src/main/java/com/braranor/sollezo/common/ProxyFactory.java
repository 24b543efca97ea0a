package com.braranor.sollezo.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each class that proxied calls are delegated to, made on first use with the
 * class's no-argument constructor.
 */
public final class ProxyFactory {

	/**
	 * One instance per class for the whole process; an instance that failed to be made is never
	 * stored, so the next call tries again.
	 */
	private static final Map<Class<?>, Object> INSTANCES = new HashMap<Class<?>, Object>();

	private ProxyFactory() {
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getInstance(Class<T> clazz) {
		Object instance = INSTANCES.get(clazz);
		if (instance == null) {
			try {
				instance = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + clazz.getName(), e);
			}
			INSTANCES.put(clazz, instance);
		}
		return (T) instance;
	}
}
