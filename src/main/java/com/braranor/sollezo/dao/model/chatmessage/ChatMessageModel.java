/*
 * Persisted chat message row shared by every message kind: the DatabaseField columns hold ids,
 * times, status, text content and two byte payloads, while subclasses fix msgtype in their
 * constructors and override encodeBlob and decodeBlob to move their own fields into and out of
 * blobdata. A reply reference lives both as a RelateMsgPB object and as its serialized bytes in
 * relatedPbData, and the setters keep the two in step. Fields without the annotation, such as send
 * progress, retry count, source table code and draft, sit outside the column mapping.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.braranor.sollezo.bizlogicservice.RowHolder;
import com.braranor.sollezo.dao.model.DraftModel;
import com.squareup.wire.Wire;

import java.util.Arrays;

/******************************************************
 * 
 * 聊天消息基本模型，还包含名片等其它消息
 *
 ******************************************************/
public class ChatMessageModel extends BaseModel implements RowHolder, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * 消息id
     */
    public static final String COLUMN_ROWID = "rowid";
    /**
     * Unique, non-null and indexed; getRowid returns it to satisfy RowHolder.
     */
    @DatabaseField(canBeNull = false, index = true, unique = true, columnName = COLUMN_ROWID)
    public long rowid;
    /**
     * 会话Id
     */
    public static final String COLUMN_SESSIONID = "sessionid";

    @DatabaseField(canBeNull = false, index = true, columnName = COLUMN_SESSIONID)
    public String sessionid;

    /**
     * 消息类型 kChatMsgType_* 定义的类型
     */
    public static final String COLUMN_TYPE = "msgtype";
    /**
     * Defaults to text; each subclass overwrites it in its constructor with one of the
     * kChatMsgType_ constants.
     */
    @DatabaseField(columnName = COLUMN_TYPE)
    public int msgtype = kChatMsgType_Text;

    /**
     * 发送者id
     */
    public static final String COLUMN_FROMUID = "fromuid";
    @DatabaseField(canBeNull = false, index = true, columnName = COLUMN_FROMUID)
    public long fromuid;


    /**
     * 消息时间
     */
    public static final String COLUMN_TIME = "msgtime";

    @DatabaseField(canBeNull = false, index = true, columnName = COLUMN_TIME)
    public long msgtime;

    /**
     * 接受方的userid
     */
    public static final String COLUMN_TOUID = "touid";
    @DatabaseField(canBeNull = false, index = true, columnName = COLUMN_TOUID)
    public long touid;
    public static final String COLUMN_BLOBDATA = "blobdata";
    /**
     * Type-specific payload; the base class neither builds nor reads it.
     */
    @DatabaseField(columnName = COLUMN_BLOBDATA)
    public byte[] blobdata;


    /**
     * 服务器时间
     */
    public static final String COLUMN_MSGSRVTIME = "srvtime";
    /**
     * Server-side time kept beside the local msgtime; both are indexed.
     */
    @DatabaseField(columnName = COLUMN_MSGSRVTIME, index = true)
    public long srvtime;

    public static final String COLUMN_MSGSRVID = "srvmsgid";
    /**
     * Set through setSrvMsgId; copied by clone(msg) but absent from toString.
     */
    @DatabaseField(columnName = COLUMN_MSGSRVID, index = true)
    public long srvmsgid;

    /**
     * 消息状态
     */
    public static final String COLUMN_STATUS = "status";
    /**
     * New messages start as unsent; the kMsgStatus_ constants run from unsent 0 to read 4.
     */
    @DatabaseField(columnName = COLUMN_STATUS)
    public int status = ChatMessageModel.kMsgStatus_UnSended;

    public static final String COLUMN_REMAINTIME = "remaintime";
    /**
     * Defaults to Long.MAX_VALUE rather than zero.
     */
    @DatabaseField(columnName = COLUMN_REMAINTIME)
    public long remaintime = Long.MAX_VALUE;

    public static final String COLUMN_CONTENT = "content";
    @DatabaseField(columnName = COLUMN_CONTENT)
    public String content;

    public static final String COLUMN_DISPLAYTIME = "displaytime";
    /**
     * Uses the same literal as COLUMN_DISPLAYTIME, so the two must change together.
     */
    @DatabaseField(columnName = "displaytime", index = true)
    public long displaytime;
    /**
     * 消息已发送字节数
     */
    private long processBytes = 0L;
    /**
     * 开始发送消息的时间点
     */
    private long startSendTime = 0L;


    public static final String COLUMN_RELATEDPB = "relatedpb";
    /**
     * Serialized RelateMsgPB; setRelateMsgPB and setRelatedPbData each update these bytes and the
     * decoded object together.
     */
    @DatabaseField(columnName = COLUMN_RELATEDPB)
    public byte[] relatedPbData;

    /**
     * Source table code read by the isFrom*Table checks: 0 one-to-one, 1 group, 3 nearby group, 4
     * public account; the default 0 makes a new message count as one-to-one.
     */
    private int m_msgTable;

    /**
     * Boxed, so it is null until set, apart from true and false.
     */
    private Boolean friendrelation;

    public Boolean getFriendrelation() {
        return friendrelation;
    }

    public void setFriendrelation(Boolean friendrelation) {
        this.friendrelation = friendrelation;
    }

    /**
     * Bytes sent so far and the send start time are plain fields outside the column mapping, both
     * starting at zero.
     */
    public long getProcessBytes() {
        return processBytes;
    }

    public void setProcessBytes(long processBytes) {
        this.processBytes = processBytes;
    }

    public long getStartSendTime() {
        return startSendTime;
    }

    public void setStartSendTime(long startSendTime) {
        this.startSendTime = startSendTime;
    }

    /**
     * Returns the raw table code, not a msgtype.
     */
    public int getSessionType() {
        return m_msgTable;
    }

    /**
     * 这个消息是否来自单聊表
     */
    public boolean isFromP2PTable() {

        return m_msgTable == 0;
    }

    public boolean isFromGroupTable() {
        return 1 == m_msgTable;
    }

    public boolean isFromNearbyGroupTable() {
        return 3 == m_msgTable;
    }

    public boolean isFromPublicMsgTable() {
        return 4 == m_msgTable;
    }

    /**
     * Decided by msgtype, not the table code: true only for Voip 8, RTC 14 and VoiceMail 16.
     */
    public boolean isFromVoipTables() {
        return kChatMsgType_Voip == msgtype || kChatMsgType_RTC == msgtype || kChatMsgType_VoiceMail == msgtype;
    }

    /**
     * 设置消息类型为来自单聊消息表
     */
    public void setFromP2PTable() {
        m_msgTable = 0;
    }

    /**
     * 设置消息类型为来自群消息表
     */
    public void setFromGroupTable() {
        m_msgTable = 1;
    }

    /**
     * 设置消息类型为来自附近群消息表
     */
    public void setFromNearbyTable() {
        m_msgTable = 3;
    }

    /**
     * 设置消息类型为来自公共号消息表
     */
    public void setFromPublicMsgTable() {
        m_msgTable = 4;
    }

    public static final int kMsgStatus_UnSended = 0;
    public static final int kMsgStatus_Sending = 1;
    public static final int kMsgStatus_Sended = 2;
    public static final int kMsgStatus_Received = 3;
    public static final int kMsgStatus_Readed = 4;

    /**
     * Numbers do not follow declaration order: Image is 1 and Audio 2, and no constant here takes
     * 9.
     */
    public static final int kChatMsgType_Text = 0;
    public static final int kChatMsgType_Audio = 2;
    public static final int kChatMsgType_Image = 1;
    public static final int kChatMsgType_OrigImage = 4;
    public static final int kChatMsgType_Video = 3;
    public static final int kChatMsgType_Webclip = 5;
    public static final int kChatMsgType_Gif = 6;
    public static final int kChatMsgType_Geo = 7;
    public static final int kChatMsgType_Voip = 8;
    public static final int kChatMsgType_NameCard = 10;
    public static final int kChatMsgType_Sticker = 11;
    public static final int kChatMsgType_ShareSticker = 12;
    public static final int kChatMsgType_SecretPhoto = 13;
    public static final int kChatMsgType_RTC = 14;
    public static final int kChatMsgType_Richmedia = 15;
    public static final int kChatMsgType_VoiceMail = 16;
    public static final int kChatMsgType_MutiRichmedia = 17;

    /**
     * 历史消息 清理后的占位消息
     */
    public static final int kChatMsgType_Empty = 101;
    /**
     * 输入框的文字草稿
     */
    public static final int kChatMsgType_TextDraft = -1;
    /**
     * 文本输入
     */
    public static final int kChatMsgType_Input_Text = 110;
    /**
     * 语音输入
     */
    public static final int kChatMsgType_Input_Voice = 111;
    /**
     * Acknowledgement type set by AckChatMessage.
     */
    public static final int kChatMsgType_P2PAck = 112;

    /**
     * Coco is the starting value of smsOrCocoType.
     */
    public static final int kChatMsgType_Sms = 2000;
    public static final int kChatMsgType_Coco = 2001;

    /**
     * 清空聊天记录
     */
    public static final int kChatMsgType_Clear = 100;

    /**
     * Group and one-to-one system types sit from 501 to 514, just above SysBase 500; Sys itself is
     * 1000.
     */
    public static final int kChatMsgType_Sys = 1000; // 系统消息
    public static final int kChatMsgType_SysBase = 500; // 系统消息

    /**
     * 群操作
     */
    public static final int kChatMsgType_GroupAdd = 501;
    public static final int kChatMsgType_GroupRemove = 502;
    public static final int kChatMsgType_GroupRename = 503;
    public static final int kChatMsgType_GroupSysTextFromServer = 513;


    // 系统消息
    public static final int kChatMsgType_P2PSys_Chatfirst = 504;
    public static final int kChatMsgType_P2PSys_Match = 508;
    public static final int kChatMsgType_P2P_NotFriend = 505;
    public static final int kChatMsgType_P2P_FromStrangerTip = 506;

    public static final int kChatMsgType_GroupRefuse = 507;

    public static final int kChatMsgType_NearbyGroupLowVersion = 509;
    public static final int kChatMsgType_GroupLeave = 510;
    public static final int kChatMsgType_GroupNearbyUpdated = 511;
    public static final int kChatMsgType_GroupNearbyNotActive = 512;
    public static final int kChatMsgType_SayHi = 514;


    /**
     * 关联的消息
     */
    private RelateMsgPB relateMsgPB;


    /**
     * The base reply image comes from getImgUrl, which is null here unless a subclass overrides
     * it.
     */
    public String getReplyImage() {
        return getImgUrl();
    }

    /**
     * The base reply text is the content column; audio and location messages return a fixed label
     * instead.
     */
    public String getReplyDesc() {
        return getContent();
    }

    /**
     * Copies every column from msg, giving blobdata and relatedPbData their own array copies so
     * later edits to the source arrays do not reach this object; fields outside the column mapping
     * and relateMsgPB keep this object's values, so hasRelatedMsg is not refreshed by the copied
     * bytes.
     */
    public void clone(ChatMessageModel msg) {
        rowid = msg.rowid;
        sessionid = msg.sessionid;
        msgtype = msg.msgtype;
        fromuid = msg.fromuid;
        msgtime = msg.msgtime;
        touid = msg.touid;
        if (msg.blobdata != null) {
            blobdata = msg.blobdata.clone();
        }

        if (msg.relatedPbData != null) {
            relatedPbData = msg.relatedPbData.clone();
        }
        remaintime = msg.remaintime;
        status = msg.status;
        content = msg.content;
        setRowid(msg.getRowid());
        displaytime = msg.getDisplaytime();
        srvtime = msg.srvtime;
        srvmsgid = msg.srvmsgid;
    }

    @Override
    public ChatMessageModel clone() {
        ChatMessageModel o = null;
        // Any exception from super.clone is printed and null is returned, so callers must handle
        // null.
        try {
            o = (ChatMessageModel) super.clone();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return o;
    }

    @Override
    public long getRowid() {
        return rowid;
    }

    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Clears only the text; type, blob and ids stay.
     */
    public void cleanAsEmptyMsg() {
        setContent("");
    }

    public long getDisplaytime() {
        return displaytime;
    }

    public void setDisplaytime(long displaytime) {
        this.displaytime = displaytime;
    }


    public void setSrvMsgId(long msgId) {
        srvmsgid = msgId;
    }


    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }


    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public long getFromuid() {
        return fromuid;
    }

    public void setFromuid(long fromuid) {
        this.fromuid = fromuid;
    }

    public long getTouid() {
        return touid;
    }

    public void setTouid(long touid) {
        this.touid = touid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(long remaintime) {
        this.remaintime = remaintime;
    }

    public byte[] getBlobdata() {
        return blobdata;
    }

    public void setBlobdata(byte[] blobdata) {
        this.blobdata = blobdata;
    }

    /**
     * 从模型结构转换成数据库 blobdata 模型
     */
    public byte[] encodeBlob() {
        // Subclasses rebuild blobdata from their fields, store it and return it; here it is
        // returned unchanged.
        return blobdata;
    }

    /**
     * Reverse of encodeBlob, filling subclass fields from blobdata; the base has nothing to fill.
     */
    public void decodeBlob() {
    }

    public long getSrvtime() {
        return srvtime;
    }

    public void setSrvtime(long srvtime) {
        this.srvtime = srvtime;
    }

    /**
     * Starts as the Coco type and is not a stored column.
     */
    private int smsOrCocoType = kChatMsgType_Coco;

    public void setSmsOrCocoType(int sms_coco) {
        smsOrCocoType = sms_coco;
    }

    public int getSmsOrCocoType() {
        return smsOrCocoType;
    }

    /**
     * In-memory counter starting at zero, not a stored column.
     */
    private int retrycount = 0;

    public int getRetryCount() {
        return retrycount;
    }

    public void setRetryCount(int retrycount) {
        this.retrycount = retrycount;
    }

    /**
     * Adds one, with no upper limit here.
     */
    public void addRetryCount() {
        this.retrycount = this.retrycount + 1;
    }

    @Override
    public String toString() {
        // blobdata is printed as a list of signed byte values; srvmsgid and relatedPbData are left
        // out.
        return "ChatMessageModel{" +
                "rowid=" + rowid +
                ", sessionid='" + sessionid + '\'' +
                ", msgtype=" + msgtype +
                ", fromuid=" + fromuid +
                ", msgtime=" + msgtime +
                ", touid=" + touid +
                ", blobdata=" + Arrays.toString(blobdata) +
                ", status=" + status +
                ", remaintime=" + remaintime +
                ", content='" + content + '\'' +
                ", displaytime=" + displaytime +
                ", processBytes=" + processBytes +
                ", startSendTime=" + startSendTime +
                ", m_msgTable=" + m_msgTable +
                ", srvtime=" + srvtime +
                '}';
    }

    /**
     * Base messages have no thumbnail, image or preview URL; media subclasses override these, as
     * GeoChatMessage does for getPrevUrl.
     */
    public String getBase64ThumbData() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public String getPrevUrl() {
        return null;
    }

    private DraftModel draftModel;

    public DraftModel getDraftModel() {
        return draftModel;
    }

    public void setDraftModel(DraftModel draftModel) {
        this.draftModel = draftModel;
    }

    public RelateMsgPB getRelateMsgPB() {
        return relateMsgPB;
    }

    /**
     * A null reply clears both forms; otherwise the bytes come from toByteArray, so the stored
     * column matches the object.
     */
    public void setRelateMsgPB(RelateMsgPB replyMsg) {
        relateMsgPB = replyMsg;
        if (replyMsg == null) {
            relatedPbData = null;
        } else {
            relatedPbData = replyMsg.toByteArray();
        }

    }

    /**
     * Decodes at once, so relateMsgPB matches the bytes passed here unless parsing fails.
     */
    public void setRelatedPbData(byte[] datas) {
        relatedPbData = datas;
        decodeRelatedPb();
    }


    /**
     * A null array clears relateMsgPB; on a parse error the exception is printed and relateMsgPB
     * keeps its former value.
     */
    public void decodeRelatedPb() {
        if (relatedPbData == null) {
            relateMsgPB = null;
        } else {
            try {
                Wire wire = new Wire();
                relateMsgPB = wire.parseFrom(relatedPbData, RelateMsgPB.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks only the decoded object, so bytes written straight into relatedPbData count only
     * after decodeRelatedPb runs.
     */
    public boolean hasRelatedMsg() {
        return relateMsgPB != null;
    }

}
