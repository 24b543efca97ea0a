/*
 * Wire protobuf request made of an optional header, a required 64-bit user id, a required gender
 * string and a required unsigned 32-bit age range given by agefrom and ageto. Values go through
 * the Builder setters to build(), which checks the four required fields, then into the private
 * constructor, where they become final. Nothing shown copies the DEFAULT_ constants into an unset
 * field, so a builder left without one of the required values fails in build().
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateSocialSettingRequest extends Message {

  public static final Long DEFAULT_UID = 0L;
  /**
   * Gender is a string on the wire, so this default is the text "0" rather than a number.
   */
  public static final String DEFAULT_GENDER = "0";
  public static final Integer DEFAULT_AGEFROM = 18;
  public static final Integer DEFAULT_AGETO = 60;

  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String gender;

  /**
   * UINT32 values are held in a Java Integer, so a wire value above Integer.MAX_VALUE appears
   * negative here.
   */
  @ProtoField(tag = 4, type = UINT32, label = REQUIRED)
  public final Integer agefrom;

  @ProtoField(tag = 5, type = UINT32, label = REQUIRED)
  public final Integer ageto;

  public UpdateSocialSettingRequest(MobRequestBase baseinfo, Long uid, String gender, Integer agefrom, Integer ageto) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.gender = gender;
    this.agefrom = agefrom;
    this.ageto = ageto;
  }

  private UpdateSocialSettingRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.gender, builder.agefrom, builder.ageto);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UpdateSocialSettingRequest)) return false;
    UpdateSocialSettingRequest o = (UpdateSocialSettingRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(gender, o.gender)
        && equals(agefrom, o.agefrom)
        && equals(ageto, o.ageto);
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order with multiplier 37. With only uid 1, agefrom 18 and
    // ageto 60 set: 0, then 1, then 37 for the null gender, then 37*37+18=1387, then
    // 1387*37+60=51379.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (agefrom != null ? agefrom.hashCode() : 0);
      result = result * 37 + (ageto != null ? ageto.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateSocialSettingRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public String gender;
    public Integer agefrom;
    public Integer ageto;

    public Builder() {
    }

    /**
     * Copies every field, and the unknown fields through super. A builder seeded from a message
     * and rebuilt without changes therefore gives an equal message.
     */
    public Builder(UpdateSocialSettingRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.gender = message.gender;
      this.agefrom = message.agefrom;
      this.ageto = message.ageto;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder gender(String gender) {
      this.gender = gender;
      return this;
    }

    public Builder agefrom(Integer agefrom) {
      this.agefrom = agefrom;
      return this;
    }

    public Builder ageto(Integer ageto) {
      this.ageto = ageto;
      return this;
    }

    @Override
    public UpdateSocialSettingRequest build() {
      // Throws IllegalStateException if uid, gender, agefrom or ageto is null.
      checkRequiredFields();
      return new UpdateSocialSettingRequest(this);
    }
  }
}
