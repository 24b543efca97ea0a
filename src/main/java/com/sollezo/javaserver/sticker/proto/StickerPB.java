/*
 * Immutable Wire protobuf description of one sticker: its ID, type, supported type, title,
 * description, availability time, price, sticker count, online flag, priority, invite count and
 * download flag. All twelve fields are optional, so the nested Builder's build() runs no REQUIRED
 * check. It serves as the stickerDetail of the detail reply and as the elements of the list reply.
 * equals compares all twelve fields null-safely and hashCode folds them into a hash cached in the
 * base class.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StickerPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for a reader to assume when a field is unset; nothing here copies them into the
     * fields, so e.g. an unset online is null, not false.
     */
    public static final Long DEFAULT_SID = 0L;
    public static final Integer DEFAULT_TYPE = 0;
    public static final Integer DEFAULT_SUPPORTTYPE = 0;
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_DESCRIPTION = "";
    public static final Integer DEFAULT_AVAILABILITYTIME = 0;
    public static final Double DEFAULT_PRICE = 0.0;
    public static final Integer DEFAULT_STICKERCOUNT = 0;
    public static final Boolean DEFAULT_ONLINE = false;
    public static final Integer DEFAULT_PRIORITY = 0;
    public static final Integer DEFAULT_INVITETIMES = 0;
    public static final Boolean DEFAULT_DOWNLOADPRIVILEGE = false;

    /**
     * sticker id
     */
    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long sid;

    /**
     * sticker type
     */
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer type;

    /**
     * 支持的类型
     */
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer supportType;

    /**
     * 标题(名字)
     */
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String title;

    /**
     * 描述
     */
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String description;

    /**
     * 有效时间
     */
    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer availabilityTime;

    /**
     * 价格
     */
    @ProtoField(tag = 7, type = Datatype.DOUBLE)
    public final Double price;

    /**
     * sticker 数量
     */
    @ProtoField(tag = 8, type = Datatype.UINT32)
    public final Integer stickerCount;

    /**
     * 是否上线
     */
    @ProtoField(tag = 9, type = Datatype.BOOL)
    public final Boolean online;

    /**
     * sticker优先级
     */
    @ProtoField(tag = 10, type = Datatype.INT32)
    public final Integer priority;

    /**
     * 需要邀请的人数
     */
    @ProtoField(tag = 11, type = Datatype.UINT32)
    public final Integer inviteTimes;

    /**
     * 是否可以下载
     */
    @ProtoField(tag = 12, type = Datatype.BOOL)
    public final Boolean downloadPrivilege;

    /**
     * Takes the fields positionally in tag order with no checks; type, supportType,
     * availabilityTime and priority are all Integer, so swapping two of them still compiles and
     * silently changes the message.
     */
    public StickerPB(Long sid, Integer type, Integer supportType, String title, String description, Integer availabilityTime, Double price,
        Integer stickerCount, Boolean online, Integer priority, Integer inviteTimes, Boolean downloadPrivilege) {
        this.sid = sid;
        this.type = type;
        this.supportType = supportType;
        this.title = title;
        this.description = description;
        this.availabilityTime = availabilityTime;
        this.price = price;
        this.stickerCount = stickerCount;
        this.online = online;
        this.priority = priority;
        this.inviteTimes = inviteTimes;
        this.downloadPrivilege = downloadPrivilege;
    }

    private StickerPB(Builder builder) {
        // Must pass the builder's fields in the same order as the public constructor's parameters,
        // then hand the builder to setBuilder so its unknown fields reach the message.
        this(builder.sid, builder.type, builder.supportType, builder.title, builder.description, builder.availabilityTime, builder.price,
            builder.stickerCount, builder.online, builder.priority, builder.inviteTimes, builder.downloadPrivilege);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof StickerPB)) {
            return false;
        }
        StickerPB o = (StickerPB) other;
        // price goes through Double.equals, so NaN equals NaN while 0.0 and -0.0 differ; titles
        // and descriptions compare case-sensitively.
        return equals(sid, o.sid)
            && equals(type, o.type)
            && equals(supportType, o.supportType)
            && equals(title, o.title)
            && equals(description, o.description)
            && equals(availabilityTime, o.availabilityTime)
            && equals(price, o.price)
            && equals(stickerCount, o.stickerCount)
            && equals(online, o.online)
            && equals(priority, o.priority)
            && equals(inviteTimes, o.inviteTimes)
            && equals(downloadPrivilege, o.downloadPrivilege);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Each of the twelve steps multiplies by 37 in int arithmetic and may wrap. Example with
        // only online true set: 1231 (Boolean.TRUE.hashCode()), then the steps for priority,
        // inviteTimes and downloadPrivilege give 45547, 1685239 and 62353843. false would start
        // from 1237, so null, true and false all hash differently.
        if (result == 0) {
            result = sid != null ? sid.hashCode() : 0;
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (supportType != null ? supportType.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (description != null ? description.hashCode() : 0);
            result = result * 37 + (availabilityTime != null ? availabilityTime.hashCode() : 0);
            result = result * 37 + (price != null ? price.hashCode() : 0);
            result = result * 37 + (stickerCount != null ? stickerCount.hashCode() : 0);
            result = result * 37 + (online != null ? online.hashCode() : 0);
            result = result * 37 + (priority != null ? priority.hashCode() : 0);
            result = result * 37 + (inviteTimes != null ? inviteTimes.hashCode() : 0);
            result = result * 37 + (downloadPrivilege != null ? downloadPrivilege.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<StickerPB> {

        /**
         * sid is UINT64 in a signed Long, so IDs of 2^63 and above read as negative.
         */
        public Long sid;
        public Integer type;
        public Integer supportType;
        public String title;
        public String description;
        public Integer availabilityTime;
        public Double price;
        /**
         * stickerCount, like inviteTimes, is UINT32 held in an Integer, so counts above 2147483647
         * read as negative.
         */
        public Integer stickerCount;
        /**
         * online and downloadPrivilege are Boolean objects, so each has three states: null when
         * unset, true and false.
         */
        public Boolean online;
        public Integer priority;
        public Integer inviteTimes;
        public Boolean downloadPrivilege;

        public Builder() {
        }

        /**
         * Copies all twelve field values from message, so a caller can change a few setters and
         * build a modified sticker while the original, whose fields are final, stays as it was.
         */
        public Builder(StickerPB message) {
            super(message);
            // super(message) runs first; a null message then leaves all twelve fields null.
            if (message == null) {
                return;
            }
            this.sid = message.sid;
            this.type = message.type;
            this.supportType = message.supportType;
            this.title = message.title;
            this.description = message.description;
            this.availabilityTime = message.availabilityTime;
            this.price = message.price;
            this.stickerCount = message.stickerCount;
            this.online = message.online;
            this.priority = message.priority;
            this.inviteTimes = message.inviteTimes;
            this.downloadPrivilege = message.downloadPrivilege;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder supportType(Integer supportType) {
            this.supportType = supportType;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder availabilityTime(Integer availabilityTime) {
            this.availabilityTime = availabilityTime;
            return this;
        }

        public Builder price(Double price) {
            this.price = price;
            return this;
        }

        public Builder stickerCount(Integer stickerCount) {
            this.stickerCount = stickerCount;
            return this;
        }

        public Builder online(Boolean online) {
            this.online = online;
            return this;
        }

        public Builder priority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public Builder inviteTimes(Integer inviteTimes) {
            this.inviteTimes = inviteTimes;
            return this;
        }

        public Builder downloadPrivilege(Boolean downloadPrivilege) {
            this.downloadPrivilege = downloadPrivilege;
            return this;
        }

        @Override
        public StickerPB build() {
            // No REQUIRED field exists, so any combination of set and unset fields builds,
            // including none at all.
            return new StickerPB(this);
        }
    }
}
