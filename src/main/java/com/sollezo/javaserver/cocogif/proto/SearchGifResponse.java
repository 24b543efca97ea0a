/*
 * Returns one page of GIF search results: a status code, a list of GifPB entries, a flag for
 * whether more results follow, and an opaque token for the next page. The list is the only
 * repeated field. Both constructors route it through immutableCopyOf. The builder checks it for
 * null elements when it is set and runs it through copyOf when seeded from an existing response.
 * build() insists on ret, the single required field. equals and hashCode cover all four fields,
 * and the hash is cached.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * 搜索结果
 */
public final class SearchGifResponse extends Message {

    public static final Integer DEFAULT_RET = 0;
    public static final List<GifPB> DEFAULT_GIF = Collections.emptyList();
    public static final Boolean DEFAULT_HAS_MORE = false;
    public static final ByteString DEFAULT_NEXT_EXTRA_INFO = ByteString.EMPTY;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = GifPB.class)
    public final List<GifPB> gif;
    /**
     * 有没有下一页
     */
    @ProtoField(tag = 3, type = Message.Datatype.BOOL)
    public final Boolean has_more;
    /**
     * 下一页使用的参数
     */
    @ProtoField(tag = 4, type = Message.Datatype.BYTES)
    public final ByteString next_extra_info;

    public SearchGifResponse(Integer ret, List<GifPB> gif, Boolean has_more, ByteString next_extra_info) {
        this.ret = ret;
        // The list is stored through immutableCopyOf rather than as the caller's list reference.
        this.gif = immutableCopyOf(gif);
        this.has_more = has_more;
        this.next_extra_info = next_extra_info;
    }

    private SearchGifResponse(Builder builder) {
        this(builder.ret, builder.gif, builder.has_more, builder.next_extra_info);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SearchGifResponse)) return false;
        SearchGifResponse o = (SearchGifResponse) other;
        return equals(ret, o.ret)
                && equals(gif, o.gif)
                && equals(has_more, o.has_more)
                && equals(next_extra_info, o.next_extra_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list contributes 1, not 0 as the other fields do. Example with ret 1, an
            // empty list, has_more false and no token: 1, then 1*37+1=38 (an empty List hashes to
            // 1), 38*37+1237=2643 (Boolean.FALSE hashes to 1237), and 2643*37+0=97791.
            result = result * 37 + (gif != null ? gif.hashCode() : 1);
            result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
            result = result * 37 + (next_extra_info != null ? next_extra_info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SearchGifResponse> {

        public Integer ret;

        public List<GifPB> gif;

        public Boolean has_more;

        public ByteString next_extra_info;

        public Builder() {
        }

        public Builder(SearchGifResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // Goes through copyOf instead of reusing the message's list reference, unlike the
            // scalar fields, which are assigned directly.
            this.gif = copyOf(message.gif);
            this.has_more = message.has_more;
            this.next_extra_info = message.next_extra_info;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder gif(List<GifPB> gif) {
            // checkForNulls rejects a list holding a null element at set time; assigning the
            // public gif field directly skips this check.
            this.gif = checkForNulls(gif);
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        public Builder next_extra_info(ByteString next_extra_info) {
            this.next_extra_info = next_extra_info;
            return this;
        }

        @Override
        public SearchGifResponse build() {
            // Throws when ret is null; gif, has_more and next_extra_info may be left unset.
            checkRequiredFields();
            return new SearchGifResponse(this);
        }
    }

}
