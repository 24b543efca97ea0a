/*
 * Lists the action message kinds for nearby groups, each tied to a fixed number from 201 to 209
 * that getValue returns when Wire encodes the enum. The 200s range keeps these numbers apart from
 * the system message kinds, which are numbered 101 to 107.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.ProtoEnum;

public enum EGroupNearbyActionMsgType implements ProtoEnum {
  EGroupNearbyActionMsgType_APPLY_JOIN(201),    // 申请加入
  EGroupNearbyActionMsgType_ACCEPT_JOIN(202),    // 接受加入申请
  EGroupNearbyActionMsgType_APPLY_CREATE_RESULT(203),    // 创建feed结果的信息
  EGroupNearbyActionMsgType_APPLY_UPDATE_RESULT(204),    // Feed信息变化的结果
  EGroupNearbyActionMsgType_ADDED(205),    // 加入了某个Group，保存到服务器
  EGroupNearbyActionMsgType_REMOVED(206),    // 被踢了某个Group，服务器上要已读
  EGroupNearbyActionMsgType_DISMISSED(207),    // 所在群解散
  EGroupNearbyActionMsgType_LEAVED(208),    // 退出群操作
  EGroupNearbyActionMsgType_SYSTEM_TEXT(209),    // 文本回复，Content填内容
  ;

  private final int value;

  private EGroupNearbyActionMsgType(int value) {
    this.value = value;
  }

  /**
   * Return the value associated with this constant.
   */
  public int getValue() {
    return value;
  }
}
