/*
 * Gives the system message numbers as plain int constants built from a base of 100. For example,
 * MEMBER_REMOVE_VALUE is 100 + 3 = 103, the same number as
 * EGroupNearbySystemMsgType_MEMBER_REMOVE. Changing the base shifts every constant at once, away
 * from the enum values.
 */
package com.sollezo.javaserver.groupnearby.proto;

public interface EGroupNearbySystemMsgTypeValues {
	public static final int NEARBY_SYSMSG_BASE = 100;
	//成员加入
	public static final int MEMBER_JOIN_VALUE = NEARBY_SYSMSG_BASE + 1;
	//成员离开
	public static final int MEMBER_LEAVE_VALUE = NEARBY_SYSMSG_BASE + 2;
	//成员被删除
	public static final int MEMBER_REMOVE_VALUE = NEARBY_SYSMSG_BASE + 3;
	//群信息更新
	public static final int PROFILE_UPDATE_VALUE = NEARBY_SYSMSG_BASE + 4;
	//群创建成功（第一个人加入的时候）
	public static final int PROFILE_CREATED_VALUE = NEARBY_SYSMSG_BASE + 5;
	//群1小时无活动
	public static final int PROFILE_NOACTIVE_VALUE = NEARBY_SYSMSG_BASE + 6;
	//所有系统消息，做了类型都用一个跟字段的值的类型
	public static final int SYSTEM_TEXT_VALUE = NEARBY_SYSMSG_BASE + 7;
}
