/*
 * Enum of two Wire protobuf constants whose getValue returns the wire number, 1 or 2; no constant
 * maps to 0.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.ProtoEnum;

public enum EChatRichItemUrlType implements ProtoEnum {
  EChatRichItemUrlType_WEBPAGE(1),
  EChatRichItemUrlType_IMAGE(2);

  private final int value;

  private EChatRichItemUrlType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
