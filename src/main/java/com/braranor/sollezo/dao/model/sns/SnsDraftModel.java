/*
 * Locally stored pending topic or comment operation, with its draft type and send status, built on
 * the comment model so one row can describe either a topic or a comment. updateSrvTime derives the
 * server time from the topic or comment id once that id is positive. toTopicModel and
 * toCommentModel copy the shared fields into fresh plain models, cloning the byte arrays so the
 * copies do not share them with the draft. startSendTime is not a database column and lives only
 * in memory.
 */
package com.braranor.sollezo.dao.model.sns;

import com.obrilia.android.database.DatabaseField;
import com.braranor.sollezo.bizlogicservice.RowHolder;
import com.braranor.sollezo.utils.TimeConverter;

public class SnsDraftModel extends SnsCommentModel implements RowHolder {

	private static final long serialVersionUID = 1L;

	public static final String COLUMN_DRAFTTYPE = "draftype";
	public static final String COLUMN_DRAFTSTATUS = "drafstatus";

	public static final int DRAFT_STATUS_SENDING = 0x01;
	public static final int DRAFT_STATUS_SUCCESS = 0x02;
	public static final int DRAFT_STATUS_FAIL = 0x03;

	public static final int DRAFT_TOPIC_ADD = 0x01;
	public static final int DRAFT_TOPIC_DEL = 0x02;

	public static final int DRAFT_LIKE = 0x03;
	public static final int DRAFT_COMMENT_ADD = 0x04;
	public static final int DRAFT_COMMENT_DEL = 0x05;

	// 草稿的类型， 1=>新增topic ，2=>删除topic， 3=>点赞， 4=>新增评论 ，5=>删除评论
	@DatabaseField(columnName = COLUMN_DRAFTTYPE)
	public int draftype;

	// 草稿状态, 1：发送中，2：发送成功，3=>发送失败
	@DatabaseField(columnName = COLUMN_DRAFTSTATUS)
	public int drafstatus;

	// 开始发送的时间
	private long startSendTime = 0;

	public SnsDraftModel() {
		super();
	}

	public SnsDraftModel(int type) {
		super();
		// Only the type is set here; drafstatus stays 0, which matches none of the DRAFT_STATUS
		// constants until setDrafstatus assigns one.
		this.draftype = type;
	}

	public int getDraftype() {
		return draftype;
	}

	public void setDraftype(int draftype) {
		this.draftype = draftype;
	}

	public int getDrafstatus() {
		return drafstatus;
	}

	public void setDrafstatus(int drafstatus) {
		this.drafstatus = drafstatus;
	}

	public long getStartSendTime() {
		return startSendTime;
	}

	public void setStartSendTime(long startSendTime) {
		this.startSendTime = startSendTime;
	}

	/**
	 * srvtime is left untouched while the relevant id is 0 or negative; for example, a topic-add
	 * draft with topicid 0 keeps whatever srvtime it already had.
	 */
	public void updateSrvTime() {
		if (DRAFT_TOPIC_ADD == draftype) {
			if (topicid > 0) {
				this.srvtime = TimeConverter.parseId(topicid).time;
			}
		} else if (DRAFT_COMMENT_ADD == draftype
				|| DRAFT_STATUS_FAIL == drafstatus) {
			if (commentid > 0) {
				this.srvtime = TimeConverter.parseId(commentid).time;
			}
		}
	}

	public SnsTopicModel toTopicModel() {
		SnsTopicModel snsTopicModel = new SnsTopicModel();
		// topictype is copied here rather than in cloneProperty, so toCommentModel leaves the
		// comment's topictype at its default.
		cloneProperty(snsTopicModel);
		snsTopicModel.topictype = this.topictype;
		return snsTopicModel;
	}

	public SnsCommentModel toCommentModel() {
		SnsCommentModel snsCommentModel = new SnsCommentModel();
		cloneProperty(snsCommentModel);
		snsCommentModel.replyto = this.replyto;// 回复给
		snsCommentModel.commenttype = this.commenttype;// 类型 0为赞，1为评论
		snsCommentModel.commentid = this.commentid;// 评论id
		return snsCommentModel;
	}

	private void cloneProperty(SnsTopicModel model) {
		if(model == null){
			return;
		}
		model.topicid = this.topicid;
		model.senderuid = this.senderuid;
		model.datatype = this.datatype;
		if (null != this.blobdata) {
			model.blobdata = (byte[]) this.blobdata.clone();
		}
		model.content = this.content;
		model.srvtime = this.srvtime;
		if (null != this.touids) {
			model.touids = (byte[]) this.touids.clone();
		}
		model.rowid = this.rowid;
		model.msgtime = this.msgtime;
	}

	public boolean isFailStatus() {
		return this.drafstatus == DRAFT_STATUS_FAIL;
	}
	
	public boolean isSucessStatus(){
		return this.drafstatus == DRAFT_STATUS_SUCCESS;
	}

}
