/*
 * Wire protobuf request to add a user by a QR code string: an optional header, the required user
 * id and the required code text. Callers use the public constructor or Builder, whose build checks
 * uid and qrcode first. Equality and hashing use all three fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AddUserByQRCodeRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_QRCODE = "";
    public static final Long DEFAULT_UID = 0L;

    /**
     * 序列化网络包中的公共头
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户id
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;

    /**
     * 二维码
     */
    @ProtoField(label = REQUIRED, type = STRING, tag = 3)
    public final String qrcode;

    /**
     * Stores the values unchecked, so uid or qrcode may be null when this constructor is called
     * directly.
     */
    public AddUserByQRCodeRequest(MobRequestBase baseinfo, Long uid, String qrcode) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.qrcode = qrcode;
    }

    private AddUserByQRCodeRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.qrcode);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddUserByQRCodeRequest)) return false;
        AddUserByQRCodeRequest other = (AddUserByQRCodeRequest) o;
        // Compares the header, uid and qrcode, treating two nulls as equal.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(qrcode, other.qrcode);
    }

    @Override
    public int hashCode() {
        // Cached after the first call. Example: baseinfo null, uid 1, qrcode "a" gives 0, then 1,
        // then 1*37+97=134.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (qrcode != null ? qrcode.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddUserByQRCodeRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String qrcode;

        public Builder() {
        }

        public Builder(AddUserByQRCodeRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.qrcode = message.qrcode;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder qrcode(String qrcode) {
            this.qrcode = qrcode;
            return this;
        }

        @Override
        public AddUserByQRCodeRequest build() {
            // Throws if uid or qrcode is null; baseinfo may be left unset.
            checkRequiredFields();
            return new AddUserByQRCodeRequest(this);
        }
    }
}
