/*
 * Defines the immutable protobuf request a client sends to sync its sticker list. It carries an
 * optional common header, a user id, and two sync timestamps: one for stickers and one for the
 * user's custom stickers. Callers fill the nested Builder through its chained setters and then
 * call build, which checks the required fields before the private constructor copies the builder's
 * values into final fields. equals compares all four fields, and hashCode folds them into a value
 * cached on the instance.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncStickerListRequest extends Message {

    /**
     * These zero defaults are named after the required fields, but the shown constructors never
     * read them, so a field left unset stays null rather than zero.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0);
    public static final Long DEFAULT_CLIENTSTICKERSYNCTIMESTAMP = Long.valueOf(0);
    public static final Long DEFAULT_CLIENTCUSTOMIZESYNCTIMESTAMP = Long.valueOf(0);

	private static final long serialVersionUID = 0;

	// 公共包头
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
	
	// 用户id
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    
	// 客户端贴图已同步时间
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long clientStickerSyncTimestamp;
	// 用户自定义贴图已同步时间
    @ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long clientCustomizeSyncTimestamp;

    /**
     * The public constructor assigns the values as given and runs no required-field check, so it
     * can create a message whose uid or timestamps are null; only Builder.build enforces tags 2 to
     * 4.
     */
    public SyncStickerListRequest(MobRequestBase baseinfo, Long uid, Long clientStickerSyncTimestamp, Long clientCustomizeSyncTimestamp) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.clientStickerSyncTimestamp = clientStickerSyncTimestamp;
        this.clientCustomizeSyncTimestamp = clientCustomizeSyncTimestamp;
    }

    private SyncStickerListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.clientStickerSyncTimestamp, builder.clientCustomizeSyncTimestamp);
        // Passes the builder to the Wire Message base after the fields are set; the public
        // constructor skips this step.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncStickerListRequest)) return false;
        SyncStickerListRequest other = (SyncStickerListRequest) o;
        // Equality covers baseinfo too, so two requests with the same uid and timestamps but
        // different headers are not equal.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(clientStickerSyncTimestamp, other.clientStickerSyncTimestamp)
                && equals(clientCustomizeSyncTimestamp, other.clientCustomizeSyncTimestamp);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, and zero doubles as not yet
        // computed, so a message whose fields all hash to 0, such as one with every field null, is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash, with a null field adding
            // 0; with only uid set to 5 the result is (0*37+5)*37*37 = 6845.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (clientStickerSyncTimestamp != null ? clientStickerSyncTimestamp.hashCode() : 0);
            result = result * 37 + (clientCustomizeSyncTimestamp != null ? clientCustomizeSyncTimestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SyncStickerListRequest> {

    	// 公共包头
        public MobRequestBase baseinfo;
    	
    	// 用户id
        public Long uid;
        
    	// 客户端贴图已同步时间
        public Long clientStickerSyncTimestamp;
    	// 用户自定义贴图已同步时间
        public Long clientCustomizeSyncTimestamp;

        public Builder() {
        }

        public Builder(SyncStickerListRequest message) {
            super(message);
            // A null message leaves every field null, which is the same state as the no-argument
            // constructor.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.clientStickerSyncTimestamp = message.clientStickerSyncTimestamp;
            this.clientCustomizeSyncTimestamp = message.clientCustomizeSyncTimestamp;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }
        
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder clientStickerSyncTimestamp(Long clientStickerSyncTimestamp) {
        	this.clientStickerSyncTimestamp = clientStickerSyncTimestamp;
        	return this;
        }
        
        public Builder clientCustomizeSyncTimestamp(Long clientCustomizeSyncTimestamp) {
        	this.clientCustomizeSyncTimestamp = clientCustomizeSyncTimestamp;
        	return this;
        }
        
        @Override
        public SyncStickerListRequest build() {
            // This runs before construction, so a builder missing uid or either timestamp fails
            // here instead of producing a message; baseinfo is optional and may stay null.
            checkRequiredFields();
            return new SyncStickerListRequest(this);
        }
    }
}
