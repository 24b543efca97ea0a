/*
 * Returns the received-marked offline messages for one user: a required ret code, a list of
 * P2PMessageNotify entries and an optional maxsrvmsgtime. The list is frozen as an unmodifiable
 * copy at construction. The Builder works on its own mutable copy and rejects null elements, and
 * build() requires ret before it creates the message.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetP2POffMarkReceivedMessageListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final List<P2PMessageNotify> DEFAULT_MSGLIST = Collections.emptyList();
  public static final Long DEFAULT_MAXSRVMSGTIME = Long.valueOf(0L);
  @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=1)
  public final Integer ret;
  @ProtoField(label=Message.Label.REPEATED, messageType=P2PMessageNotify.class, tag=2)
  public final List<P2PMessageNotify> msglist;
  /**
   * This uint64 time is held in a signed Long, so values beyond Long.MAX_VALUE show as negative.
   */
  @ProtoField(type=Message.Datatype.UINT64, tag=3)
  public final Long maxsrvmsgtime;
  
  public GetP2POffMarkReceivedMessageListResponse(Integer ret, List<P2PMessageNotify> list, Long maxsrvmsgtime)
  {
    this.ret = ret;
    // Because the list is copied here, a builder reused after build() cannot change a message it
    // has already built.
    msglist = Message.immutableCopyOf(list);
    this.maxsrvmsgtime = maxsrvmsgtime;
  }
  
  private GetP2POffMarkReceivedMessageListResponse(Builder builder)
  {
    this(builder.ret, builder.msglist, builder.maxsrvmsgtime);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetP2POffMarkReceivedMessageListResponse)) {
      return false;
    }
    GetP2POffMarkReceivedMessageListResponse response = (GetP2POffMarkReceivedMessageListResponse)other;
    // Lists compare element by element in order, so the same messages in a different order make
    // two responses unequal.
    return (equals(ret, response.ret)) && (equals(msglist, response.msglist)) && (equals(maxsrvmsgtime, response.maxsrvmsgtime));
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      result = ret != null ? ret.hashCode() : 0;
      // A null list counts as 1. Example: ret 1, msglist null and maxsrvmsgtime null give 1, then
      // 1*37+1 = 38, then 38*37+0 = 1406.
      result = result * 37 + (msglist != null ? msglist.hashCode() : 1);
      result = result * 37 + (maxsrvmsgtime != null ? maxsrvmsgtime.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<GetP2POffMarkReceivedMessageListResponse>
  {
    public Integer ret;
    public List<P2PMessageNotify> msglist;
    public Long maxsrvmsgtime;
    
    public Builder() {}
    
    public Builder(GetP2POffMarkReceivedMessageListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      ret = response.ret;
      // Gives the builder its own copy of the list, so it can be edited without touching the
      // source response.
      msglist = GetP2POffMarkReceivedMessageListResponse.copyOf(response.msglist);
      maxsrvmsgtime = response.maxsrvmsgtime;
    }
    
    public GetP2POffMarkReceivedMessageListResponse build()
    {
      checkRequiredFields();
      return new GetP2POffMarkReceivedMessageListResponse(this);
    }
    
    public Builder maxsrvmsgtime(Long maxsrvmsgtime)
    {
      this.maxsrvmsgtime = maxsrvmsgtime;
      return this;
    }
    
    public Builder msglist(List<P2PMessageNotify> list)
    {
      msglist = checkForNulls(list);
      return this;
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
  }
}
