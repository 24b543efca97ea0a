/*
 * Carries the reply to a request for offline point-to-point messages as an immutable Wire message:
 * a required result code, a list of P2PMessageSession entries and two optional flags. Callers
 * either pass all four values to the public constructor or fill a Builder and call build, which
 * checks required fields and then goes through the private constructor. equals and hashCode both
 * use the same four fields, and the hash is computed once and kept in the inherited hashCode
 * field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetP2POffMessageListResponse extends Message {

    /**
     * Published defaults; neither constructor substitutes them, so an optional field left unset
     * stays null rather than taking these values.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final List<P2PMessageSession> DEFAULT_SESSIONLIST = Collections.emptyList();
    public static final Boolean DEFAULT_HASOFF = false;
    public static final Boolean DEFAULT_HASMOREOFFMSG = false;
    private static final long serialVersionUID = 0L;
    /**
     * out->ret <ret=0:success other:fail></ret>
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;
    /**
     * 离线点对点消息列表
     */
    @ProtoField(tag = 2, messageType = P2PMessageSession.class, label = Label.REPEATED)
    public final List<P2PMessageSession> sessionlist;
    /**
     * 是否还有未取的离线消息
     */
    @ProtoField(tag = 3, type = Datatype.BOOL)
    public final Boolean hasoff;
    /**
     * 是否存在其他未获取的离线消息
     */
    @ProtoField(tag = 4, type = Datatype.BOOL)
    public final Boolean hasmoreoffmsg;

    public GetP2POffMessageListResponse(Integer ret, List<P2PMessageSession> sessionlist, Boolean hasoff, Boolean hasmoreoffmsg) {
        this.ret = ret;
        // Unlike the scalar fields, the list is not stored directly but goes through the base
        // class's immutableCopyOf.
        this.sessionlist = immutableCopyOf(sessionlist);
        this.hasoff = hasoff;
        this.hasmoreoffmsg = hasmoreoffmsg;
    }

    private GetP2POffMessageListResponse(GetP2POffMessageListResponse.Builder builder) {
        this(builder.ret, builder.sessionlist, builder.hasoff, builder.hasmoreoffmsg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetP2POffMessageListResponse)) return false;
        GetP2POffMessageListResponse o = (GetP2POffMessageListResponse) other;
        return equals(ret, o.ret)
                && equals(sessionlist, o.sessionlist)
                && equals(hasoff, o.hasoff)
                && equals(hasmoreoffmsg, o.hasmoreoffmsg);
    }

    @Override
    public int hashCode() {
        // Zero marks the cache as empty, so a message whose fields hash to zero is recomputed on
        // every call. With every field null the steps give 0, then 1 from the null list, then 37,
        // then 1369, which is cached.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1 rather than 0, the same value an empty list hashes to, so null
            // and empty lists give the same hash.
            result = result * 37 + (sessionlist != null ? sessionlist.hashCode() : 1);
            result = result * 37 + (hasoff != null ? hasoff.hashCode() : 0);
            result = result * 37 + (hasmoreoffmsg != null ? hasmoreoffmsg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetP2POffMessageListResponse> {

        public Integer ret;
        public List<P2PMessageSession> sessionlist;
        public Boolean hasoff;
        public Boolean hasmoreoffmsg;

        public Builder() {
        }

        public Builder(GetP2POffMessageListResponse message) {
            super(message);
            // A null message leaves every builder field null, the same as the no-argument
            // constructor.
            if (message == null) return;
            this.ret = message.ret;
            // The list goes through copyOf, while the scalar values are shared by reference.
            this.sessionlist = copyOf(message.sessionlist);
            this.hasoff = message.hasoff;
            this.hasmoreoffmsg = message.hasmoreoffmsg;
        }

        /**
         * out->ret <ret=0:success other:fail></ret>
         */
        public GetP2POffMessageListResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 离线点对点消息列表
         */
        public GetP2POffMessageListResponse.Builder sessionlist(List<P2PMessageSession> sessionlist) {
            // Unlike the other setters, this one passes the list through checkForNulls before
            // storing it.
            this.sessionlist = checkForNulls(sessionlist);
            return this;
        }

        /**
         * 是否还有未取的离线消息
         */
        public GetP2POffMessageListResponse.Builder hasoff(Boolean hasoff) {
            this.hasoff = hasoff;
            return this;
        }

        /**
         * 是否存在其他未获取的离线消息
         */
        public GetP2POffMessageListResponse.Builder hasmoreoffmsg(Boolean hasmoreoffmsg) {
            this.hasmoreoffmsg = hasmoreoffmsg;
            return this;
        }

        @Override
        public GetP2POffMessageListResponse build() {
            // The required-field check runs before any message is constructed; ret is the only
            // field labeled REQUIRED in this class.
            checkRequiredFields();
            return new GetP2POffMessageListResponse(this);
        }
    }
}
