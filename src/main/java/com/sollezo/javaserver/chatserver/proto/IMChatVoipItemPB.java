/*
 * Immutable Wire protobuf message for a voice-call item: a required action_type plus an optional
 * voip_type, anychat server address, room id, port and duration. Builder collects the values
 * through chained setters. Its build() first runs Wire's required-field check and only then
 * constructs the message through the private constructor, so a built instance always has
 * action_type set. The public six-argument constructor skips that check. equals and hashCode both
 * cover all six fields in tag order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatVoipItemPB extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * The constructors do not fill unset fields with these values, so an unset optional field stays
   * null.
   */
  public static final Integer DEFAULT_ACTION_TYPE = 0;
  public static final Integer DEFAULT_VOIP_TYPE = 0;
  public static final String DEFAULT_ANYCHAT_SERVER_IP = "";
  public static final Integer DEFAULT_ANYCHAT_ROOM_ID = 0;
  public static final Integer DEFAULT_ANYCHAT_PORT = 0;
  public static final Integer DEFAULT_DURATION = 0;

  /**
   * REQUIRED is the label that checkRequiredFields() in Builder.build() enforces; the other five
   * fields carry no label and are optional.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer action_type;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer voip_type;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String anychat_server_ip;

  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer anychat_room_id;

  /**
   * anychat_port is a signed INT32 with no range check here, so any int value passes through
   * unchanged.
   */
  @ProtoField(tag = 5, type = Message.Datatype.INT32)
  public final Integer anychat_port;

  @ProtoField(tag = 6, type = Message.Datatype.INT32)
  public final Integer duration;

  public IMChatVoipItemPB(Integer action_type, Integer voip_type, String anychat_server_ip, Integer anychat_room_id, Integer anychat_port, Integer duration) {
    this.action_type = action_type;
    this.voip_type = voip_type;
    this.anychat_server_ip = anychat_server_ip;
    this.anychat_room_id = anychat_room_id;
    this.anychat_port = anychat_port;
    this.duration = duration;
  }

  private IMChatVoipItemPB(Builder builder) {
    // Argument order must match the public constructor's parameter order; four of the six are
    // Integer, so a swap among them would still compile.
    this(builder.action_type, builder.voip_type, builder.anychat_server_ip, builder.anychat_room_id, builder.anychat_port, builder.duration);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof IMChatVoipItemPB)) return false;
    IMChatVoipItemPB o = (IMChatVoipItemPB) obj;
    return equals(action_type, o.action_type)
        && equals(voip_type, o.voip_type)
        && equals(anychat_server_ip, o.anychat_server_ip)
        && equals(anychat_room_id, o.anychat_room_id)
        && equals(anychat_port, o.anychat_port)
        && equals(duration, o.duration);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies the running value by 37 before adding the next field's hash, and a
      // null field adds 0. With action_type 1 and every other field null, the result is 1 * 37^5 =
      // 69343957.
      result = action_type != null ? action_type.hashCode() : 0;
      result = result * 37 + (voip_type != null ? voip_type.hashCode() : 0);
      result = result * 37 + (anychat_server_ip != null ? anychat_server_ip.hashCode() : 0);
      result = result * 37 + (anychat_room_id != null ? anychat_room_id.hashCode() : 0);
      result = result * 37 + (anychat_port != null ? anychat_port.hashCode() : 0);
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IMChatVoipItemPB> {

    public Integer action_type;
    public Integer voip_type;
    public String anychat_server_ip;
    public Integer anychat_room_id;
    public Integer anychat_port;
    public Integer duration;

    public Builder() {
    }

    public Builder(IMChatVoipItemPB message) {
      super(message);
      if (message == null) return;
      this.action_type = message.action_type;
      this.voip_type = message.voip_type;
      this.anychat_server_ip = message.anychat_server_ip;
      this.anychat_room_id = message.anychat_room_id;
      this.anychat_port = message.anychat_port;
      this.duration = message.duration;
    }

    public Builder action_type(Integer action_type) {
      this.action_type = action_type;
      return this;
    }

    public Builder voip_type(Integer voip_type) {
      this.voip_type = voip_type;
      return this;
    }

    public Builder anychat_server_ip(String anychat_server_ip) {
      this.anychat_server_ip = anychat_server_ip;
      return this;
    }

    public Builder anychat_room_id(Integer anychat_room_id) {
      this.anychat_room_id = anychat_room_id;
      return this;
    }

    public Builder anychat_port(Integer anychat_port) {
      this.anychat_port = anychat_port;
      return this;
    }

    public Builder duration(Integer duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public IMChatVoipItemPB build() {
      // The check must come first: it rejects a builder whose action_type is still null before any
      // message is created.
      checkRequiredFields();
      return new IMChatVoipItemPB(this);
    }
  }
}
