/*
 * Immutable Wire protobuf request to set an auto-accept flag for one user: an optional
 * MobRequestBase at tag 1, a required uint64 uid at tag 2 and a required bool auto_accept at tag
 * 3. Values go into the Builder, build() checks required fields, and the private constructor
 * copies them and calls setBuilder. equals and hashCode take the fields in tag order, and the hash
 * is cached in the inherited field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateAutoAcceptRequest extends Message
{

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Boolean DEFAULT_AUTO_ACCEPT = Boolean.valueOf(false);
    private static final long serialVersionUID = 0L;
    /**
     * auto_accept and uid are REQUIRED; baseinfo is optional and may be null even in a built
     * message.
     */
    @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.BOOL)
    public final Boolean auto_accept;
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;
    @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
    public final Long uid;

    /**
     * Arguments are stored as given, so a null uid or auto_accept passes here although build()
     * would reject it.
     */
    public UpdateAutoAcceptRequest(MobRequestBase baseinfo, Long uid, Boolean auto_accept)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.auto_accept = auto_accept;
    }

    private UpdateAutoAcceptRequest(Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.auto_accept);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof UpdateAutoAcceptRequest))
        {
            return false;
        } else
        {
            UpdateAutoAcceptRequest o = (UpdateAutoAcceptRequest)obj;
            return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(auto_accept, o.auto_accept);
        }
    }

    /**
     * Example: baseinfo null, uid 3L and auto_accept false give 0, then 3, then 3*37+1237=1348,
     * since Boolean.FALSE hashes to 1237; a hash of exactly 0 is never cached and is recomputed
     * each call.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
        {
            result = baseinfo == null ? 0 : baseinfo.hashCode();
            result = result * 37 + (uid == null ? 0 : uid.hashCode());
            result = result * 37 + (auto_accept == null ? 0 : auto_accept.hashCode());
            hashCode = result;
        }
        return result;
    }


    public static final class Builder extends Message.Builder<UpdateAutoAcceptRequest>
    {

        public MobRequestBase baseinfo;
        public Boolean auto_accept;
        public Long uid;

        public Builder baseinfo(MobRequestBase baseinfo)
        {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        public Builder auto_accept(Boolean auto_accept)
        {
            this.auto_accept = auto_accept;
            return this;
        }

        /**
         * checkRequiredFields runs first and fails while uid or auto_accept is still null.
         */
        public UpdateAutoAcceptRequest build()
        {
            checkRequiredFields();
            return new UpdateAutoAcceptRequest(this);
        }

        public Builder()
        {
        }

        /**
         * Each field, baseinfo included, is copied by reference; a null message leaves all three
         * unset.
         */
        public Builder(UpdateAutoAcceptRequest message)
        {
            super(message);
            if(message == null)
            {
                return;
            } else
            {
                baseinfo = message.baseinfo;
                uid = message.uid;
                auto_accept = message.auto_accept;
                return;
            }
        }
    }

}
