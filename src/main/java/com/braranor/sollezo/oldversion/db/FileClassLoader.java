/*
 * Loads the classes named in its name set from ".class" files under a directory, defining each one
 * once and caching it, while every other name is handed to the parent loader. Class bytes are read
 * by readClassBytes and defined inside loadClass under a lock, so concurrent callers share one
 * definition. createInstance builds an object by class name, using a per-name loader from the
 * static map only when useLoaderMap is set and an entry exists, and Class.forName otherwise.
 */
package com.braranor.sollezo.oldversion.db;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class FileClassLoader extends ClassLoader {
	private static ClassLoader appClassLoader = FileClassLoader.class
			.getClassLoader();

	private Set<String> classNames;

	private String classDir;

	private Object lock;

	private Map<String, Class<?>> loadedClasses;

	private static Map<String, FileClassLoader> loaderMap = new HashMap<String, FileClassLoader>();

	private static boolean useLoaderMap = false;

	@Override
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		// A listed name whose reading or defining throws also falls through to the parent lookup
		// at the end.
		if (this.classNames.contains(className)) {
			Class<?> r = this.loadedClasses.get(className);
			if (r == null) {
				try {
					synchronized (this.lock) {
						// This second check inside the lock means two threads that both missed the
						// cache define the class only once, since defining the same name twice in
						// one loader throws a LinkageError.
						r = this.loadedClasses.get(className);
						if (r == null) {
							byte[] classBytes = this.readClassBytes(className);
							r = this.defineClass(className, classBytes, 0,
									classBytes.length);
							// 已定义的类缓存起来，不需要每次都进行类的定义
							synchronized (loadedClasses) {
								this.loadedClasses.put(className, r);
							}
						}
					}
					return r;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				return r;
			}

		}
		return this.getParent().loadClass(className);
	}

	private byte[] readClassBytes(String className) throws IOException {
		// With classDir "lib" and name "a.b.C" the file read is "lib/a/b/C.class", and a null
		// classDir reads from "./".
		String dir = this.classDir == null ? "./" : this.classDir;
		int len = dir.length();
		if (len > 0) {
			char lastChar = dir.charAt(len - 1);
			if (lastChar != '/' && lastChar != '\\') {
				dir = dir + "/";
			}
		}
		File file = new File(dir + className.replaceAll("\\.", "/") + ".class");
		// The buffer takes the file's length and readFully must fill it, so a shorter stream
		// throws EOFException, and a missing file makes FileInputStream throw.
		byte[] bs = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		DataInputStream dis = new DataInputStream(fis);
		dis.readFully(bs);
		dis.close();
		return bs;
	}

	public static Object createInstance(String className) {
		try {
			FileClassLoader encryOrDecryClassLoader = null;
			if (useLoaderMap) {
				encryOrDecryClassLoader = loaderMap.get(className);
			}
			Class<?> clazz = null;
			if (encryOrDecryClassLoader != null) {
				clazz = encryOrDecryClassLoader.loadClass(className);
			} else {
				clazz = Class.forName(className);
			}
			if (clazz != null) {
				// This needs an accessible no-argument constructor, and any failure is printed,
				// after which null is returned.
				return clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
