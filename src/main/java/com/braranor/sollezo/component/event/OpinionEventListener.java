package com.braranor.sollezo.component.event;

/**
 * What a screen registered with EventBus is told.
 */
public interface OpinionEventListener {
	/** Data the screen shows has changed (for example, feedback replies arrived or were read). */
	void onRefresh();
}
