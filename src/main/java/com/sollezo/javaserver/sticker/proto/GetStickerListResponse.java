/*
 * Immutable Wire protobuf reply carrying a return code, the server's sticker sync timestamp and a
 * repeated list of StickerPB entries. The constructor passes the list through the base class's
 * immutableCopyOf, and the nested Builder's stickerList setter screens out null elements before
 * build() checks that ret is set. equals compares the list element by element in order, and
 * hashCode caches its result in the base class.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetStickerListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_SERVERSTICKERSYNCTIMESTAMP = 0L;
    /**
     * Collections.emptyList() is immutable and shared, so a reader that falls back to this default
     * cannot add to it.
     */
    public static final List<StickerPB> DEFAULT_STICKERLIST = Collections.emptyList();

    /**
     * 返回码
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * 服务器上的sticker同步时间戳
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long serverStickerSyncTimestamp;

    /**
     * 返回的sticker列表
     */
    @ProtoField(tag = 3, messageType = StickerPB.class, label = Message.Label.REPEATED)
    public final List<StickerPB> stickerList;

    public GetStickerListResponse(Integer ret, Long serverStickerSyncTimestamp, List<StickerPB> stickerList) {
        this.ret = ret;
        this.serverStickerSyncTimestamp = serverStickerSyncTimestamp;
        this.stickerList = immutableCopyOf(stickerList);
    }

    private GetStickerListResponse(Builder builder) {
        this(builder.ret, builder.serverStickerSyncTimestamp, builder.stickerList);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetStickerListResponse)) {
            return false;
        }
        GetStickerListResponse o = (GetStickerListResponse) other;
        // List equality is positional, so two replies holding the same stickers in a different
        // order are unequal.
        return equals(ret, o.ret)
            && equals(serverStickerSyncTimestamp, o.serverStickerSyncTimestamp)
            && equals(stickerList, o.stickerList);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (serverStickerSyncTimestamp != null ? serverStickerSyncTimestamp.hashCode() : 0);
            // A null list contributes 1, the same as an empty List's hashCode, so null and empty
            // hash alike; e.g. ret 0, no timestamp, empty list gives 0, 0, then 0*37+1=1.
            result = result * 37 + (stickerList != null ? stickerList.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStickerListResponse> {

        /**
         * Signed INT32 here, unlike the UINT32 ret of the detail reply, so negative return codes
         * keep their sign on the wire.
         */
        public Integer ret;
        public Long serverStickerSyncTimestamp;
        public List<StickerPB> stickerList;

        public Builder() {
        }

        public Builder(GetStickerListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.serverStickerSyncTimestamp = message.serverStickerSyncTimestamp;
            this.stickerList = copyOf(message.stickerList);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder serverStickerSyncTimestamp(Long serverStickerSyncTimestamp) {
            this.serverStickerSyncTimestamp = serverStickerSyncTimestamp;
            return this;
        }

        public Builder stickerList(List<StickerPB> stickerList) {
            // checkForNulls rejects a list that holds a null element, so such a list never reaches
            // the message.
            this.stickerList = checkForNulls(stickerList);
            return this;
        }

        @Override
        public GetStickerListResponse build() {
            checkRequiredFields();
            return new GetStickerListResponse(this);
        }
    }
}
