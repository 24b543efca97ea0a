/*
 * Asks to add one GIF to a user's saved list, carrying the shared request header, the user's id
 * and the whole GifPB entry to store. Both uid and gif are required, and build() checks both
 * before the private constructor runs; the public constructor does not. equals and hashCode
 * include the nested GifPB. Two requests that differ only in one field of the entry are therefore
 * unequal.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 添加表情收藏
 */
public final class UserAddGifRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * The UINT64 value is held in a signed Long, so ids of 2^63 and above read back negative in
     * Java.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, label = Message.Label.REQUIRED)
    public final GifPB gif;

    public UserAddGifRequest(MobRequestBase baseinfo, Long uid, GifPB gif) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gif = gif;
    }

    private UserAddGifRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gif);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserAddGifRequest)) return false;
        UserAddGifRequest o = (UserAddGifRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gif, o.gif);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Uses the nested message's own hashCode. Example with baseinfo null, uid 7 and a gif
            // hashing to 2849: 0, then 0*37+7=7, then 7*37+2849=3108.
            result = result * 37 + (gif != null ? gif.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserAddGifRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public GifPB gif;

        public Builder() {
        }

        public Builder(UserAddGifRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // The same GifPB instance is reused, not rebuilt.
            this.gif = message.gif;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder gif(GifPB gif) {
            this.gif = gif;
            return this;
        }

        @Override
        public UserAddGifRequest build() {
            // Throws if uid or gif is null; baseinfo may be absent.
            checkRequiredFields();
            return new UserAddGifRequest(this);
        }
    }

}
