package com.braranor.sollezo.component.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older version's in-process event bus: screens register while they are alive and are told
 * of changes.
 */
public final class EventBus {
	private static final EventBus instance = new EventBus();
	private final CopyOnWriteArrayList<OpinionEventListener> listeners = new CopyOnWriteArrayList<OpinionEventListener>();

	private EventBus() {
	}

	public static EventBus getInstance() {
		return instance;
	}

	public void register(OpinionEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void unregister(OpinionEventListener listener) {
		listeners.remove(listener);
	}

	/** Feedback replies were stored or read. */
	public void notifyFeedbackChanged() {
		for (OpinionEventListener listener : listeners)
			listener.onRefresh();
	}
}
