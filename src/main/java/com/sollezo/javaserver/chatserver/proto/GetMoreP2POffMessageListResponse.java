/*
 * Returns the result of a further offline-message fetch: a required ret code, a list of
 * P2PMessageNotify entries and an optional moremsg flag. Instances are built immutably through a
 * Builder, as in the request classes.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetMoreP2POffMessageListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final List<P2PMessageNotify> DEFAULT_MSGLIST = Collections.emptyList();
  public static final Boolean DEFAULT_MOREMSG = Boolean.valueOf(false);
  @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=1)
  public final Integer ret;
  @ProtoField(label=Message.Label.REPEATED, messageType=P2PMessageNotify.class, tag=2)
  public final List<P2PMessageNotify> msglist;
  @ProtoField(type=Message.Datatype.BOOL, tag=4)
  public final Boolean moremsg;
  
  public GetMoreP2POffMessageListResponse(Integer ret, List<P2PMessageNotify> list, Boolean moremsg)
  {
    this.ret = ret;
    // Stores an unmodifiable copy, so later changes to the caller's or the builder's list do not
    // reach the message.
    msglist = Message.immutableCopyOf(list);
    this.moremsg = moremsg;
  }
  
  private GetMoreP2POffMessageListResponse(Builder builder)
  {
    this(builder.ret, builder.msglist, builder.moremsg);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetMoreP2POffMessageListResponse)) {
      return false;
    }
    GetMoreP2POffMessageListResponse response = (GetMoreP2POffMessageListResponse)other;
    return (equals(ret, response.ret)) && (equals(msglist, response.msglist)) && (equals(moremsg, response.moremsg));
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      result = ret != null ? ret.hashCode() : 0;
      // A null list adds 1 rather than 0. Example: ret 0, msglist null and moremsg null give 0,
      // then 0*37+1 = 1, then 1*37+0 = 37.
      result = result * 37 + (msglist != null ? msglist.hashCode() : 1);
      result = result * 37 + (moremsg != null ? moremsg.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<GetMoreP2POffMessageListResponse>
  {
    public Integer ret;
    public List<P2PMessageNotify> msglist;
    public Boolean moremsg;
    
    public Builder() {}
    
    public Builder(GetMoreP2POffMessageListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      ret = response.ret;
      // Gives the builder its own list, so editing it cannot alter the response it came from.
      msglist = GetMoreP2POffMessageListResponse.copyOf(response.msglist);
      moremsg = response.moremsg;
    }
    
    public GetMoreP2POffMessageListResponse build()
    {
      // Fails while ret, the only required field, is null.
      checkRequiredFields();
      return new GetMoreP2POffMessageListResponse(this);
    }
    
    public Builder moremsg(Boolean moremsg)
    {
      this.moremsg = moremsg;
      return this;
    }
    
    public Builder msglist(List<P2PMessageNotify> list)
    {
      // checkForNulls rejects a list that holds a null element, so a bad entry fails here and not
      // later.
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
