package com.braranor.sollezo.component.db;

/**
 * Told to the screens registered with the EventBus when an opinion list has been fetched or
 * changed: the list type, what was done (the action the fetch was made for: 1 a topic asked, 2 a
 * topic changed, 0 a plain load) and the server's return code (-1 when no answer came).
 */
public class OpinionEvent {
	public final int type;
	public final int action;
	public final int result;
	/** The list's content changed, so counts shown for it may have too. */
	public boolean changed;
	/** The list was read again from its start. */
	public boolean isRefresh;

	public OpinionEvent(int type, int action, int result) {
		this.type = type;
		this.action = action;
		this.result = result;
		// By default only a return code of 0 counts as a change; -1, no answer, does not.
		this.changed = result == 0;
	}
}
