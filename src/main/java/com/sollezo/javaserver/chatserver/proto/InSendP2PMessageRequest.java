/*
 * Immutable Wire protobuf request carrying a point-to-point message: a required uid, touid and
 * type code, plus an optional msgtime, an opaque data payload and a needpush flag. Builder gathers
 * the values. build() first makes Wire verify that the three REQUIRED fields are set, then creates
 * the message through the private constructor, so a built request never lacks them. The public
 * constructor does no such check. equals and the cached hashCode cover all six fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class InSendP2PMessageRequest extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * The constructors never copy these defaults in, so an unset msgtime, data or needpush stays
   * null. DEFAULT_NEEDPUSH supplies false for code that wants the protobuf default.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TOUID = 0L;
  public static final Integer DEFAULT_TYPE = 0;
  public static final Long DEFAULT_MSGTIME = 0L;
  public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
  public static final Boolean DEFAULT_NEEDPUSH = false;

  /**
   * Tags identify fields on the wire, so uid and touid must keep tags 2 and 3 to stay readable by
   * peers using the same schema. As UINT64 values held in a Long, identifiers above Long.MAX_VALUE
   * appear negative in Java.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
  public final Long uid;

  @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
  public final Long touid;

  @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.INT32)
  public final Integer type;

  @ProtoField(tag = 5, type = Message.Datatype.UINT64)
  public final Long msgtime;

  /**
   * data is raw bytes that this class neither parses nor checks; equals compares its contents.
   */
  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString data;

  @ProtoField(tag = 7, type = Message.Datatype.BOOL)
  public final Boolean needpush;

  public InSendP2PMessageRequest(Long uid, Long touid, Integer type, Long msgtime, ByteString data, Boolean needpush) {
    this.uid = uid;
    this.touid = touid;
    this.type = type;
    this.msgtime = msgtime;
    this.data = data;
    this.needpush = needpush;
  }

  private InSendP2PMessageRequest(Builder builder) {
    // uid and touid are both Long and sit next to each other, so swapping them here would compile
    // and silently exchange the two identifiers.
    this(builder.uid, builder.touid, builder.type, builder.msgtime, builder.data, builder.needpush);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof InSendP2PMessageRequest)) return false;
    InSendP2PMessageRequest o = (InSendP2PMessageRequest) obj;
    return equals(uid, o.uid)
        && equals(touid, o.touid)
        && equals(type, o.type)
        && equals(msgtime, o.msgtime)
        && equals(data, o.data)
        && equals(needpush, o.needpush);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (touid != null ? touid.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (msgtime != null ? msgtime.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      result = result * 37 + (needpush != null ? needpush.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<InSendP2PMessageRequest> {

    public Long uid;
    public Long touid;
    public Integer type;
    public Long msgtime;
    public ByteString data;
    public Boolean needpush;

    public Builder() {
    }

    public Builder(InSendP2PMessageRequest message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.touid = message.touid;
      this.type = message.type;
      this.msgtime = message.msgtime;
      this.data = message.data;
      this.needpush = message.needpush;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder touid(Long touid) {
      this.touid = touid;
      return this;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder msgtime(Long msgtime) {
      this.msgtime = msgtime;
      return this;
    }

    public Builder data(ByteString data) {
      this.data = data;
      return this;
    }

    public Builder needpush(Boolean needpush) {
      this.needpush = needpush;
      return this;
    }

    @Override
    public InSendP2PMessageRequest build() {
      // This runs before construction, so a builder missing uid, touid or type fails here instead
      // of yielding an incomplete request.
      checkRequiredFields();
      return new InSendP2PMessageRequest(this);
    }
  }
}
