/*
 * Immutable Wire protobuf message that sets a user's birthday as three separate int32 values
 * (year, month and day), with a nested Builder. Callers set uid and the three date parts on the
 * Builder. Calling build checks that all four are present, then the private constructor copies
 * them along with the optional baseinfo. No date validation happens here, so the values pass
 * through exactly as set. Equality and hashing walk baseinfo, uid, year, month and day in that
 * order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateBirthdayRequest extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_DAY = Integer.valueOf(0);
  public static final Integer DEFAULT_MONTH = Integer.valueOf(0);
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  /**
   * None of these defaults is applied by the constructors; an unset field stays null.
   */
  public static final Integer DEFAULT_YEAR = Integer.valueOf(0);

  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;

  /**
   * Declaration order differs from the schema: year is tag 3, month tag 4 and day tag 5, and only
   * the tags matter on the wire.
   */
  @ProtoField(tag=5, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer day;

  @ProtoField(tag=4, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer month;

  /**
   * This uint64 is held in a signed Long, so values above Long.MAX_VALUE appear negative.
   */
  @ProtoField(tag=2, label=Message.Label.REQUIRED, type=Message.Datatype.UINT64)
  public final Long uid;

  @ProtoField(tag=3, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer year;

  public UpdateBirthdayRequest(MobRequestBase baseinfo, Long uid, Integer year, Integer month, Integer day)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.year = year;
    this.month = month;
    this.day = day;
  }

  private UpdateBirthdayRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.year, builder.month, builder.day);
    // Gives the base class the builder, so data it keeps from it, such as unknown fields, stays
    // with this message.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateBirthdayRequest))
      return false;
    UpdateBirthdayRequest request = (UpdateBirthdayRequest)object;
    // Wire's two-argument equals helper treats two nulls as equal, so two requests with the same
    // missing baseinfo still match.
    return (equals(this.baseinfo, request.baseinfo)) && (equals(this.uid, request.uid)) && (equals(this.year, request.year)) && (equals(this.month, request.month)) && (equals(this.day, request.day));
  }

  public int hashCode()
  {
    // The result is cached, and 0 means not yet computed. Example: baseinfo null, uid 1, year
    // 2000, month 1 and day 2 give 0, then 1, then 37+2000 = 2037, then 2037*37+1 = 75370, then
    // 75370*37+2 = 2788692.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.year != null ? this.year.hashCode() : 0);
      result = result * 37 + (this.month != null ? this.month.hashCode() : 0);
      result = result * 37 + (this.day != null ? this.day.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateBirthdayRequest>
  {
    public MobRequestBase baseinfo;
    public Integer day;
    public Integer month;
    public Long uid;
    public Integer year;

    public Builder()
    {
    }

    public Builder(UpdateBirthdayRequest request)
    {
      super(request);
      // A null source leaves all five fields unset.
      if (request == null)
        return;
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.year = request.year;
      this.month = request.month;
      this.day = request.day;
    }

    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder year(Integer year)
    {
      this.year = year;
      return this;
    }

    public Builder month(Integer month)
    {
      this.month = month;
      return this;
    }

    public Builder day(Integer day)
    {
      this.day = day;
      return this;
    }

    public UpdateBirthdayRequest build()
    {
      // Checks only that uid, year, month and day are non-null; no calendar check is made, so
      // month 13 or day 0 still builds.
      checkRequiredFields();
      return new UpdateBirthdayRequest(this);
    }

    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
