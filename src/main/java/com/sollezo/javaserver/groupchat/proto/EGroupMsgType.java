package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.ProtoEnum;

/**
 *  群消息的类型
 */
public enum EGroupMsgType implements ProtoEnum {
    /**
     * 群基本消息
     */
    EGroupMsgType_SysBase(50),
    /**
     * 成员加入
     */
    EGroupMsgType_MemberEnter(51),
    /**
     * 成员离开
     */
    EGroupMsgType_MemberLeave(52),
    /**
     * 修改群信息
     */
    EGroupMsgType_ModifyInfo(53),
    /**
     * 邀请
     */
    EGroupMsgType_Invite(54);

    private final int value;

    /**
     * getValue reports this number, not the ordinal. Keep 50 to 54 equal to the EGroupMsgTypeValue
     * constants. For example, MemberEnter has ordinal 1 but value 51.
     */
    private EGroupMsgType(int value) {
        this.value = value;
    }

    /**
     * Return the constant value of this enum.
     */
    @Override
    public int getValue() {
        return value;
    }
}
