/*
 * Lists the system message kinds for nearby groups, numbered 101 to 107, and getValue gives the
 * number Wire writes. These numbers match one for one the int constants in
 * EGroupNearbySystemMsgTypeValues.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.ProtoEnum;

public enum EGroupNearbySystemMsgType implements ProtoEnum {
  EGroupNearbySystemMsgType_MEMBER_JOIN(101),    // 成员加入
  EGroupNearbySystemMsgType_MEMBER_LEAVE(102),    // 成员离开
  EGroupNearbySystemMsgType_MEMBER_REMOVE(103),    // 成员删除
  EGroupNearbySystemMsgType_GROUP_PROFILE_UPDATE(104),    // 群信息更新
  EGroupNearbySystemMsgType_GROUP_CREATE_SUCCESS(105),    // 群创建成功
  EGroupNearbySystemMsgType_GROUP_NO_ACTIVITY(106),    // 群1小时无活动
  EGroupNearbySystemMsgType_SYSTEM_TEXT(107),    // 系统消息文本
  ;

  private final int value;

  private EGroupNearbySystemMsgType(int value) {
    this.value = value;
  }

  /**
   * Return the value associated with this constant.
   */
  public int getValue() {
    return value;
  }
}
