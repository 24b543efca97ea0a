/*
 * An immutable Wire protobuf message holding an optional baseinfo, a required UINT64 uid and two
 * repeated UINT64 lists, with a Builder that gathers the same four fields. A caller fills the
 * Builder through chained setters and calls build(). build() checks required fields and then hands
 * the builder to the private constructor, which delegates to the public one. equals compares all
 * four fields, and hashCode computes once and caches its result in the inherited hashCode field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AckReceivedsP2POffMessageRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These constants hold the proto default of each field, but neither constructor substitutes
   * them, so an unset field stays null on the message.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final List<Long> DEFAULT_PARTUIDS = Collections.emptyList();
  public static final List<Long> DEFAULT_MSGTIME = Collections.emptyList();

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * UINT64 is carried in a signed Long, so wire values of 2^63 and above read as negative here.
   */
  @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
  public final Long uid;

  @ProtoField(label = REPEATED, type = UINT64, tag = 3)
  public final List<Long> partuids;

  @ProtoField(label = REPEATED, type = UINT64, tag = 4)
  public final List<Long> msgtime;

  public AckReceivedsP2POffMessageRequest(MobRequestBase baseinfo, Long uid, List<Long> partuids, List<Long> msgtime) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    // Only the two lists pass through immutableCopyOf; baseinfo and uid are stored as the
    // references given.
    this.partuids = immutableCopyOf(partuids);
    this.msgtime = immutableCopyOf(msgtime);
  }

  private AckReceivedsP2POffMessageRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.partuids, builder.msgtime);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AckReceivedsP2POffMessageRequest)) return false;
    AckReceivedsP2POffMessageRequest o = (AckReceivedsP2POffMessageRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(partuids, o.partuids)
        && equals(msgtime, o.msgtime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero doubles as the "not yet computed" marker, so a message whose real hash is 0 recomputes
    // it on every call.
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // An absent list adds 1 where an absent scalar adds 0. With baseinfo null, uid 5 and both
      // lists null, the steps give 0, then 0*37+5 = 5, then 5*37+1 = 186, then 186*37+1 = 6883.
      result = result * 37 + (partuids != null ? partuids.hashCode() : 1);
      result = result * 37 + (msgtime != null ? msgtime.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckReceivedsP2POffMessageRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public List<Long> partuids;
    public List<Long> msgtime;

    public Builder() {
    }

    public Builder(AckReceivedsP2POffMessageRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.partuids = copyOf(message.partuids);
      this.msgtime = copyOf(message.msgtime);
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder partuids(List<Long> partuids) {
      this.partuids = checkForNulls(partuids);
      return this;
    }

    public Builder msgtime(List<Long> msgtime) {
      this.msgtime = checkForNulls(msgtime);
      return this;
    }

    @Override
    public AckReceivedsP2POffMessageRequest build() {
      // The check runs on the builder before any message exists; uid is the only field here
      // labelled REQUIRED.
      checkRequiredFields();
      return new AckReceivedsP2POffMessageRequest(this);
    }
  }
}
