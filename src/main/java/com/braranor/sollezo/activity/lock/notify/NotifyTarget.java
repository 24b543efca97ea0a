/*
 * Parses a notification Bundle into the chat session it points at, records whether the data was
 * usable, and looks up the matching user, group or nearby group. Other code can then compare the
 * target with a new Bundle through isDifferent, or with a chat through matches and matchesLongId.
 */
package com.braranor.sollezo.activity.lock.notify;

import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.UserModel;

public final class NotifyTarget {
    private String sessionId;
    private long sessionLongId;
    /**
     * -1 means no chat type was given; it stays -1 for MSGTYPE 0 targets.
     */
    private int chatType = -1;
    private boolean valid = false;
    private int msgType;

    private UserModel user;// null is friend not exist
    private GroupModel group;
    private GroupNearByModel nearbyGroup;

    /**
     * A missing MSGTYPE reads as 0. Type 0 only needs a non-empty session id, and sessionLongId
     * stays 0. Any other type needs a CHAT_TYPE and a session id that parses as a long, or the
     * target is invalid.
     */
    public NotifyTarget(Bundle data) {
        if (null == data) {
            this.valid = false;
            return;
        }
        this.msgType = data.getInt("MSGTYPE");
        if (msgType == 0) {
            this.sessionId = data.getString("CHAT_SESSIONID");
            if (TextUtils.isEmpty(sessionId)) {
                this.valid = false;
            } else {
                valid = true;
            }
            return;
        } else {

            this.chatType = data.getInt("CHAT_TYPE", -1);
            if (-1 == this.chatType) {
                this.valid = false;
                return;
            }
            this.sessionId = data.getString("CHAT_SESSIONID");
            if (TextUtils.isEmpty(this.sessionId)) {
                this.valid = false;
                return;
            } else {

                try {
                    this.sessionLongId = Long.parseLong(this.sessionId);
                } catch (Exception e) {
                    this.valid = false;
                    return;
                }
            }
            // Chat type 0 looks up a user, 1 a group and 3 a nearby group. Other types, such as 4
            // for channels, stay valid with all three lookups left null.
            if (0 == chatType) {
                user = UserManager2.getUserById(this.sessionLongId);
            } else if (1 == this.chatType) {
                this.group = GroupHelper.getGroup(this.sessionLongId);
            } else if (3 == this.chatType) {
                this.nearbyGroup = GroupNearbyHelper.getGroupNearby(this.sessionLongId);
            }
            this.valid = true;
        }
    }

    /**
     * A null Bundle counts as not different. CHAT_TYPE is only compared when MSGTYPE is 1, and
     * session ids are compared as strings with a null-safe check, so "123" against "123" with the
     * same type gives false.
     */
    public boolean isDifferent(Bundle data) {
        if (null == data)
            return false;
        int msgtype = data.getInt("MSGTYPE");
        if (msgtype != msgType)
            return true;
        if (msgtype == 1 && data.getInt("CHAT_TYPE", -1) != this.chatType)
            return true;
        String sid = data.getString("CHAT_SESSIONID");
        return !TextUtils.equals(sid, this.sessionId);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isGroup() {
        return 1 == this.chatType;
    }

    public boolean isChannel() {
        return 4 == this.chatType;
    }

    /**
     * A MSGTYPE 0 target has chat type -1 and long id 0, so it only matches calls made with those
     * values.
     */
    public boolean matches(int chatType, long sessionlongId) {
        return this.chatType == chatType && this.sessionLongId == sessionlongId;
    }

    public boolean matchesLongId(long sessionlongId) {
        return this.sessionLongId == sessionlongId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSessionLongId() {
        return sessionLongId;
    }
}
