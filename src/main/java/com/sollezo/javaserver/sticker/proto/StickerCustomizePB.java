/*
 * Immutable Wire protobuf record tying a user ID to a sticker ID together with a timestamp, a
 * deleted state and an index number. Every field is optional, so the nested Builder's build()
 * skips the REQUIRED check and any mix of null fields is accepted. equals and hashCode cover all
 * five fields, and hashCode caches its result in the base class.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StickerCustomizePB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for a reader to assume on an unset field; the fields themselves stay null when
     * unset.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_SID = 0L;
    public static final Long DEFAULT_TIME = 0L;
    public static final Integer DEFAULT_DELETED = 0;
    public static final Integer DEFAULT_INDEXNO = 0;

    /**
     * 用户ID
     */
    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long uid;

    /**
     * sticker id
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long sid;

    /**
     * 时间戳
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long time;

    /**
     * 删除状态
     */
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer deleted;

    /**
     * 序号
     */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer indexNO;

    public StickerCustomizePB(Long uid, Long sid, Long time, Integer deleted, Integer indexNO) {
        this.uid = uid;
        this.sid = sid;
        this.time = time;
        this.deleted = deleted;
        this.indexNO = indexNO;
    }

    private StickerCustomizePB(Builder builder) {
        this(builder.uid, builder.sid, builder.time, builder.deleted, builder.indexNO);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof StickerCustomizePB)) {
            return false;
        }
        StickerCustomizePB o = (StickerCustomizePB) other;
        // Two records that differ only in time, deleted or indexNO are unequal.
        return equals(uid, o.uid)
            && equals(sid, o.sid)
            && equals(time, o.time)
            && equals(deleted, o.deleted)
            && equals(indexNO, o.indexNO);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Worked example: uid 1, sid 2, time null, deleted 0, indexNO 3 gives 1, 39, 1443, 53391,
        // then 53391*37+3=1975470; larger values overflow int and wrap silently.
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (deleted != null ? deleted.hashCode() : 0);
            result = result * 37 + (indexNO != null ? indexNO.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<StickerCustomizePB> {

        /**
         * uid, sid and time are UINT64 on the wire but signed Long here, so values of 2^63 and
         * above read as negative.
         */
        public Long uid;
        public Long sid;
        public Long time;
        /**
         * Plain INT32, so nothing here limits deleted to particular values.
         */
        public Integer deleted;
        public Integer indexNO;

        public Builder() {
        }

        public Builder(StickerCustomizePB message) {
            super(message);
            // The superclass constructor runs first; a null message then leaves every field null.
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.sid = message.sid;
            this.time = message.time;
            this.deleted = message.deleted;
            this.indexNO = message.indexNO;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public Builder deleted(Integer deleted) {
            this.deleted = deleted;
            return this;
        }

        public Builder indexNO(Integer indexNO) {
            this.indexNO = indexNO;
            return this;
        }

        @Override
        public StickerCustomizePB build() {
            // No checkRequiredFields call is needed because no field is REQUIRED; even an all-null
            // builder builds.
            return new StickerCustomizePB(this);
        }
    }
}
