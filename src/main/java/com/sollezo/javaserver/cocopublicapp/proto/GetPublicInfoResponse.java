/*
 * Immutable protocol-buffer response pairing a required int32 result code with an optional nested
 * account-information message. The Builder's build() enforces only the result code, so a response
 * may carry no info. Equality and the cached hash cover both fields, with info compared and hashed
 * through its own methods.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetPublicInfoResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * 返回码
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer ret;

  /**
   * 公众号信息
   */
  @ProtoField(tag = 2)
  public final PublicInfoPB info;

  public GetPublicInfoResponse(Integer ret, PublicInfoPB info) {
    this.ret = ret;
    this.info = info;
  }

  private GetPublicInfoResponse(Builder builder) {
    this(builder.ret, builder.info);
    // setBuilder runs after the field assignments, so the message also takes over state the
    // builder holds beyond its declared fields, such as unknown fields.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetPublicInfoResponse)) return false;
    GetPublicInfoResponse o = (GetPublicInfoResponse) obj;
    return equals(ret, o.ret)
        && equals(info, o.info);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // For example, ret 1 with info null hashes to 1*37+0 = 37.
      result = result * 37 + (info != null ? info.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetPublicInfoResponse> {

    public Integer ret;
    public PublicInfoPB info;

    public Builder() {
    }

    public Builder(GetPublicInfoResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.info = message.info;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder info(PublicInfoPB info) {
      this.info = info;
      return this;
    }

    @Override
    public GetPublicInfoResponse build() {
      checkRequiredFields();
      return new GetPublicInfoResponse(this);
    }
  }
}
