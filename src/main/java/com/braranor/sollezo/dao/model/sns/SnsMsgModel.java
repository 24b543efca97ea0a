/*
 * Database row for a notification about activity on a topic, either a mention or a comment,
 * identified by a locally unique event id. The comment constructor fills every column from a
 * comment model. The topic and comment references are not columns and must be attached with
 * setTopic and setComment. Equality and hashing use only evtid, while compareTo orders by comment
 * id, largest first.
 */
package com.braranor.sollezo.dao.model.sns;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.braranor.sollezo.utils.TimeConverter;

public class SnsMsgModel extends BaseModel implements Comparable<SnsMsgModel> {

	private static final long serialVersionUID = 1L;

	public static final String COLUMN_EVTID = "evtid";
	public static final String COLUMN_SENDUID = "senduid";
	public static final String COLUMN_TOPICID = "topicid";
	public static final String COLUMN_COMMENTID = "commentid";
	public static final String COLUMN_SEEN = "seen";
	public static final String COLUMN_READ = "read";
	public static final String COLUMN_MSGTYPE = "msgType";
	public static final String COLUMN_SRVTIME = "srvtime";

	public static final int MSG_TYPE_MENTION = 1;
	public static final int MSG_TYPE_COMMENT = 2;

	@DatabaseField(canBeNull = false, columnName = COLUMN_EVTID, index = true, unique = true)
	private long evtid;// 本地唯一id

	@DatabaseField(columnName = COLUMN_SENDUID)
	private long senderuid;// 发送者

	@DatabaseField(columnName = COLUMN_TOPICID, index = true)
	private long topicid;// 话题

	@DatabaseField(columnName = COLUMN_COMMENTID)
	private long commentid;// 评论

	@DatabaseField(columnName = COLUMN_READ)
	private boolean read;// 客户端已读提到我

	@DatabaseField(columnName = COLUMN_SEEN)
	private boolean seen;// 用户看到最新的消息 true：看到

	@DatabaseField(columnName = COLUMN_MSGTYPE)
	private int msgType;

	// 服务器时间
	@DatabaseField(columnName = COLUMN_SRVTIME)
	private long srvtime;

	// relations
	private SnsTopicModel topic;

	private SnsCommentModel comment;

	public SnsTopicModel getTopic() {
		return topic;
	}

	public void setTopic(SnsTopicModel topic) {
		this.topic = topic;
	}

	public SnsCommentModel getComment() {
		return comment;
	}

	public void setComment(SnsCommentModel comment) {
		this.comment = comment;
	}

	/**
	 * comment must be non-null; read and seen both start false, so a new comment message is unread
	 * and unseen.
	 */
	public SnsMsgModel(SnsCommentModel comment, long evtid) {
		this.commentid = comment.commentid;
		this.msgType = MSG_TYPE_COMMENT;
		this.read = false;
		this.seen = false;
		// srvtime is decoded from commentid through TimeConverter.parseId, not copied from the
		// comment's own srvtime.
		this.srvtime = TimeConverter.parseId(comment.commentid).time;
		this.topicid = comment.topicid;
		this.senderuid = comment.senderuid;
		this.evtid = evtid;
	}

	public SnsMsgModel() {
		super();
	}

	public long getEvtid() {
		return evtid;
	}

	public void setEvtid(long evtid) {
		this.evtid = evtid;
	}

	public long getSenderuid() {
		return senderuid;
	}

	public void setSenderuid(long senderuid) {
		this.senderuid = senderuid;
	}

	public long getTopicid() {
		return topicid;
	}

	public void setTopicid(long topicid) {
		this.topicid = topicid;
	}

	public long getCommentid() {
		return commentid;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getSrvtime() {
		return srvtime;
	}

	public void setSrvtime(long srvtime) {
		this.srvtime = srvtime;
	}

	public boolean isCommentMsg() {
		return getMsgType() == MSG_TYPE_COMMENT;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit evtid into an int by XORing its high and low halves; evtid 1 gives 31 *
		// 1 + 1 = 32.
		result = prime * result + (int) (evtid ^ (evtid >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SnsMsgModel other = (SnsMsgModel) obj;
        // Only evtid decides equality, matching hashCode, so two rows with the same evtid are
        // equal whatever their other fields hold.
        if ( evtid != other.evtid)
            return false;
		return true;
	}

	@Override
	public int compareTo(SnsMsgModel another) {
		long commentid1 = this.getCommentid();
		long commentid2 = another.getCommentid();

		// Orders by comment id, largest first: ids 9 and 4 sort as 9, then 4, and equal ids
		// compare as 0.
		if (commentid1 > commentid2) {
			return -1;
		}

		if (commentid1 < commentid2) {
			return 1;
		}
		return 0;
	}

    @Override
    public String toString() {
        // Includes the full toString of the attached topic and comment, or "null" when none is
        // attached.
        return "SnsMsgModel [evtid=" + evtid + ", senderuid=" + senderuid + ", topicid=" + topicid + ", commentid="
                + commentid + ", read=" + read + ", seen=" + seen + ", msgType=" + msgType + ", srvtime=" + srvtime
                + ", topic=" + topic + ", comment=" + comment + "]";
    }
    
	

}
