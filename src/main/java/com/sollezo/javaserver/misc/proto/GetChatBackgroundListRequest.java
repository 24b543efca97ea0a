/*
 * Carries an optional MobRequestBase plus a uid and four dimensions (width, height, thumb_width,
 * thumb_height) as an immutable Wire message. Every field except baseinfo is REQUIRED, so build on
 * the nested Builder fails unless uid and all four dimensions are set, while baseinfo may stay
 * null. After that check the private constructor copies the six fields and gives the builder to
 * the Message base. equals and hashCode walk the same six fields in declaration order.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChatBackgroundListRequest extends Message {

    private static final long  serialVersionUID = 0L;

    /**
     * Tag 1 is a nested message with no REQUIRED label, so leaving it null still passes build.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    public static final Long         DEFAULT_UID               = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public static final Integer      DEFAULT_WIDTH             = 0;

    /**
     * The four dimensions are UINT32 values held in signed Integers, so values above
     * Integer.MAX_VALUE show up as negative numbers in Java.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT32)
    public final Integer width;

    public static final Integer      DEFAULT_HEIGHT            = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT32)
    public final Integer height;

    public static final Integer      DEFAULT_THUMB_WIDTH       = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.UINT32)
    public final Integer thumb_width;

    public static final Integer      DEFAULT_THUMB_HEIGHT      = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 6, type = Message.Datatype.UINT32)
    public final Integer thumb_height;

    public GetChatBackgroundListRequest(MobRequestBase baseinfo, Long uid, Integer width, Integer height, Integer thumb_width, Integer thumb_height)
{
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.thumb_width = thumb_width;
        this.thumb_height = thumb_height;
    }

    private GetChatBackgroundListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.width, builder.height, builder.thumb_width, builder.thumb_height);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetChatBackgroundListRequest))
            return false;
        GetChatBackgroundListRequest o = (GetChatBackgroundListRequest)other;
        // baseinfo is compared with MobRequestBase.equals, so that type's own definition of
        // equality decides whether two requests match.
        return (equals(this.baseinfo, o.baseinfo)) && (equals(this.uid, o.uid)) && (equals(this.width, o.width)) && (equals(this.height, o.height)) && (equals(this.thumb_width, o.thumb_width)) && (equals(this.thumb_height, o.thumb_height));
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // The six fields chain with a factor of 37. If width = 2 is the only non-null field,
            // the hash is 2 * 37^3 = 101306, because each of the three fields after width
            // multiplies the running result by 37.
            result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.width != null ? this.width.hashCode() : 0);
            result = result * 37 + (this.height != null ? this.height.hashCode() : 0);
            result = result * 37 + (this.thumb_width != null ? this.thumb_width.hashCode() : 0);
            result = result * 37 + (this.thumb_height != null ? this.thumb_height.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetChatBackgroundListRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;
        public Integer width;
        public Integer height;
        public Integer thumb_width;
        public Integer thumb_height;

        public Builder()
{
        }

        public Builder(GetChatBackgroundListRequest message)
{
            super(message);
            // Copying from null leaves all six fields unset, so the caller must set uid and the
            // four dimensions before build.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.width = message.width;
            this.height = message.height;
            this.thumb_width = message.thumb_width;
            this.thumb_height = message.thumb_height;
        }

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

        public Builder width(Integer width)
{
            this.width = width;
            return this;
        }

        public Builder height(Integer height)
{
            this.height = height;
            return this;
        }

        public Builder thumb_width(Integer thumb_width)
{
            this.thumb_width = thumb_width;
            return this;
        }

        public Builder thumb_height(Integer thumb_height)
{
            this.thumb_height = thumb_height;
            return this;
        }

        public GetChatBackgroundListRequest build()
{
            // The check runs before the private constructor, so this path never creates an
            // instance with a missing dimension.
            checkRequiredFields();
            return new GetChatBackgroundListRequest(this);
        }
    }
}
