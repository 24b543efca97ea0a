/*
 * Request message pairing a uint64 user id with a QR code string, plus an optional base info
 * block. Values go from the Builder to the private constructor once build() confirms that uid and
 * qrcode are set. equals and hashCode cover all three fields in the same order.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ScanQRCodeRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_QRCODE = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * qrcode is required; only a null value fails build().
     */
    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
    public final String qrcode;

    public ScanQRCodeRequest(MobRequestBase baseinfo, Long uid, String qrcode) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.qrcode = qrcode;
    }

    private ScanQRCodeRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.qrcode);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScanQRCodeRequest)) return false;
        ScanQRCodeRequest other = (ScanQRCodeRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(qrcode, other.qrcode);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Uses the same 37-multiplier scheme as the other messages. With baseinfo null, uid 2
            // and qrcode null: 0, then 2, then 2*37+0=74.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (qrcode != null ? qrcode.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ScanQRCodeRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String qrcode;

        public Builder() {
        }

        public Builder(ScanQRCodeRequest message) {
            super(message);
            // A null source message leaves the builder empty.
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
        public ScanQRCodeRequest build() {
            // build() fails when uid or qrcode is null.
            checkRequiredFields();
            return new ScanQRCodeRequest(this);
        }
    }
}
