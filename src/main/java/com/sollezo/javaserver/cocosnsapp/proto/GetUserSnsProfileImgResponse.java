/*
 * Read-only Wire protobuf reply that holds a result code, a list of image URL strings and a
 * has-posted flag. It is assembled through the nested Builder or the public constructor, which
 * routes urls through immutableCopyOf. equals and a cached hashCode compare all three fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetUserSnsProfileImgResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    /**
     * Only ret is REQUIRED; urls and hasPostTopic may be left unset, and the constructors do not
     * apply these defaults.
     */
    public static final List<String> DEFAULT_URLS = Collections.emptyList();
    public static final Boolean DEFAULT_HASPOSTTOPIC = false;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * repeated 字段 最近朋友圈里面得图片url地址
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> urls;

    /**
     * bool 是否发布过朋友圈topic
     */
    @ProtoField(tag = 3, type = Datatype.BOOL)
    public final Boolean hasPostTopic;

    public GetUserSnsProfileImgResponse(Integer ret, List<String> urls, Boolean hasPostTopic) {
        this.ret = ret;
        this.urls = immutableCopyOf(urls);
        this.hasPostTopic = hasPostTopic;
    }

    private GetUserSnsProfileImgResponse(Builder builder) {
        this(builder.ret, builder.urls, builder.hasPostTopic);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetUserSnsProfileImgResponse)) return false;
        GetUserSnsProfileImgResponse o_ = (GetUserSnsProfileImgResponse) o;
        return equals(ret, o_.ret)
                && equals(urls, o_.urls)
                && equals(hasPostTopic, o_.hasPostTopic);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1, which equals the hashCode of an empty List, so the two cases
            // cannot be told apart by hash. For ret 0, empty urls and hasPostTopic true, the value
            // runs 0, 1, then 37+1231 = 1268.
            result = result * 37 + (urls != null ? urls.hashCode() : 1);
            result = result * 37 + (hasPostTopic != null ? hasPostTopic.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserSnsProfileImgResponse> {

        public Integer ret;
        public List<String> urls;
        public Boolean hasPostTopic;

        public Builder() {
        }

        /**
         * Copies a message into a new builder; a null message yields an empty builder. urls goes
         * through copyOf, and the other two fields are assigned directly.
         */
        public Builder(GetUserSnsProfileImgResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.urls = copyOf(message.urls);
            this.hasPostTopic = message.hasPostTopic;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder urls(List<String> urls) {
            // The URL list is passed through checkForNulls before it is kept.
            this.urls = checkForNulls(urls);
            return this;
        }

        public Builder hasPostTopic(Boolean hasPostTopic) {
            this.hasPostTopic = hasPostTopic;
            return this;
        }

        @Override
        public GetUserSnsProfileImgResponse build() {
            checkRequiredFields();
            return new GetUserSnsProfileImgResponse(this);
        }
    }

}
