/*
 * Stores one group-nearby action message as a database row. The static factory
 * getGroupNearByActionMsgModel turns an incoming GroupNearbyActionMsgPB into a model. It first
 * looks for a stored row with the same sender, group, type and dbmsgid and returns that row if
 * found. Otherwise it builds a new row with a session-assigned rowid and a result code read from
 * the Wire-encoded payload, or -1 when the payload has no result or cannot be parsed. The raw
 * payload bytes are kept in msg, so the typed message can be decoded again later.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.groupnearby.proto.AcceptJoinGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.ApplyCreateGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.ApplyUpdateGruopNearbyProfileMsgPB;
import com.sollezo.javaserver.groupnearby.proto.EGroupNearbyActionMsgType;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMsgPB;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByActionDao;
import com.squareup.wire.Wire;

import java.util.Arrays;
import java.util.List;

public class GroupNearByActionModel extends BaseModel {

    public static final String kColumnName_Rowid = "rowid";
    public static final String kColumnName_fromUid = "fromUid";
    public static final String kColumnName_gid = "gid";
    public static final String kColumnName_fromNickName = "fromNickName";
    public static final String kColumnName_type = "type";
    public static final String kColumnName_addition = "addition";
    public static final String kColumnName_msgTime = "msgTime";
    public static final String kColumnName_msg = "msg";
    public static final String kColumnName_sendTime = "sendTime";
    public static final String kColumnName_dbmsgid = "dbmsgid";
    public static final String kColumnName_groupAvatar = "groupAvatar";
    public static final String kColumnName_groupName = "groupName";
    public static final String kColumnName_retValue = "RetValue";
    public static final String kColumnName_fromAvatar = "fromAvatar";

    /**
     * Unique indexed key; new rows get it from SessionManager.nextRowId() rather than from the
     * message.
     */
    @DatabaseField(canBeNull = false, columnName = kColumnName_Rowid, index = true, unique = true)
    public long rowid;

    @DatabaseField(columnName = kColumnName_fromUid)
    private long fromUid;

    @DatabaseField(columnName = kColumnName_gid)
    private long gid;

    @DatabaseField(columnName = kColumnName_fromNickName)
    private String fromNickName;

    @DatabaseField(columnName = kColumnName_addition)
    private int addition;

    @DatabaseField(columnName = kColumnName_type)
    private int type;

    @DatabaseField(columnName = kColumnName_msgTime)
    private long msgTime;

    /**
     * Raw Wire-encoded payload copied from the incoming message, or null when the message had
     * none.
     */
    @DatabaseField(columnName = kColumnName_msg)
    private byte[] msg;

    @DatabaseField(columnName = kColumnName_sendTime)
    private long sendTime;

    @DatabaseField(columnName = kColumnName_dbmsgid)
    private long dbmsgid;

    @DatabaseField(columnName = kColumnName_groupAvatar)
    private String groupAvatar;

    @DatabaseField(columnName = kColumnName_groupName)
    private String groupName;

    @DatabaseField(columnName = kColumnName_fromAvatar)
    private String fromAvatar;

    /**
     * Result code taken from the payload's ret field for types 202 to 204, and -1 for every other
     * accepted type or a failed parse.
     */
    @DatabaseField(columnName = kColumnName_retValue)
    private int retValue;

    public long getRowid() {
        return rowid;
    }

    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    /**
     * Returns null for a null message, when no DAO is available, or for a type outside the known
     * action range. Repeated delivery of the same action returns the first stored row unchanged,
     * without copying the new message's fields onto it.
     */
    public static GroupNearByActionModel getGroupNearByActionMsgModel(GroupNearbyActionMsgPB msgpb) {
        if (msgpb == null) {
            return null;
        }
        // Without a DAO the duplicate check below cannot run, so no model is produced at all.
        if (DaoManager.getInstance().getGroupNearByActionDao() == null) {
            return null;
        }

        GroupNearByActionDao groupNearByActionDao = DaoManager.getInstance()
                .getGroupNearByActionDao();
        // A missing dbmsgid is looked up as 0, matching the 0 that setDbmsgid stores for it below,
        // so such messages still match their stored row.
        List<GroupNearByActionModel> models = groupNearByActionDao
                .getActions(msgpb.fromUid, msgpb.gid, msgpb.type,
                        msgpb.dbmsgid != null ? msgpb.dbmsgid.longValue() : 0);
        if (models != null && !models.isEmpty()) {
            return models.get(0);
        }

        // Only a freshly built model consumes a row id; the duplicate path above does not call
        // nextRowId.
        GroupNearByActionModel model = new GroupNearByActionModel();
        model.setRowid(SessionManager.getInstance().nextRowId());
        model.setFromUid(msgpb.fromUid);
        model.setGid(msgpb.gid);
        model.setFromNickName(msgpb.fromNickName != null ? msgpb.fromNickName : "");
        model.setType(msgpb.type);
        model.setAddition(msgpb.addition != null ? msgpb.addition : 0);
        int ret;
        Wire wire = new Wire();
        // Each of types 202, 203 and 204 decodes msg as a different Wire message class and reads
        // its ret field.
        switch (msgpb.type) {
            case 202:
                try {
                    AcceptJoinGroupNearbyMsgPB msg = wire
                            .parseFrom(msgpb.msg.toByteArray(), AcceptJoinGroupNearbyMsgPB.class);
                    ret = msg.ret;
                } catch (Exception e) {
                    // A null msg also ends up here, because the NullPointerException from
                    // toByteArray is caught like a parse error.
                    ret = -1;
                }
                break;
            case 203:
                try {
                    ApplyCreateGroupNearbyMsgPB applyCreate = wire
                            .parseFrom(msgpb.msg.toByteArray(), ApplyCreateGroupNearbyMsgPB.class);
                    ret = applyCreate.ret;
                } catch (Exception e) {
                    ret = -1;
                }
                break;
            case 204:
                try {
                    ApplyUpdateGruopNearbyProfileMsgPB applyUpdate = wire
                            .parseFrom(msgpb.msg.toByteArray(),
                                    ApplyUpdateGruopNearbyProfileMsgPB.class);
                    ret = applyUpdate.ret;
                } catch (Exception e) {
                    ret = -1;
                }
                break;
            default:
                // other known action types carry no result value
                if (msgpb.type <= EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_LEAVED.getValue()
                        && msgpb.type >= EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_APPLY_JOIN.getValue()) {
                    ret = -1;
                    break;
                }
                // A type outside the APPLY_JOIN to LEAVED range yields no model, so the caller
                // gets null.
                return null;
        }

        // Optional message fields fall back to 0 for numbers and "" for strings, so only msg can
        // be stored as null.
        model.setRetValue(ret);
        model.setMsgTime(msgpb.msgTime != null ? msgpb.msgTime.longValue() : 0);
        model.setMsg(msgpb.msg != null ? msgpb.msg.toByteArray() : null);
        model.setSendTime(msgpb.sendTime != null ? msgpb.sendTime.longValue() : 0);
        model.setDbmsgid(msgpb.dbmsgid != null ? msgpb.dbmsgid.longValue() : 0);
        model.setGroupAvatar(msgpb.groupAvatar != null ? msgpb.groupAvatar : "");
        model.setGroupName(msgpb.groupName != null ? msgpb.groupName : "");
        model.setFromAvatar(msgpb.fromAvatar != null ? msgpb.fromAvatar : "");
        return model;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getDbmsgid() {
        return dbmsgid;
    }

    public void setDbmsgid(long dbmsgid) {
        this.dbmsgid = dbmsgid;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getRetValue() {
        return retValue;
    }

    public void setRetValue(int retValue) {
        this.retValue = retValue;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public int getAddition() {
        return addition;
    }

    public void setAddition(int addition) {
        this.addition = addition;
    }

    /**
     * Builds a one-line dump of every stored field, printing the payload bytes as a number list.
     */
    @Override public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" GroupNearByActionMsgModel{  ");
        sb.append(
                "rowid=" + rowid + "fromUid=" + fromUid + " gid= " + gid + " fromNickName= " + fromNickName
                        + " type= " + type + " msgTime= " + msgTime + " msg= "
                        + Arrays.toString(msg) + " sendTime= " + sendTime + " dbmsgid= " + dbmsgid
                        + " groupAvatar= " + groupAvatar + " groupName= " + groupName
                        + " fromAvatar= " + fromAvatar + " retValue= " + retValue);
        sb.append("  }");
        return sb.toString();
    }
}
