package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.ProtoEnum;

public enum EActionType implements ProtoEnum {

  /**
   * 增加
   */
  EActionType_Add(0),

  /**
   * 删除
   */
  EActionType_Remove(1);

  /**
   * These are the numbers written on the wire, so changing one alters how received values decode.
   */
  private final int value;

  private EActionType(int value) {
    this.value = value;
  }

  /**
   * Return the constant value of this enum.
   */
  public int getValue() {
    return value;
  }
}
