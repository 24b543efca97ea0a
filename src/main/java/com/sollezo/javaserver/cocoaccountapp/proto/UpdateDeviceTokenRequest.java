/*
 * Immutable Wire protobuf message that registers a device token string for a user, with a nested
 * Builder. It carries the token together with an int32 device type and an optional int32 app type.
 * Callers set fields on the Builder and call build. That call checks that uid, device_token and
 * device_type are present, then the private constructor copies all five values, so baseinfo and
 * app_type may stay null. Equality and the cached hash walk baseinfo, uid, device_token,
 * device_type and app_type in that order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateDeviceTokenRequest extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_APP_TYPE = Integer.valueOf(0);
  public static final Integer DEFAULT_DEVICE_TYPE = Integer.valueOf(0);
  public static final String DEFAULT_DEVICE_TOKEN = "";
  /**
   * These defaults are never filled in by the constructors; an unset field stays null.
   */
  public static final Long DEFAULT_UID = Long.valueOf(0L);

  /**
   * Besides baseinfo, this is the only field without a REQUIRED label, so build accepts it as
   * null, and a reader sees null rather than DEFAULT_APP_TYPE when it was never set.
   */
  @ProtoField(tag=5, type=Message.Datatype.INT32)
  public final Integer app_type;

  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag=3, label=Message.Label.REQUIRED, type=Message.Datatype.STRING)
  public final String device_token;

  @ProtoField(tag=4, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer device_type;

  /**
   * This uint64 is held in a signed Long, so values above Long.MAX_VALUE appear negative.
   */
  @ProtoField(tag=2, label=Message.Label.REQUIRED, type=Message.Datatype.UINT64)
  public final Long uid;

  public UpdateDeviceTokenRequest(MobRequestBase baseinfo, Long uid, String device_token, Integer device_type, Integer app_type)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.device_token = device_token;
    this.device_type = device_type;
    this.app_type = app_type;
  }

  private UpdateDeviceTokenRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.device_token, builder.device_type, builder.app_type);
    // Hands the builder to the Wire base class so data it keeps, such as unknown fields, stays
    // with this message.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateDeviceTokenRequest))
      return false;
    UpdateDeviceTokenRequest request = (UpdateDeviceTokenRequest)object;
    // Wire's helper compares each pair null-safely, so an unset app_type equals only another unset
    // app_type.
    return (equals(this.baseinfo, request.baseinfo)) && (equals(this.uid, request.uid)) && (equals(this.device_token, request.device_token)) && (equals(this.device_type, request.device_type)) && (equals(this.app_type, request.app_type));
  }

  public int hashCode()
  {
    // The result is cached, and 0 means not yet computed. Example: baseinfo null, uid 1,
    // device_token null, device_type 2 and app_type null give 0, then 1, then 37, then 37*37+2 =
    // 1371, then 1371*37+0 = 50727.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.device_token != null ? this.device_token.hashCode() : 0);
      result = result * 37 + (this.device_type != null ? this.device_type.hashCode() : 0);
      result = result * 37 + (this.app_type != null ? this.app_type.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateDeviceTokenRequest>
  {
    public Integer app_type;
    public MobRequestBase baseinfo;
    public String device_token;
    public Integer device_type;
    public Long uid;

    public Builder()
    {
    }

    public Builder(UpdateDeviceTokenRequest request)
    {
      super(request);
      // A null source leaves every field unset.
      if (request == null)
        return;
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.device_token = request.device_token;
      this.device_type = request.device_type;
      this.app_type = request.app_type;
    }

    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder device_token(String device_token)
    {
      this.device_token = device_token;
      return this;
    }

    public Builder device_type(Integer device_type)
    {
      this.device_type = device_type;
      return this;
    }

    public Builder app_type(Integer app_type)
    {
      this.app_type = app_type;
      return this;
    }

    public UpdateDeviceTokenRequest build()
    {
      // Throws if uid, device_token or device_type is null; baseinfo and app_type may be missing.
      checkRequiredFields();
      return new UpdateDeviceTokenRequest(this);
    }

    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
