/*
 * Database-mapped comment or like on a topic, extending the topic model with the replied-to user
 * id, an indexed comment id and a comment type that separates likes (0) from text comments (1).
 * Both constructors defer to the topic model, and the int one passes a topic type through.
 * toString dumps these fields together with the inherited topic fields, printing byte arrays
 * element by element.
 */
package com.braranor.sollezo.dao.model.sns;

import com.obrilia.android.database.DatabaseField;

import java.util.Arrays;

public class SnsCommentModel extends SnsTopicModel {
	public static final String COLUMN_REPLYTO = "replyto";
	public static final String COLUMN_COMMENTID = "commentid";
	public static final String COLUMN_COMMENTTYPE = "commenttype";
	public static final int COMMENT_TYPE_LIKE = 0;
	public static final int COMMENT_TYPE_COMMENT = 1;
	private static final long serialVersionUID = 1L;
	@DatabaseField(columnName = COLUMN_REPLYTO)
	public long replyto;
	@DatabaseField(columnName = COLUMN_COMMENTID, index=true)
	public long commentid;
	/**
	 * Holds COMMENT_TYPE_LIKE or COMMENT_TYPE_COMMENT; SnsModel.addComment de-duplicates likes per
	 * sender and appends comments, and drops any other value.
	 */
	@DatabaseField(columnName = COLUMN_COMMENTTYPE)
	public int commenttype;

	public long getReplyto() {
		return replyto;
	}

	public void setReplyto(long replyto) {
		this.replyto = replyto;
	}

	public long getCommentid() {
		return commentid;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}

	public SnsCommentModel() {
		super();
	}

	public SnsCommentModel(int topictype) {
		super(topictype);
	}

	public int getCommenttype() {
		return commenttype;
	}

	public void setCommenttype(int commenttype) {
		this.commenttype = commenttype;
	}

	@Override
	public String toString() {
		return "SnsCommentModel [commenttype=" + commenttype + ", replyto="
				+ replyto + ", commentid=" + commentid + ", rowid=" + rowid
				+ ", topictype=" + topictype + ", topicid=" + topicid
				+ ", senderuid=" + senderuid + ", datatype=" + datatype
				+ ", blobdata=" + Arrays.toString(blobdata) + ", content="
				+ content + ", srvtime=" + srvtime + ", touids="
				+ Arrays.toString(touids) + ", msgtime=" + msgtime + ", blob="
				+ blob + ", toUidList=" + toUidList + "]";
	}

}
