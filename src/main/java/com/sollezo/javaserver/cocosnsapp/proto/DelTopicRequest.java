/*
 * Asks to remove a whole topic, as an immutable Wire message holding an optional header plus
 * required unsigned 64-bit uid and topicid. The public constructor stores values without checks,
 * while Builder.build rejects a missing uid or topicid. equals compares all three fields, and
 * hashCode combines them with a multiplier of 37, caching the result in the inherited field.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 删除话题
 */
public final class DelTopicRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults that the constructors never apply; an unset id stays null.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TOPICID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long topicid;

  /**
   * No required-field check here, so null ids are accepted.
   */
  public DelTopicRequest(MobRequestBase baseinfo, Long uid, Long topicid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.topicid = topicid;
  }

  private DelTopicRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.topicid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DelTopicRequest)) return false;
    DelTopicRequest other = (DelTopicRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(topicid, other.topicid);
  }

  @Override
  public int hashCode() {
    // A stored zero means not computed, so a hash that works out to zero is recomputed on every
    // call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // Example: baseinfo null, uid 3, topicid 4 gives 0, then 3, then 3*37+4=115.
      result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DelTopicRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long topicid;

    public Builder() {
    }

    public Builder(DelTopicRequest message) {
      super(message);
      // A null message leaves both ids null, and build fails until they are set.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.topicid = message.topicid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder topicid(Long topicid) {
      this.topicid = topicid;
      return this;
    }

    @Override
    public DelTopicRequest build() {
      // Fails if uid or topicid is null; baseinfo may be omitted.
      checkRequiredFields();
      return new DelTopicRequest(this);
    }
  }
}
