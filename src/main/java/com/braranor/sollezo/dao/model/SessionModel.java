/*
 * Holds one stored conversation row: its identity (rowid, sessionId, sessionType), unread count, a
 * snapshot of the latest message, draft text and its time, mute and mention flags, pin time and a
 * new-join flag. Each annotated field maps to the column named by its kColumnName constant, so
 * changing a constant's text changes which column that field reads and writes. Most accessors pass
 * values straight through. A few derive them instead: getUpdateTime folds the draft and pin times
 * into one ordering time, isTop and getIsTop read the pin time, the delete flag is kept as an int,
 * and the new-join flag is kept as a string in otherData1.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class SessionModel extends BaseModel implements Cloneable {

    public static final String kColumnName_RowId = "rowid";
    public static final String kColumnName_SessionId = "sessionId";
    public static final String kColumnName_SessionType = "sessionType";
    public static final String kColumnName_Session_UnReadCount = "unReadCount";
    public static final String kColumnName_Session_MsgTime = "msgTime";
    public static final String kColumnName_Session_Draft = "draft";
    public static final String kColumnName_Session_DraftAT = "draftat";
    public static final String kColumnName_Session_BlobData = "blobData";
    public static final String kColumnName_Session_Mentioned = "mentioned";
    public static final String kColumnName_Session_Silence = "silence";
    public static final String kColumnName_Session_MsgRowId = "msgRowId";
    public static final String kColumnName_Session_OtherData1 = "otherdata1";


    /****
     * NEWJOIN_TRUE：新建立会话 <br>
     * NEWJOIN_FALSE：已在会话 <br>
     * 加入时在会话表打一个标志，退出会话把标志取消。
     */
    public static String NEWJOIN_TRUE = "1";
    public static String NEWJOIN_FALSE = "0";

    public static final String kSessionId_Greeting_Shake = "-102";
    public static final String kSessionId_Greeting_PeoplesNearby = "-101";

    public static final String kColumnName_Session_ContentType = "contentType";


    public static final String kSessionId_AppOfDay = "-103";
    public static final String kColumnName_Session_Content = "content";
    public static final String kColumnName_Session_ExtendData = "extendData";

    public static final String kColumnName_Session_FromUid = "fromUid";
    public static final String kColumnName_Session_SendResult = "sendResult";
    public static final String kColumnName_Session_UpdateTime = "updateTime";
    public static final String kColumnName_Session_DraftTime = "draftTime";
    public static final String kColumnName_Session_AddTopTime = "addTopTime";
    public static final String kColumnName_Session_delete = "isDelete";
    public static final String kColumnName_SessionName = "sessionName";
    public static final String kColumnName_Session_PrevImgUrl = "prevImgUrl";
    public static final String kColumnName_Session_SortTime = "sorttime";

    /**
     * Values for sessionType; the field defaults to 0, which is neither of these.
     */
    public static final int kSessionType_Greeting = 101;
    public static final int kSessionType_Ads = 102;

    /**
     * Unique, indexed and non-null, so rowid is the row's identity; sessionId below is indexed but
     * not unique.
     */
    @DatabaseField(canBeNull = false, columnName = kColumnName_RowId, unique = true, index = true)
    private long rowid;
    @DatabaseField(canBeNull = false, columnName = kColumnName_SessionId, index = true)
    private String sessionId;
    @DatabaseField(canBeNull = false, columnName = kColumnName_SessionType, index = true)
    private int sessionType = 0;
    @DatabaseField(columnName = kColumnName_Session_UnReadCount)
    private int unReadCount;
    @DatabaseField(columnName = kColumnName_Session_UpdateTime, index= true)
    private long updateTime;
    @DatabaseField(columnName = kColumnName_Session_Draft)
    private String draft;
    @DatabaseField(columnName = kColumnName_Session_DraftAT)
    private String draftAt;
    /**
     * getUpdateTime counts draftTime only while draft is non-empty, so a draftTime left behind
     * after the draft is cleared has no effect there.
     */
    @DatabaseField(columnName = kColumnName_Session_DraftTime)
    private long draftTime;
    @DatabaseField(columnName = kColumnName_Session_BlobData)
    private byte[] blobdata;
    @DatabaseField(columnName = kColumnName_Session_Mentioned)
    private boolean mentioned;
    @DatabaseField(columnName = kColumnName_Session_Silence)
    private boolean silence;
    @DatabaseField(columnName = kColumnName_Session_MsgRowId)
    private long msgRowId;
    /**
     * getUpdateTime never returns less than this value, so a pin time later than the last update
     * becomes the reported update time.
     */
    @DatabaseField(columnName = kColumnName_Session_AddTopTime)
    private long addTopTime; //是否显示在聊天列表栏的最顶部，0 表示否
    @DatabaseField(columnName = kColumnName_SessionName)
    private String sessionName;
    @DatabaseField(columnName = kColumnName_Session_OtherData1)
    private String otherData1;


    @DatabaseField(columnName = kColumnName_Session_Content)
    private String content;
    @DatabaseField(columnName = kColumnName_Session_ExtendData)
    private String extendData;
    @DatabaseField(columnName = kColumnName_Session_ContentType)
    private int contentType;
    @DatabaseField(columnName = kColumnName_Session_PrevImgUrl)
    private String prevImgUrl;

    @DatabaseField(columnName = kColumnName_Session_FromUid)
    private long fromUid;
    @DatabaseField(columnName = kColumnName_Session_SendResult)
    private int sendResult;
    @DatabaseField(columnName = kColumnName_Session_MsgTime)
    private long msgTime;
    @DatabaseField(columnName = kColumnName_Session_delete)
    private int isDelete;

    public SessionModel() {
        super();
    }

    public long getRowid() {
        return this.rowid;
    }

    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    /**
     * Returns a derived time, not the stored updateTime: the largest of updateTime, draftTime
     * (only while hasDraft is true) and addTopTime. Example: with updateTime 100, draftTime 150
     * and addTopTime 0 the result is 150 when the draft is "hi" and 100 when the draft is empty;
     * setting addTopTime to 200 gives 200 in both cases. Passing this result back into
     * setUpdateTime stores the folded value, not the original one.
     */
    public long getUpdateTime() {
        long max;
        if (hasDraft()) {
            max = Math.max(draftTime, updateTime);
        } else {
            max = updateTime;
        }
        return Math.max(max, addTopTime);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getPrevImgUrl() {
        return prevImgUrl;
    }

    public void setPrevImgUrl(String prevImgUrl) {
        this.prevImgUrl = prevImgUrl;
    }

    public long getFromUid() {
        return this.fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public boolean getSilence() {
        return silence;
    }

    /**
     * silence must be non-null, because unboxing a null Boolean throws NullPointerException.
     */
    public void setSilence(Boolean silence) {
        this.silence = silence;
    }

    public int getSendResult() {
        return sendResult;
    }

    public void setSendResult(int sendResult) {
        this.sendResult = sendResult;
    }

    public long getMsgTime() {
        return this.msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * True only when the stored int is exactly 1; 0 or any other value reads as false.
     */
    public Boolean getDelete() {
        return this.isDelete == 1;
    }

    /**
     * Writes 1 or 0; a null argument throws NullPointerException on unboxing.
     */
    public void setDelete(Boolean isDelete) {
        this.isDelete = isDelete ? 1 : 0;
    }

    public boolean isMentioned() {
        return mentioned;
    }

    public void setMentioned(boolean mentioned) {
        this.mentioned = mentioned;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no draft; whitespace-only text such as " "
     * still counts as a draft.
     */
    public boolean hasDraft() {
        return !TextUtils.isEmpty(draft);
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    public long getAddTopTime() {
        return addTopTime;
    }

    public void setAddTopTime(long addTopTime) {
        this.addTopTime = addTopTime;
    }

    /**
     * Any non-zero addTopTime counts as pinned, including a negative one.
     */
    public boolean isTop() {
        return addTopTime != 0L;
    }


    public String getDraftAt() {
        return draftAt;
    }

    public void setDraftAt(String draftAt) {
        this.draftAt = draftAt;
    }

    /**
     * Same test as isTop, returned as an int: 0 when addTopTime is 0, otherwise 1.
     */
    public int getIsTop() {
        return addTopTime == 0 ? 0 : 1;
    }

    public byte[] getBlobdata() {
        return blobdata;
    }

    public void setBlobdata(byte[] blobdata) {
        this.blobdata = blobdata;
    }

    public long getMsgRowId() {
        return msgRowId;
    }

    public void setMsgRowId(long msgRowId) {
        this.msgRowId = msgRowId;
    }

    /**
     * True only when otherData1 equals NEWJOIN_TRUE; null, NEWJOIN_FALSE or any other text reads
     * as false. The comparison uses whatever value the static field holds at call time.
     */
    public boolean getIsNewJoin() {
        return NEWJOIN_TRUE.equals(otherData1);
    }

    /***
     * NEWJOIN_TRUE：新建立会话 <br>
     * NEWJOIN_FALSE：已在会话
     *
     * @param isnewjoin
     */
    public void setIsNewJoin(String isnewjoin) {
        // The string is stored unchecked in the otherData1 column, so getIsNewJoin compares
        // exactly what was passed here.
        this.otherData1 = isnewjoin;
    }

    @Override
    public SessionModel clone() {
        SessionModel cloned = null;
        try {
            cloned = (SessionModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloned;
    }
}
