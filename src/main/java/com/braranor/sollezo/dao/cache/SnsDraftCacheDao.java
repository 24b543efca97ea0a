/*
 * Caches post drafts by rowid and reply drafts by "topicid_replyto" in front of SnsDaoImpl. Post
 * drafts are filled lazily by getAllSnsDrafts and by async saves, and a synchronous save evicts
 * the entry so the next read goes to the superclass. Reply drafts are filled by
 * getAllSnsDraftMsgs. getSnsDraftMsg, saveSnsDraftMsg and deleteSnsDraftMsg act on that map, so it
 * has to be loaded before those calls can see rows already stored.
 */
package com.braranor.sollezo.dao.cache;

import android.text.TextUtils;

import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftMsgModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SnsDraftCacheDao extends SnsDaoImpl {
	/**
	 * Keys are the rowid as a decimal string; for example rowid 7 gives "7".
	 */
	private Map<String, SnsDraftModel> drafts = new HashMap<String, SnsDraftModel>();
	private Map<String, SnsDraftMsgModel> draftMsgs = new HashMap<String, SnsDraftMsgModel>();

	@Override
	public void release() {
		synchronized (this) {
			// Only the post draft map is replaced; draftMsgs keeps its entries.
			drafts = new HashMap<String, SnsDraftModel>();
		}
		super.release();
	}

	@Override
	public void saveSnsDraftAsync(SnsDraftModel post, SnsDao.Callback2 cb) {
		synchronized (this) {
			// The cached model is what getSnsDraft returns until it is evicted, even before the
			// async write completes.
			drafts.put(String.valueOf(post.getRowid()), post);
		}
		super.saveSnsDraftAsync(post, cb);
	}

	@Override
	public void saveSnsDraft(SnsDraftModel post) {
		synchronized (this) {
			// After eviction getSnsDraft reads from the superclass. getAllSnsDrafts omits this
			// draft unless the whole map is empty and gets reloaded.
			drafts.remove(String.valueOf(post.getRowid()));
		}
		super.saveSnsDraft(post);
	}

	@Override
	public SnsDraftModel getSnsDraft(long rowid) {
		SnsDraftModel draft;
		synchronized (this) {
			draft = drafts.get(String.valueOf(rowid));
		}
		return draft == null ? super.getSnsDraft(rowid) : draft;
	}

	@Override
	public synchronized List<SnsDraftModel> getAllSnsDrafts() {
		// The load runs only when the map is empty, so a map holding even one cached draft is
		// returned as it is, without the other stored drafts.
		if (drafts.isEmpty()) {
			List<SnsDraftModel> drafts = super.getAllSnsDrafts();
			if (drafts != null) {
				for (SnsDraftModel draft : drafts) {
					this.drafts.put(String.valueOf(draft.getRowid()), draft);
				}
			}
		}
		return new LinkedList<SnsDraftModel>(drafts.values());
	}

	@Override
	public List<SnsDraftMsgModel> getAllSnsDraftMsgs() {
		synchronized (this) {
			if (draftMsgs.isEmpty()) {
				List<SnsDraftMsgModel> draftMsgs = super.getAllSnsDraftMsgs();
				if (draftMsgs != null) {
					for (SnsDraftMsgModel draftMsg : draftMsgs) {
						// Example: topic 12, replyto 3 gives "12_3".
						String key = "" + draftMsg.getTopicid() + "_" + draftMsg.getReplyto();
						this.draftMsgs.put(key, draftMsg);
					}
				}
			}
			// The call fills draftMsgs and returns the cached reply drafts.
			return new LinkedList<SnsDraftMsgModel>(this.draftMsgs.values());
		}
	}

	@Override
	public void saveSnsDraftMsg(SnsDraftMsgModel draftMsg) {
		String key = "" + draftMsg.getTopicid() + "_" + draftMsg.getReplyto();
		// Example: topic 12 and reply 3 with a cached draft of rowid 40 give the new message rowid
		// 40, so the superclass writes over the same row.
		SnsDraftMsgModel draft = draftMsgs.get(key);
		if (draft != null) {
			draftMsg.setRowid(draft.getRowid());
			if (TextUtils.isEmpty(draftMsg.getContent())) {
				// delete if there is no content
				deleteSnsDraftMsg(draftMsg.getTopicid(), draftMsg.getReplyto());
				return;
			}
		} else if (TextUtils.isEmpty(draftMsg.getContent())) {
			// No cached draft and empty content: nothing is stored or deleted.
			return;
		}
		this.draftMsgs.put(key, draftMsg);
		super.saveSnsDraftMsg(draftMsg);
	}

	@Override
	public SnsDraftMsgModel getSnsDraftMsg(long topicId, long replyto) {
		String key = "" + topicId + "_" + replyto;
		// Reads only the map; a stored reply draft is not found until getAllSnsDraftMsgs or
		// saveSnsDraftMsg has put it there.
		return draftMsgs.get(key);
	}

	@Override
	public void deleteSnsDraftMsg(long topicid, long replyto) {
		String key = "" + topicid + "_" + replyto;
		// The database row is deleted only when the key is cached, so an uncached draft stays
		// stored.
		if (draftMsgs.containsKey(key)) {
			draftMsgs.remove(key);
			super.deleteSnsDraftMsg(topicid, replyto);
		}
	}

}
