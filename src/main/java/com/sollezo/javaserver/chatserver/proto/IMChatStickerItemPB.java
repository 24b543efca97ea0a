/*
 * Immutable Wire protobuf message holding two optional unsigned 64-bit identifiers: stickerid at
 * tag 1 and setid at tag 2. An instance comes either from the public constructor or from Builder,
 * whose build() passes the builder's values through the private constructor. Equality and the
 * cached hash both cover exactly these two fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatStickerItemPB extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * The constructors never substitute these values, so a field left unset stays null; code that
   * wants the protobuf default must apply the matching DEFAULT_ constant itself.
   */
  public static final Long DEFAULT_STICKERID = 0L;
  public static final Long DEFAULT_SETID = 0L;

  @ProtoField(tag = 1, type = Message.Datatype.UINT64)
  public final Long stickerid;

  @ProtoField(tag = 2, type = Message.Datatype.UINT64)
  public final Long setid;

  public IMChatStickerItemPB(Long stickerid, Long setid) {
    this.stickerid = stickerid;
    this.setid = setid;
  }

  private IMChatStickerItemPB(Builder builder) {
    this(builder.stickerid, builder.setid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof IMChatStickerItemPB)) return false;
    IMChatStickerItemPB o = (IMChatStickerItemPB) obj;
    return equals(stickerid, o.stickerid)
        && equals(setid, o.setid);
  }

  @Override
  public int hashCode() {
    // hashCode here is the base class's cache field, where 0 means not yet computed. With
    // stickerid 1 and setid 2 the result is 1 * 37 + 2 = 39, which is stored for later calls.
    int result = hashCode;
    if (result == 0) {
      result = stickerid != null ? stickerid.hashCode() : 0;
      result = result * 37 + (setid != null ? setid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IMChatStickerItemPB> {

    public Long stickerid;

    public Long setid;

    public Builder() {
    }

    public Builder(IMChatStickerItemPB message) {
      super(message);
      if (message == null) return;
      this.stickerid = message.stickerid;
      this.setid = message.setid;
    }

    public Builder stickerid(Long stickerid) {
      this.stickerid = stickerid;
      return this;
    }

    public Builder setid(Long setid) {
      this.setid = setid;
      return this;
    }

    @Override
    public IMChatStickerItemPB build() {
      return new IMChatStickerItemPB(this);
    }
  }
}
