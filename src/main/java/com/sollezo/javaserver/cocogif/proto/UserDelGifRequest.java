/*
 * Asks to remove one GIF from a user's saved list, naming it by its id string rather than sending
 * the whole entry. uid and gif_id are both required and are checked by build(); baseinfo is
 * optional. The public constructor stores all three values unchecked. equals compares all three
 * fields. hashCode folds them in order with multiplier 37 and caches the result.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 删除表情
 */
public final class UserDelGifRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    /**
     * Neither constructor applies this default, so an absent gif_id stays null and makes build()
     * throw.
     */
    public static final String DEFAULT_GIF_ID = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;
    /**
     * build() only checks for null, so an empty string passes while null does not.
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String gif_id;

    public UserDelGifRequest(MobRequestBase baseinfo, Long uid, String gif_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gif_id = gif_id;
    }

    private UserDelGifRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gif_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserDelGifRequest)) return false;
        UserDelGifRequest o = (UserDelGifRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gif_id, o.gif_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example with baseinfo null, uid 7 and gif_id "a": 0, then 0*37+7=7, then
            // 7*37+97=356, since "a".hashCode() is 97.
            result = result * 37 + (gif_id != null ? gif_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserDelGifRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String gif_id;

        public Builder() {
        }

        public Builder(UserDelGifRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // Fields are taken over by reference, and a null message gives an empty builder.
            this.gif_id = message.gif_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder gif_id(String gif_id) {
            this.gif_id = gif_id;
            return this;
        }

        @Override
        public UserDelGifRequest build() {
            // Throws when uid or gif_id is null.
            checkRequiredFields();
            return new UserDelGifRequest(this);
        }
    }

}
