package com.sollezo.javaserver.groupchat.proto;

/**
 *  群消息的类型
 */
public interface EGroupMsgTypeValue {
    /**
     * 群基本消息
     */
    public static final int SysBase = 50;

    /**
     * 成员加入
     */
    public static final int MemberEnter = 51;

    /**
     * 成员离开
     */
    public static final int MemberLeave = 52;

    /**
     * 修改群信息
     */
    public static final int ModifyInfo = 53;

    /**
     * 邀请
     */
    public static final int Invite = 54;
}
