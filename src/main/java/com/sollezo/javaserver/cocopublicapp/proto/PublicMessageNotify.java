/*
 * Immutable protocol-buffer notification addressed to one recipient. It identifies a message and
 * the account that sent it, and adds an optional sender display name and avatar, an int32 type
 * code, an opaque byte payload and a flag asking for a push notification. The three uint64 ids are
 * required: the nested Builder's build() checks them before the private constructor stores all
 * eight fields and attaches the builder's remaining state. The public constructor takes the same
 * eight values in tag order without any check. Equality compares every field, and the hash folds
 * them in tag order and caches the result.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class PublicMessageNotify extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Per-field defaults for readers of this message; the constructors never substitute them, so a
   * field that was not set is null on the instance.
   */
  public static final Long DEFAULT_TOUID = 0L;
  public static final Long DEFAULT_MSGID = 0L;
  public static final Long DEFAULT_PID = 0L;
  public static final String DEFAULT_FROMNAME = "";
  public static final String DEFAULT_FROMAVATAR = "";
  public static final Integer DEFAULT_TYPE = 0;
  public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
  public static final Boolean DEFAULT_SENDPUSH = false;

  /**
   * Recipient ID
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
  public final Long touid;

  /**
   * Message ID
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
  public final Long msgid;

  /**
   * Public Account ID
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
  public final Long pid;

  /**
   * Public Account NAME
   */
  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String fromname;

  /**
   * Public Account avatar
   */
  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String fromavatar;

  @ProtoField(tag = 6, type = Message.Datatype.INT32)
  public final Integer type;

  /**
   * The payload is kept as an opaque ByteString; this class does not interpret its contents or tie
   * it to the type value.
   */
  @ProtoField(tag = 7, type = Message.Datatype.BYTES)
  public final ByteString data;

  /**
   * Specify if push notification is requested.
   */
  @ProtoField(tag = 8, type = Message.Datatype.BOOL)
  public final Boolean sendpush;

  /**
   * Arguments follow tag order 1 to 8, and because this path skips checkRequiredFields, null ids
   * are accepted here.
   */
  public PublicMessageNotify(Long touid, Long msgid, Long pid, String fromname, String fromavatar, Integer type, ByteString data, Boolean sendpush) {
    this.touid = touid;
    this.msgid = msgid;
    this.pid = pid;
    this.fromname = fromname;
    this.fromavatar = fromavatar;
    this.type = type;
    this.data = data;
    this.sendpush = sendpush;
  }

  private PublicMessageNotify(Builder builder) {
    this(builder.touid, builder.msgid, builder.pid, builder.fromname, builder.fromavatar, builder.type, builder.data, builder.sendpush);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof PublicMessageNotify)) return false;
    PublicMessageNotify o = (PublicMessageNotify) obj;
    return equals(touid, o.touid)
        && equals(msgid, o.msgid)
        && equals(pid, o.pid)
        && equals(fromname, o.fromname)
        && equals(fromavatar, o.fromavatar)
        && equals(type, o.type)
        && equals(data, o.data)
        && equals(sendpush, o.sendpush);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Products wrap silently in int arithmetic. For example, touid 1, msgid 2 and pid 3 with the
      // rest null give 1446 after three fields, and five more multiplications by 37, with
      // wraparound, end at 1487114014.
      result = touid != null ? touid.hashCode() : 0;
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      result = result * 37 + (pid != null ? pid.hashCode() : 0);
      result = result * 37 + (fromname != null ? fromname.hashCode() : 0);
      result = result * 37 + (fromavatar != null ? fromavatar.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      result = result * 37 + (sendpush != null ? sendpush.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PublicMessageNotify> {

    public Long touid;
    public Long msgid;
    public Long pid;
    public String fromname;
    public String fromavatar;
    public Integer type;
    public ByteString data;
    public Boolean sendpush;

    public Builder() {
    }

    public Builder(PublicMessageNotify message) {
      super(message);
      // A null source leaves every builder field null, so build() fails until touid, msgid and pid
      // are set.
      if (message == null) return;
      this.touid = message.touid;
      this.msgid = message.msgid;
      this.pid = message.pid;
      this.fromname = message.fromname;
      this.fromavatar = message.fromavatar;
      this.type = message.type;
      this.data = message.data;
      this.sendpush = message.sendpush;
    }

    public Builder touid(Long touid) {
      this.touid = touid;
      return this;
    }

    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    public Builder pid(Long pid) {
      this.pid = pid;
      return this;
    }

    public Builder fromname(String fromname) {
      this.fromname = fromname;
      return this;
    }

    public Builder fromavatar(String fromavatar) {
      this.fromavatar = fromavatar;
      return this;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder data(ByteString data) {
      this.data = data;
      return this;
    }

    public Builder sendpush(Boolean sendpush) {
      this.sendpush = sendpush;
      return this;
    }

    @Override
    public PublicMessageNotify build() {
      // Fails if any of touid, msgid or pid is null; the five optional fields may stay unset.
      checkRequiredFields();
      return new PublicMessageNotify(this);
    }
  }
}
