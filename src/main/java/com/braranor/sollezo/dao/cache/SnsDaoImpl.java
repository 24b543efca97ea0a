/*
 * Caches social-feed data (drafts, topics, comments, notification messages, draft replies and seen
 * server event ids) in the local database that DaoManager exposes as a DatabaseManager. Each
 * method that touches storage fetches the manager on every call and quietly returns null, an empty
 * list or nothing when it is absent. Reads are direct selects whose rows mostly get decodeBlob
 * before being handed back. Writes go through replace or delete with listeners that fire Callback2
 * and local broadcasts. Bulk deletes turn an id set into a quoted "in ( ... )" list with joinIds
 * and run it through deleteByWhere.
 */
package com.braranor.sollezo.dao.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsSrvNtfEvtidModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SnsDaoImpl implements SnsDao {

	/**
	 * Used only as the log tag for joinIds; the other log calls pass "SnsDao" directly.
	 */
	private static final String TAG = "ai";

	private String pageSize = "20";

	/**
	 * Queues an insert-or-replace of one draft; the callback and the RowReplace broadcast both
	 * wait for the write listener, so observers never see a draft before it is written.
	 */
	@Override
	public void saveSnsDraftAsync(final SnsDraftModel model, final Callback2 callback) {
		if (model == null) {
			return;
		}
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}
		// The blob is encoded before the model goes to replace, because the row is built from the
		// model's encoded fields.
		model.encodeBlob();
		manager.replace(SnsDraftModel.class, model, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
				if (callback != null) {
					callback.onComplete();
				}
				// The broadcast follows the callback, so a caller's completion work runs before
				// other listeners react.
				DaoBroadcaster.broadcastSnsModel("kDAOCategory_RowReplace", model);
			}
		});
	}

	@Override
	public void saveSnsDraft(SnsDraftModel model) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}

		manager.delete(SnsDraftModel.class, "rowid=?", new String[] { "" + model.getRowid() },
				new DBOperateDeleteListener() {

					@Override
					public <T extends BaseModel> void onDeleteCallback(Class<T> className, int rowsAffected) {
					}
				});
		DaoBroadcaster.broadcastSnsModel("kDAOCategory_RowRemove", model);
	}

	/**
	 * Returns the first row matching the rowid, blob decoded, or null when there is no manager or
	 * no match.
	 */
	@Override
	public SnsDraftModel getSnsDraft(long id) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsDraftModel> list = manager.select(SnsDraftModel.class, null, "rowid=?", new String[] { String.valueOf(id) }, null,
				null, null, null);
		if (list != null && list.size() >= 1) {
			SnsDraftModel draftModel = list.get(0);
			if (draftModel != null) {
				 draftModel.decodeBlob();
			}
			return draftModel;
		}
		return null;
	}

	/**
	 * When there is no manager or select returns null, the result is a new empty LinkedList.
	 * Otherwise it is the list select returned, with each model decoded in place.
	 */
	@Override
	public List<SnsDraftModel> getAllSnsDrafts() {
		List<SnsDraftModel> result = new LinkedList<SnsDraftModel>();
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return result;
		}
		List<SnsDraftModel> list = manager.select(SnsDraftModel.class, null, null, null, null, null, null, null);
		if (list == null) {
			return result;
		}
		for(SnsDraftModel model : list){
			 model.decodeBlob();
		}
		return list;
	}

	/**
	 * Filters in memory after loading and decoding every draft; both draftype and drafstatus must
	 * match exactly.
	 */
	@Override
	public List<SnsDraftModel> getSnsDraftsPage(int type, int status) {
		List<SnsDraftModel> result = new LinkedList<SnsDraftModel>();
		List<SnsDraftModel> all = getAllSnsDrafts();
		if (all == null || all.isEmpty()) {
			return result;
		}
		for (SnsDraftModel model : all) {
			if (model.getDraftype() == type && model.getDrafstatus() == status) {
				result.add(model);
			}
		}
		return result;
	}

	/**
	 * Goes through loadAllDrafts and keeps drafts whose topicid equals userId and whose draftype
	 * is 3 or 4. With no matches the result is an empty list, never null.
	 */
	@Override
	public List<SnsDraftModel> getSnsDraftsByUser(long userId) {
		List<SnsDraftModel> result = new LinkedList<SnsDraftModel>();
		List<SnsDraftModel> all = loadAllDrafts();
		if (all == null || all.isEmpty()) {
			return result;
		}
		for (SnsDraftModel model : all) {
			if (model.getTopicid() == userId) {
				if (model.getDraftype() == 4 || model.getDraftype() == 3) {
					result.add(model);
				}
			}
		}
		return result;
	}

	/**
	 * Same in-memory filter as getSnsDraftsPage, on draftype alone.
	 */
	@Override
	public List<SnsDraftModel> getSnsDrafts(int type) {
		List<SnsDraftModel> result = new LinkedList<SnsDraftModel>();
		List<SnsDraftModel> all = getAllSnsDrafts();
		if (all == null || all.isEmpty()) {
			return result;
		}
		for (SnsDraftModel model : all) {
			if (model.getDraftype() == type) {
				result.add(model);
			}
		}
		return result;
	}

	/**
	 * Writes a batch of topics with no broadcast. A null list returns without invoking the
	 * callback, so a caller waiting on it is never told.
	 */
	@Override
	public void saveSnsTopics(final List<SnsTopicModel> modelList, final Callback2 callback) {
		AZusLog.d("SnsDao", "save topic");
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || modelList == null) {

			return;
		}


		manager.replace(SnsTopicModel.class, modelList, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
				if (callback != null) {
					callback.onComplete();
				}

			}
		});
	}

	/**
	 * The replace listener is empty, so the RowReplace broadcast below is sent as soon as the
	 * write is queued, not after it finishes.
	 */
	@Override
	public void saveSnsTopic(final SnsTopicModel model) {
		AZusLog.d("SnsDao", "save topic");
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || model == null) {
			return;
		}
		manager.replace(SnsTopicModel.class, model, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
			}
		});
		// Decodes the blob on the model that was just handed to replace, so observers of the
		// broadcast receive a decoded object.
		model.decodeBlob();
		DaoBroadcaster.broadcastSnsModel("kDAOCategory_RowReplace", model);
	}

	/**
	 * Unlike saveSnsTopics, the callback still fires when there is no manager or no list, so a
	 * caller waiting on it always gets completion.
	 */
	@Override
	public void saveSnsComments(final List<SnsCommentModel> modelList, final Callback2 callback, final boolean updateStatus) {
		AZusLog.d("SnsDao", "save comment");
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || modelList == null) {
			if (callback != null) {
				callback.onComplete();
			}
			return;
		}
		manager.replace(SnsCommentModel.class, modelList, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});

		// The list broadcast is sent right after the write is queued, without waiting for
		// onPostExecute, and only when the caller asks for it.
		if (updateStatus) {
			DaoBroadcaster.broadcastSnsCommentList("kDAOCategory_RowReplace", modelList);
		}
	}

	/**
	 * Loads type-1 topics newest first by srvtime, capped at SnsHelper.getPageSize() rows. Each
	 * non-null row is decoded; the list may be null when select yields none.
	 */
	@Override
	public List<SnsTopicModel> getAllSnsTopics() {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		int count = SnsHelper.getPageSize();
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, "topictype=?", new String[] { "1" }, null, null,
				"srvtime desc", "" + count);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					list.get(i).decodeBlob();
				}
			}
		}
		return list;
	}

	/**
	 * Loads type-2 topics sent by one user, newest srvtime first.
	 */
	@Override
	public List<SnsTopicModel> getSnsTopicsByUser(long userId, int count) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		String limit = null;
		// A limit is set only for counts above 1; otherwise the query has no row cap.
		if (count > 1) {
			limit = "" + count;
		}
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, "topictype=? and senderuid=?", new String[] { "2",
				"" + userId }, null, null, "srvtime desc", limit);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					list.get(i).decodeBlob();
				}
			}
		}
		return list;
	}

	/**
	 * Pages backwards through one user's type-2 topics. For example, userId 7, topicid 500 and
	 * count 20 return up to 20 rows for sender 7 with topicid below 500, newest srvtime first.
	 */
	@Override
	public List<SnsTopicModel> getSnsTopicsByTime(long userId, long topicid, int count) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		String limit = null;
		if (count > 1) {
			limit = "" + count;
		}
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, "topictype=? and senderuid=? and topicid<?", new String[] {
				"2", "" + userId, "" + topicid }, null, null, "srvtime desc", limit);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					list.get(i).decodeBlob();
				}
			}
		}
		return list;
	}

	/**
	 * Matches topictype against the type as a quoted literal and topicid against serverId, then
	 * returns the first decoded row through queryTopic.
	 */
	@Override
	public SnsTopicModel getSnsTopic(long serverId, int type) {
		return queryTopic("topictype=" + "'" + type + "'" + " and" + " topicid=" + " " + serverId);

	}

	/**
	 * Matches on the topicid column.
	 */
	@Override
	public SnsTopicModel getSnsTopicById(long topicId) {
		return queryTopic("topicid=" + " " + topicId);
	}

	/**
	 * Despite the parameter name, the value is matched against the rowid column.
	 */
	@Override
	public SnsTopicModel getSnsTopicByServerId(long rowId) {
		return queryTopic("rowid=" + " " + rowId);
	}

	/**
	 * The argument is a complete WHERE clause with values already inlined, so no bind arguments
	 * are passed. Only the first row is returned, decoded, or null when nothing matches.
	 */
	private SnsTopicModel queryTopic(String selectionArgs){
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, selectionArgs, null, null, null, null, null);
		if (list != null && !list.isEmpty()) {
			SnsTopicModel model = list.get(0);
			if (model != null) {
				model.decodeBlob();
			}
			return model;
		}
		return null;
	}
	/**
	 * Builds "topicid in ( ... )" from the set and groups by topicid, so at most one row per id
	 * comes back. An empty or null result becomes null rather than an empty list.
	 */
	@Override
	public List<SnsTopicModel> getSnsTopicsByIds(Set<Long> ids) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		String condition = joinIds(ids);
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, "topicid" + " in ( " + condition + " )", null, "topicid",
				null, null, null);
		if (list != null && !list.isEmpty()) {
			for (SnsTopicModel snsTopicModel : list) {
				if (snsTopicModel != null) {
					snsTopicModel.decodeBlob();
				}
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * Returns every comment on a topic in storage order, each decoded; null when there is no
	 * manager.
	 */
	@Override
	public List<SnsCommentModel> getSnsCommentsByTopic(long topicId) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsCommentModel> list = manager.select(SnsCommentModel.class, null, "topicid=?", new String[] { "" + topicId }, null, null,
				null, null);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					list.get(i).decodeBlob();
				}
			}
		}
		return list;
	}

	/**
	 * Deletes synchronously with no listener, callback or broadcast, and touches only type-2
	 * topics of that sender.
	 */
	@Override
	public void deleteSnsTopic(long senderuid) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}
		manager.delete(SnsTopicModel.class, "senderuid=? and topictype=?", new String[] { "" + senderuid, "2" });
	}

	/**
	 * Deletes SnsMsgModel rows whose evtid is in the set; callFromSns decides whether the
	 * message-table broadcast is sent.
	 */
	@Override
	public void deleteSnsTopicsWithFlag(Set<Long> sets, final Callback2 callback, final boolean callFromSns) {
		String condition = joinIds(sets);
		deleteByWhere(SnsMsgModel.class, "evtid" + " in ( " + condition + " )", callback, callFromSns);
	}

	/**
	 * Shared asynchronous delete. The listener first calls the callback, then sends the
	 * message-table broadcast, which is only sent when callFromSns is true and the table is
	 * SnsMsgModel.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T extends BaseModel> void deleteByWhere(final Class<T> clazz, String where, final Callback2 callback, final boolean callFromSns) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		// An absent manager or empty clause returns before deleting, and in that case the callback
		// is never called.
		if (manager == null || TextUtils.isEmpty(where)) {
			return;
		}

		 manager.delete(clazz, where, null, new DBOperateDeleteListener() {

			@Override
			public <T1 extends BaseModel> void onDeleteCallback(Class<T1> className, int rowsAffected) {
				 if (callback != null) {
				 callback.onComplete();
				 }
				 if (callFromSns && clazz.equals(SnsMsgModel.class)) {
				 LocalBroadcastHelper.sendLocalBroadcast(new Intent("kDAOAction_SnsmsgTable"));
				 }
			}
		 });
	}

	/**
	 * Deletes SnsMsgModel rows whose commentid is in the set, through the same callback and
	 * broadcast path as deleteByWhere.
	 */
	@Override
	public void clearSnsTopicsWithFlag(Set<Long> sets, final Callback2 callback, final boolean callFromSns) {
		String condition = joinIds(sets);
		deleteByWhere(SnsMsgModel.class, "commentid" + " in ( " + condition + " )", callback, callFromSns);
	}

	/**
	 * A null or empty list returns without calling the callback. After a write, the message-table
	 * broadcast goes out only when callFromSns is true.
	 */
	@Override
	public void saveSnsMsgs(List<SnsMsgModel> modelList, final Callback2 callback, final boolean callFromSns) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || modelList == null || modelList.isEmpty()) {
			return;
		}
		manager.replace(SnsMsgModel.class, modelList, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
				if (callback != null) {
					callback.onComplete();
				}
				// 通知消息表已更新
				if (callFromSns) {
					// This is the same action deleteByWhere sends, so listeners cannot tell a save
					// from a delete.
					LocalBroadcastHelper.sendLocalBroadcast(new Intent("kDAOAction_SnsmsgTable"));
				}

			}
		});
	}

	/**
	 * Queues a single comment write and broadcasts RowReplace at once; the empty listener means
	 * nothing waits for the write.
	 */
	@Override
	public void saveSnsComment(final SnsCommentModel model) {
		AZusLog.e("SnsDao", "save saveComment");
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || model == null) {
			return;
		}
		manager.replace(SnsCommentModel.class, model, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
			}
		});
		DaoBroadcaster.broadcastSnsModel("kDAOCategory_RowReplace", model);
	}

	/**
	 * Deletes by commentid and broadcasts RowRemove immediately, before the delete listener runs.
	 */
	@Override
	public void deleteSnsComment(final SnsCommentModel model) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || model == null) {
			return;
		}
		manager.delete(SnsCommentModel.class, "commentid=?", new String[] { "" + model.getCommentid() },
				new DBOperateDeleteListener() {
					@Override
					public <T extends BaseModel> void onDeleteCallback(Class<T> className, int rowsAffected) {
					}
				});
		DaoBroadcaster.broadcastSnsModel("kDAOCategory_RowRemove", model);
	}

	/**
	 * Matches commentid against serverId through queryComment.
	 */
	@Override
	public SnsCommentModel getSnsCommentById(long serverId) {
		return queryComment("commentid" + " = " + serverId);
	}

	/**
	 * Requires topicid, senderuid and commenttype to all match; only the first row is returned.
	 */
	@Override
	public SnsCommentModel getSnsComment(long topicid, long senderuid, int type) {
		return queryComment("topicid" + " = " + topicid + " and " + "senderuid" + " = " + senderuid + " and " + "commenttype" + " = "
				+ type);
	}

	/**
	 * Unlike queryTopic, the returned comment is not decoded, so callers needing blob fields must
	 * decode it themselves.
	 */
	private SnsCommentModel queryComment(String selection) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsCommentModel> list = manager.select(SnsCommentModel.class, null, selection, null, null, null, null, null);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Comment models are looked up before the delete so the RowRemove broadcast can carry them. An
	 * empty or null set calls the callback directly.
	 */
	@Override
	public void deleteSnsTopics(Set<Long> sets, final Callback2 callback) {
		if (sets != null && !sets.isEmpty()) {
			List<SnsCommentModel> timelineList = new ArrayList<SnsCommentModel>();
			// Ids that SnsHelper cannot resolve are still deleted but are left out of the
			// broadcast list.
			for (Long commentId : sets) {
				SnsCommentModel model = SnsHelper.getCommentByCommentId(commentId);
				if (model == null) {
					continue;
				}
				timelineList.add(model);
			}
			String condition = joinIds(sets);
			deleteByWhere(SnsCommentModel.class, "commentid" + " in ( " + condition + " )", callback, true);
			// Sent right after the delete is queued, so receivers may see it before the rows are
			// gone.
			DaoBroadcaster.broadcastSnsCommentList("kDAOCategory_RowRemove", timelineList);
		} else {
			callback.onComplete();
		}
	}

	/**
	 * Removes every comment whose topicid is in the set; callFromSns is true but has no effect
	 * here because the table is not SnsMsgModel.
	 */
	@Override
	public void clearSnsTopics(Set<Long> sets, final Callback2 callback) {
		if (sets != null && !sets.isEmpty()) {
			String condition = joinIds(sets);
			deleteByWhere(SnsCommentModel.class, "topicid" + " in ( " + condition + " )", callback, true);
		} else {
			callback.onComplete();
		}
	}

	/**
	 * Deletes SnsMsgModel rows by topicid; the flag b is passed on as callFromSns and controls the
	 * message-table broadcast.
	 */
	@Override
	public void updateSnsTopicsWithFlag(Set<Long> sets, final Callback2 callback, final boolean b) {
		if (sets != null && !sets.isEmpty()) {
			String condition = joinIds(sets);
			deleteByWhere(SnsMsgModel.class, "topicid" + " in ( " + condition + " )", callback, b);
		} else {
			callback.onComplete();
		}
	}

	/**
	 * Deletes topic rows whose topicid is in the set and completes immediately when the set is
	 * empty.
	 */
	@Override
	public void updateSnsTopics(Set<Long> sets, final Callback2 callback) {
		if (sets != null && !sets.isEmpty()) {
			String condition = joinIds(sets);
			deleteByWhere(SnsTopicModel.class, "topicid" + " in ( " + condition + " )", callback, true);
		} else {
			callback.onComplete();
		}
	}

	// 生成 SQL "in ( ... )" 用的带引号、逗号分隔的列表
	private static <T> String joinIds(Set<T> ids) {
		// Each id is wrapped in single quotes and comma-separated. For example, {5, 7} gives
		// "'5','7'"; null or empty gives "".
		String condition = "";
		if (ids != null && !ids.isEmpty()) {
			int left = ids.size();
			StringBuilder str = new StringBuilder();
			for (T id : ids) {
				left--;
				str.append("'");
				str.append("" + id);
				str.append("'");
				// left counts the ids still to come, so no comma follows the last one.
				if (left > 0) {
					str.append(",");
				}
			}
			AZusLog.d(TAG, "str == " + str.toString());
			condition = String.valueOf(str);
		}
		return condition;
	}

	/**
	 * Despite the parameter names, rows need topicid below rangeMin and at or above rangeMax. The
	 * topic type is fixed at 1 and the results are capped at 50, newest srvtime first.
	 */
	@Override
	public List<SnsTopicModel> getSnsTopicsRange(int type, long rangeMin, long rangeMax) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, "topictype=?" + " and " + "topicid < ?" + " and "
				+ "topicid >= ?", new String[] { "1", "" + rangeMin, rangeMax + "" }, null, null, "srvtime desc", "50");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					list.get(i).decodeBlob();
				}
			}
		}
		return list;
	}

	/**
	 * Uses type 1 regardless of the type argument and returns topics with topicid at or above
	 * topicId, capped at the SnsHelper page size.
	 */
	@Override
	public List<SnsTopicModel> getSnsTopicsByType(int type, long topicId) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		int count = SnsHelper.getPageSize();
		List<SnsTopicModel> list = manager.select(SnsTopicModel.class, null, "topictype=?" + " and " + "topicid >= ? ", new String[] {
				"1", topicId + "" }, null, null, "srvtime desc", "" + count);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					list.get(i).decodeBlob();
				}
			}
		}
		return list;
	}

	/**
	 * Deletes the type-0 comments one sender made on one topic and reports through the callback
	 * once the delete completes. No callback is made when there is no manager.
	 */
	@Override
	public void clearSnsRange(long topicId, long senderuid, final Callback2 callback) {

		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}

		manager.delete(SnsCommentModel.class, "topicid" + " = " + topicId + " and " + "senderuid" + " = " + senderuid + " and "
				+ "commenttype" + " = " + 0, null, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> className, int rowsAffected) {
				if (callback != null) {
					callback.onComplete();
				}
			}

		});
	}

	/**
	 * Returns at most one draft matching topicid, senderuid, draftype and a commenttype of 0,
	 * decoded, or null.
	 */
	@Override
	public SnsDraftModel getSnsDraftByKey(long rowId, long senderuid, int type) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsDraftModel> list = manager.select(SnsDraftModel.class, null, "topicid" + " = " + rowId + " and " + "senderuid" + " = "
				+ senderuid + " and " + "commenttype" + " = " + 0 + " and " + "draftype" + " = " + type, null, null, null, null, "1");
		if (list != null && list.size() != 0) {
			SnsDraftModel draftModel = list.get(0);
			if (draftModel != null) {
				draftModel.decodeBlob();
			}
			return draftModel;

		}
		return null;
	}

	/**
	 * Deletes every topic of the given type; the callback runs from the delete listener.
	 */
	@Override
	public void clearSnsByType(int type, final Callback2 callback) {

		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}

		manager.delete(SnsTopicModel.class, "topictype" + " = " + type, null, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> className, int rowsAffected) {
				if (callback != null) {
					callback.onComplete();
				}
			}

		});

	}

	/**
	 * Looks up a stored server notification event by evtid and returns the first match or null.
	 */
	@Override
	public SnsSrvNtfEvtidModel getSnsNotifyEvent(long evtid) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsSrvNtfEvtidModel> list = manager.select(SnsSrvNtfEvtidModel.class, null, "evtid = " + "'" + evtid + "'" + " ", null,
				null, null, null, null);
		if (list != null && list.size() != 0) {
			return list.get(0);

		}
		return null;
	}

	/**
	 * Stores event ids as a batch, with no completion callback.
	 */
	@Override
	public void saveSnsNotifyEvents(final List<SnsSrvNtfEvtidModel> modelList) {
		AZusLog.e("SnsDao", " saveSnsSrvNtfEvtidModel");
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null || modelList == null) {
			return;
		}
		manager.replace(SnsSrvNtfEvtidModel.class, modelList, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
			}
		});
	}

	/**
	 * Two independent deletes, one on topics and one on drafts for the same senderuid, with no
	 * callbacks, so neither completion can be observed.
	 */
	@Override
	public void deleteSnsDraft(long senderuid) {
		deleteByWhere(SnsTopicModel.class, "senderuid = " + senderuid, null, false);
		deleteByWhere(SnsDraftModel.class, "senderuid = " + senderuid, null, false);
	}

	/**
	 * Removes every SnsCommentModel row whose senderuid matches, with no callback or broadcast.
	 */
	@Override
	public void deleteSnsMsg(long senderuid) {
		deleteByWhere(SnsCommentModel.class, "senderuid = " + senderuid, null, false);
	}

	/**
	 * Removes SnsMsgModel rows matched on the senduid column, with no callback or broadcast.
	 */
	@Override
	public void deleteSnsComment(long serduid) {
		deleteByWhere(SnsMsgModel.class, "senduid = " + serduid, null, false);
	}

	/**
	 * 加载所有草稿
	 */
	public List<SnsDraftModel> loadAllDrafts() {
		// Same result contract as getAllSnsDrafts: an empty LinkedList when nothing could be read,
		// otherwise the select list decoded in place.
		List<SnsDraftModel> result = new LinkedList<SnsDraftModel>();
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return result;
		}
		List<SnsDraftModel> list = manager.select(SnsDraftModel.class, null, null, null, null, null, null, null);
		if (list == null) {
			return result;
		}
		for(SnsDraftModel model : list){
			 model.decodeBlob();
		}
		return list;
	}

	/**
	 * Finds the pending reply draft for a topic and the id it replies to; the first match or null.
	 */
	@Override
	public SnsDraftMsgModel getSnsDraftMsg(long topicId, long commentTo) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}
		List<SnsDraftMsgModel> list = manager.select(SnsDraftMsgModel.class, null, "topicid" + " = " + topicId + " and " + "replyto"
				+ " = " + commentTo, null, null, null, null, null);
		if (list != null && list.size() != 0) {
			return list.get(0);

		}
		return null;
	}

	/**
	 * Deletes by the same topicid and replyto pair that getSnsDraftMsg reads, with no callback.
	 */
	@Override
	public void deleteSnsDraftMsg(long topicId, long commentTo) {
		deleteByWhere(SnsDraftMsgModel.class, "topicid" + " = " + topicId + " and " + "replyto" + " = " + commentTo, null, false);
	}

	/**
	 * Rows are returned as stored, without any blob decoding; the result is an empty list, not
	 * null, when nothing is read.
	 */
	@Override
	public List<SnsDraftMsgModel> getAllSnsDraftMsgs() {
		List<SnsDraftMsgModel> result = new LinkedList<SnsDraftMsgModel>();
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return result;
		}
		List<SnsDraftMsgModel> list = manager.select(SnsDraftMsgModel.class, null, null, null, null, null, null, null);
		if (list == null) {
			return result;
		}
		return list;
	}

	/**
	 * 获取 commentId 之前的Sns通知信息
	 * 
	 * @param commentId
	 *            大于 0 时只取更早的通知
	 * @param num
	 *            大于 0 时为条数上限
	 */
	@Override
	public List<SnsMsgModel> getSnsMsgs(long commentId, int num) {
		// Returns null when there is no manager; otherwise the list select gives back.
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}

		String where = "";
		// Type-1 messages are always kept, but type-2 messages only while their comment still
		// exists in SnsCommentModel; a positive commentId also limits results to rows below it.
		if (commentId > 0) {
			where += " ( commentid <" + commentId
					+ " AND (msgType=1 or (msgType=2 and commentid in (select commentid from SnsCommentModel where SnsCommentModel.commentid=SnsMsgModel.commentid))) ) ";
		} else {
			where += "(msgType=1 or (msgType=2 and commentid in (select commentid from SnsCommentModel where SnsCommentModel.commentid=SnsMsgModel.commentid)))";
		}
		// For example, commentId 100 and num 20 return up to 20 qualifying messages with commentid
		// below 100, highest commentid first.
		String limit = null;
		if (num > 0) {
			limit = "" + num;
		}
		List<SnsMsgModel> list = manager.select(SnsMsgModel.class, null, where, null, null, null, "commentid desc", limit);
		return list;
	}

	/**
	 * 删除评论已不存在的评论通知
	 */
	@Override
	public void clearSnsAll() {
		// Only msgType 2 rows are checked; type-1 messages are never removed here, and no callback
		// or broadcast is made.
		deleteByWhere(
				SnsMsgModel.class,
				" (msgType=2 and commentid not in (select commentid from SnsCommentModel)) ",
				null, false);
	}

	/**
	 * Deletes topics of type TOPIC_TYPE_MSG whose topicid no SnsMsgModel row references,
	 * synchronously and without a listener.
	 */
	@Override
	public void clearSnsTopicTable() {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}
		manager.delete(SnsTopicModel.class, "topictype=? and topicid not in (select topicid from SnsMsgModel)",
				new String[] { "" + SnsTopicModel.TOPIC_TYPE_MSG });
	}

	/**
	 * A queued replace with an empty listener; there is no blob encoding, no callback and no
	 * broadcast.
	 */
	@Override
	public void saveSnsDraftMsg(SnsDraftMsgModel model) {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return;
		}
		manager.replace(SnsDraftMsgModel.class, model, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> className,
					List<T> list1, List<T> list2) {
			}
		});
	}

	/**
	 * Returns every unread message (read = 0), using the same existing-comment rule as getSnsMsgs,
	 * highest commentid first and unlimited.
	 */
	@Override
	public List<SnsMsgModel> getAllSnsMsgs() {
		DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
		if (manager == null) {
			return null;
		}

		StringBuilder where = new StringBuilder();
		where.append(" ( read = 0  AND ");
		where.append("(msgType=1 or (msgType=2 and commentid in (select commentid from SnsCommentModel where SnsCommentModel.commentid=SnsMsgModel.commentid)))");
		where.append(" ) ");
		List<SnsMsgModel> list = manager.select(SnsMsgModel.class, null, where.toString(), null, null, null, "commentid desc",
				null);
		return list;
	}

	/**
	 * Nothing to free, since the manager is looked up on every call and never stored.
	 */
	@Override
	public void release() {

	}
}
