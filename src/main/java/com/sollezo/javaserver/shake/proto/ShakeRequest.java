/*
 * Immutable Wire request message holding base info, a uid, a gender, a repeated list of uids and a
 * language string; uid and language are REQUIRED. Builder.build() rejects a builder missing either
 * of them before the private constructor runs, while the public constructor accepts nulls. The
 * constructor freezes shakedUids into an unmodifiable copy, and the Builder copy constructor turns
 * it back into a mutable copy. As a result, editing a builder never changes a message already
 * built.
 */
package com.sollezo.javaserver.shake.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ShakeRequest extends Message
{
    private static final long serialVersionUID = 0L;

    /**
     * With no type given, the field is read as an embedded message of its declared class
     * MobRequestBase.
     */
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag=2, type=Message.Datatype.UINT64, label=Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag=3, type=Message.Datatype.UINT32)
    public final Integer gender;

    /**
     * Tag 4 is unused in this message. Each element of the list is encoded as its own tag-5 entry.
     */
    @ProtoField(tag=5, type=Message.Datatype.UINT64, label=Message.Label.REPEATED)
    public final List<Long> shakedUids;

    @ProtoField(tag=6, type=Message.Datatype.STRING, label=Message.Label.REQUIRED)
    public final String language;


    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_GENDER = 0;
    public static final List<Long> DEFAULT_SHAKEDUIDS = Collections.emptyList();
    public static final String DEFAULT_LANGUAGE = "";

    private ShakeRequest(Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.gender, builder.shakedUids, builder.language);
        setBuilder(builder);
    }

    /**
     * immutableCopyOf turns a null list into an empty one and snapshots a non-null list, so later
     * changes to the caller's list do not reach the message.
     */
    public ShakeRequest(MobRequestBase baseinfo, Long uid, Integer gender, List<Long> shakedUids, String language)
    {
        this.baseinfo=baseinfo;
        this.uid=uid;
        this.gender=gender;
        this.shakedUids=immutableCopyOf(shakedUids);
        this.language=language;
    }
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof ShakeRequest))
            return false;
        ShakeRequest other = (ShakeRequest)obj;

        // shakedUids is compared with List.equals, so order matters: [1,2] and [2,1] are different
        // requests.
        if ((equals(this.baseinfo, other.baseinfo)) && (equals(this.uid, other.uid)) && (equals(this.gender, other.gender)) && (equals(this.shakedUids, other.shakedUids)) && (equals(this.language, other.language)))
            return true;
        return false;
    }
    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            result = (this.baseinfo != null ? this.baseinfo.hashCode() : 0);
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.gender != null ? this.gender.hashCode() : 0);
            // a missing list hashes as 1, unlike the scalar fields
            result = result * 37 + (this.shakedUids != null ? this.shakedUids.hashCode() : 1);
            result = result * 37 + (this.language != null ? this.language.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }
    public static final class Builder extends Message.Builder<ShakeRequest>
    {
        public String language;
        public MobRequestBase baseinfo;
        public Long uid;
        public Integer gender;
        public List<Long> shakedUids;

        public Builder()
        {
        }

        public Builder(ShakeRequest message)
        {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gender = message.gender;
            // copyOf hands the builder a mutable list, because the message's own list cannot be
            // modified.
            this.shakedUids = ShakeRequest.copyOf(message.shakedUids);
            this.language = message.language;
        }

        public Builder baseinfo(MobRequestBase baseInfoInterface)
        {
            this.baseinfo=baseInfoInterface;
            return this;
        }

        public Builder uid(Long uid)
        {
            this.uid=uid;
            return this;
        }

        public Builder gender(Integer gender)
        {
            this.gender=gender;
            return this;
        }

        /**
         * checkForNulls throws if any element is null, so the setter refuses such a list. A null
         * list itself is accepted. The caller's list is kept by reference until build() copies it.
         */
        public Builder shakedUids(List<Long> shakedUids)
        {
            this.shakedUids=checkForNulls(shakedUids);
            return this;
        }

        public Builder language(String lang)
        {
            this.language=lang;
            return this;
        }

        /**
         * checkRequiredFields throws IllegalStateException naming whichever of uid and language is
         * still null. baseinfo, gender and shakedUids may be left unset.
         */
        public ShakeRequest build()
        {
            checkRequiredFields();
            return new ShakeRequest(this);
        }
    }
}
