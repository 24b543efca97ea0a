/*
 * Immutable protocol-buffer request carrying optional request metadata, a required uint64 user id
 * and a repeated list of uint64 message ids to acknowledge in one call. Callers fill a Builder and
 * call build(), which rejects a missing uid; the public constructor skips that check. The id list
 * passes through Wire's list helpers on each path into the message and the builder. Equality and
 * the cached hash cover all three fields.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class BatchAckPublicMessageRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final List<Long> DEFAULT_MSGID = Collections.emptyList();

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
  public final Long uid;

  /**
   * Message ID list
   */
  @ProtoField(label = Message.Label.REPEATED, tag = 3, type = Message.Datatype.UINT64)
  public final List<Long> msgid;

  public BatchAckPublicMessageRequest(MobRequestBase baseinfo, Long uid, List<Long> msgid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    // The field holds the result of immutableCopyOf rather than the argument itself, while the
    // other two fields keep the caller's references as given.
    this.msgid = immutableCopyOf(msgid);
  }

  private BatchAckPublicMessageRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.msgid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof BatchAckPublicMessageRequest)) return false;
    BatchAckPublicMessageRequest o = (BatchAckPublicMessageRequest) obj;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(msgid, o.msgid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // A null id list contributes 1 rather than the 0 used for the other null fields; for
      // example, baseinfo null, uid 3 and msgid null give (0*37+3)*37+1 = 112.
      result = result * 37 + (msgid != null ? msgid.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BatchAckPublicMessageRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public List<Long> msgid;

    public Builder() {
    }

    public Builder(BatchAckPublicMessageRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      // The builder takes its list through copyOf instead of pointing at the message's list field
      // directly.
      this.msgid = copyOf(message.msgid);
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder msgid(List<Long> msgid) {
      // checkForNulls rejects a list containing null elements before it is stored.
      this.msgid = checkForNulls(msgid);
      return this;
    }

    @Override
    public BatchAckPublicMessageRequest build() {
      checkRequiredFields();
      return new BatchAckPublicMessageRequest(this);
    }
  }
}
