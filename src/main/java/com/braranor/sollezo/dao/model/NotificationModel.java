/*
 * Maps one friendship notification to a database row and builds that row from a FriendMessageNtf
 * received from the server. getNotificationModel copies the message's type, text, time and
 * optional source and typeplus, marks the row unread, keys it by the sender's uid and attaches a
 * converted UserModel. The fromid column is unique, so storage holds at most one row per sender.
 * The attached UserModel has no column, so it exists only on instances built in memory.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.friendship.proto.EFriendshipMessageType;
import com.sollezo.javaserver.friendship.proto.FriendMessageNtf;
import com.braranor.sollezo.activity.helper.UserManager2;

@SuppressWarnings("serial")
public class NotificationModel extends BaseModel {

    /**
     * Stays -1 when the incoming notification carried no source.
     */
    @DatabaseField(columnName = "source")
    private int source = -1;
    @DatabaseField(columnName = "type")
    private int type = -1;
    @DatabaseField(columnName = "msg")
    private String msg = "";
    /**
     * Defaults to read for rows made with the no-argument constructor; getNotificationModel
     * switches it to STATUS_UNREAD.
     */
    @DatabaseField(columnName = "status")
    private int status = NotificationModel.STATUS_READ;
    @DatabaseField(columnName = "time")
    private long time = -1;
    /**
     * Non-null and unique and holds the sender's uid, so a second notification from the same
     * sender maps to the same row key.
     */
    @DatabaseField(columnName = "fromid", canBeNull = false, unique = true)
    private long fromId = -1;
    @DatabaseField(columnName = "typeplus")
    private int typeplus = 0;

    /**
     * Not annotated, so it is never persisted; a row loaded from the database leaves it null until
     * setUserModel is called.
     */
    private UserModel userModel;

    /**
     * These strings mirror the annotation literals above rather than feeding them, so renaming a
     * column means changing both places.
     */
    public static final String kColumnName_Source = "source";
    public static final String kColumnName_Type = "type";
    public static final String kColumnName_Msg = "msg";
    public static final String kColumnName_Status = "status";
    public static final String kColumnName_Time = "time";
    public static final String kColumnName_FromId = "fromid";
    public static final String kColumnName_TypePlus = "typeplus";
    public static final String kColumnName_Accept = "accept";

    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;

    public static final int TYPE_ADD = EFriendshipMessageType.EFriendshipMessage_ADD.getValue();
    public static final int TYPE_FRIEND = EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue();
    public static final int TYPE_MATCH = EFriendshipMessageType.EFriendshipMessage_MATCH.getValue();
    public static final int TYPE_RECOMMENDED = EFriendshipMessageType.EFriendshipMessage_RECOMMENDED.getValue();
    /**
     * Derived as one more than the RECOMMENDED wire value instead of being read from
     * EFriendshipMessageType.
     */
    public static final int TYPE_SENDREQUEST = EFriendshipMessageType.EFriendshipMessage_RECOMMENDED.getValue() + 1;

    public NotificationModel() {
    }

    /**
     * Leaves typeplus at its default of 0.
     */
    public NotificationModel(final int source, final int type, final String msg, final int status, final long time,
            final long fromId, final UserModel user) {
        super();
        this.source = source;
        this.type = type;
        this.msg = msg;
        this.status = status;
        this.time = time;
        this.fromId = fromId;
        this.userModel = user;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(final int source) {
        this.source = source;
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public int getTypeplus() {
        return typeplus;
    }

    public void setTypeplus(int typeplus) {
        this.typeplus = typeplus;
    }

    /**
     * Returns null when the profile uid is zero or negative, so callers must check for null. A
     * null source keeps the default -1 and a null typeplus becomes 0. Example: a message with uid
     * 42, no source and no typeplus yields fromId 42, source -1, typeplus 0 and status
     * STATUS_UNREAD.
     */
    public static NotificationModel getNotificationModel(FriendMessageNtf src) {
        if (src.profile.uid <= 0) {
            return null;
        }
        NotificationModel dest = new NotificationModel();
        dest.setType(src.type);
        if (src.source != null) {
            dest.setSource(src.source);
        }
        dest.setMsg(src.msg);
        dest.setTime(src.time);
        dest.setStatus(STATUS_UNREAD);
        dest.setFromId(src.profile.uid);
        UserModel userProfile = UserManager2.convertSimpleAccount(src.profile);
        dest.setUserModel(userProfile);
        dest.setTypeplus(src.typeplus != null ? src.typeplus : 0);
        return dest;
    }

    @Override
    public String toString() {
        // Leaves out typeplus.
        return "NotificationModel [source=" + source + ", type=" + type + ", msg=" + msg + ", status=" + status
                + ", time=" + time + ", fromId=" + fromId + ", userModel=" + userModel + "]";
    }
}
