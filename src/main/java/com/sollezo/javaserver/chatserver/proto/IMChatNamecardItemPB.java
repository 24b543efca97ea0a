/*
 * Immutable protobuf message for a contact card shared in chat, carrying a required numeric user
 * id plus optional nickname, avatar URL and cocoid strings. Builder.build() checks that uid is set
 * before copying the four fields into a new message, while the public constructor accepts any
 * values. equals and hashCode cover all four fields, and the hash is cached in the inherited
 * field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class IMChatNamecardItemPB extends Message {

    /**
     * Defaults for absent fields, which the class does not apply itself. A message from build()
     * always has a non-null uid.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NICKNAME = "";
    public static final String DEFAULT_AVATARURL = "";
    public static final String DEFAULT_COCOID = "";

    private static final long serialVersionUID = 0L;
    /**
     * UINT64 held in a signed Long. Ids above Long.MAX_VALUE appear negative but still map to the
     * same 64 bits on the wire.
     */
    @ProtoField(label = REQUIRED, tag = 1, type = UINT64)
    public final Long uid;
    @ProtoField(tag = 2, type = STRING)
    public final String nickname;
    @ProtoField(tag = 3, type = STRING)
    public final String avatarurl;
    @ProtoField(tag = 4, type = STRING)
    public final String cocoid;
    public IMChatNamecardItemPB(Long uid, String nickname, String avatarurl, String cocoid) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatarurl = avatarurl;
        this.cocoid = cocoid;
    }

    private IMChatNamecardItemPB(Builder builder) {
        this(builder.uid, builder.nickname, builder.avatarurl, builder.cocoid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatNamecardItemPB)) return false;
        IMChatNamecardItemPB other = (IMChatNamecardItemPB) o;
        return equals(uid, other.uid)
                && equals(nickname, other.nickname)
                && equals(avatarurl, other.avatarurl)
                && equals(cocoid, other.cocoid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: uid 7 with the rest null gives 7, 259, 9583 and finally 354571. A result of 0
        // is not cached and is recomputed on each call.
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
            result = result * 37 + (avatarurl != null ? avatarurl.hashCode() : 0);
            result = result * 37 + (cocoid != null ? cocoid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatNamecardItemPB> {

        public Long uid;
        public String nickname;
        public String avatarurl;
        public String cocoid;

        public Builder() {
        }

        /**
         * A null message gives an empty builder, and its build() then fails because uid is unset.
         */
        public Builder(IMChatNamecardItemPB message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.nickname = message.nickname;
            this.avatarurl = message.avatarurl;
            this.cocoid = message.cocoid;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder avatarurl(String avatarurl) {
            this.avatarurl = avatarurl;
            return this;
        }

        public Builder cocoid(String cocoid) {
            this.cocoid = cocoid;
            return this;
        }

        @Override
        public IMChatNamecardItemPB build() {
            // Throws IllegalStateException when uid is null. The optional fields may stay null.
            checkRequiredFields();
            return new IMChatNamecardItemPB(this);
        }
    }
}
