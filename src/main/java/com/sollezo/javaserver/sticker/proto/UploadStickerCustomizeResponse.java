/*
 * Defines the immutable protobuf response to a custom sticker upload, holding a required result
 * code and a required success flag. The nested Builder collects both values, and build checks that
 * each is set before the private constructor stores them. equals compares both fields, and
 * hashCode caches their combination on the instance.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UploadStickerCustomizeResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    /**
     * Neither default is applied by the shown constructors, so an unset ret or flag stays null
     * rather than 0 or false.
     */
    public static final Boolean DEFAULT_UPLOADSUCCESS = false;

	private static final long serialVersionUID = 0;

    // 公共响应
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer ret;
    
	// 上传成功标志
    @ProtoField(tag = 2, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean uploadSuccess;

    /**
     * Stores both values as given with no required-field check; ret is declared UINT32 in this
     * message, unlike the INT32 ret of the sync response.
     */
    public UploadStickerCustomizeResponse(Integer ret, Boolean uploadSuccess) {
        this.ret = ret;
        this.uploadSuccess = uploadSuccess;
    }

    private UploadStickerCustomizeResponse(Builder builder) {
        this(builder.ret, builder.uploadSuccess);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UploadStickerCustomizeResponse)) return false;
        UploadStickerCustomizeResponse other = (UploadStickerCustomizeResponse) o;
        return equals(ret, other.ret)
                && equals(uploadSuccess, other.uploadSuccess);
    }

    @Override
    public int hashCode() {
        // With ret 0 and uploadSuccess true, the result is 0*37 + Boolean.TRUE.hashCode(), which
        // is 1231 and is cached; with both fields null it stays 0 and is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (uploadSuccess != null ? uploadSuccess.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UploadStickerCustomizeResponse> {

        // 公共响应
        public Integer ret;
        
        // 上传成功标志
        public Boolean uploadSuccess;

        public Builder() {
        }

        public Builder(UploadStickerCustomizeResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.uploadSuccess = message.uploadSuccess;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
        
        public Builder uploadSuccess(Boolean uploadSuccess) {
        	this.uploadSuccess = uploadSuccess;
        	return this;
        }
        
        @Override
        public UploadStickerCustomizeResponse build() {
            // Both fields are required, so build fails if either ret or uploadSuccess is still
            // null.
            checkRequiredFields();
            return new UploadStickerCustomizeResponse(this);
        }
    }
}
