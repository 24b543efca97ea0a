/*
 * Acknowledges a batch of event ids for one user as an immutable Wire message. It holds an
 * optional header, a required unsigned 64-bit uid and a repeated list of unsigned 64-bit event
 * ids. The list goes through immutableCopyOf in the constructor and through copyOf when a Builder
 * is seeded from a message. build requires only uid, so a message with no event ids is valid.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AckSnsEvtRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  /**
   * The repeated field's default is an empty list rather than zero or null.
   */
  public static final List<Long> DEFAULT_EVTIDS = Collections.emptyList();

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  /**
   * Repeated rather than required, so build accepts an unset or empty list.
   */
  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REPEATED)
  public final List<Long> evtids;

  public AckSnsEvtRequest(MobRequestBase baseinfo, Long uid, List<Long> evtids) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.evtids = immutableCopyOf(evtids);
  }

  private AckSnsEvtRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.evtids);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AckSnsEvtRequest)) return false;
    AckSnsEvtRequest other = (AckSnsEvtRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(evtids, other.evtids);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // A null list adds 1 rather than 0. Example: baseinfo null, uid 2, empty list whose hash is
      // 1 gives 0, then 2, then 2*37+1=75.
      result = result * 37 + (evtids != null ? evtids.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckSnsEvtRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public List<Long> evtids;

    public Builder() {
    }

    public Builder(AckSnsEvtRequest message) {
      super(message);
      // A null message leaves uid null, so build fails until uid is set.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.evtids = copyOf(message.evtids);
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder evtids(List<Long> evtids) {
      // checkForNulls rejects a list holding null elements, which a repeated uint64 field cannot
      // encode.
      this.evtids = checkForNulls(evtids);
      return this;
    }

    @Override
    public AckSnsEvtRequest build() {
      // Fails only when uid is null; evtids and baseinfo are not checked.
      checkRequiredFields();
      return new AckSnsEvtRequest(this);
    }
  }
}
