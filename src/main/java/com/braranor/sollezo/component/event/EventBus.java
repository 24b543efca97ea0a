package com.braranor.sollezo.component.event;

import com.braranor.sollezo.component.db.OpinionEvent;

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
		// Registering the same listener twice still has it told only once.
		listeners.addIfAbsent(listener);
	}

	public void unregister(OpinionEventListener listener) {
		listeners.remove(listener);
	}

	/** An opinion list was fetched or changed; told on the thread that posts it. */
	public static void post(OpinionEvent event) {
		// The copy-on-write list lets a listener unregister during the loop. The loop sees the
		// listeners as they were when it began.
		for (OpinionEventListener listener : instance.listeners)
			listener.onOpinionEvent(event);
	}

	/** Feedback replies were stored or read. */
	public void notifyFeedbackChanged() {
		for (OpinionEventListener listener : listeners)
			listener.onRefresh();
	}
}
