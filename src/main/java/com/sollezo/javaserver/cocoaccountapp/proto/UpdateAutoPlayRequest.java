/*
 * Immutable Wire protobuf request to set an auto-play flag for one user: an optional
 * MobRequestBase at tag 1, a required uint64 uid at tag 2 and a required bool auto_play at tag 3.
 * A Builder collects the fields, build() checks the required ones, and the private constructor
 * copies them and calls setBuilder. equals and hashCode cover all three fields in tag order, and
 * hashCode keeps its result in the inherited cache field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateAutoPlayRequest extends Message
{

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Boolean DEFAULT_AUTO_PLAY = Boolean.valueOf(false);
    private static final long serialVersionUID = 0L;
    /**
     * auto_play and uid must be set for build() to pass, while baseinfo may be left null.
     */
    @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.BOOL)
    public final Boolean auto_play;
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;
    @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
    public final Long uid;

    /**
     * No null checks here; only the Builder route enforces the REQUIRED fields.
     */
    public UpdateAutoPlayRequest(MobRequestBase baseinfo, Long uid, Boolean auto_play)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.auto_play = auto_play;
    }

    private UpdateAutoPlayRequest(Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.auto_play);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof UpdateAutoPlayRequest))
        {
            return false;
        } else
        {
            UpdateAutoPlayRequest o = (UpdateAutoPlayRequest)obj;
            return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(auto_play, o.auto_play);
        }
    }

    /**
     * Example: baseinfo null, uid 1L and auto_play true give 0, then 1, then 1*37+1231=1268; the
     * nonzero result is stored and returned directly next time.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
        {
            result = baseinfo == null ? 0 : baseinfo.hashCode();
            result = result * 37 + (uid == null ? 0 : uid.hashCode());
            result = result * 37 + (auto_play == null ? 0 : auto_play.hashCode());
            hashCode = result;
        }
        return result;
    }


    public static final class Builder extends Message.Builder<UpdateAutoPlayRequest>
    {

        public MobRequestBase baseinfo;
        public Boolean auto_play;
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

        public Builder auto_play(Boolean auto_play)
        {
            this.auto_play = auto_play;
            return this;
        }

        /**
         * checkRequiredFields stops the build while uid or auto_play is null, before the private
         * constructor runs.
         */
        public UpdateAutoPlayRequest build()
        {
            checkRequiredFields();
            return new UpdateAutoPlayRequest(this);
        }

        public Builder()
        {
        }

        /**
         * Fields are copied by reference; a null message leaves the builder empty.
         */
        public Builder(UpdateAutoPlayRequest message)
        {
            super(message);
            if(message == null)
            {
                return;
            } else
            {
                baseinfo = message.baseinfo;
                uid = message.uid;
                auto_play = message.auto_play;
                return;
            }
        }
    }

}
