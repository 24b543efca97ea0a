/*
 * Keeps one process-wide synchronized set of user ids; the getter hands out that live set itself,
 * so every caller shares it.
 */
package com.braranor.sollezo.bizlogicservice;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActiveUserRegistry {

	private static Set activeUserIds = Collections.synchronizedSet(new HashSet());

	public static Set<Long> getActiveUserIds(){
		return activeUserIds;
	}


}
