/*
 * Immutable Wire protobuf message that sets a user's cocoid string, with a nested Builder. The
 * Builder gathers baseinfo, uid and cocoid, and build checks that uid and cocoid are set before
 * the private constructor copies them. The baseinfo field stays optional. Equality and the cached
 * hash cover the three fields in the same order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateCocoidRequest extends Message
{
  public static final String DEFAULT_COCOID = "";
  private static final long serialVersionUID = 0L;
  /**
   * Neither constructor substitutes these defaults, so unset fields remain null.
   */
  public static final Long DEFAULT_UID = Long.valueOf(0L);

  /**
   * Declared first, but its tag 3 sets its schema position; field order in the class does not
   * matter on the wire.
   */
  @ProtoField(tag=3, label=Message.Label.REQUIRED, type=Message.Datatype.STRING)
  public final String cocoid;

  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;

  /**
   * This uint64 is held in a signed Long, so values above Long.MAX_VALUE read as negative.
   */
  @ProtoField(tag=2, label=Message.Label.REQUIRED, type=Message.Datatype.UINT64)
  public final Long uid;

  public UpdateCocoidRequest(MobRequestBase baseinfo, Long uid, String cocoid)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.cocoid = cocoid;
  }

  private UpdateCocoidRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.cocoid);
    // Passes the builder to the base class so unknown fields and similar data are kept.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateCocoidRequest))
      return false;
    UpdateCocoidRequest request = (UpdateCocoidRequest)object;
    return (equals(this.baseinfo, request.baseinfo)) && (equals(this.uid, request.uid)) && (equals(this.cocoid, request.cocoid));
  }

  public int hashCode()
  {
    // The result is cached, and 0 means not yet computed. Example: baseinfo null, uid 3 and cocoid
    // null give 0, then 3, then 3*37+0 = 111.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.cocoid != null ? this.cocoid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateCocoidRequest>
  {
    public MobRequestBase baseinfo;
    public String cocoid;
    public Long uid;

    public Builder()
    {
    }

    public Builder(UpdateCocoidRequest request)
    {
      super(request);
      // A null source leaves an empty builder.
      if (request == null)
        return;
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.cocoid = request.cocoid;
    }

    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder cocoid(String cocoid)
    {
      this.cocoid = cocoid;
      return this;
    }

    public UpdateCocoidRequest build()
    {
      // Throws while uid or cocoid is null; baseinfo may be absent.
      checkRequiredFields();
      return new UpdateCocoidRequest(this);
    }

    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
