/*
 * Answers with a status code and a list of GifPB entries. The public constructor stores the list
 * through immutableCopyOf. The builder validates a supplied list for null elements and runs the
 * list through copyOf when seeded from an existing response. build() requires ret to be set, while
 * the list may be left empty or unset. equals compares both fields, and hashCode caches its result
 * in the inherited field.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SyncUserGifResponse extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final List<GifPB> DEFAULT_GIF = Collections.emptyList();

    @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag=2, label=Message.Label.REPEATED, messageType=GifPB.class)
    public final List<GifPB> gif;

    public SyncUserGifResponse(Integer ret, List<GifPB> gif) {
        this.ret = ret;
        this.gif = immutableCopyOf(gif);
    }

    private SyncUserGifResponse(Builder builder) {
        this(builder.ret, builder.gif);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof SyncUserGifResponse)) {
            return false;
        } else {
            SyncUserGifResponse o = (SyncUserGifResponse)other;
            return this.equals(this.ret, o.ret) && this.equals(this.gif, o.gif);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            // The hash starts from ret and then folds in the list, with a null list adding 1.
            // Example with ret 0 and an empty list: 0, then 0*37+1=1, so 1 is cached.
            int result2 = this.ret != null?this.ret.hashCode():0;
            result2 = result2 * 37 + (this.gif != null?this.gif.hashCode():1);
            // Later calls return the stored value, but a computed result of 0 is indistinguishable
            // from not computed and is redone on every call.
            this.hashCode = result2;
            return result2;
        } else {
            return result;
        }
    }

    public static final class Builder extends Message.Builder<SyncUserGifResponse> {
        public Integer ret;
        public List<GifPB> gif;

        public Builder() {
        }

        public Builder(SyncUserGifResponse message) {
            super(message);
            if(message == null) {
                return;
            }

            this.ret = message.ret;
            // Goes through copyOf rather than reusing the message's list reference.
            this.gif = SyncUserGifResponse.copyOf(message.gif);
        }

        public SyncUserGifResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public SyncUserGifResponse.Builder gif(List<GifPB> gif) {
            // A list containing a null element is rejected as soon as it is set, not later in
            // build().
            this.gif = checkForNulls(gif);
            return this;
        }

        public SyncUserGifResponse build() {
            // Throws when ret is null; the gif list is optional.
            this.checkRequiredFields();
            return new SyncUserGifResponse(this);
        }
    }
}
