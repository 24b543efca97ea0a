package com.braranor.sollezo.component.db;

import com.sollezo.im.OpinionList;
import com.sollezo.im.OpinionTopic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the topics of an opinion list answer into OpinionInfos: the lists read in this run, by
 * type (topicCache), and how far each list has been read (its stats, kept in the settings).
 */
final class OpinionTopicListDBFactory {
	/**
	 * Concurrent maps, since readers and the code that fills the lists can run on different
	 * threads.
	 */
	static final Map<Integer, List<OpinionInfo>> topicCache = new ConcurrentHashMap<Integer, List<OpinionInfo>>();
	private static final Map<Integer, OpinionTopicStats> stats = new ConcurrentHashMap<Integer, OpinionTopicStats>();

	private OpinionTopicListDBFactory() {
	}

	static OpinionTopicStats getStats(int type) {
		OpinionTopicStats s = stats.get(type);
		if (s == null) {
			// The first read of a type loads its saved place, 0 when none is saved; later calls
			// return the same object, so every caller sees its changes.
			s = new OpinionTopicStats(type);
			s.position = SettingStore.getInt("opinion_position_" + type, 0);
			stats.put(type, s);
		}
		return s;
	}

	/** The topic as an entry of the list the stats are for, at the stats' place; null for no topic. */
	static OpinionInfo createInfo(OpinionTopic topic, OpinionTopicStats stats) {
		if (topic == null)
			return null;
		OpinionInfo info = new OpinionInfo(topic.oid, stats.type);
		info.setTitle(topic.title);
		info.setBlueOpinion(topic.blueOpinion);
		info.setRedOpinion(topic.redOpinion);
		info.creator = topic.creator;
		// Takes the current place without advancing it; moving stats.position on is left to the
		// caller.
		info.position = stats.position;
		return info;
	}

	/** Keeps how far the list has been read, for the next run. */
	static void saveStats(OpinionList list, OpinionTopicStats stats) {
		// The key uses the answer's list type, not stats.type, so both must be the same list.
		new SettingItem("opinion_position_" + list.type, stats.position).save();
	}

	static Map<Integer, OpinionInfo> byId(List<OpinionInfo> infos) {
		Map<Integer, OpinionInfo> map = new HashMap<Integer, OpinionInfo>();
		// A null list gives an empty map; a repeated id keeps the later entry.
		if (infos != null) {
			for (OpinionInfo info : infos)
				map.put(info.getId(), info);
		}
		return map;
	}

	/**
	 * A topic the list already held keeps its place there, so the list does not reorder when it is
	 * read again; the place it was given is free for the next topic.
	 */
	static void mergeWithExisting(OpinionInfo info, Map<Integer, OpinionInfo> existing, OpinionTopicStats stats) {
		OpinionInfo old = existing.get(info.getId());
		if (old != null) {
			info.position = old.position;
			// E.g. with stats.position at 7 and the topic already at place 2, the topic keeps 2
			// and the counter goes back to 6.
			stats.position -= 1;
		}
	}
}
