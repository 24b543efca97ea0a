/*
 * Immutable Wire protocol-buffer message describing one real-time call entry: an action code, a
 * call type, a relay server address and port with login strings, a room id, a duration, free text,
 * creation and connect/begin/close timestamps, and two flags. Only action_type is required, and
 * build() enforces that through checkRequiredFields before it hands the builder to the private
 * constructor. A Builder can start empty or from an existing message, and its chained setters
 * change single fields. Equality and the cached hash span all fifteen fields in declaration order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatRTCItemPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors do not apply these defaults and keep nulls as given; each constant names
     * the value an unset field stands for, for example false for caller and broadbandnet or 0 for
     * every numeric field.
     */
    public static final Integer DEFAULT_ACTION_TYPE       = 0;
    public static final Integer DEFAULT_RTC_TYPE          = 0;
    public static final String  DEFAULT_TURNSERVER_IP     = "";
    public static final Integer DEFAULT_ROOM_ID           = 0;
    public static final Integer DEFAULT_TURNSERVER_PORT   = 0;
    public static final Integer DEFAULT_DURATION          = 0;
    public static final String  DEFAULT_RTC_MSG           = "";
    public static final String  DEFAULT_USERNAME          = "";
    public static final String  DEFAULT_PASSWORD          = "";
    public static final Long    DEFAULT_CREATED           = 0L;
    public static final Boolean DEFAULT_CALLER            = false;
    public static final Long    DEFAULT_CONNECTED_TIME    = 0L;
    public static final Long    DEFAULT_BEGIN_TIME        = 0L;
    public static final Long    DEFAULT_CLOSED_TIME       = 0L;
    public static final Boolean DEFAULT_BROADBANDNET      = false;

    /**
     * This is the only REQUIRED field. build() fails while the builder's action_type is null, but
     * the public constructor performs no such check and can still produce a message without it.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer action_type;

    /**
     * INT32 fields are signed on the wire, unlike the UINT fields, so negative codes, room ids,
     * ports or durations round-trip unchanged; a negative INT32 still costs ten bytes as a varint.
     */
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer rtc_type;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String turnserver_ip;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer room_id;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer turnserver_port;

    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer duration;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String rtc_msg;

    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String username;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String password;

    /**
     * UINT64 is unsigned on the wire, so a value above Long.MAX_VALUE would surface as a negative
     * Long; the four time fields share this encoding.
     */
    @ProtoField(tag = 10, type = Datatype.UINT64)
    public final Long created;

    @ProtoField(tag = 11, type = Datatype.BOOL)
    public final Boolean caller;

    @ProtoField(tag = 12, type = Datatype.UINT64)
    public final Long connected_time;

    @ProtoField(tag = 13, type = Datatype.UINT64)
    public final Long begin_time;

    @ProtoField(tag = 14, type = Datatype.UINT64)
    public final Long closed_time;

    @ProtoField(tag = 15, type = Datatype.BOOL)
    public final Boolean broadbandnet;

    /**
     * Stores all fifteen arguments unchecked, in the same order the private constructor passes
     * them. Several neighbouring parameters share a type (Integer, String, Long), so a swapped
     * argument compiles silently; keep both argument lists aligned.
     */
    public IMChatRTCItemPB(Integer action_type, Integer rtc_type, String turnserver_ip, Integer room_id, Integer turnserver_port, Integer duration, String rtc_msg, String username, String password, Long created, Boolean caller, Long connected_time, Long begin_time, Long closed_time, Boolean broadbandnet) {
        this.action_type = action_type;
        this.rtc_type = rtc_type;
        this.turnserver_ip = turnserver_ip;
        this.room_id = room_id;
        this.turnserver_port = turnserver_port;
        this.duration = duration;
        this.rtc_msg = rtc_msg;
        this.username = username;
        this.password = password;
        this.created = created;
        this.caller = caller;
        this.connected_time = connected_time;
        this.begin_time = begin_time;
        this.closed_time = closed_time;
        this.broadbandnet = broadbandnet;
    }

    private IMChatRTCItemPB(Builder builder) {
        this(builder.action_type, builder.rtc_type, builder.turnserver_ip, builder.room_id, builder.turnserver_port, builder.duration, builder.rtc_msg, builder.username, builder.password, builder.created, builder.caller, builder.connected_time, builder.begin_time, builder.closed_time, builder.broadbandnet);
        // Runs after every field is assigned and hands the builder to the Message base, so state
        // the builder holds beyond the declared fields goes with the built message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IMChatRTCItemPB)) return false;
        IMChatRTCItemPB o = (IMChatRTCItemPB) other;
        // Compares fields pairwise with the base-class helper, where two nulls count as equal; the
        // && chain stops at the first differing field. Null or another class has already returned
        // false above.
        return equals(action_type, o.action_type)
                && equals(rtc_type, o.rtc_type)
                && equals(turnserver_ip, o.turnserver_ip)
                && equals(room_id, o.room_id)
                && equals(turnserver_port, o.turnserver_port)
                && equals(duration, o.duration)
                && equals(rtc_msg, o.rtc_msg)
                && equals(username, o.username)
                && equals(password, o.password)
                && equals(created, o.created)
                && equals(caller, o.caller)
                && equals(connected_time, o.connected_time)
                && equals(begin_time, o.begin_time)
                && equals(closed_time, o.closed_time)
                && equals(broadbandnet, o.broadbandnet);
    }

    @Override
    public int hashCode() {
        // A 0 in the inherited cache means not computed, so a message whose fields all hash to 0
        // is recomputed on each call. Worked case: only caller true, everything else null. The
        // first ten steps stay 0, caller adds Boolean's 1231, and four more multiplications by 37
        // give 45547, 1685239, 62353843 and then 2307092191, which wraps to -1987875105.
        int result = hashCode;
        if (result == 0) {
            result = action_type != null ? action_type.hashCode() : 0;
            result = result * 37 + (rtc_type != null ? rtc_type.hashCode() : 0);
            result = result * 37 + (turnserver_ip != null ? turnserver_ip.hashCode() : 0);
            result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
            result = result * 37 + (turnserver_port != null ? turnserver_port.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            result = result * 37 + (rtc_msg != null ? rtc_msg.hashCode() : 0);
            result = result * 37 + (username != null ? username.hashCode() : 0);
            result = result * 37 + (password != null ? password.hashCode() : 0);
            result = result * 37 + (created != null ? created.hashCode() : 0);
            result = result * 37 + (caller != null ? caller.hashCode() : 0);
            result = result * 37 + (connected_time != null ? connected_time.hashCode() : 0);
            result = result * 37 + (begin_time != null ? begin_time.hashCode() : 0);
            result = result * 37 + (closed_time != null ? closed_time.hashCode() : 0);
            result = result * 37 + (broadbandnet != null ? broadbandnet.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<IMChatRTCItemPB> {

        public Integer action_type;
        public Integer rtc_type;
        public String turnserver_ip;
        public Integer room_id;
        public Integer turnserver_port;
        public Integer duration;
        public String rtc_msg;
        public String username;
        public String password;
        public Long created;
        public Boolean caller;
        public Long connected_time;
        public Long begin_time;
        public Long closed_time;
        public Boolean broadbandnet;

        public Builder() {
        }

        /**
         * Copies all fifteen field references; with a null message the copy is skipped and the
         * builder stays empty, so build() would then fail on the missing action_type.
         */
        public Builder(IMChatRTCItemPB message) {
            super(message);
            if (message == null) return;
            this.action_type = message.action_type;
            this.rtc_type = message.rtc_type;
            this.turnserver_ip = message.turnserver_ip;
            this.room_id = message.room_id;
            this.turnserver_port = message.turnserver_port;
            this.duration = message.duration;
            this.rtc_msg = message.rtc_msg;
            this.username = message.username;
            this.password = message.password;
            this.created = message.created;
            this.caller = message.caller;
            this.connected_time = message.connected_time;
            this.begin_time = message.begin_time;
            this.closed_time = message.closed_time;
            this.broadbandnet = message.broadbandnet;
        }

        /**
         * Setters store without validation and return this for chaining; passing null clears a
         * field, and for action_type that makes the next build() fail.
         */
        public IMChatRTCItemPB.Builder action_type(Integer action_type) {
            this.action_type = action_type;
            return this;
        }

        public IMChatRTCItemPB.Builder rtc_type(Integer rtc_type) {
            this.rtc_type = rtc_type;
            return this;
        }

        public IMChatRTCItemPB.Builder turnserver_ip(String turnserver_ip) {
            this.turnserver_ip = turnserver_ip;
            return this;
        }

        public IMChatRTCItemPB.Builder room_id(Integer room_id) {
            this.room_id = room_id;
            return this;
        }

        public IMChatRTCItemPB.Builder turnserver_port(Integer turnserver_port) {
            this.turnserver_port = turnserver_port;
            return this;
        }

        public IMChatRTCItemPB.Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public IMChatRTCItemPB.Builder rtc_msg(String rtc_msg) {
            this.rtc_msg = rtc_msg;
            return this;
        }

        public IMChatRTCItemPB.Builder username(String username) {
            this.username = username;
            return this;
        }

        public IMChatRTCItemPB.Builder password(String password) {
            this.password = password;
            return this;
        }

        public IMChatRTCItemPB.Builder created(Long created) {
            this.created = created;
            return this;
        }

        public IMChatRTCItemPB.Builder caller(Boolean caller) {
            this.caller = caller;
            return this;
        }

        public IMChatRTCItemPB.Builder connected_time(Long connected_time) {
            this.connected_time = connected_time;
            return this;
        }

        public IMChatRTCItemPB.Builder begin_time(Long begin_time) {
            this.begin_time = begin_time;
            return this;
        }

        public IMChatRTCItemPB.Builder closed_time(Long closed_time) {
            this.closed_time = closed_time;
            return this;
        }

        public IMChatRTCItemPB.Builder broadbandnet(Boolean broadbandnet) {
            this.broadbandnet = broadbandnet;
            return this;
        }

        @Override
        public IMChatRTCItemPB build() {
            // Must run before the private constructor: it rejects a builder whose required
            // action_type is null, so every message made through build() carries it.
            checkRequiredFields();
            return new IMChatRTCItemPB(this);
        }
    }

}
