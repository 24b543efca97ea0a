/*
 * Defines an immutable protobuf message that holds one required media item and a repeated list of
 * further items. Wire annotations bind each field to its tag and label. Callers either use the
 * public constructor or fill a Builder and call build, which checks the required field and then
 * goes through the private constructor. equals and hashCode both cover the two fields in the same
 * order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MultiRichMediaItemPB extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for `others`; the constructor never reads it, so any default must be supplied by
   * whoever reads the field.
   */
  public static final List<IMChatRichMediaItemPB> DEFAULT_OTHERS = Collections.emptyList();

  @ProtoField(
      label = Label.REQUIRED,
      tag = 1
  )
  public final IMChatRichMediaItemPB first;

  @ProtoField(
      label = Label.REPEATED,
      messageType = IMChatRichMediaItemPB.class,
      tag = 2
  )
  public final List<IMChatRichMediaItemPB> others;

  public MultiRichMediaItemPB(IMChatRichMediaItemPB first, List<IMChatRichMediaItemPB> others) {
    this.first = first;
    this.others = immutableCopyOf(others);
  }

  private MultiRichMediaItemPB(Builder builder) {
    this(builder.first, builder.others);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiRichMediaItemPB)) return false;
    MultiRichMediaItemPB o = (MultiRichMediaItemPB) other;
    return equals(first, o.first)
        && equals(others, o.others);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed. A null
    // `others` adds 1 rather than 0, so with both fields null the result is 0*37+1 = 1.
    int result = hashCode;
    if (result == 0) {
      result = first != null ? first.hashCode() : 0;
      result = result * 37 + (others != null ? others.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MultiRichMediaItemPB> {

    public IMChatRichMediaItemPB first;

    public List<IMChatRichMediaItemPB> others;

    public Builder() {
    }

    public Builder(MultiRichMediaItemPB message) {
      super(message);
      if (message == null) return;
      this.first = message.first;
      this.others = copyOf(message.others);
    }

    public Builder first(IMChatRichMediaItemPB first) {
      this.first = first;
      return this;
    }

    public Builder others(List<IMChatRichMediaItemPB> others) {
      // The list setter passes its argument through checkForNulls before storing it, while `first`
      // is stored unchecked.
      this.others = checkForNulls(others);
      return this;
    }

    @Override
    public MultiRichMediaItemPB build() {
      checkRequiredFields();
      return new MultiRichMediaItemPB(this);
    }
  }
}
