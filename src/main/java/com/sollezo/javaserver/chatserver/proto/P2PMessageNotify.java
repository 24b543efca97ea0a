/*
 * Defines an immutable protobuf message of sixteen fields on tags 2 to 7 and 10 to 19; only `type`
 * is labelled REQUIRED. `data` and `relatemsg` carry raw bytes as okio ByteString. Instances come
 * either from the sixteen-argument constructor, whose parameter order follows the field order, or
 * from the Builder, whose build checks the required field before using the private constructor.
 * equals and hashCode walk all sixteen fields in declaration order. Adding a field therefore means
 * updating the constructor, both Builder paths, equals and hashCode together.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class P2PMessageNotify extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults for each field; the constructor never applies them, so a field left unset in
   * the Builder stays null in the message.
   */
  public static final String DEFAULT_FROMNICKNAME = "";
  public static final Long DEFAULT_FROMUID = 0L;
  public static final Long DEFAULT_MSGSRVTIME = 0L;
  public static final Long DEFAULT_MSGTIME = 0L;
  public static final Long DEFAULT_TOUID = 0L;
  public static final Integer DEFAULT_VALIDTIME = 0;
  public static final Integer DEFAULT_TYPE = 0;
  public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
  public static final Boolean DEFAULT_OFFSAVEFLAG = false;
  public static final Boolean DEFAULT_AUTOREPLYFLAG = false;
  public static final String DEFAULT_FROMAVATAR = "";
  public static final Boolean DEFAULT_FRIENDS = false;
  /**
   * Unlike every other boolean default here this one is true, so code that falls back to the
   * defaults treats a missing cocoteamackflag as set.
   */
  public static final Boolean DEFAULT_COCOTEAMACKFLAG = true;
  public static final Long DEFAULT_PUSHID = 0L;
  public static final Long DEFAULT_PUSHSERVER = 0L;
  public static final ByteString DEFAULT_RELATEMSG = ByteString.EMPTY;

  /**
   * The UINT64 fields are held in signed Longs, so a value of 2^63 or more reads as negative in
   * Java; use Long.compareUnsigned where their order matters.
   */
  @ProtoField(
      tag = 2,
      type = Message.Datatype.UINT64
  )
  public final Long fromuid;

  @ProtoField(
      tag = 3,
      type = Message.Datatype.STRING
  )
  public final String fromnickname;

  @ProtoField(
      tag = 4,
      type = Datatype.UINT64
  )
  public final Long msgsrvtime;

  @ProtoField(
      tag = 5,
      type = Message.Datatype.UINT64
  )
  public final Long msgtime;

  @ProtoField(
      tag = 6,
      type = Message.Datatype.UINT64
  )
  public final Long touid;

  /**
   * UINT32 held in a signed Integer: values of 2^31 or more come out negative in Java.
   */
  @ProtoField(
      tag = 7,
      type = Datatype.UINT32
  )
  public final Integer validtime;

  /**
   * This is the only field labelled REQUIRED, and so the only one the checkRequiredFields call in
   * build has to find set.
   */
  @ProtoField(
      label = Label.REQUIRED,
      tag = 10,
      type = Datatype.INT32
  )
  public final Integer type;

  /**
   * Opaque payload; equality and hashing rely on ByteString comparing and hashing by content.
   */
  @ProtoField(
      tag = 11,
      type = Datatype.BYTES
  )
  public final ByteString data;

  @ProtoField(
      tag = 12,
      type = Datatype.BOOL
  )
  public final Boolean offsaveflag;

  @ProtoField(
      tag = 13,
      type = Datatype.BOOL
  )
  public final Boolean autoreplyflag;

  @ProtoField(
      tag = 14,
      type = Datatype.STRING
  )
  public final String fromavatar;

  @ProtoField(
      tag = 15,
      type = Datatype.BOOL
  )
  public final Boolean friends;

  @ProtoField(
      tag = 16,
      type = Datatype.BOOL
  )
  public final Boolean cocoteamackflag;

  @ProtoField(
      tag = 17,
      type = Datatype.UINT64
  )
  public final Long pushid;

  @ProtoField(
      tag = 18,
      type = Datatype.UINT64
  )
  public final Long pushserver;

  @ProtoField(
      tag = 19,
      type = Datatype.BYTES
  )
  public final ByteString relatemsg;

  /**
   * Arguments are positional and many neighbouring parameters share a type (Long, Boolean), so
   * swapping two still compiles. The private Builder constructor passes them in field order.
   */
  public P2PMessageNotify(Long fromuid, String fromnickname, Long msgsrvtime, Long msgtime,
      Long touid, Integer validtime, Integer type, ByteString data, Boolean offsaveflag,
      Boolean autoreplyflag, String fromavatar, Boolean friends, Boolean cocoteamackflag,
      Long pushid, Long pushserver, ByteString relatemsg) {
    this.fromuid = fromuid;
    this.fromnickname = fromnickname;
    this.msgsrvtime = msgsrvtime;
    this.msgtime = msgtime;
    this.touid = touid;
    this.validtime = validtime;
    this.type = type;
    this.data = data;
    this.offsaveflag = offsaveflag;
    this.autoreplyflag = autoreplyflag;
    this.fromavatar = fromavatar;
    this.friends = friends;
    this.cocoteamackflag = cocoteamackflag;
    this.pushid = pushid;
    this.pushserver = pushserver;
    this.relatemsg = relatemsg;
  }

  /**
   * Reusing the public constructor means both creation paths assign the fields identically.
   */
  private P2PMessageNotify(Builder builder) {
    this(builder.fromuid, builder.fromnickname, builder.msgsrvtime, builder.msgtime, builder.touid,
        builder.validtime, builder.type, builder.data, builder.offsaveflag, builder.autoreplyflag,
        builder.fromavatar, builder.friends, builder.cocoteamackflag, builder.pushid, builder.pushserver, builder.relatemsg);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof P2PMessageNotify)) return false;
    P2PMessageNotify o = (P2PMessageNotify) other;
    // Compares each field with the inherited two-argument equals helper; && stops at the first
    // mismatch, so field order only affects speed, not the result.
    return equals(fromuid, o.fromuid)
        && equals(fromnickname, o.fromnickname)
        && equals(msgsrvtime, o.msgsrvtime)
        && equals(msgtime, o.msgtime)
        && equals(touid, o.touid)
        && equals(validtime, o.validtime)
        && equals(type, o.type)
        && equals(data, o.data)
        && equals(offsaveflag, o.offsaveflag)
        && equals(autoreplyflag, o.autoreplyflag)
        && equals(fromavatar, o.fromavatar)
        && equals(friends, o.friends)
        && equals(cocoteamackflag, o.cocoteamackflag)
        && equals(pushid, o.pushid)
        && equals(pushserver, o.pushserver)
        && equals(relatemsg, o.relatemsg);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, 0 meaning not computed. A message whose
    // fields fold to exactly 0, such as one with every field null, is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      // With fromuid = 1 and fromnickname null, the first two steps give 1 and then 1*37+0 = 37.
      // Every later field multiplies by 37 again, so the order of these lines fixes the value.
      result = fromuid != null ? fromuid.hashCode() : 0;
      result = result * 37 + (fromnickname != null ? fromnickname.hashCode() : 0);
      result = result * 37 + (msgsrvtime != null ? msgsrvtime.hashCode() : 0);
      result = result * 37 + (msgtime != null ? msgtime.hashCode() : 0);
      result = result * 37 + (touid != null ? touid.hashCode() : 0);
      result = result * 37 + (validtime != null ? validtime.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      result = result * 37 + (offsaveflag != null ? offsaveflag.hashCode() : 0);
      result = result * 37 + (autoreplyflag != null ? autoreplyflag.hashCode() : 0);
      result = result * 37 + (fromavatar != null ? fromavatar.hashCode() : 0);
      result = result * 37 + (friends != null ? friends.hashCode() : 0);
      result = result * 37 + (cocoteamackflag != null ? cocoteamackflag.hashCode() : 0);
      result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
      result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
      result = result * 37 + (relatemsg != null ? relatemsg.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<P2PMessageNotify> {

    public Long fromuid;

    public String fromnickname;

    public Long msgsrvtime;

    public Long msgtime;

    public Long touid;

    public Integer validtime;

    public Integer type;

    public ByteString data;

    public Boolean offsaveflag;

    public Boolean autoreplyflag;

    public String fromavatar;

    public Boolean friends;

    public Boolean cocoteamackflag;

    public Long pushid;

    public Long pushserver;

    public ByteString relatemsg;

    public Builder() {
    }

    /**
     * Copies each field from the given message; a null message leaves every field null after
     * super(message).
     */
    public Builder(P2PMessageNotify message) {
      super(message);
      if (message == null) return;
      this.fromuid = message.fromuid;
      this.fromnickname = message.fromnickname;
      this.msgsrvtime = message.msgsrvtime;
      this.msgtime = message.msgtime;
      this.touid = message.touid;
      this.validtime = message.validtime;
      this.type = message.type;
      this.data = message.data;
      this.offsaveflag = message.offsaveflag;
      this.autoreplyflag = message.autoreplyflag;
      this.fromavatar = message.fromavatar;
      this.friends = message.friends;
      this.cocoteamackflag = message.cocoteamackflag;
      this.pushid = message.pushid;
      this.pushserver = message.pushserver;
      this.relatemsg = message.relatemsg;
    }

    /**
     * Setters store their argument with no check and return the builder for chaining; of all the
     * fields, only type is checked, at build time.
     */
    public Builder fromuid(Long fromuid) {
      this.fromuid = fromuid;
      return this;
    }

    public Builder fromnickname(String fromnickname) {
      this.fromnickname = fromnickname;
      return this;
    }

    public Builder msgsrvtime(Long msgsrvtime) {
      this.msgsrvtime = msgsrvtime;
      return this;
    }

    public Builder msgtime(Long msgtime) {
      this.msgtime = msgtime;
      return this;
    }

    public Builder touid(Long touid) {
      this.touid = touid;
      return this;
    }

    public Builder validtime(Integer validtime) {
      this.validtime = validtime;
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

    public Builder offsaveflag(Boolean offsaveflag) {
      this.offsaveflag = offsaveflag;
      return this;
    }

    public Builder autoreplyflag(Boolean autoreplyflag) {
      this.autoreplyflag = autoreplyflag;
      return this;
    }

    public Builder fromavatar(String fromavatar) {
      this.fromavatar = fromavatar;
      return this;
    }

    public Builder friends(Boolean friends) {
      this.friends = friends;
      return this;
    }

    public Builder cocoteamackflag(Boolean cocoteamackflag) {
      this.cocoteamackflag = cocoteamackflag;
      return this;
    }

    public Builder pushid(Long pushid) {
      this.pushid = pushid;
      return this;
    }

    public Builder pushserver(Long pushserver) {
      this.pushserver = pushserver;
      return this;
    }

    public Builder relatemsg(ByteString relatemsg) {
      this.relatemsg = relatemsg;
      return this;
    }

    @Override
    public P2PMessageNotify build() {
      // Checks the REQUIRED field, type, before the message is constructed.
      checkRequiredFields();
      return new P2PMessageNotify(this);
    }
  }
}
