package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.ProtoEnum;

public enum ESnsDatatype implements ProtoEnum {

  /**
   * 话题
   */
  ESnsDatatype_Topic(0),

  /**
   * 话题评论
   */
  ESnsDatatype_TopicComment(1);

  /**
   * These are the wire numbers for the constants; renumbering changes how stored or sent values
   * decode.
   */
  private final int value;

  private ESnsDatatype(int value) {
    this.value = value;
  }

  /**
   * Return the constant value of this enum.
   */
  public int getValue() {
    return value;
  }
}
