/*
 * Carries a request for further peer-to-peer offline messages between two users as an immutable
 * Wire message. Callers fill a Builder, whose build() checks the required fields. The private
 * constructor then copies the builder's fields and keeps the builder through setBuilder. equals
 * compares all four fields, and hashCode combines them and caches the result in the inherited
 * hashCode field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetMoreP2POffMessageListRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_FROMUID = Long.valueOf(0L);
  public static final Long DEFAULT_TOUID = Long.valueOf(0L);
  public static final Long DEFAULT_LASTMSGTIME = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * Required uint64 ids are held in a signed Long, so an id above Long.MAX_VALUE reads as negative
   * in Java.
   */
  @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=2)
  public final Long fromuid;
  @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=3)
  public final Long touid;
  @ProtoField(type=Message.Datatype.UINT64, tag=4)
  public final Long lastmsgtime;
  
  public GetMoreP2POffMessageListRequest(MobRequestBase baseinfo, Long fromuid, Long touid, Long lastmsgtime)
  {
    this.baseinfo = baseinfo;
    this.fromuid = fromuid;
    this.touid = touid;
    this.lastmsgtime = lastmsgtime;
  }
  
  private GetMoreP2POffMessageListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.fromuid, builder.touid, builder.lastmsgtime);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetMoreP2POffMessageListRequest)) {
      return false;
    }
    GetMoreP2POffMessageListRequest request = (GetMoreP2POffMessageListRequest)other;
    // Compares field by field with the inherited null-aware helper, so fields that are null on
    // both sides count as equal.
    return (equals(baseinfo, request.baseinfo)) && (equals(fromuid, request.fromuid)) && (equals(touid, request.touid)) && (equals(lastmsgtime, request.lastmsgtime));
  }
  
  public int hashCode()
  {
    // A cached value of 0 means the hash is not yet computed. Example: fromuid 5 with all other
    // fields null gives 0, then 5, then 185, then 6845. If every field is null the result is 0, so
    // it is recomputed on each call.
    int result = this.hashCode;
    if (result == 0)
    {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (fromuid != null ? fromuid.hashCode() : 0);
      result = result * 37 + (touid != null ? touid.hashCode() : 0);
      result = result * 37 + (lastmsgtime != null ? lastmsgtime.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<GetMoreP2POffMessageListRequest>
  {
    public MobRequestBase baseinfo;
    public Long fromuid;
    public Long touid;
    public Long lastmsgtime;
    
    public Builder() {}
    
    public Builder(GetMoreP2POffMessageListRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      baseinfo = request.baseinfo;
      fromuid = request.fromuid;
      touid = request.touid;
      lastmsgtime = request.lastmsgtime;
    }
    
    public GetMoreP2POffMessageListRequest build()
    {
      // Fails before construction while fromuid or touid is still null, because both are marked
      // REQUIRED. baseinfo and lastmsgtime may stay null.
      checkRequiredFields();
      return new GetMoreP2POffMessageListRequest(this);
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
    
    public Builder lastmsgtime(Long lastmsgtime)
    {
      this.lastmsgtime = lastmsgtime;
      return this;
    }
    
    public Builder touid(Long touid)
    {
      this.touid = touid;
      return this;
    }
  }
}
