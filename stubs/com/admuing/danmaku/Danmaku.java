/*
 * Stand-in for the Admuing danmaku overlay (com.admuing.danmaku, not served by a registry): it
 * shows no overlay here, so hiding it has nothing to do.
 */
package com.admuing.danmaku;

public final class Danmaku {

	private Danmaku() {
	}

	public static void hide() {
	}
}
