/*
 * Holds a request naming a user and a friend, with an optional type, source and nested
 * MobRequestBase, as an immutable Wire protocol-buffer message. Callers fill a Builder through its
 * chained setters and then call build(). build() rejects a missing uid or friend before handing
 * itself to the private constructor. The public constructor takes any values without that check.
 * equals and hashCode walk the same five fields in declaration order.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ReportWithoutBlockRequest extends Message {

  /**
   * These defaults are never applied by either constructor, so a field left unset stays null
   * rather than 0.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_FRIEND = 0L;
  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_SOURCE = 0;
  private static final long serialVersionUID = 0L;
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;
  /**
   * UINT64 is kept in a signed Long, so an id above Long.MAX_VALUE reads as negative in Java.
   */
  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;
  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long friend;
  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer type;
  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer source;

  public ReportWithoutBlockRequest(MobRequestBase baseinfo, Long uid, Long friend, Integer type, Integer source) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.friend = friend;
    this.type = type;
    this.source = source;
  }

  private ReportWithoutBlockRequest(ReportWithoutBlockRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.friend, builder.type, builder.source);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ReportWithoutBlockRequest)) return false;
    ReportWithoutBlockRequest other = (ReportWithoutBlockRequest) o;
    return equals(baseinfo, other.baseinfo)
            && equals(uid, other.uid)
            && equals(friend, other.friend)
            && equals(type, other.type)
            && equals(source, other.source);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base class's hashCode field, where 0 means not yet computed, so a
    // message whose hash really is 0 is recomputed on every call. Example: uid 1, friend 2 and the
    // rest null gives 0, then 1, 39, 1443, 53391.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (friend != null ? friend.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (source != null ? source.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ReportWithoutBlockRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long friend;
    public Integer type;
    public Integer source;

    public Builder() {
    }

    public Builder(ReportWithoutBlockRequest message) {
      super(message);
      // A null message leaves every field null, the same as the no-argument constructor.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.friend = message.friend;
      this.type = message.type;
      this.source = message.source;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder friend(Long friend) {
      this.friend = friend;
      return this;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder source(Integer source) {
      this.source = source;
      return this;
    }

    @Override
    public ReportWithoutBlockRequest build() {
      // Throws if uid or friend, the REQUIRED fields, is still null; baseinfo, type and source may
      // stay unset.
      checkRequiredFields();
      return new com.sollezo.javaserver.misc.proto.ReportWithoutBlockRequest(this);
    }
  }
}
