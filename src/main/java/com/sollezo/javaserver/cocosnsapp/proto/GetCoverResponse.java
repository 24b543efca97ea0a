/*
 * Immutable Wire protobuf message that carries a result code, a cover URL string and a post topic
 * count. Instances come from the public constructor or from Builder. Builder's build() checks that
 * the required ret field is set before it hands the fields to the private constructor. Equality
 * and hashing use all three fields, and the hash is cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCoverResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_COVERURL = "";
    public static final Integer DEFAULT_POSTTOPICCOUNT = 0;

    /**
     * REQUIRED means Builder.build() fails when ret was never set, but the public constructor does
     * not check it.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String coverurl;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer posttopiccount;

    public GetCoverResponse(Integer ret, String coverurl, Integer posttopiccount) {
        this.ret = ret;
        this.coverurl = coverurl;
        this.posttopiccount = posttopiccount;
    }

    /**
     * setBuilder has to come after the delegating this(...) call, because Java requires that call
     * to be the first statement.
     */
    private GetCoverResponse(Builder builder) {
        this(builder.ret, builder.coverurl, builder.posttopiccount);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCoverResponse)) return false;
        GetCoverResponse o = (GetCoverResponse) other;
        return equals(ret, o.ret)
                && equals(coverurl, o.coverurl)
                && equals(posttopiccount, o.posttopiccount);
    }

    @Override
    public int hashCode() {
        // A cached 0 means the hash has not been computed yet, so a message whose hash really is 0
        // (ret=0, coverurl=null, posttopiccount=0) recomputes it on every call. Example: ret=1,
        // null URL and count=2 give 1, then 1*37+0=37, then 37*37+2=1371.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (coverurl != null ? coverurl.hashCode() : 0);
            result = result * 37 + (posttopiccount != null ? posttopiccount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCoverResponse> {

        public Integer ret;
        public String coverurl;
        public Integer posttopiccount;

        public Builder() {
        }

        public Builder(GetCoverResponse message) {
            super(message);
            // A null source gives an empty builder, the same as the no-argument constructor.
            if (message == null) return;
            this.ret = message.ret;
            this.coverurl = message.coverurl;
            this.posttopiccount = message.posttopiccount;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder coverurl(String coverurl) {
            this.coverurl = coverurl;
            return this;
        }

        public Builder posttopiccount(Integer posttopiccount) {
            this.posttopiccount = posttopiccount;
            return this;
        }

        @Override
        public GetCoverResponse build() {
            checkRequiredFields();
            return new GetCoverResponse(this);
        }
    }
}
