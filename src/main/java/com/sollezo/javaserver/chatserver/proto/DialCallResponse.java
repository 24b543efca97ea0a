/*
 * A Wire protobuf response whose only required field is the INT32 ret; the other ten fields,
 * server_ip through touid, are optional. A Builder gathers them through chained setters. build()
 * checks that the required field is present, then the private constructor passes all eleven
 * builder fields to the public one in tag order. equals and the cached hashCode both walk the
 * fields in that same order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DialCallResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Each constant gives the proto default of its field, for example 0 for port and false for
   * caller; the message fields themselves stay null when the builder never set them.
   */
  public static final Integer DEFAULT_RET = 0;
  public static final String DEFAULT_SERVER_IP = "";
  public static final Integer DEFAULT_PORT = 0;
  public static final Integer DEFAULT_ROOM_ID = 0;
  public static final String DEFAULT_USERNAME = "";
  public static final String DEFAULT_PASSWORD = "";
  public static final Integer DEFAULT_TYPE = 0;
  public static final String DEFAULT_VOICE_MAIL_ID = "";
  public static final Long DEFAULT_CREATED = 0L;
  public static final Boolean DEFAULT_CALLER = false;
  public static final Long DEFAULT_TOUID = 0L;

  /**
   * As the single REQUIRED field, ret is the only one build() checks, so a response with just ret
   * set builds successfully.
   */
  @ProtoField(label = REQUIRED, type = INT32, tag = 1)
  public final Integer ret;

  @ProtoField(type = STRING, tag = 2)
  public final String server_ip;

  /**
   * port and room_id are INT32 and are held as signed Integer values.
   */
  @ProtoField(type = INT32, tag = 3)
  public final Integer port;

  @ProtoField(type = INT32, tag = 4)
  public final Integer room_id;

  @ProtoField(type = STRING, tag = 5)
  public final String username;

  @ProtoField(type = STRING, tag = 6)
  public final String password;

  @ProtoField(type = INT32, tag = 7)
  public final Integer type;

  @ProtoField(type = STRING, tag = 8)
  public final String voice_mail_id;

  /**
   * created and touid are UINT64 held in signed Long fields, so values of 2^63 or more read as
   * negative.
   */
  @ProtoField(type = UINT64, tag = 9)
  public final Long created;

  /**
   * 是否主叫人
   */
  @ProtoField(type = BOOL, tag = 10)
  public final Boolean caller;

  @ProtoField(type = UINT64, tag = 11)
  public final Long touid;

  /**
   * The eleven parameters follow tags 1 to 11, and the private constructor passes builder fields
   * in the same order; adding a field means updating both argument lists, equals and hashCode
   * together.
   */
  public DialCallResponse(Integer ret, String server_ip, Integer port, Integer room_id, String username, String password, Integer type, String voice_mail_id, Long created, Boolean caller, Long touid) {
    this.ret = ret;
    this.server_ip = server_ip;
    this.port = port;
    this.room_id = room_id;
    this.username = username;
    this.password = password;
    this.type = type;
    this.voice_mail_id = voice_mail_id;
    this.created = created;
    this.caller = caller;
    this.touid = touid;
  }

  private DialCallResponse(Builder builder) {
    this(builder.ret, builder.server_ip, builder.port, builder.room_id, builder.username, builder.password, builder.type, builder.voice_mail_id, builder.created, builder.caller, builder.touid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DialCallResponse)) return false;
    DialCallResponse o = (DialCallResponse) other;
    // The && chain stops at the first differing field, so the fields after it are never compared.
    return equals(ret, o.ret)
        && equals(server_ip, o.server_ip)
        && equals(port, o.port)
        && equals(room_id, o.room_id)
        && equals(username, o.username)
        && equals(password, o.password)
        && equals(type, o.type)
        && equals(voice_mail_id, o.voice_mail_id)
        && equals(created, o.created)
        && equals(caller, o.caller)
        && equals(touid, o.touid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each later step multiplies by 37 and adds the next field's hash, or 0 if it is null. For
      // ret 1 with the rest null, the values run 1, 37, 1369 and so on, one factor of 37 per
      // remaining field, with int overflow wrapping silently.
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (server_ip != null ? server_ip.hashCode() : 0);
      result = result * 37 + (port != null ? port.hashCode() : 0);
      result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
      result = result * 37 + (username != null ? username.hashCode() : 0);
      result = result * 37 + (password != null ? password.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (voice_mail_id != null ? voice_mail_id.hashCode() : 0);
      result = result * 37 + (created != null ? created.hashCode() : 0);
      result = result * 37 + (caller != null ? caller.hashCode() : 0);
      result = result * 37 + (touid != null ? touid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DialCallResponse> {

    public Integer ret;
    public String server_ip;
    public Integer port;
    public Integer room_id;
    public String username;
    public String password;
    public Integer type;
    public String voice_mail_id;
    public Long created;
    public Boolean caller;
    public Long touid;

    public Builder() {
    }

    public Builder(DialCallResponse message) {
      super(message);
      // A null source gives an empty builder; otherwise each field is copied by reference, since
      // none of them is a list.
      if (message == null) return;
      this.ret = message.ret;
      this.server_ip = message.server_ip;
      this.port = message.port;
      this.room_id = message.room_id;
      this.username = message.username;
      this.password = message.password;
      this.type = message.type;
      this.voice_mail_id = message.voice_mail_id;
      this.created = message.created;
      this.caller = message.caller;
      this.touid = message.touid;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder server_ip(String server_ip) {
      this.server_ip = server_ip;
      return this;
    }

    public Builder port(Integer port) {
      this.port = port;
      return this;
    }

    public Builder room_id(Integer room_id) {
      this.room_id = room_id;
      return this;
    }

    public Builder username(String username) {
      this.username = username;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder voice_mail_id(String voice_mail_id) {
      this.voice_mail_id = voice_mail_id;
      return this;
    }

    public Builder created(Long created) {
      this.created = created;
      return this;
    }

    public Builder caller(Boolean caller) {
      this.caller = caller;
      return this;
    }

    public Builder touid(Long touid) {
      this.touid = touid;
      return this;
    }

    @Override
    public DialCallResponse build() {
      // Because only ret is required here, a builder that set nothing but ret passes this check.
      checkRequiredFields();
      return new DialCallResponse(this);
    }
  }
}
