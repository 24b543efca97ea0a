/*
 * Declares SNS storage for topics, comments, messages, server notify event ids, drafts and draft
 * messages. Single-row saves and deletes return directly. Most list saves, the type and time-range
 * clears, and every set-based topic clear, delete and update report through this interface's own
 * Callback2.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsSrvNtfEvtidModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;

import java.util.List;
import java.util.Set;

/**
 * Sns 表的相关操作
 * 
 */
public interface SnsDao extends BaseDao {

	void saveSnsTopic(SnsTopicModel model);

	void saveSnsComment(SnsCommentModel model);

	void clearSnsAll();

	/**
	 * Deletes the topics kept for the notice list (TOPIC_TYPE_MSG) that no notice refers to any
	 * more; feed and user topics have their own clearing (clearSnsByType, deleteSnsTopic).
	 */
	void clearSnsTopicTable();

	List<SnsMsgModel> getSnsMsgs(long userId, int subtype);

	List<SnsMsgModel> getAllSnsMsgs();

	void saveSnsMsgs(List<SnsMsgModel> list, Callback2 callback, boolean reload);

	/**
	 * Topics are found by server id, by user id with srvid, or by rowid; comments by server
	 * message and comment ids with srvid, or by rowid.
	 */
	SnsTopicModel getSnsTopicByServerId(long serverId);

	SnsTopicModel getSnsTopic(long userId, int srvid);

	SnsTopicModel getSnsTopicById(long rowid);

	SnsCommentModel getSnsComment(long srvMsgId, long srvCmtId, int srvid);

	SnsCommentModel getSnsCommentById(long rowid);

	List<SnsTopicModel> getSnsTopicsByType(int type, long moremid);

	List<SnsTopicModel> getSnsTopicsRange(int type, long beginTime, long endTime);

	List<SnsCommentModel> getSnsCommentsByTopic(long msgId);

	void deleteSnsTopic(long rowid);

	void saveSnsTopics(List<SnsTopicModel> list, Callback2 callback);

	void saveSnsComments(List<SnsCommentModel> list, Callback2 callback, boolean reload);

	void deleteSnsComment(long rowid);

	/**
	 * Overload of deleteSnsComment(long) that takes the whole model.
	 */
	void deleteSnsComment(final SnsCommentModel model);

	void clearSnsByType(int type, Callback2 callback);

	void deleteSnsTopics(Set<Long> srvMsgIds, Callback2 callback);

	void clearSnsTopicsWithFlag(Set<Long> srvMsgIds, Callback2 callback, boolean bTrace);

	void clearSnsTopics(Set<Long> srvMsgIds, Callback2 callback);

	void clearSnsRange(long beginTime, long endTime, Callback2 callback);

	void deleteSnsTopicsWithFlag(Set<Long> srvMsgIds, Callback2 callback, boolean bTrace);

	void updateSnsTopicsWithFlag(Set<Long> srvMsgIds, Callback2 callback, boolean bTrace);

	void updateSnsTopics(Set<Long> srvMsgIds, Callback2 callback);

	void saveSnsNotifyEvents(List<SnsSrvNtfEvtidModel> list);

	SnsSrvNtfEvtidModel getSnsNotifyEvent(long srvId);

	void saveSnsDraft(SnsDraftModel draft);

	/**
	 * Takes the same draft as saveSnsDraft plus a Callback2 for completion.
	 */
	void saveSnsDraftAsync(SnsDraftModel draft, Callback2 callback);

	void saveSnsDraftMsg(SnsDraftMsgModel msg);

	List<SnsDraftModel> getAllSnsDrafts();

	List<SnsDraftModel> getSnsDraftsByUser(long userId);

	List<SnsDraftModel> getSnsDraftsPage(int pageIndex, int pageSize);

	/**
	 * Draft messages are keyed by a rowid together with an owner id, both here and in
	 * getSnsDraftMsg.
	 */
	void deleteSnsDraftMsg(long rowid, long ownerId);

	void deleteSnsDraft(long rowid);

	void deleteSnsMsg(long rowid);

	SnsDraftModel getSnsDraftByKey(long rowid, long ownerId, int uid);

	List<SnsDraftModel> getSnsDrafts(int type);

	List<SnsDraftMsgModel> getAllSnsDraftMsgs();

	SnsDraftModel getSnsDraft(long rowid);

	SnsDraftMsgModel getSnsDraftMsg(long rowid, long ownerId);

	List<SnsTopicModel> getSnsTopicsByUser(long userId, int srvid);

	List<SnsTopicModel> getSnsTopicsByTime(long msgTime, long userId, int srvid);

	List<SnsTopicModel> getSnsTopicsByIds(Set<Long> srvIds);

	List<SnsTopicModel> getAllSnsTopics();

	/**
	 * Distinct from the Callback2 types of the other DAO interfaces; an implementation of one
	 * cannot be passed where another is expected.
	 */
	interface Callback2 {
		void onComplete();
	}

}
