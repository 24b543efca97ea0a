/*
 * Asks for the offline messages marked as received for one user, given by the required uid,
 * together with an optional baseinfo. A Builder collects the two fields, build() checks uid, and
 * equals and hashCode cover both fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetP2POffMarkReceivedMessageListRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * The uint64 is held in a signed Long, so an id above Long.MAX_VALUE reads as negative.
   */
  @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=2)
  public final Long uid;
  
  public GetP2POffMarkReceivedMessageListRequest(MobRequestBase baseinfo, Long uid)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
  }
  
  private GetP2POffMarkReceivedMessageListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid);
    // setBuilder passes the builder's unknown fields on to the new message.
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetP2POffMarkReceivedMessageListRequest)) {
      return false;
    }
    GetP2POffMarkReceivedMessageListRequest request = (GetP2POffMarkReceivedMessageListRequest)other;
    return (equals(baseinfo, request.baseinfo)) && (equals(uid, request.uid));
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      // Example: baseinfo null and uid 7 give 0*37+7 = 7, which is cached because it is nonzero.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<GetP2POffMarkReceivedMessageListRequest>
  {
    public MobRequestBase baseinfo;
    public Long uid;
    
    public Builder() {}
    
    public Builder(GetP2POffMarkReceivedMessageListRequest request)
    {
      super(request);
      // A null request leaves every field null instead of failing, which gives an empty builder.
      if (request == null) {
        return;
      }
      baseinfo = request.baseinfo;
      uid = request.uid;
    }
    
    public GetP2POffMarkReceivedMessageListRequest build()
    {
      // Fails while uid is null. baseinfo may be absent.
      checkRequiredFields();
      return new GetP2POffMarkReceivedMessageListRequest(this);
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
  }
}
