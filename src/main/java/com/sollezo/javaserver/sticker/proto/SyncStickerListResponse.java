/*
 * Defines the immutable protobuf response to a sticker sync. It holds a required result code,
 * optional server sync timestamps for stickers and for custom stickers, and two repeated lists of
 * updated StickerPB and StickerCustomizePB entries. The nested Builder gathers the values,
 * screening each list handed to a setter with checkForNulls. build then checks that ret is present
 * before the private constructor stores the values, wrapping both lists with immutableCopyOf.
 * equals compares all five fields, and hashCode caches a combined value on the instance.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SyncStickerListResponse extends Message {

    /**
     * These defaults are named after each field, with the lists as shared empty lists; the shown
     * constructors do not substitute them for unset fields.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Long DEFAULT_SERVERSTICKERSYNCTIMESTAMP = Long.valueOf(0);
    public static final Long DEFAULT_SERVERCUSTOMIZESYNCTIMESTAMP = Long.valueOf(0);
    public static final List<StickerPB> DEFAULT_STICKERLIST = Collections.emptyList();
    public static final List<StickerCustomizePB> DEFAULT_STICKERCUSTOMIZELIST = Collections.emptyList();

	private static final long serialVersionUID = 0;

    // 公共响应
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    
	// 服务器贴图同步时间
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long serverStickerSyncTimestamp;
	// 用户自定义贴图已同步时间
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long serverCustomizeSyncTimestamp;

    // 服务器已更新贴图列表
    @ProtoField(tag = 4, messageType = StickerPB.class, label = Label.REPEATED)
    public final List<StickerPB> stickerList;

    // 服务器已更新自定义贴图
    @ProtoField(tag = 5, messageType = StickerCustomizePB.class, label = Label.REPEATED)
    public final List<StickerCustomizePB> stickerCustomizeList;

    /**
     * Only the two lists pass through immutableCopyOf; the scalar fields are stored as given, and
     * nothing on this path checks that ret is present.
     */
    public SyncStickerListResponse(Integer ret, Long serverStickerSyncTimestamp, Long serverCustomizeSyncTimestamp, List<StickerPB> stickerList, List<StickerCustomizePB> stickerCustomizeList) {
        this.ret = ret;
        this.serverStickerSyncTimestamp = serverStickerSyncTimestamp;
        this.serverCustomizeSyncTimestamp = serverCustomizeSyncTimestamp;
        this.stickerList = immutableCopyOf(stickerList);
        this.stickerCustomizeList = immutableCopyOf(stickerCustomizeList);
    }

    private SyncStickerListResponse(Builder builder) {
        this(builder.ret, builder.serverStickerSyncTimestamp, builder.serverCustomizeSyncTimestamp, builder.stickerList, builder.stickerCustomizeList);
        // Hands the builder to the Wire Message base; the public constructor path does not do
        // this.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncStickerListResponse)) return false;
        SyncStickerListResponse other = (SyncStickerListResponse) o;
        // Compares field by field through the inherited equals helper, including both lists.
        return equals(ret, other.ret)
                && equals(serverStickerSyncTimestamp, other.serverStickerSyncTimestamp)
                && equals(serverCustomizeSyncTimestamp, other.serverCustomizeSyncTimestamp)
                && equals(stickerList, other.stickerList)
                && equals(stickerCustomizeList, other.stickerCustomizeList);
    }

    @Override
    public int hashCode() {
        // Zero in the inherited hashCode field means not yet computed. Because a null list adds 1
        // instead of 0, an all-null response hashes to 38 (0*37+1 = 1, then 1*37+1 = 38), and that
        // value is cached.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (serverStickerSyncTimestamp != null ? serverStickerSyncTimestamp.hashCode() : 0);
            result = result * 37 + (serverCustomizeSyncTimestamp != null ? serverCustomizeSyncTimestamp.hashCode() : 0);
            result = result * 37 + (stickerList != null ? stickerList.hashCode() : 1);
            result = result * 37 + (stickerCustomizeList != null ? stickerCustomizeList.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SyncStickerListResponse> {

        // 公共响应
        public Integer ret;
        
    	// 服务器贴图同步时间
        public Long serverStickerSyncTimestamp;
    	// 用户自定义贴图已同步时间
        public Long serverCustomizeSyncTimestamp;

        // 服务器已更新贴图列表
        public List<StickerPB> stickerList;

        // 服务器已更新自定义贴图
        public List<StickerCustomizePB> stickerCustomizeList;

        public Builder() {
        }

        public Builder(SyncStickerListResponse message) {
            super(message);
            // Returning on null leaves every builder field null, as with the no-argument
            // constructor.
            if (message == null) return;
            this.ret = message.ret;
            this.serverStickerSyncTimestamp = message.serverStickerSyncTimestamp;
            this.serverCustomizeSyncTimestamp = message.serverCustomizeSyncTimestamp;
            // The lists go through copyOf, while the scalar fields are assigned directly.
            this.stickerList = copyOf(message.stickerList);
            this.stickerCustomizeList = copyOf(message.stickerCustomizeList);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
        
        public Builder serverStickerSyncTimestamp(Long serverStickerSyncTimestamp) {
        	this.serverStickerSyncTimestamp = serverStickerSyncTimestamp;
        	return this;
        }
        
        public Builder serverCustomizeSyncTimestamp(Long serverCustomizeSyncTimestamp) {
        	this.serverCustomizeSyncTimestamp = serverCustomizeSyncTimestamp;
        	return this;
        }
        
        public Builder stickerList(List<StickerPB> stickerList) {
            // checkForNulls screens the incoming list before it is stored; because the builder
            // fields are public, assigning them directly skips that screening.
            this.stickerList = checkForNulls(stickerList);
            return this;
        }
        
        public Builder stickerCustomizeList(List<StickerCustomizePB> stickerCustomizeList) {
        	this.stickerCustomizeList = checkForNulls(stickerCustomizeList);
        	return this;
        }
       
        @Override
        public SyncStickerListResponse build() {
            // Only ret is required here, so a builder without it fails before construction, while
            // the timestamps and lists may be left unset.
            checkRequiredFields();
            return new SyncStickerListResponse(this);
        }
    }
}
