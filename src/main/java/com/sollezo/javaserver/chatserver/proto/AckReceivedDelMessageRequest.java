/*
 * Immutable Wire message that holds an optional baseinfo and three required UINT64 fields: uid,
 * partuid and msgtime. It is normally assembled through the nested Builder, whose build() checks
 * the required fields and then calls the private constructor. equals and hashCode cover the same
 * four fields, and the hash is cached in the inherited hashCode field after its first computation.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AckReceivedDelMessageRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  /**
   * Zero defaults for the three required fields. Nothing in this class applies them, so an unset
   * field stays null rather than becoming 0.
   */
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  public static final Long DEFAULT_PARTUID = Long.valueOf(0L);
  public static final Long DEFAULT_MSGTIME = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * Encoded as UINT64 but held in a signed Long, so values of 2^63 or more appear negative in
   * Java.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long uid;
  @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.UINT64)
  public final Long partuid;
  @ProtoField(label=Message.Label.REQUIRED, tag=4, type=Message.Datatype.UINT64)
  public final Long msgtime;
  
  /**
   * Stores the values exactly as given, with no required-field check; only Builder.build() makes
   * sure uid, partuid and msgtime are set.
   */
  public AckReceivedDelMessageRequest(MobRequestBase baseinfo, Long uid, Long partuid, Long msgtime)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.partuid = partuid;
    this.msgtime = msgtime;
  }
  
  private AckReceivedDelMessageRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.partuid, builder.msgtime);
    // Hands the builder to the Message base class so it can take over the builder's unknown-field
    // data. The field values themselves were already copied by this(...).
    setBuilder(builder);
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AckReceivedDelMessageRequest)) {
      return false;
    }
    o = (AckReceivedDelMessageRequest)o;
    // True only when all four fields match. Unknown fields held by the base class are not
    // compared.
    return (equals(this.baseinfo, ((AckReceivedDelMessageRequest)o).baseinfo)) && (equals(this.uid, ((AckReceivedDelMessageRequest)o).uid)) && (equals(this.partuid, ((AckReceivedDelMessageRequest)o).partuid)) && (equals(this.msgtime, ((AckReceivedDelMessageRequest)o).msgtime));
  }
  
  public int hashCode()
  {
    // A cached value of 0 means "not computed yet", so a message whose real hash is 0 is hashed
    // again on every call.
    int cached = this.hashCode;
    int result = cached;
    if (cached == 0)
    {
      int fieldHash;
      if (this.baseinfo != null) {
        fieldHash = this.baseinfo.hashCode();
      } else {
        fieldHash = 0;
      }
      // Fields fold as ((baseinfo*37+uid)*37+partuid)*37+msgtime, with null counted as 0 and int
      // overflow wrapping. For example, with only uid=1 set: 0, then (0+1)*37=37, then
      // (37+0)*37=1369, and adding msgtime's 0 leaves 1369.
      result = fieldHash * 37;
      if (this.uid != null) {
        fieldHash = this.uid.hashCode();
      } else {
        fieldHash = 0;
      }
      result = (result + fieldHash) * 37;
      if (this.partuid != null) {
        fieldHash = this.partuid.hashCode();
      } else {
        fieldHash = 0;
      }
      result = (result + fieldHash) * 37;
      if (this.msgtime != null) {
        fieldHash = this.msgtime.hashCode();
      } else {
        fieldHash = 0;
      }
      result = result + fieldHash;
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<AckReceivedDelMessageRequest>
  {
    public MobRequestBase baseinfo;
    public Long uid;
    public Long partuid;
    public Long msgtime;
    
    public Builder() {}
    
    /**
     * Copy constructor for editing an existing message. With a null request the field copies are
     * skipped and all four fields stay null.
     */
    public Builder(AckReceivedDelMessageRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.partuid = request.partuid;
      this.msgtime = request.msgtime;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
    
    public Builder partuid(Long partuid)
    {
      this.partuid = partuid;
      return this;
    }
    
    public Builder msgtime(Long msgtime)
    {
      this.msgtime = msgtime;
      return this;
    }
    
    /**
     * checkRequiredFields runs before construction, so a build with uid, partuid or msgtime still
     * null fails instead of producing an incomplete message. baseinfo may stay null.
     */
    public AckReceivedDelMessageRequest build()
    {
      checkRequiredFields();
      return new AckReceivedDelMessageRequest(this);
    }
  }
}
