package com.braranor.sollezo.component.db;

import com.braranor.sollezo.component.RpcClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The opinion lists as the screens read them, and the counts shown on the asked (type 3) and
 * joined (type 4) lists until they are opened.
 */
public final class OpinionBadges {
	/** Lists asked for in this run, so a list the server has nothing for is not asked again. */
	private static final Set<Integer> requested = new CopyOnWriteArraySet<Integer>();

	private OpinionBadges() {
	}

	public static int getAskedCount() {
		// Counts live in the settings as "opinion_badge_" plus the type: the asked list's count is
		// "opinion_badge_3".
		return SettingStore.getInt("opinion_badge_3", 0);
	}

	public static int getJoinedCount() {
		return SettingStore.getInt("opinion_badge_4", 0);
	}

	public static void setCount(int type, int count) {
		new SettingItem("opinion_badge_" + type, count).save();
	}

	/**
	 * A topic of the list was asked (action 1: its count goes up) or changed (action 2): the list is
	 * read again, and the event that tells of it carries the action.
	 */
	public static void addCount(int type, int action) {
		// Only action 1 raises the count, e.g. a stored 2 becomes 3; every action reads the list
		// again.
		if (action == 1)
			setCount(type, SettingStore.getInt("opinion_badge_" + type, 0) + 1);
		refresh(type, action);
	}

	/**
	 * The list's topics in order, as last read; when none are read yet and load is set, the list is
	 * asked for (once in a run) and null is returned: an OpinionEvent tells when it came.
	 */
	public static List<OpinionInfo> fetchOpinions(int type, boolean load) {
		List<OpinionInfo> cached = OpinionTopicListDBFactory.topicCache.get(type);
		if (cached != null) {
			// The cached list is copied before sorting, so the caller may change the result and
			// the cache keeps its own order.
			List<OpinionInfo> list = new ArrayList<OpinionInfo>(cached);
			Collections.sort(list);
			return list;
		}
		// add returns false for a type already asked, so only the first load in a run sends a
		// request.
		if (load && requested.add(type))
			refresh(type, 0);
		return null;
	}

	private static void refresh(int type, int action) {
		// A refresh started by addCount also marks the type, so a later fetchOpinions does not ask
		// again.
		requested.add(type);
		OpinionTopicListRefreshCallback list = new OpinionTopicListRefreshCallback(action);
		list.type = type;
		RpcClient.send(list);
	}
}
