/*
 * Describes a GIF keyword search sent by a client: the shared request header, the user id, the
 * keyword, the client language and an opaque paging token. Requests are normally made through
 * Builder, whose build() refuses to finish while the required uid is null. The public constructor
 * performs no such check and stores whatever it is given. equals compares all five fields.
 * hashCode folds them in declaration order with multiplier 37 and caches the result in the
 * inherited field.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 搜索请求
 */
public final class SearchGifRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_KEYWORD = "";
    public static final String DEFAULT_LANG = "";
    /**
     * The constructor does not substitute this empty byte string, so a request with no paging
     * token holds null, not ByteString.EMPTY.
     */
    public static final ByteString DEFAULT_EXTRA_INFO = ByteString.EMPTY;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * The UINT64 value is held in a signed Long, so ids of 2^63 and above read back negative in
     * Java. The required label is enforced only by build().
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;
    /**
     * 搜索关键字
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String keyword;
    /**
     * 客户端语言
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String lang;
    /**
     * 客户端翻页时使用
     */
    @ProtoField(tag = 5, type = Message.Datatype.BYTES)
    public final ByteString extra_info;

    public SearchGifRequest(MobRequestBase baseinfo, Long uid, String keyword, String lang, ByteString extra_info) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.keyword = keyword;
        this.lang = lang;
        this.extra_info = extra_info;
    }

    private SearchGifRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.keyword, builder.lang, builder.extra_info);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SearchGifRequest)) return false;
        SearchGifRequest o = (SearchGifRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(keyword, o.keyword)
                && equals(lang, o.lang)
                && equals(extra_info, o.extra_info);
    }

    @Override
    public int hashCode() {
        // Example with only uid 7 set: 0, then 0*37+7=7 because Long.hashCode(7) is 7, then
        // 7*37=259, 259*37=9583, 9583*37=354571 for the three null fields.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (keyword != null ? keyword.hashCode() : 0);
            result = result * 37 + (lang != null ? lang.hashCode() : 0);
            result = result * 37 + (extra_info != null ? extra_info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SearchGifRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String keyword;

        public String lang;

        public ByteString extra_info;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise each field is taken over by reference.
         */
        public Builder(SearchGifRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.keyword = message.keyword;
            this.lang = message.lang;
            this.extra_info = message.extra_info;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder lang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder extra_info(ByteString extra_info) {
            this.extra_info = extra_info;
            return this;
        }

        @Override
        public SearchGifRequest build() {
            // Throws before construction when uid is null, so a built request always has a uid,
            // while baseinfo, keyword, lang and extra_info may still be null.
            checkRequiredFields();
            return new SearchGifRequest(this);
        }
    }

}
