/*
 * Immutable Wire protobuf request to set an alert flag for one user: an optional MobRequestBase at
 * tag 1, a required uint64 uid at tag 2 and a required bool enable_alert at tag 3. The Builder
 * gathers the values, build() checks required fields, and the private constructor copies them and
 * calls setBuilder; equals and hashCode use all three fields in tag order, with the hash cached.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateAlertRequest extends Message
{

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Boolean DEFAULT_ENABLE_ALERT = Boolean.valueOf(false);
    private static final long serialVersionUID = 0L;
    /**
     * Only enable_alert and uid are REQUIRED; baseinfo may stay null and still passes the
     * builder's check.
     */
    @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.BOOL)
    public final Boolean enable_alert;
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;
    @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
    public final Long uid;

    public UpdateAlertRequest(MobRequestBase baseinfo, Long uid, Boolean enable_alert)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.enable_alert = enable_alert;
    }

    /**
     * Called only from Builder.build() once required fields have been checked.
     */
    private UpdateAlertRequest(Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.enable_alert);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof UpdateAlertRequest))
        {
            return false;
        } else
        {
            UpdateAlertRequest o = (UpdateAlertRequest)obj;
            return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(enable_alert, o.enable_alert);
        }
    }

    /**
     * With baseinfo null, uid 7L and enable_alert true this gives 0, then 0*37+7=7, then
     * 7*37+1231=1490, since Boolean.TRUE hashes to 1231 and false to 1237; the nonzero result is
     * cached for later calls.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
        {
            result = baseinfo == null ? 0 : baseinfo.hashCode();
            result = result * 37 + (uid == null ? 0 : uid.hashCode());
            result = result * 37 + (enable_alert == null ? 0 : enable_alert.hashCode());
            hashCode = result;
        }
        return result;
    }


    public static final class Builder extends Message.Builder<UpdateAlertRequest>
    {

        public MobRequestBase baseinfo;
        public Long uid;
        public Boolean enable_alert;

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

        public Builder enable_alert(Boolean enable_alert)
        {
            this.enable_alert = enable_alert;
            return this;
        }

        /**
         * checkRequiredFields fails while uid or enable_alert is null, so a builder with only
         * baseinfo set cannot build.
         */
        public UpdateAlertRequest build()
        {
            checkRequiredFields();
            return new UpdateAlertRequest(this);
        }

        public Builder()
        {
        }

        /**
         * baseinfo is copied by reference, so the new builder and the source message point to the
         * same MobRequestBase; a null message gives an empty builder.
         */
        public Builder(UpdateAlertRequest message)
        {
            super(message);
            if(message == null)
            {
                return;
            } else
            {
                baseinfo = message.baseinfo;
                uid = message.uid;
                enable_alert = message.enable_alert;
                return;
            }
        }
    }

}
