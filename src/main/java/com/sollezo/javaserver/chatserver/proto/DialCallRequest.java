/*
 * A Wire protobuf request that needs a uid and a tococonumber string, with optional baseinfo,
 * rtc_type and broadbandnet. The Builder's chained setters store each argument unchanged. build()
 * checks the two REQUIRED fields before the private constructor forwards every builder field to
 * the public one. Messages are immutable once built; to vary one, start a Builder from it with the
 * copying constructor.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DialCallRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_TOCOCONUMBER = "";
  public static final Integer DEFAULT_RTC_TYPE = 0;
  /**
   * broadbandnet defaults to false in the proto, yet neither constructor applies this constant, so
   * the field itself is null when it was never set.
   */
  public static final Boolean DEFAULT_BROADBANDNET = false;

  /**
   * 请求基本信息
   */
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * 主叫人
   */
  @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
  public final Long uid;

  /**
   * 通话的接受者
   */
  @ProtoField(label = REQUIRED, type = STRING, tag = 3)
  public final String tococonumber;

  /**
   * 通话的类型
   */
  @ProtoField(type = INT32, tag = 4)
  public final Integer rtc_type;

  /**
   * 是否开启宽带模式
   */
  @ProtoField(type = BOOL, tag = 5)
  public final Boolean broadbandnet;

  /**
   * This public constructor skips the check that build() performs, so it can produce a message
   * with uid or tococonumber still null.
   */
  public DialCallRequest(MobRequestBase baseinfo, Long uid, String tococonumber, Integer rtc_type, Boolean broadbandnet) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.tococonumber = tococonumber;
    this.rtc_type = rtc_type;
    this.broadbandnet = broadbandnet;
  }

  private DialCallRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.tococonumber, builder.rtc_type, builder.broadbandnet);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DialCallRequest)) return false;
    DialCallRequest o = (DialCallRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(tococonumber, o.tococonumber)
        && equals(rtc_type, o.rtc_type)
        && equals(broadbandnet, o.broadbandnet);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (tococonumber != null ? tococonumber.hashCode() : 0);
      result = result * 37 + (rtc_type != null ? rtc_type.hashCode() : 0);
      // Boolean.hashCode is 1231 for true and 1237 for false; with every earlier field null, the
      // running result stays 0 and the final hash is exactly 1231 or 1237.
      result = result * 37 + (broadbandnet != null ? broadbandnet.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DialCallRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public String tococonumber;
    public Integer rtc_type;
    public Boolean broadbandnet;

    public Builder() {
    }

    public Builder(DialCallRequest message) {
      super(message);
      // With a null source, all five builder fields stay null, the same state as the no-argument
      // constructor.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.tococonumber = message.tococonumber;
      this.rtc_type = message.rtc_type;
      this.broadbandnet = message.broadbandnet;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder tococonumber(String tococonumber) {
      this.tococonumber = tococonumber;
      return this;
    }

    public Builder rtc_type(Integer rtc_type) {
      this.rtc_type = rtc_type;
      return this;
    }

    public Builder broadbandnet(Boolean broadbandnet) {
      this.broadbandnet = broadbandnet;
      return this;
    }

    @Override
    public DialCallRequest build() {
      // Only uid and tococonumber are labelled REQUIRED, so a builder missing rtc_type,
      // broadbandnet or baseinfo still builds.
      checkRequiredFields();
      return new DialCallRequest(this);
    }
  }
}
