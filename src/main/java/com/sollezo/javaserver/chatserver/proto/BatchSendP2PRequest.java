/*
 * A Wire protobuf message carrying an optional baseinfo, a required UINT64 uid, a repeated UINT64
 * touid list, a required INT32 type and an optional bytes payload, with a Builder for assembling
 * it. Values flow from the Builder setters into build(), which checks the required uid and type
 * before the private constructor forwards every builder field to the public one. equals and
 * hashCode both cover all five fields, and the hash is cached after its first computation.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class BatchSendP2PRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final List<Long> DEFAULT_TOUID = Collections.emptyList();
  public static final Integer DEFAULT_TYPE = 0;
  public static final ByteString DEFAULT_DATA = ByteString.EMPTY;

  /**
   * The tags here are 1, 2, 4, 6 and 8; they fix the wire encoding, so renumbering any of them
   * breaks decoding by peers that use the same message definition.
   */
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * 发送者UID
   */
  @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
  public final Long uid;

  /**
   * 接受者UID
   */
  @ProtoField(label = REPEATED, type = UINT64, tag = 4)
  public final List<Long> touid;

  /**
   * 消息类型
   */
  @ProtoField(label = REQUIRED, type = INT32, tag = 6)
  public final Integer type;

  /**
   * 消息具体内容
   */
  @ProtoField(type = BYTES, tag = 8)
  public final ByteString data;

  public BatchSendP2PRequest(MobRequestBase baseinfo, Long uid, List<Long> touid, Integer type, ByteString data) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    // Only touid passes through immutableCopyOf; data is an okio ByteString, which is itself
    // immutable, so it is stored as given.
    this.touid = immutableCopyOf(touid);
    this.type = type;
    this.data = data;
  }

  private BatchSendP2PRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.touid, builder.type, builder.data);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BatchSendP2PRequest)) return false;
    BatchSendP2PRequest o = (BatchSendP2PRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(touid, o.touid)
        && equals(type, o.type)
        && equals(data, o.data);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // A null touid adds 1, and an empty list's List.hashCode is also 1, so a null touid and an
      // empty touid hash alike even though equals tells them apart.
      result = result * 37 + (touid != null ? touid.hashCode() : 1);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BatchSendP2PRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public List<Long> touid;
    public Integer type;
    public ByteString data;

    public Builder() {
    }

    public Builder(BatchSendP2PRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.touid = copyOf(message.touid);
      this.type = message.type;
      this.data = message.data;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder touid(List<Long> touid) {
      // The incoming list goes through checkForNulls before it is stored, unlike the scalar
      // setters, which store their argument unchanged.
      this.touid = checkForNulls(touid);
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

    @Override
    public BatchSendP2PRequest build() {
      checkRequiredFields();
      return new BatchSendP2PRequest(this);
    }
  }
}
