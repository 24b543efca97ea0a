/*
 * Defines the immutable protobuf request for uploading a user's custom stickers. It carries an
 * optional common header, a required user id, and a repeated list of StickerCustomizePB entries.
 * The nested Builder collects the values, screening the list with checkForNulls. build checks that
 * uid is present before the private constructor stores the header and id as given and wraps the
 * list with immutableCopyOf. equals compares the three fields, and hashCode caches their
 * combination on the instance.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UploadStickerCustomizeRequest extends Message {

    /**
     * These defaults are named after each field, but the shown constructors do not fall back to
     * them.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0);
    public static final List<StickerCustomizePB> DEFAULT_STICKERCUSTOMIZE = Collections.emptyList();

	private static final long serialVersionUID = 0;

	// 公共包头
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
	
	// 用户id
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    
    // 待上传自定义贴图列表
    @ProtoField(tag = 3, messageType = StickerCustomizePB.class, label = Label.REPEATED)
    public final List<StickerCustomizePB> stickerCustomize;

    /**
     * No required-field check runs on this path; only Builder.build rejects a missing uid.
     */
    public UploadStickerCustomizeRequest(MobRequestBase baseinfo, Long uid, List<StickerCustomizePB> stickerCustomize) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.stickerCustomize = immutableCopyOf(stickerCustomize);
    }

    private UploadStickerCustomizeRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.stickerCustomize);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UploadStickerCustomizeRequest)) return false;
        UploadStickerCustomizeRequest other = (UploadStickerCustomizeRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(stickerCustomize, other.stickerCustomize);
    }

    @Override
    public int hashCode() {
        // A null list adds 1 where null scalars add 0, so an all-null request hashes to 1 and is
        // cached. A request whose fields combine to 0 is recomputed on every call, because zero
        // means not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (stickerCustomize != null ? stickerCustomize.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UploadStickerCustomizeRequest> {

    	// 公共包头
        public MobRequestBase baseinfo;
    	
    	// 用户id
        public Long uid;
        
        // 待上传自定义贴图列表
        public List<StickerCustomizePB> stickerCustomize;
        
        public Builder() {
        }

        public Builder(UploadStickerCustomizeRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // The list is passed through copyOf, while the header and id are assigned directly.
            this.stickerCustomize = copyOf(message.stickerCustomize);
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }
        
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder stickerCustomize(List<StickerCustomizePB> stickerCustomize) {
            this.stickerCustomize = checkForNulls(stickerCustomize);
            return this;
        }
        
        @Override
        public UploadStickerCustomizeRequest build() {
            // A builder without uid fails here; baseinfo and the list may stay unset.
            checkRequiredFields();
            return new UploadStickerCustomizeRequest(this);
        }
    }
}
