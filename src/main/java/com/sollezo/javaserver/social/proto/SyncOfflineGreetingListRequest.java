/*
 * Holds a request for a user's offline greetings as an immutable Wire protobuf message: optional
 * base information and the required receiver ID. A Builder collects both values, and build()
 * checks that uid is set before the private constructor copies them. equals and hashCode cover
 * both fields.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncOfflineGreetingListRequest extends Message {

    /**
     * Protobuf default; an unset uid stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    /**
     * 基础信息区
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * 接收者ID
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;
    private static final long serialVersionUID = 0L;

    /**
     * No required check here, so uid may be null.
     */
    public SyncOfflineGreetingListRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private SyncOfflineGreetingListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        // Carries unknown fields from the builder into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncOfflineGreetingListRequest)) return false;
        SyncOfflineGreetingListRequest o1 = (SyncOfflineGreetingListRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: null baseinfo and uid 7 give 0, then 0*37 + 7 = 7.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SyncOfflineGreetingListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(SyncOfflineGreetingListRequest message) {
            super(message);
            // A null message leaves both fields null.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public SyncOfflineGreetingListRequest build() {
            // Throws if uid is null; baseinfo is optional.
            checkRequiredFields();
            return new SyncOfflineGreetingListRequest(this);
        }
    }
}
