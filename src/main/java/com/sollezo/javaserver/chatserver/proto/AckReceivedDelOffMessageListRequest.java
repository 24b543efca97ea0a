/*
 * Wire message with an optional baseinfo and two required UINT64 fields, uid and maxsrvmsgtime,
 * carried in Long. It follows the same pattern as AckReceivedDelMessageRequest. The Builder
 * collects the fields and build() checks the required ones. The private constructor copies them
 * and passes the builder to the base class, and equals and the cached hashCode cover the same
 * three fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AckReceivedDelOffMessageListRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  /**
   * Zero default for maxsrvmsgtime. This class's own code never applies it, so a missing value
   * reads as null.
   */
  public static final Long DEFAULT_MAXSRVMSGTIME = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long uid;
  /**
   * A signed Long holding a UINT64, so values of 2^63 and above read as negative.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.UINT64)
  public final Long maxsrvmsgtime;
  
  /**
   * Skips the required-field check that Builder.build() performs, so nulls pass straight through.
   */
  public AckReceivedDelOffMessageListRequest(MobRequestBase baseinfo, Long uid, Long maxsrvmsgtime)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.maxsrvmsgtime = maxsrvmsgtime;
  }
  
  private AckReceivedDelOffMessageListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.maxsrvmsgtime);
    setBuilder(builder);
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AckReceivedDelOffMessageListRequest)) {
      return false;
    }
    o = (AckReceivedDelOffMessageListRequest)o;
    // True only when baseinfo, uid and maxsrvmsgtime all match; unknown fields are not compared.
    return (equals(this.baseinfo, ((AckReceivedDelOffMessageListRequest)o).baseinfo)) && (equals(this.uid, ((AckReceivedDelOffMessageListRequest)o).uid)) && (equals(this.maxsrvmsgtime, ((AckReceivedDelOffMessageListRequest)o).maxsrvmsgtime));
  }
  
  public int hashCode()
  {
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
      // Folds as (baseinfo*37+uid)*37+maxsrvmsgtime, with null counted as 0. For example, uid=2
      // and maxsrvmsgtime=5 with no baseinfo gives 0, then (0+2)*37=74, then 74+5=79.
      result = fieldHash * 37;
      if (this.uid != null) {
        fieldHash = this.uid.hashCode();
      } else {
        fieldHash = 0;
      }
      result = (result + fieldHash) * 37;
      if (this.maxsrvmsgtime != null) {
        fieldHash = this.maxsrvmsgtime.hashCode();
      } else {
        fieldHash = 0;
      }
      result = result + fieldHash;
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<AckReceivedDelOffMessageListRequest>
  {
    public MobRequestBase baseinfo;
    public Long uid;
    public Long maxsrvmsgtime;
    
    public Builder() {}
    
    /**
     * With a null request nothing is copied, and the builder starts with every field null.
     */
    public Builder(AckReceivedDelOffMessageListRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.maxsrvmsgtime = request.maxsrvmsgtime;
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
    
    public Builder maxsrvmsgtime(Long maxsrvmsgtime)
    {
      this.maxsrvmsgtime = maxsrvmsgtime;
      return this;
    }
    
    /**
     * Rejects the build if uid or maxsrvmsgtime is still null; baseinfo is optional.
     */
    public AckReceivedDelOffMessageListRequest build()
    {
      checkRequiredFields();
      return new AckReceivedDelOffMessageListRequest(this);
    }
  }
}
