package com.braranor.sollezo.component.event;

import com.braranor.sollezo.component.db.OpinionEvent;

/**
 * What a screen registered with EventBus is told.
 */
public interface OpinionEventListener {
	/** Data the screen shows has changed (for example, feedback replies arrived or were read). */
	default void onRefresh() {
	}

	/** An opinion list was fetched or changed. */
	default void onOpinionEvent(OpinionEvent event) {
	}
}
