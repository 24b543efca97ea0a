/*
 * Asks for the offline messages sent by one user, given by the required fromuid, with an optional
 * msgtime and baseinfo. A Builder gathers the fields and build() rejects a missing fromuid. equals
 * and hashCode cover all three fields, and the hash is cached after first use.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetP2POffMessageListRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_FROMUID = Long.valueOf(0L);
  public static final Long DEFAULT_MSGTIME = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=2)
  public final Long fromuid;
  /**
   * Unlike fromuid this field is optional, so it may be null; it is read as a signed Long.
   */
  @ProtoField(type=Message.Datatype.UINT64, tag=3)
  public final Long msgtime;
  
  public GetP2POffMessageListRequest(MobRequestBase baseinfo, Long fromuid, Long msgtime)
  {
    this.baseinfo = baseinfo;
    this.fromuid = fromuid;
    this.msgtime = msgtime;
  }
  
  private GetP2POffMessageListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.fromuid, builder.msgtime);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetP2POffMessageListRequest)) {
      return false;
    }
    GetP2POffMessageListRequest request = (GetP2POffMessageListRequest)other;
    // All three fields must match, and null equals only null.
    return (equals(baseinfo, request.baseinfo)) && (equals(fromuid, request.fromuid)) && (equals(msgtime, request.msgtime));
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // Example: baseinfo null, fromuid 2 and msgtime 3 give 0, then 2, then 2*37+3 = 77.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (fromuid != null ? fromuid.hashCode() : 0);
      result = result * 37 + (msgtime != null ? msgtime.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<GetP2POffMessageListRequest>
  {
    public MobRequestBase baseinfo;
    public Long fromuid;
    public Long msgtime;
    
    public Builder() {}
    
    public Builder(GetP2POffMessageListRequest request)
    {
      super(request);
      // A null source request gives a builder with every field null.
      if (request == null) {
        return;
      }
      baseinfo = request.baseinfo;
      fromuid = request.fromuid;
      msgtime = request.msgtime;
    }
    
    public GetP2POffMessageListRequest build()
    {
      // Fails while fromuid is null, before the private constructor runs.
      checkRequiredFields();
      return new GetP2POffMessageListRequest(this);
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    public Builder fromuid(Long fromuid)
    {
      this.fromuid = fromuid;
      return this;
    }
    
    /**
     * Each setter returns the builder, so calls can be chained before build().
     */
    public Builder msgtime(Long msgtime)
    {
      this.msgtime = msgtime;
      return this;
    }
  }
}
