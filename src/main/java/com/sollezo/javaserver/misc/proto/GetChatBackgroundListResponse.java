/*
 * Returns a required int32 ret, an optional version string and two repeated string lists, images
 * and thumbs, as an immutable Wire message. The Builder's list setters reject null elements, build
 * checks that ret is set, and the constructor stores unmodifiable copies of both lists, so later
 * changes to the builder's lists do not show through. Copying a message back into a Builder gives
 * the builder its own mutable lists.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChatBackgroundListResponse extends Message {

    private static final long  serialVersionUID = 0L;
    public static final Integer      DEFAULT_RET                = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    public static final String      DEFAULT_VERSION            = "";

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String version;

    /**
     * These are shared empty defaults, and Collections.emptyList is immutable, so nothing may add
     * to them.
     */
    public static final List<String> DEFAULT_IMAGES             = Collections.emptyList();

    @ProtoField(label = Message.Label.REPEATED, tag = 3, type = Message.Datatype.STRING)
    public final List<String> images;

    public static final List<String> DEFAULT_THUMBS             = Collections.emptyList();

    @ProtoField(label = Message.Label.REPEATED, tag = 4, type = Message.Datatype.STRING)
    public final List<String> thumbs;

    public GetChatBackgroundListResponse(Integer ret, String version, List<String> images, List<String> thumbs)
{
        this.ret = ret;
        this.version = version;
        // immutableCopyOf takes a snapshot of the caller's list, so editing the list that was
        // passed in leaves this message unchanged.
        this.images = immutableCopyOf(images);
        this.thumbs = immutableCopyOf(thumbs);
    }

    private GetChatBackgroundListResponse(Builder builder) {
        this(builder.ret, builder.version, builder.images, builder.thumbs);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetChatBackgroundListResponse))
            return false;
        GetChatBackgroundListResponse o = (GetChatBackgroundListResponse)other;
        return (equals(this.ret, o.ret)) && (equals(this.version, o.version)) && (equals(this.images, o.images)) && (equals(this.thumbs, o.thumbs));
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            result = result * 37 + (this.version != null ? this.version.hashCode() : 0);
            // A null list adds 1 instead of 0. An empty list also hashes to 1 under the List
            // contract, so a null list and an empty list hash alike.
            result = result * 37 + (this.images != null ? this.images.hashCode() : 1);
            result = result * 37 + (this.thumbs != null ? this.thumbs.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetChatBackgroundListResponse>
    {
        public Integer ret;
        public String version;
        public List<String> images;
        public List<String> thumbs;

        public Builder()
{
        }

        public Builder(GetChatBackgroundListResponse message)
{
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.version = message.version;
            // Message.copyOf gives the builder separate lists, so appending to builder.images
            // never alters the source message.
            this.images = Message.copyOf(message.images);
            this.thumbs = Message.copyOf(message.thumbs);
        }

        public Builder ret(Integer ret)
{
            this.ret = ret;
            return this;
        }

        public Builder version(String version)
{
            this.version = version;
            return this;
        }

        public Builder images(List<String> images)
{
            // checkForNulls throws when any element is null, but a null list itself passes the
            // check.
            this.images = checkForNulls(images);
            return this;
        }

        public Builder thumbs(List<String> thumbs)
{
            this.thumbs = checkForNulls(thumbs);
            return this;
        }

        public GetChatBackgroundListResponse build()
{
            checkRequiredFields();
            return new GetChatBackgroundListResponse(this);
        }
    }
}
