package com.sollezo.errorcode.proto;

public final class Cocoerrorcode {

  private Cocoerrorcode() {}
  public static void registerAllExtensions(
          com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code com.sollezo.errorcode.proto.ECocoErrorcode}
   */
  public enum ECocoErrorcode
          implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>ECocoErrorcode_OK = 0;</code>
     */
    ECocoErrorcode_OK(0, 0),
    /**
     * <pre>
     * 基础
     * </pre>
     *
     * <code>ECocoErrorcode_DATABASE_ERROR = 1;</code>
     */
    ECocoErrorcode_DATABASE_ERROR(1, 1),
    /**
     * <code>ECocoErrorcode_SESSION_TIMEOUTED = 2;</code>
     */
    ECocoErrorcode_SESSION_TIMEOUTED(2, 2),
    /**
     * <code>ECocoErrorcode_USER_NOT_EXISTED = 3;</code>
     */
    ECocoErrorcode_USER_NOT_EXISTED(3, 3),
    /**
     * <code>ECocoErrorcode_ERROR_SYSTEM = 4;</code>
     */
    ECocoErrorcode_ERROR_SYSTEM(4, 4),
    /**
     * <pre>
     * 不能访问本地或者远端资源
     * </pre>
     *
     * <code>ECocoErrorcode_FAILED_ACCESS_RESOURCE = 5;</code>
     */
    ECocoErrorcode_FAILED_ACCESS_RESOURCE(5, 5),
    /**
     * <pre>
     * 没有权限
     * </pre>
     *
     * <code>ECocoErrorcode_PERMISSION_DENIED = 6;</code>
     */
    ECocoErrorcode_PERMISSION_DENIED(6, 6),
    /**
     * <pre>
     * 参数输入有误
     * </pre>
     *
     * <code>ECocoErrorcode_INVALID_PARAM = 7;</code>
     */
    ECocoErrorcode_INVALID_PARAM(7, 7),
    /**
     * <pre>
     * 账号/密码错误
     * </pre>
     *
     * <code>ECocoErrorcode_PASSWORD_ERROR = 18;</code>
     */
    ECocoErrorcode_PASSWORD_ERROR(8, 18),
    /**
     * <pre>
     * 用户已被禁用
     * </pre>
     *
     * <code>ECocoErrorcode_USER_PROHIBIT = 19;</code>
     */
    ECocoErrorcode_USER_PROHIBIT(9, 19),
    /**
     * <pre>
     * 该用户已在其他设备登陆
     * </pre>
     *
     * <code>ECocoErrorcode_USER_LOGINED_OTHERDEVICE = 20;</code>
     */
    ECocoErrorcode_USER_LOGINED_OTHERDEVICE(10, 20),
    /**
     * <pre>
     * 该用户被临时禁用
     * </pre>
     *
     * <code>ECocoErrorcode_USER_TEMPPROHIBIT = 21;</code>
     */
    ECocoErrorcode_USER_TEMPPROHIBIT(11, 21),
    /**
     * <pre>
     * 注册错误：501 之后的 errorcode 请给注册使用
     * </pre>
     *
     * <code>ECocoErrorcode_SIGNUP_INVALID_PHONE = 501;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_PHONE(12, 501),
    /**
     * <code>ECocoErrorcode_SIGNUP_PHONE_ALREADY_REGISTERED = 502;</code>
     */
    ECocoErrorcode_SIGNUP_PHONE_ALREADY_REGISTERED(13, 502),
    /**
     * <code>ECocoErrorcode_SIGNUP_PASSWORD_ALREADY_SET = 503;</code>
     */
    ECocoErrorcode_SIGNUP_PASSWORD_ALREADY_SET(14, 503),
    /**
     * <code>ECocoErrorcode_SIGNUP_EXCEED_MAX_TOTAL = 504;</code>
     */
    ECocoErrorcode_SIGNUP_EXCEED_MAX_TOTAL(15, 504),
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_AUTHENTICODE = 505;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_AUTHENTICODE(16, 505),
    /**
     * <code>ECocoErrorcode_SIGNUP_EXPIRED_AUTHENTICODE = 506;</code>
     */
    ECocoErrorcode_SIGNUP_EXPIRED_AUTHENTICODE(17, 506),
    /**
     * <code>ECocoErrorcode_SIGNUP_ERROR_INPUT_AUTHENTICODE = 507;</code>
     */
    ECocoErrorcode_SIGNUP_ERROR_INPUT_AUTHENTICODE(18, 507),
    /**
     * <code>ECocoErrorcode_SIGNUP_FAILED_REGISTER = 508;</code>
     */
    ECocoErrorcode_SIGNUP_FAILED_REGISTER(19, 508),
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_GENDER = 509;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_GENDER(20, 509),
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_TOKEN = 510;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_TOKEN(21, 510),
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_PASSWORD = 511;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_PASSWORD(22, 511),
    /**
     * <code>ECocoErrorcode_SIGNUP_TOKEN_ALREADY_REGISTERED = 512;</code>
     */
    ECocoErrorcode_SIGNUP_TOKEN_ALREADY_REGISTERED(23, 512),
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_NICKNAME = 513;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_NICKNAME(24, 513),
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_USAGE = 514;</code>
     */
    ECocoErrorcode_SIGNUP_INVALID_USAGE(25, 514),
    /**
     * <pre>
     * 认证错误：701之后的 errorcode 请给认证逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_VERIFY_APP_INVALID_PHONE = 701;</code>
     */
    ECocoErrorcode_VERIFY_APP_INVALID_PHONE(26, 701),
    /**
     * <code>ECocoErrorcode_VERIFY_APP_PHONE_ALREAD_AUTHED = 702;</code>
     */
    ECocoErrorcode_VERIFY_APP_PHONE_ALREAD_AUTHED(27, 702),
    /**
     * <code>ECocoErrorcode_VERIFY_APP_INVALID_AUTHENTICODE = 703;</code>
     */
    ECocoErrorcode_VERIFY_APP_INVALID_AUTHENTICODE(28, 703),
    /**
     * <code>ECocoErrorcode_VERIFY_APP_AUTHENTICODE_INPUT_ERROR = 704;</code>
     */
    ECocoErrorcode_VERIFY_APP_AUTHENTICODE_INPUT_ERROR(29, 704),
    /**
     * <code>ECocoErrorcode_VERIFY_APP_AUTHENTICODE_EXPIRED = 705;</code>
     */
    ECocoErrorcode_VERIFY_APP_AUTHENTICODE_EXPIRED(30, 705),
    /**
     * <code>ECocoErrorcode_VERIFY_APP_USER_ALREADY_AUTH_PHONE = 706;</code>
     */
    ECocoErrorcode_VERIFY_APP_USER_ALREADY_AUTH_PHONE(31, 706),
    /**
     * <pre>
     * 检查版本错误：801之后的 errorcode 请给版本检查逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_CHECK_VERSION_INVALID_DEVICE_TYPE = 801;</code>
     */
    ECocoErrorcode_CHECK_VERSION_INVALID_DEVICE_TYPE(32, 801),
    /**
     * <code>ECocoErrorcode_CHECK_VERSION_INVALID_APP_VERSION = 802;</code>
     */
    ECocoErrorcode_CHECK_VERSION_INVALID_APP_VERSION(33, 802),
    /**
     * <pre>
     * SendP2P错误：1001之后的 errorcode 请给sendp2p逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_SENDP2P_NEEDFRIENDVERIFICATION = 1001;</code>
     */
    ECocoErrorcode_SENDP2P_NEEDFRIENDVERIFICATION(34, 1001),
    /**
     * <code>ECocoErrorcode_SENDP2P_INVALIDMESSAGE = 1002;</code>
     */
    ECocoErrorcode_SENDP2P_INVALIDMESSAGE(35, 1002),
    /**
     * <code>ECocoErrorcode_SENDP2P_MESSAGEALREADYSENT = 1003;</code>
     */
    ECocoErrorcode_SENDP2P_MESSAGEALREADYSENT(36, 1003),
    /**
     * <code>ECocoErrorcode_SENDP2P_SENDMSG_TOOFREQUENT = 1004;</code>
     */
    ECocoErrorcode_SENDP2P_SENDMSG_TOOFREQUENT(37, 1004),
    /**
     * <pre>
     * 添加好友错误：2001之后的 errorcode 请给添加好友逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_FRIENDSHIP_BLOCKED = 2001;</code>
     */
    ECocoErrorcode_FRIENDSHIP_BLOCKED(38, 2001),
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_ALREADYFRIEND = 2002;</code>
     */
    ECocoErrorcode_FRIENDSHIP_ALREADYFRIEND(39, 2002),
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVALIDALIAS = 2003;</code>
     */
    ECocoErrorcode_FRIENDSHIP_INVALIDALIAS(40, 2003),
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVALIDMESSAGE = 2004;</code>
     */
    ECocoErrorcode_FRIENDSHIP_INVALIDMESSAGE(41, 2004),
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVALIDSOURCE = 2005;</code>
     */
    ECocoErrorcode_FRIENDSHIP_INVALIDSOURCE(42, 2005),
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS = 2006;</code>
     */
    ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS(43, 2006),
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVITEBYCLIENT = 2007;</code>
     */
    ECocoErrorcode_FRIENDSHIP_INVITEBYCLIENT(44, 2007),
    /**
     * <pre>
     * 群错误信息: 3001以后的errorcode 请给群使用
     * </pre>
     *
     * <code>ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP = 3001;</code>
     */
    ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP(45, 3001),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_BLOCKED_FRIENDSHIP = 3002;</code>
     */
    ECocoErrorcode_GROUPCHAT_BLOCKED_FRIENDSHIP(46, 3002),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_MESSAGE_ALREADY_SENT = 3003;</code>
     */
    ECocoErrorcode_GROUPCHAT_MESSAGE_ALREADY_SENT(47, 3003),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_WITHOUT_PERMISSION = 3004;</code>
     */
    ECocoErrorcode_GROUPCHAT_WITHOUT_PERMISSION(48, 3004),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVLID_GROUPID = 3005;</code>
     */
    ECocoErrorcode_GROUPCHAT_INVLID_GROUPID(49, 3005),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_USER_NOT_EXISTED = 3006;</code>
     */
    ECocoErrorcode_GROUPCHAT_USER_NOT_EXISTED(50, 3006),
    /**
     * <pre>
     * 群用户数量达到上限
     * </pre>
     *
     * <code>ECocoErrorcode_GROUPCHAT_USER_LIMIT_EXCEEDED = 3007;</code>
     */
    ECocoErrorcode_GROUPCHAT_USER_LIMIT_EXCEEDED(51, 3007),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_FAILED_CREATE_GROUP = 3008;</code>
     */
    ECocoErrorcode_GROUPCHAT_FAILED_CREATE_GROUP(52, 3008),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_FAILED_ADD_GROUP_USER = 3009;</code>
     */
    ECocoErrorcode_GROUPCHAT_FAILED_ADD_GROUP_USER(53, 3009),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_MESSAGE = 3010;</code>
     */
    ECocoErrorcode_GROUPCHAT_INVALID_MESSAGE(54, 3010),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_PHONE_NUMBER = 3011;</code>
     */
    ECocoErrorcode_GROUPCHAT_INVALID_PHONE_NUMBER(55, 3011),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_GROUP_NAME = 3012;</code>
     */
    ECocoErrorcode_GROUPCHAT_INVALID_GROUP_NAME(56, 3012),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE = 3013;</code>
     */
    ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE(57, 3013),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVLID_GROUP_SYNC_FLAG = 3014;</code>
     */
    ECocoErrorcode_GROUPCHAT_INVLID_GROUP_SYNC_FLAG(58, 3014),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_GROUP_NUMMBER_NOCHAGE = 3015;</code>
     */
    ECocoErrorcode_GROUPCHAT_GROUP_NUMMBER_NOCHAGE(59, 3015),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_NO_MSG_SYNC_FLAG = 3016;</code>
     */
    ECocoErrorcode_GROUPCHAT_NO_MSG_SYNC_FLAG(60, 3016),
    /**
     * <code>ECocoErrorcode_GROUPCHAT_SENDMSG_TOOFREQUENT = 3017;</code>
     */
    ECocoErrorcode_GROUPCHAT_SENDMSG_TOOFREQUENT(61, 3017),
    /**
     * <pre>
     * 账号错误: 4001 之后给账号逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_ACCOUNT_APP_IOS_CORE_TEXT_ATTACK = 4001;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_IOS_CORE_TEXT_ATTACK(62, 4001),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_NAME = 4002;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_NAME(63, 4002),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_COCO_ID = 4003;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_COCO_ID(64, 4003),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_FORBIDDEN_COCO_ID = 4004;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_FORBIDDEN_COCO_ID(65, 4004),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_CHANGE_COCO_ID_BLOCKED = 4005;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_CHANGE_COCO_ID_BLOCKED(66, 4005),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_COCO_ID_EXISTED = 4006;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_COCO_ID_EXISTED(67, 4006),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_STATUS = 4007;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_STATUS(68, 4007),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_PASSWORD = 4008;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_PASSWORD(69, 4008),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_PASSWORD_NOT_CORRECT = 4009;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_PASSWORD_NOT_CORRECT(70, 4009),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_DEVICE_TOKEN = 4010;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_DEVICE_TOKEN(71, 4010),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL = 4011;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL(72, 4011),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST = 4012;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST(73, 4012),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_GENDER = 4013;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_GENDER(74, 4013),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL = 4014;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL(75, 4014),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL = 4015;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL(76, 4015),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_UID_LIST_EMPTY = 4016;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_UID_LIST_EMPTY(77, 4016),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_NEW_PASSWORD_EMPTY = 4017;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_NEW_PASSWORD_EMPTY(78, 4017),
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY = 4018;</code>
     */
    ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY(79, 4018),
    /**
     * <pre>
     * FS(File Server). 5001 之后给 文件服务器使用
     * </pre>
     *
     * <code>ECocoErrorcode_FSAPP_BAD_REQUEST = 5001;</code>
     */
    ECocoErrorcode_FSAPP_BAD_REQUEST(80, 5001),
    /**
     * <code>ECocoErrorcode_FSAPP_FILE_NOT_EXIST = 5002;</code>
     */
    ECocoErrorcode_FSAPP_FILE_NOT_EXIST(81, 5002),
    /**
     * <code>ECocoErrorcode_FSAPP_READ_FILE_ERROR = 5003;</code>
     */
    ECocoErrorcode_FSAPP_READ_FILE_ERROR(82, 5003),
    /**
     * <code>ECocoErrorcode_FSAPP_IMG_RESIZE_ERROR = 5004;</code>
     */
    ECocoErrorcode_FSAPP_IMG_RESIZE_ERROR(83, 5004),
    /**
     * <code>ECocoErrorcode_FSAPP_AMR2AAC_ERROR = 5005;</code>
     */
    ECocoErrorcode_FSAPP_AMR2AAC_ERROR(84, 5005),
    /**
     * <code>ECocoErrorcode_FSAPP_AAC2AMR_ERROR = 5006;</code>
     */
    ECocoErrorcode_FSAPP_AAC2AMR_ERROR(85, 5006),
    /**
     * <pre>
     * Email. 6001之后的 errorcode 请给Email逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_EMAIL_INVALIDADDR = 6001;</code>
     */
    ECocoErrorcode_EMAIL_INVALIDADDR(86, 6001),
    /**
     * <code>ECocoErrorcode_EMAIL_FAILEDSEND = 6002;</code>
     */
    ECocoErrorcode_EMAIL_FAILEDSEND(87, 6002),
    /**
     * <pre>
     * Phone. 6003之后的 errorcode 请给Phone逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_PHONE_INVALIDNUMBER = 6003;</code>
     */
    ECocoErrorcode_PHONE_INVALIDNUMBER(88, 6003),
    /**
     * <code>ECocoErrorcode_PHONE_FAILEDSENDSMS = 6004;</code>
     */
    ECocoErrorcode_PHONE_FAILEDSENDSMS(89, 6004),
    /**
     * <code>ECocoErrorcode_PHONE_FAILEDMAKEPHONE = 6005;</code>
     */
    ECocoErrorcode_PHONE_FAILEDMAKEPHONE(90, 6005),
    /**
     * <pre>
     * sticker
     *
     * </pre>
     *
     * <code>ECocoErrorcode_STICKER_INVALID_USER = 7001;</code>
     */
    ECocoErrorcode_STICKER_INVALID_USER(91, 7001),
    /**
     * <pre>
     * sticker不存在
     * </pre>
     *
     * <code>ECocoErrorcode_STICKER_NOT_EXISTS = 7002;</code>
     */
    ECocoErrorcode_STICKER_NOT_EXISTS(92, 7002),
    /**
     * <pre>
     * MISC. 10001之后的 errorcode 请给MISC逻辑使用
     * 无效的report类型
     * </pre>
     *
     * <code>ECocoErrorcode_MISC_REPORT_INVALID_TYPE = 10001;</code>
     */
    ECocoErrorcode_MISC_REPORT_INVALID_TYPE(93, 10001),
    /**
     * <code>ECocoErrorcode_MISC_REPORT_INVALID_SOURCE = 10002;</code>
     */
    ECocoErrorcode_MISC_REPORT_INVALID_SOURCE(94, 10002),
    /**
     * <pre>
     * VOIP. 11001之后的 errorcode 请给VOIP逻辑使用
     * RECEIVER不支持多媒体通信
     * </pre>
     *
     * <code>ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP = 11001;</code>
     */
    ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP(95, 11001),
    /**
     * <code>ECocoErrorcode_VOIP_CONNECT_ANYCHAT_SERVER_TIMEOUT = 11002;</code>
     */
    ECocoErrorcode_VOIP_CONNECT_ANYCHAT_SERVER_TIMEOUT(96, 11002),
    /**
     * <code>ECocoErrorcode_VOIP_GET_ROOMID_FAILED = 11003;</code>
     */
    ECocoErrorcode_VOIP_GET_ROOMID_FAILED(97, 11003),
    /**
     * <code>ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP = 11004;</code>
     */
    ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP(98, 11004),
    /**
     * <code>ECocoErrorcode_VOIP_CALLER_NOT_SUPPORT_RTC = 11005;</code>
     */
    ECocoErrorcode_VOIP_CALLER_NOT_SUPPORT_RTC(99, 11005),
    /**
     * <code>ECocoErrorcode_VOIP_CONNECT_TURN_SERVER_TIMEOUT = 11006;</code>
     */
    ECocoErrorcode_VOIP_CONNECT_TURN_SERVER_TIMEOUT(100, 11006),
    /**
     * <pre>
     * 聊天室. 12002 开始
     * </pre>
     *
     * <code>ECocoErrorcode_CHATROOM_FREQUENT_SENDMSG_REQUEST = 12002;</code>
     */
    ECocoErrorcode_CHATROOM_FREQUENT_SENDMSG_REQUEST(101, 12002),
    /**
     * <code>ECocoErrorcode_CHATROOM_NOT_EXIST = 12003;</code>
     */
    ECocoErrorcode_CHATROOM_NOT_EXIST(102, 12003),
    /**
     * <code>ECocoErrorcode_CHATROOM_IS_FULL = 12004;</code>
     */
    ECocoErrorcode_CHATROOM_IS_FULL(103, 12004),
    /**
     * <pre>
     * Social Network. 13001 开始
     * </pre>
     *
     * <code>ECocoErrorcode_SOCIAL_GREETING_EXPIRE = 13001;</code>
     */
    ECocoErrorcode_SOCIAL_GREETING_EXPIRE(104, 13001),
    /**
     * <code>ECocoErrorcode_SOCIAL_GREETING_TOOMANYFRIENDS = 13002;</code>
     */
    ECocoErrorcode_SOCIAL_GREETING_TOOMANYFRIENDS(105, 13002),
    /**
     * <pre>
     * groupnearby: 14000 开始
     * </pre>
     *
     * <code>ECocoErrorcode_GROUPNEARBY_INVALID_PARAM = 14001;</code>
     */
    ECocoErrorcode_GROUPNEARBY_INVALID_PARAM(106, 14001),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_NO_PERMISSION = 14002;</code>
     */
    ECocoErrorcode_GROUPNEARBY_NO_PERMISSION(107, 14002),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST = 14003;</code>
     */
    ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST(108, 14003),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_USER_NOT_EXIST = 14004;</code>
     */
    ECocoErrorcode_GROUPNEARBY_USER_NOT_EXIST(109, 14004),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_NOT_QUALIFIED_USER = 14005;</code>
     */
    ECocoErrorcode_GROUPNEARBY_NOT_QUALIFIED_USER(110, 14005),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_EXCEED_CREATE_NUM = 14006;</code>
     */
    ECocoErrorcode_GROUPNEARBY_EXCEED_CREATE_NUM(111, 14006),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_EXCEED_JOIN_NUM = 14007;</code>
     */
    ECocoErrorcode_GROUPNEARBY_EXCEED_JOIN_NUM(112, 14007),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_BLOCKED_BY_OWNER = 14008;</code>
     */
    ECocoErrorcode_GROUPNEARBY_BLOCKED_BY_OWNER(113, 14008),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED = 14009;</code>
     */
    ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED(114, 14009),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_NO_MORE_GROUPS = 14010;</code>
     */
    ECocoErrorcode_GROUPNEARBY_NO_MORE_GROUPS(115, 14010),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED = 14011;</code>
     */
    ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED(116, 14011),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_SENDMSG_TOOFREQUENT = 14012;</code>
     */
    ECocoErrorcode_GROUPNEARBY_SENDMSG_TOOFREQUENT(117, 14012),
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_LANGUAGE_CHANGE_TOO_MANY_TIMES = 14013;</code>
     */
    ECocoErrorcode_GROUPNEARBY_LANGUAGE_CHANGE_TOO_MANY_TIMES(118, 14013),
    /**
     * <pre>
     * like: 15001 beginning
     * </pre>
     *
     * <code>ECocoErrorcode_LIKE_DAY_MAX = 15001;</code>
     */
    ECocoErrorcode_LIKE_DAY_MAX(119, 15001),
    /**
     * <code>ECocoErrorcode_LIKE_USER_NOT_EXIST = 15002;</code>
     */
    ECocoErrorcode_LIKE_USER_NOT_EXIST(120, 15002),
    /**
     * <code>ECocoErrorcode_LIKE_USER_NOT_ENOUGH = 15003;</code>
     */
    ECocoErrorcode_LIKE_USER_NOT_ENOUGH(121, 15003),
    /**
     * <code>ECocoErrorcode_LIKE_TOOMANY_FRIENDS = 15004;</code>
     */
    ECocoErrorcode_LIKE_TOOMANY_FRIENDS(122, 15004),
    /**
     * <pre>
     * sns
     * </pre>
     *
     * <code>ECocoErrorcode_SNS_TOPIC_NOT_EXISTS = 16001;</code>
     */
    ECocoErrorcode_SNS_TOPIC_NOT_EXISTS(123, 16001),
    /**
     * <pre>
     * 评论或转发不存在
     * </pre>
     *
     * <code>ECocoErrorcode_SNS_COMMENT_NOT_EXISTS = 16002;</code>
     */
    ECocoErrorcode_SNS_COMMENT_NOT_EXISTS(124, 16002),
    /**
     * <pre>
     * 不能重复赞
     * </pre>
     *
     * <code>ECocoErrorcode_SNS_DUPLICATED_LIKE = 16003;</code>
     */
    ECocoErrorcode_SNS_DUPLICATED_LIKE(125, 16003),
    ;

    /**
     * <code>ECocoErrorcode_OK = 0;</code>
     */
    public static final int ECocoErrorcode_OK_VALUE = 0;
    /**
     * <pre>
     * 基础
     * </pre>
     *
     * <code>ECocoErrorcode_DATABASE_ERROR = 1;</code>
     */
    public static final int ECocoErrorcode_DATABASE_ERROR_VALUE = 1;
    /**
     * <code>ECocoErrorcode_SESSION_TIMEOUTED = 2;</code>
     */
    public static final int ECocoErrorcode_SESSION_TIMEOUTED_VALUE = 2;
    /**
     * <code>ECocoErrorcode_USER_NOT_EXISTED = 3;</code>
     */
    public static final int ECocoErrorcode_USER_NOT_EXISTED_VALUE = 3;
    /**
     * <code>ECocoErrorcode_ERROR_SYSTEM = 4;</code>
     */
    public static final int ECocoErrorcode_ERROR_SYSTEM_VALUE = 4;
    /**
     * <pre>
     * 不能访问本地或者远端资源
     * </pre>
     *
     * <code>ECocoErrorcode_FAILED_ACCESS_RESOURCE = 5;</code>
     */
    public static final int ECocoErrorcode_FAILED_ACCESS_RESOURCE_VALUE = 5;
    /**
     * <pre>
     * 没有权限
     * </pre>
     *
     * <code>ECocoErrorcode_PERMISSION_DENIED = 6;</code>
     */
    public static final int ECocoErrorcode_PERMISSION_DENIED_VALUE = 6;
    /**
     * <pre>
     * 参数输入有误
     * </pre>
     *
     * <code>ECocoErrorcode_INVALID_PARAM = 7;</code>
     */
    public static final int ECocoErrorcode_INVALID_PARAM_VALUE = 7;
    /**
     * <pre>
     * 账号/密码错误
     * </pre>
     *
     * <code>ECocoErrorcode_PASSWORD_ERROR = 18;</code>
     */
    public static final int ECocoErrorcode_PASSWORD_ERROR_VALUE = 18;
    /**
     * <pre>
     * 用户已被禁用
     * </pre>
     *
     * <code>ECocoErrorcode_USER_PROHIBIT = 19;</code>
     */
    public static final int ECocoErrorcode_USER_PROHIBIT_VALUE = 19;
    /**
     * <pre>
     * 该用户已在其他设备登陆
     * </pre>
     *
     * <code>ECocoErrorcode_USER_LOGINED_OTHERDEVICE = 20;</code>
     */
    public static final int ECocoErrorcode_USER_LOGINED_OTHERDEVICE_VALUE = 20;
    /**
     * <pre>
     * 该用户被临时禁用
     * </pre>
     *
     * <code>ECocoErrorcode_USER_TEMPPROHIBIT = 21;</code>
     */
    public static final int ECocoErrorcode_USER_TEMPPROHIBIT_VALUE = 21;
    /**
     * <pre>
     * 注册错误：501 之后的 errorcode 请给注册使用
     * </pre>
     *
     * <code>ECocoErrorcode_SIGNUP_INVALID_PHONE = 501;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_PHONE_VALUE = 501;
    /**
     * <code>ECocoErrorcode_SIGNUP_PHONE_ALREADY_REGISTERED = 502;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_PHONE_ALREADY_REGISTERED_VALUE = 502;
    /**
     * <code>ECocoErrorcode_SIGNUP_PASSWORD_ALREADY_SET = 503;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_PASSWORD_ALREADY_SET_VALUE = 503;
    /**
     * <code>ECocoErrorcode_SIGNUP_EXCEED_MAX_TOTAL = 504;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_EXCEED_MAX_TOTAL_VALUE = 504;
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_AUTHENTICODE = 505;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_AUTHENTICODE_VALUE = 505;
    /**
     * <code>ECocoErrorcode_SIGNUP_EXPIRED_AUTHENTICODE = 506;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_EXPIRED_AUTHENTICODE_VALUE = 506;
    /**
     * <code>ECocoErrorcode_SIGNUP_ERROR_INPUT_AUTHENTICODE = 507;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_ERROR_INPUT_AUTHENTICODE_VALUE = 507;
    /**
     * <code>ECocoErrorcode_SIGNUP_FAILED_REGISTER = 508;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_FAILED_REGISTER_VALUE = 508;
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_GENDER = 509;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_GENDER_VALUE = 509;
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_TOKEN = 510;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_TOKEN_VALUE = 510;
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_PASSWORD = 511;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_PASSWORD_VALUE = 511;
    /**
     * <code>ECocoErrorcode_SIGNUP_TOKEN_ALREADY_REGISTERED = 512;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_TOKEN_ALREADY_REGISTERED_VALUE = 512;
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_NICKNAME = 513;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_NICKNAME_VALUE = 513;
    /**
     * <code>ECocoErrorcode_SIGNUP_INVALID_USAGE = 514;</code>
     */
    public static final int ECocoErrorcode_SIGNUP_INVALID_USAGE_VALUE = 514;
    /**
     * <pre>
     * 认证错误：701之后的 errorcode 请给认证逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_VERIFY_APP_INVALID_PHONE = 701;</code>
     */
    public static final int ECocoErrorcode_VERIFY_APP_INVALID_PHONE_VALUE = 701;
    /**
     * <code>ECocoErrorcode_VERIFY_APP_PHONE_ALREAD_AUTHED = 702;</code>
     */
    public static final int ECocoErrorcode_VERIFY_APP_PHONE_ALREAD_AUTHED_VALUE = 702;
    /**
     * <code>ECocoErrorcode_VERIFY_APP_INVALID_AUTHENTICODE = 703;</code>
     */
    public static final int ECocoErrorcode_VERIFY_APP_INVALID_AUTHENTICODE_VALUE = 703;
    /**
     * <code>ECocoErrorcode_VERIFY_APP_AUTHENTICODE_INPUT_ERROR = 704;</code>
     */
    public static final int ECocoErrorcode_VERIFY_APP_AUTHENTICODE_INPUT_ERROR_VALUE = 704;
    /**
     * <code>ECocoErrorcode_VERIFY_APP_AUTHENTICODE_EXPIRED = 705;</code>
     */
    public static final int ECocoErrorcode_VERIFY_APP_AUTHENTICODE_EXPIRED_VALUE = 705;
    /**
     * <code>ECocoErrorcode_VERIFY_APP_USER_ALREADY_AUTH_PHONE = 706;</code>
     */
    public static final int ECocoErrorcode_VERIFY_APP_USER_ALREADY_AUTH_PHONE_VALUE = 706;
    /**
     * <pre>
     * 检查版本错误：801之后的 errorcode 请给版本检查逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_CHECK_VERSION_INVALID_DEVICE_TYPE = 801;</code>
     */
    public static final int ECocoErrorcode_CHECK_VERSION_INVALID_DEVICE_TYPE_VALUE = 801;
    /**
     * <code>ECocoErrorcode_CHECK_VERSION_INVALID_APP_VERSION = 802;</code>
     */
    public static final int ECocoErrorcode_CHECK_VERSION_INVALID_APP_VERSION_VALUE = 802;
    /**
     * <pre>
     * SendP2P错误：1001之后的 errorcode 请给sendp2p逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_SENDP2P_NEEDFRIENDVERIFICATION = 1001;</code>
     */
    public static final int ECocoErrorcode_SENDP2P_NEEDFRIENDVERIFICATION_VALUE = 1001;
    /**
     * <code>ECocoErrorcode_SENDP2P_INVALIDMESSAGE = 1002;</code>
     */
    public static final int ECocoErrorcode_SENDP2P_INVALIDMESSAGE_VALUE = 1002;
    /**
     * <code>ECocoErrorcode_SENDP2P_MESSAGEALREADYSENT = 1003;</code>
     */
    public static final int ECocoErrorcode_SENDP2P_MESSAGEALREADYSENT_VALUE = 1003;
    /**
     * <code>ECocoErrorcode_SENDP2P_SENDMSG_TOOFREQUENT = 1004;</code>
     */
    public static final int ECocoErrorcode_SENDP2P_SENDMSG_TOOFREQUENT_VALUE = 1004;
    /**
     * <pre>
     * 添加好友错误：2001之后的 errorcode 请给添加好友逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_FRIENDSHIP_BLOCKED = 2001;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_BLOCKED_VALUE = 2001;
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_ALREADYFRIEND = 2002;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_ALREADYFRIEND_VALUE = 2002;
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVALIDALIAS = 2003;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_INVALIDALIAS_VALUE = 2003;
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVALIDMESSAGE = 2004;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_INVALIDMESSAGE_VALUE = 2004;
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVALIDSOURCE = 2005;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_INVALIDSOURCE_VALUE = 2005;
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS = 2006;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS_VALUE = 2006;
    /**
     * <code>ECocoErrorcode_FRIENDSHIP_INVITEBYCLIENT = 2007;</code>
     */
    public static final int ECocoErrorcode_FRIENDSHIP_INVITEBYCLIENT_VALUE = 2007;
    /**
     * <pre>
     * 群错误信息: 3001以后的errorcode 请给群使用
     * </pre>
     *
     * <code>ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP = 3001;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP_VALUE = 3001;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_BLOCKED_FRIENDSHIP = 3002;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_BLOCKED_FRIENDSHIP_VALUE = 3002;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_MESSAGE_ALREADY_SENT = 3003;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_MESSAGE_ALREADY_SENT_VALUE = 3003;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_WITHOUT_PERMISSION = 3004;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_WITHOUT_PERMISSION_VALUE = 3004;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVLID_GROUPID = 3005;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_INVLID_GROUPID_VALUE = 3005;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_USER_NOT_EXISTED = 3006;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_USER_NOT_EXISTED_VALUE = 3006;
    /**
     * <pre>
     * 群用户数量达到上限
     * </pre>
     *
     * <code>ECocoErrorcode_GROUPCHAT_USER_LIMIT_EXCEEDED = 3007;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_USER_LIMIT_EXCEEDED_VALUE = 3007;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_FAILED_CREATE_GROUP = 3008;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_FAILED_CREATE_GROUP_VALUE = 3008;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_FAILED_ADD_GROUP_USER = 3009;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_FAILED_ADD_GROUP_USER_VALUE = 3009;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_MESSAGE = 3010;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_INVALID_MESSAGE_VALUE = 3010;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_PHONE_NUMBER = 3011;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_INVALID_PHONE_NUMBER_VALUE = 3011;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_GROUP_NAME = 3012;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_INVALID_GROUP_NAME_VALUE = 3012;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE = 3013;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE_VALUE = 3013;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_INVLID_GROUP_SYNC_FLAG = 3014;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_INVLID_GROUP_SYNC_FLAG_VALUE = 3014;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_GROUP_NUMMBER_NOCHAGE = 3015;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_GROUP_NUMMBER_NOCHAGE_VALUE = 3015;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_NO_MSG_SYNC_FLAG = 3016;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_NO_MSG_SYNC_FLAG_VALUE = 3016;
    /**
     * <code>ECocoErrorcode_GROUPCHAT_SENDMSG_TOOFREQUENT = 3017;</code>
     */
    public static final int ECocoErrorcode_GROUPCHAT_SENDMSG_TOOFREQUENT_VALUE = 3017;
    /**
     * <pre>
     * 账号错误: 4001 之后给账号逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_ACCOUNT_APP_IOS_CORE_TEXT_ATTACK = 4001;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_IOS_CORE_TEXT_ATTACK_VALUE = 4001;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_NAME = 4002;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_NAME_VALUE = 4002;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_COCO_ID = 4003;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_COCO_ID_VALUE = 4003;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_FORBIDDEN_COCO_ID = 4004;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_FORBIDDEN_COCO_ID_VALUE = 4004;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_CHANGE_COCO_ID_BLOCKED = 4005;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_CHANGE_COCO_ID_BLOCKED_VALUE = 4005;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_COCO_ID_EXISTED = 4006;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_COCO_ID_EXISTED_VALUE = 4006;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_STATUS = 4007;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_STATUS_VALUE = 4007;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_PASSWORD = 4008;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_PASSWORD_VALUE = 4008;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_PASSWORD_NOT_CORRECT = 4009;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_PASSWORD_NOT_CORRECT_VALUE = 4009;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_DEVICE_TOKEN = 4010;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_DEVICE_TOKEN_VALUE = 4010;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL = 4011;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL_VALUE = 4011;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST = 4012;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST_VALUE = 4012;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_GENDER = 4013;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_GENDER_VALUE = 4013;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL = 4014;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL_VALUE = 4014;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL = 4015;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL_VALUE = 4015;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_UID_LIST_EMPTY = 4016;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_UID_LIST_EMPTY_VALUE = 4016;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_NEW_PASSWORD_EMPTY = 4017;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_NEW_PASSWORD_EMPTY_VALUE = 4017;
    /**
     * <code>ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY = 4018;</code>
     */
    public static final int ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY_VALUE = 4018;
    /**
     * <pre>
     * FS(File Server). 5001 之后给 文件服务器使用
     * </pre>
     *
     * <code>ECocoErrorcode_FSAPP_BAD_REQUEST = 5001;</code>
     */
    public static final int ECocoErrorcode_FSAPP_BAD_REQUEST_VALUE = 5001;
    /**
     * <code>ECocoErrorcode_FSAPP_FILE_NOT_EXIST = 5002;</code>
     */
    public static final int ECocoErrorcode_FSAPP_FILE_NOT_EXIST_VALUE = 5002;
    /**
     * <code>ECocoErrorcode_FSAPP_READ_FILE_ERROR = 5003;</code>
     */
    public static final int ECocoErrorcode_FSAPP_READ_FILE_ERROR_VALUE = 5003;
    /**
     * <code>ECocoErrorcode_FSAPP_IMG_RESIZE_ERROR = 5004;</code>
     */
    public static final int ECocoErrorcode_FSAPP_IMG_RESIZE_ERROR_VALUE = 5004;
    /**
     * <code>ECocoErrorcode_FSAPP_AMR2AAC_ERROR = 5005;</code>
     */
    public static final int ECocoErrorcode_FSAPP_AMR2AAC_ERROR_VALUE = 5005;
    /**
     * <code>ECocoErrorcode_FSAPP_AAC2AMR_ERROR = 5006;</code>
     */
    public static final int ECocoErrorcode_FSAPP_AAC2AMR_ERROR_VALUE = 5006;
    /**
     * <pre>
     * Email. 6001之后的 errorcode 请给Email逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_EMAIL_INVALIDADDR = 6001;</code>
     */
    public static final int ECocoErrorcode_EMAIL_INVALIDADDR_VALUE = 6001;
    /**
     * <code>ECocoErrorcode_EMAIL_FAILEDSEND = 6002;</code>
     */
    public static final int ECocoErrorcode_EMAIL_FAILEDSEND_VALUE = 6002;
    /**
     * <pre>
     * Phone. 6003之后的 errorcode 请给Phone逻辑使用
     * </pre>
     *
     * <code>ECocoErrorcode_PHONE_INVALIDNUMBER = 6003;</code>
     */
    public static final int ECocoErrorcode_PHONE_INVALIDNUMBER_VALUE = 6003;
    /**
     * <code>ECocoErrorcode_PHONE_FAILEDSENDSMS = 6004;</code>
     */
    public static final int ECocoErrorcode_PHONE_FAILEDSENDSMS_VALUE = 6004;
    /**
     * <code>ECocoErrorcode_PHONE_FAILEDMAKEPHONE = 6005;</code>
     */
    public static final int ECocoErrorcode_PHONE_FAILEDMAKEPHONE_VALUE = 6005;
    /**
     * <pre>
     * sticker
     *
     * </pre>
     *
     * <code>ECocoErrorcode_STICKER_INVALID_USER = 7001;</code>
     */
    public static final int ECocoErrorcode_STICKER_INVALID_USER_VALUE = 7001;
    /**
     * <pre>
     * sticker不存在
     * </pre>
     *
     * <code>ECocoErrorcode_STICKER_NOT_EXISTS = 7002;</code>
     */
    public static final int ECocoErrorcode_STICKER_NOT_EXISTS_VALUE = 7002;
    /**
     * <pre>
     * MISC. 10001之后的 errorcode 请给MISC逻辑使用
     * 无效的report类型
     * </pre>
     *
     * <code>ECocoErrorcode_MISC_REPORT_INVALID_TYPE = 10001;</code>
     */
    public static final int ECocoErrorcode_MISC_REPORT_INVALID_TYPE_VALUE = 10001;
    /**
     * <code>ECocoErrorcode_MISC_REPORT_INVALID_SOURCE = 10002;</code>
     */
    public static final int ECocoErrorcode_MISC_REPORT_INVALID_SOURCE_VALUE = 10002;
    /**
     * <pre>
     * VOIP. 11001之后的 errorcode 请给VOIP逻辑使用
     * RECEIVER不支持多媒体通信
     * </pre>
     *
     * <code>ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP = 11001;</code>
     */
    public static final int ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP_VALUE = 11001;
    /**
     * <code>ECocoErrorcode_VOIP_CONNECT_ANYCHAT_SERVER_TIMEOUT = 11002;</code>
     */
    public static final int ECocoErrorcode_VOIP_CONNECT_ANYCHAT_SERVER_TIMEOUT_VALUE = 11002;
    /**
     * <code>ECocoErrorcode_VOIP_GET_ROOMID_FAILED = 11003;</code>
     */
    public static final int ECocoErrorcode_VOIP_GET_ROOMID_FAILED_VALUE = 11003;
    /**
     * <code>ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP = 11004;</code>
     */
    public static final int ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP_VALUE = 11004;
    /**
     * <code>ECocoErrorcode_VOIP_CALLER_NOT_SUPPORT_RTC = 11005;</code>
     */
    public static final int ECocoErrorcode_VOIP_CALLER_NOT_SUPPORT_RTC_VALUE = 11005;
    /**
     * <code>ECocoErrorcode_VOIP_CONNECT_TURN_SERVER_TIMEOUT = 11006;</code>
     */
    public static final int ECocoErrorcode_VOIP_CONNECT_TURN_SERVER_TIMEOUT_VALUE = 11006;
    /**
     * <pre>
     * 聊天室. 12002 开始
     * </pre>
     *
     * <code>ECocoErrorcode_CHATROOM_FREQUENT_SENDMSG_REQUEST = 12002;</code>
     */
    public static final int ECocoErrorcode_CHATROOM_FREQUENT_SENDMSG_REQUEST_VALUE = 12002;
    /**
     * <code>ECocoErrorcode_CHATROOM_NOT_EXIST = 12003;</code>
     */
    public static final int ECocoErrorcode_CHATROOM_NOT_EXIST_VALUE = 12003;
    /**
     * <code>ECocoErrorcode_CHATROOM_IS_FULL = 12004;</code>
     */
    public static final int ECocoErrorcode_CHATROOM_IS_FULL_VALUE = 12004;
    /**
     * <pre>
     * Social Network. 13001 开始
     * </pre>
     *
     * <code>ECocoErrorcode_SOCIAL_GREETING_EXPIRE = 13001;</code>
     */
    public static final int ECocoErrorcode_SOCIAL_GREETING_EXPIRE_VALUE = 13001;
    /**
     * <code>ECocoErrorcode_SOCIAL_GREETING_TOOMANYFRIENDS = 13002;</code>
     */
    public static final int ECocoErrorcode_SOCIAL_GREETING_TOOMANYFRIENDS_VALUE = 13002;
    /**
     * <pre>
     * groupnearby: 14000 开始
     * </pre>
     *
     * <code>ECocoErrorcode_GROUPNEARBY_INVALID_PARAM = 14001;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_INVALID_PARAM_VALUE = 14001;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_NO_PERMISSION = 14002;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_NO_PERMISSION_VALUE = 14002;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST = 14003;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST_VALUE = 14003;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_USER_NOT_EXIST = 14004;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_USER_NOT_EXIST_VALUE = 14004;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_NOT_QUALIFIED_USER = 14005;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_NOT_QUALIFIED_USER_VALUE = 14005;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_EXCEED_CREATE_NUM = 14006;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_EXCEED_CREATE_NUM_VALUE = 14006;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_EXCEED_JOIN_NUM = 14007;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_EXCEED_JOIN_NUM_VALUE = 14007;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_BLOCKED_BY_OWNER = 14008;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_BLOCKED_BY_OWNER_VALUE = 14008;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED = 14009;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED_VALUE = 14009;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_NO_MORE_GROUPS = 14010;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_NO_MORE_GROUPS_VALUE = 14010;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED = 14011;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED_VALUE = 14011;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_SENDMSG_TOOFREQUENT = 14012;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_SENDMSG_TOOFREQUENT_VALUE = 14012;
    /**
     * <code>ECocoErrorcode_GROUPNEARBY_LANGUAGE_CHANGE_TOO_MANY_TIMES = 14013;</code>
     */
    public static final int ECocoErrorcode_GROUPNEARBY_LANGUAGE_CHANGE_TOO_MANY_TIMES_VALUE = 14013;
    /**
     * <pre>
     * like: 15001 beginning
     * </pre>
     *
     * <code>ECocoErrorcode_LIKE_DAY_MAX = 15001;</code>
     */
    public static final int ECocoErrorcode_LIKE_DAY_MAX_VALUE = 15001;
    /**
     * <code>ECocoErrorcode_LIKE_USER_NOT_EXIST = 15002;</code>
     */
    public static final int ECocoErrorcode_LIKE_USER_NOT_EXIST_VALUE = 15002;
    /**
     * <code>ECocoErrorcode_LIKE_USER_NOT_ENOUGH = 15003;</code>
     */
    public static final int ECocoErrorcode_LIKE_USER_NOT_ENOUGH_VALUE = 15003;
    /**
     * <code>ECocoErrorcode_LIKE_TOOMANY_FRIENDS = 15004;</code>
     */
    public static final int ECocoErrorcode_LIKE_TOOMANY_FRIENDS_VALUE = 15004;
    /**
     * <pre>
     * sns
     * </pre>
     *
     * <code>ECocoErrorcode_SNS_TOPIC_NOT_EXISTS = 16001;</code>
     */
    public static final int ECocoErrorcode_SNS_TOPIC_NOT_EXISTS_VALUE = 16001;
    /**
     * <pre>
     * 评论或转发不存在
     * </pre>
     *
     * <code>ECocoErrorcode_SNS_COMMENT_NOT_EXISTS = 16002;</code>
     */
    public static final int ECocoErrorcode_SNS_COMMENT_NOT_EXISTS_VALUE = 16002;
    /**
     * <pre>
     * 不能重复赞
     * </pre>
     *
     * <code>ECocoErrorcode_SNS_DUPLICATED_LIKE = 16003;</code>
     */
    public static final int ECocoErrorcode_SNS_DUPLICATED_LIKE_VALUE = 16003;


    public final int getNumber() { return value; }

    public static ECocoErrorcode valueOf(int value) {
      switch (value) {
        case 0: return ECocoErrorcode_OK;
        case 1: return ECocoErrorcode_DATABASE_ERROR;
        case 2: return ECocoErrorcode_SESSION_TIMEOUTED;
        case 3: return ECocoErrorcode_USER_NOT_EXISTED;
        case 4: return ECocoErrorcode_ERROR_SYSTEM;
        case 5: return ECocoErrorcode_FAILED_ACCESS_RESOURCE;
        case 6: return ECocoErrorcode_PERMISSION_DENIED;
        case 7: return ECocoErrorcode_INVALID_PARAM;
        case 18: return ECocoErrorcode_PASSWORD_ERROR;
        case 19: return ECocoErrorcode_USER_PROHIBIT;
        case 20: return ECocoErrorcode_USER_LOGINED_OTHERDEVICE;
        case 21: return ECocoErrorcode_USER_TEMPPROHIBIT;
        case 501: return ECocoErrorcode_SIGNUP_INVALID_PHONE;
        case 502: return ECocoErrorcode_SIGNUP_PHONE_ALREADY_REGISTERED;
        case 503: return ECocoErrorcode_SIGNUP_PASSWORD_ALREADY_SET;
        case 504: return ECocoErrorcode_SIGNUP_EXCEED_MAX_TOTAL;
        case 505: return ECocoErrorcode_SIGNUP_INVALID_AUTHENTICODE;
        case 506: return ECocoErrorcode_SIGNUP_EXPIRED_AUTHENTICODE;
        case 507: return ECocoErrorcode_SIGNUP_ERROR_INPUT_AUTHENTICODE;
        case 508: return ECocoErrorcode_SIGNUP_FAILED_REGISTER;
        case 509: return ECocoErrorcode_SIGNUP_INVALID_GENDER;
        case 510: return ECocoErrorcode_SIGNUP_INVALID_TOKEN;
        case 511: return ECocoErrorcode_SIGNUP_INVALID_PASSWORD;
        case 512: return ECocoErrorcode_SIGNUP_TOKEN_ALREADY_REGISTERED;
        case 513: return ECocoErrorcode_SIGNUP_INVALID_NICKNAME;
        case 514: return ECocoErrorcode_SIGNUP_INVALID_USAGE;
        case 701: return ECocoErrorcode_VERIFY_APP_INVALID_PHONE;
        case 702: return ECocoErrorcode_VERIFY_APP_PHONE_ALREAD_AUTHED;
        case 703: return ECocoErrorcode_VERIFY_APP_INVALID_AUTHENTICODE;
        case 704: return ECocoErrorcode_VERIFY_APP_AUTHENTICODE_INPUT_ERROR;
        case 705: return ECocoErrorcode_VERIFY_APP_AUTHENTICODE_EXPIRED;
        case 706: return ECocoErrorcode_VERIFY_APP_USER_ALREADY_AUTH_PHONE;
        case 801: return ECocoErrorcode_CHECK_VERSION_INVALID_DEVICE_TYPE;
        case 802: return ECocoErrorcode_CHECK_VERSION_INVALID_APP_VERSION;
        case 1001: return ECocoErrorcode_SENDP2P_NEEDFRIENDVERIFICATION;
        case 1002: return ECocoErrorcode_SENDP2P_INVALIDMESSAGE;
        case 1003: return ECocoErrorcode_SENDP2P_MESSAGEALREADYSENT;
        case 1004: return ECocoErrorcode_SENDP2P_SENDMSG_TOOFREQUENT;
        case 2001: return ECocoErrorcode_FRIENDSHIP_BLOCKED;
        case 2002: return ECocoErrorcode_FRIENDSHIP_ALREADYFRIEND;
        case 2003: return ECocoErrorcode_FRIENDSHIP_INVALIDALIAS;
        case 2004: return ECocoErrorcode_FRIENDSHIP_INVALIDMESSAGE;
        case 2005: return ECocoErrorcode_FRIENDSHIP_INVALIDSOURCE;
        case 2006: return ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS;
        case 2007: return ECocoErrorcode_FRIENDSHIP_INVITEBYCLIENT;
        case 3001: return ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP;
        case 3002: return ECocoErrorcode_GROUPCHAT_BLOCKED_FRIENDSHIP;
        case 3003: return ECocoErrorcode_GROUPCHAT_MESSAGE_ALREADY_SENT;
        case 3004: return ECocoErrorcode_GROUPCHAT_WITHOUT_PERMISSION;
        case 3005: return ECocoErrorcode_GROUPCHAT_INVLID_GROUPID;
        case 3006: return ECocoErrorcode_GROUPCHAT_USER_NOT_EXISTED;
        case 3007: return ECocoErrorcode_GROUPCHAT_USER_LIMIT_EXCEEDED;
        case 3008: return ECocoErrorcode_GROUPCHAT_FAILED_CREATE_GROUP;
        case 3009: return ECocoErrorcode_GROUPCHAT_FAILED_ADD_GROUP_USER;
        case 3010: return ECocoErrorcode_GROUPCHAT_INVALID_MESSAGE;
        case 3011: return ECocoErrorcode_GROUPCHAT_INVALID_PHONE_NUMBER;
        case 3012: return ECocoErrorcode_GROUPCHAT_INVALID_GROUP_NAME;
        case 3013: return ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE;
        case 3014: return ECocoErrorcode_GROUPCHAT_INVLID_GROUP_SYNC_FLAG;
        case 3015: return ECocoErrorcode_GROUPCHAT_GROUP_NUMMBER_NOCHAGE;
        case 3016: return ECocoErrorcode_GROUPCHAT_NO_MSG_SYNC_FLAG;
        case 3017: return ECocoErrorcode_GROUPCHAT_SENDMSG_TOOFREQUENT;
        case 4001: return ECocoErrorcode_ACCOUNT_APP_IOS_CORE_TEXT_ATTACK;
        case 4002: return ECocoErrorcode_ACCOUNT_APP_INVALID_NAME;
        case 4003: return ECocoErrorcode_ACCOUNT_APP_INVALID_COCO_ID;
        case 4004: return ECocoErrorcode_ACCOUNT_APP_FORBIDDEN_COCO_ID;
        case 4005: return ECocoErrorcode_ACCOUNT_APP_CHANGE_COCO_ID_BLOCKED;
        case 4006: return ECocoErrorcode_ACCOUNT_APP_COCO_ID_EXISTED;
        case 4007: return ECocoErrorcode_ACCOUNT_APP_INVALID_STATUS;
        case 4008: return ECocoErrorcode_ACCOUNT_APP_INVALID_PASSWORD;
        case 4009: return ECocoErrorcode_ACCOUNT_APP_PASSWORD_NOT_CORRECT;
        case 4010: return ECocoErrorcode_ACCOUNT_APP_INVALID_DEVICE_TOKEN;
        case 4011: return ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL;
        case 4012: return ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST;
        case 4013: return ECocoErrorcode_ACCOUNT_APP_INVALID_GENDER;
        case 4014: return ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL;
        case 4015: return ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL;
        case 4016: return ECocoErrorcode_ACCOUNT_APP_UID_LIST_EMPTY;
        case 4017: return ECocoErrorcode_ACCOUNT_APP_NEW_PASSWORD_EMPTY;
        case 4018: return ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY;
        case 5001: return ECocoErrorcode_FSAPP_BAD_REQUEST;
        case 5002: return ECocoErrorcode_FSAPP_FILE_NOT_EXIST;
        case 5003: return ECocoErrorcode_FSAPP_READ_FILE_ERROR;
        case 5004: return ECocoErrorcode_FSAPP_IMG_RESIZE_ERROR;
        case 5005: return ECocoErrorcode_FSAPP_AMR2AAC_ERROR;
        case 5006: return ECocoErrorcode_FSAPP_AAC2AMR_ERROR;
        case 6001: return ECocoErrorcode_EMAIL_INVALIDADDR;
        case 6002: return ECocoErrorcode_EMAIL_FAILEDSEND;
        case 6003: return ECocoErrorcode_PHONE_INVALIDNUMBER;
        case 6004: return ECocoErrorcode_PHONE_FAILEDSENDSMS;
        case 6005: return ECocoErrorcode_PHONE_FAILEDMAKEPHONE;
        case 7001: return ECocoErrorcode_STICKER_INVALID_USER;
        case 7002: return ECocoErrorcode_STICKER_NOT_EXISTS;
        case 10001: return ECocoErrorcode_MISC_REPORT_INVALID_TYPE;
        case 10002: return ECocoErrorcode_MISC_REPORT_INVALID_SOURCE;
        case 11001: return ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP;
        case 11002: return ECocoErrorcode_VOIP_CONNECT_ANYCHAT_SERVER_TIMEOUT;
        case 11003: return ECocoErrorcode_VOIP_GET_ROOMID_FAILED;
        case 11004: return ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP;
        case 11005: return ECocoErrorcode_VOIP_CALLER_NOT_SUPPORT_RTC;
        case 11006: return ECocoErrorcode_VOIP_CONNECT_TURN_SERVER_TIMEOUT;
        case 12002: return ECocoErrorcode_CHATROOM_FREQUENT_SENDMSG_REQUEST;
        case 12003: return ECocoErrorcode_CHATROOM_NOT_EXIST;
        case 12004: return ECocoErrorcode_CHATROOM_IS_FULL;
        case 13001: return ECocoErrorcode_SOCIAL_GREETING_EXPIRE;
        case 13002: return ECocoErrorcode_SOCIAL_GREETING_TOOMANYFRIENDS;
        case 14001: return ECocoErrorcode_GROUPNEARBY_INVALID_PARAM;
        case 14002: return ECocoErrorcode_GROUPNEARBY_NO_PERMISSION;
        case 14003: return ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST;
        case 14004: return ECocoErrorcode_GROUPNEARBY_USER_NOT_EXIST;
        case 14005: return ECocoErrorcode_GROUPNEARBY_NOT_QUALIFIED_USER;
        case 14006: return ECocoErrorcode_GROUPNEARBY_EXCEED_CREATE_NUM;
        case 14007: return ECocoErrorcode_GROUPNEARBY_EXCEED_JOIN_NUM;
        case 14008: return ECocoErrorcode_GROUPNEARBY_BLOCKED_BY_OWNER;
        case 14009: return ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED;
        case 14010: return ECocoErrorcode_GROUPNEARBY_NO_MORE_GROUPS;
        case 14011: return ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED;
        case 14012: return ECocoErrorcode_GROUPNEARBY_SENDMSG_TOOFREQUENT;
        case 14013: return ECocoErrorcode_GROUPNEARBY_LANGUAGE_CHANGE_TOO_MANY_TIMES;
        case 15001: return ECocoErrorcode_LIKE_DAY_MAX;
        case 15002: return ECocoErrorcode_LIKE_USER_NOT_EXIST;
        case 15003: return ECocoErrorcode_LIKE_USER_NOT_ENOUGH;
        case 15004: return ECocoErrorcode_LIKE_TOOMANY_FRIENDS;
        case 16001: return ECocoErrorcode_SNS_TOPIC_NOT_EXISTS;
        case 16002: return ECocoErrorcode_SNS_COMMENT_NOT_EXISTS;
        case 16003: return ECocoErrorcode_SNS_DUPLICATED_LIKE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ECocoErrorcode>
    internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<ECocoErrorcode>
            internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<ECocoErrorcode>() {
      public ECocoErrorcode findValueByNumber(int number) {
        return ECocoErrorcode.valueOf(number);
      }
    };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
    getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
    getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
    getDescriptor() {
      return Cocoerrorcode.getDescriptor().getEnumTypes().get(0);
    }

    private static final ECocoErrorcode[] VALUES = values();

    public static ECocoErrorcode valueOf(
            com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
                "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private ECocoErrorcode(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.sollezo.errorcode.proto.ECocoErrorcode)
  }


  private static com.google.protobuf.Descriptors.FileDescriptor
          descriptor;
  static {
    String[] descriptorData = {
            "\n\u0013cocoerrorcode.proto\u0012\u001dcom.cocovoice.errorcode.proto*\u009e.\n\u000eECocoErrorcode\u0012\u0015\n\u0011ECocoErrorcode_OK\u0010\0\u0012!\n\u001dECocoErrorcode_DATABASE_ERROR\u0010\u0001\u0012$\n ECocoErrorcode_SESSION_TIMEOUTED\u0010\u0002\u0012#\n\u001fECocoErrorcode_USER_NOT_EXISTED\u0010\u0003\u0012\u001f\n\u001bECocoErrorcode_ERROR_SYSTEM\u0010\u0004\u0012)\n%ECocoErrorcode_FAILED_ACCESS_RESOURCE\u0010\u0005\u0012$\n ECocoErrorcode_PERMISSION_DENIED\u0010\u0006\u0012 \n\u001cECocoErrorcode_INVALID_PARAM\u0010\u0007\u0012!\n\u001dECocoErrorcode_PASSWORD_ERROR\u0010\u0012\u0012 \n\u001cECocoErro",
            "rcode_USER_PROHIBIT\u0010\u0013\u0012+\n'ECocoErrorcode_USER_LOGINED_OTHERDEVICE\u0010\u0014\u0012$\n ECocoErrorcode_USER_TEMPPROHIBIT\u0010\u0015\u0012(\n#ECocoErrorcode_SIGNUP_INVALID_PHONE\u0010\u00f5\u0003\u00123\n.ECocoErrorcode_SIGNUP_PHONE_ALREADY_REGISTERED\u0010\u00f6\u0003\u0012/\n*ECocoErrorcode_SIGNUP_PASSWORD_ALREADY_SET\u0010\u00f7\u0003\u0012+\n&ECocoErrorcode_SIGNUP_EXCEED_MAX_TOTAL\u0010\u00f8\u0003\u0012/\n*ECocoErrorcode_SIGNUP_INVALID_AUTHENTICODE\u0010\u00f9\u0003\u0012/\n*ECocoErrorcode_SIGNUP_EXPIRED_AUTHENTICODE\u0010\u00fa\u0003\u00123\n.ECoco",
            "Errorcode_SIGNUP_ERROR_INPUT_AUTHENTICODE\u0010\u00fb\u0003\u0012*\n%ECocoErrorcode_SIGNUP_FAILED_REGISTER\u0010\u00fc\u0003\u0012)\n$ECocoErrorcode_SIGNUP_INVALID_GENDER\u0010\u00fd\u0003\u0012(\n#ECocoErrorcode_SIGNUP_INVALID_TOKEN\u0010\u00fe\u0003\u0012+\n&ECocoErrorcode_SIGNUP_INVALID_PASSWORD\u0010\u00ff\u0003\u00123\n.ECocoErrorcode_SIGNUP_TOKEN_ALREADY_REGISTERED\u0010\u0080\u0004\u0012+\n&ECocoErrorcode_SIGNUP_INVALID_NICKNAME\u0010\u0081\u0004\u0012(\n#ECocoErrorcode_SIGNUP_INVALID_USAGE\u0010\u0082\u0004\u0012,\n'ECocoErrorcode_VERIFY_APP_INVALID_PHON",
            "E\u0010\u00bd\u0005\u00122\n-ECocoErrorcode_VERIFY_APP_PHONE_ALREAD_AUTHED\u0010\u00be\u0005\u00123\n.ECocoErrorcode_VERIFY_APP_INVALID_AUTHENTICODE\u0010\u00bf\u0005\u00127\n2ECocoErrorcode_VERIFY_APP_AUTHENTICODE_INPUT_ERROR\u0010\u00c0\u0005\u00123\n.ECocoErrorcode_VERIFY_APP_AUTHENTICODE_EXPIRED\u0010\u00c1\u0005\u00126\n1ECocoErrorcode_VERIFY_APP_USER_ALREADY_AUTH_PHONE\u0010\u00c2\u0005\u00125\n0ECocoErrorcode_CHECK_VERSION_INVALID_DEVICE_TYPE\u0010\u00a1\u0006\u00125\n0ECocoErrorcode_CHECK_VERSION_INVALID_APP_VERSION\u0010\u00a2\u0006\u00122\n-ECocoErrorc",
            "ode_SENDP2P_NEEDFRIENDVERIFICATION\u0010\u00e9\u0007\u0012*\n%ECocoErrorcode_SENDP2P_INVALIDMESSAGE\u0010\u00ea\u0007\u0012.\n)ECocoErrorcode_SENDP2P_MESSAGEALREADYSENT\u0010\u00eb\u0007\u0012/\n*ECocoErrorcode_SENDP2P_SENDMSG_TOOFREQUENT\u0010\u00ec\u0007\u0012&\n!ECocoErrorcode_FRIENDSHIP_BLOCKED\u0010\u00d1\u000f\u0012,\n'ECocoErrorcode_FRIENDSHIP_ALREADYFRIEND\u0010\u00d2\u000f\u0012+\n&ECocoErrorcode_FRIENDSHIP_INVALIDALIAS\u0010\u00d3\u000f\u0012-\n(ECocoErrorcode_FRIENDSHIP_INVALIDMESSAGE\u0010\u00d4\u000f\u0012,\n'ECocoErrorcode_FRIENDSHIP_INVALIDSOURCE\u0010",
            "\u00d5\u000f\u0012-\n(ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS\u0010\u00d6\u000f\u0012-\n(ECocoErrorcode_FRIENDSHIP_INVITEBYCLIENT\u0010\u00d7\u000f\u00123\n.ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP\u0010\u00b9\u0017\u00120\n+ECocoErrorcode_GROUPCHAT_BLOCKED_FRIENDSHIP\u0010\u00ba\u0017\u00122\n-ECocoErrorcode_GROUPCHAT_MESSAGE_ALREADY_SENT\u0010\u00bb\u0017\u00120\n+ECocoErrorcode_GROUPCHAT_WITHOUT_PERMISSION\u0010\u00bc\u0017\u0012,\n'ECocoErrorcode_GROUPCHAT_INVLID_GROUPID\u0010\u00bd\u0017\u0012.\n)ECocoErrorcode_GROUPCHAT_USER_NOT_EXISTED\u0010\u00be\u0017\u00121\n,E",
            "CocoErrorcode_GROUPCHAT_USER_LIMIT_EXCEEDED\u0010\u00bf\u0017\u00121\n,ECocoErrorcode_GROUPCHAT_FAILED_CREATE_GROUP\u0010\u00c0\u0017\u00123\n.ECocoErrorcode_GROUPCHAT_FAILED_ADD_GROUP_USER\u0010\u00c1\u0017\u0012-\n(ECocoErrorcode_GROUPCHAT_INVALID_MESSAGE\u0010\u00c2\u0017\u00122\n-ECocoErrorcode_GROUPCHAT_INVALID_PHONE_NUMBER\u0010\u00c3\u0017\u00120\n+ECocoErrorcode_GROUPCHAT_INVALID_GROUP_NAME\u0010\u00c4\u0017\u00122\n-ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE\u0010\u00c5\u0017\u00124\n/ECocoErrorcode_GROUPCHAT_INVLID_GROUP_SYNC_FL",
            "AG\u0010\u00c6\u0017\u00123\n.ECocoErrorcode_GROUPCHAT_GROUP_NUMMBER_NOCHAGE\u0010\u00c7\u0017\u0012.\n)ECocoErrorcode_GROUPCHAT_NO_MSG_SYNC_FLAG\u0010\u00c8\u0017\u00121\n,ECocoErrorcode_GROUPCHAT_SENDMSG_TOOFREQUENT\u0010\u00c9\u0017\u00124\n/ECocoErrorcode_ACCOUNT_APP_IOS_CORE_TEXT_ATTACK\u0010\u00a1\u001f\u0012,\n'ECocoErrorcode_ACCOUNT_APP_INVALID_NAME\u0010\u00a2\u001f\u0012/\n*ECocoErrorcode_ACCOUNT_APP_INVALID_COCO_ID\u0010\u00a3\u001f\u00121\n,ECocoErrorcode_ACCOUNT_APP_FORBIDDEN_COCO_ID\u0010\u00a4\u001f\u00126\n1ECocoErrorcode_ACCOUNT_APP_CHANGE_COCO_",
            "ID_BLOCKED\u0010\u00a5\u001f\u0012/\n*ECocoErrorcode_ACCOUNT_APP_COCO_ID_EXISTED\u0010\u00a6\u001f\u0012.\n)ECocoErrorcode_ACCOUNT_APP_INVALID_STATUS\u0010\u00a7\u001f\u00120\n+ECocoErrorcode_ACCOUNT_APP_INVALID_PASSWORD\u0010\u00a8\u001f\u00124\n/ECocoErrorcode_ACCOUNT_APP_PASSWORD_NOT_CORRECT\u0010\u00a9\u001f\u00124\n/ECocoErrorcode_ACCOUNT_APP_INVALID_DEVICE_TOKEN\u0010\u00aa\u001f\u0012-\n(ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL\u0010\u00ab\u001f\u0012.\n)ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST\u0010\u00ac\u001f\u0012.\n)ECocoErrorcode_ACCOUNT_APP_INVALI",
            "D_GENDER\u0010\u00ad\u001f\u0012.\n)ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL\u0010\u00ae\u001f\u00126\n1ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL\u0010\u00af\u001f\u0012.\n)ECocoErrorcode_ACCOUNT_APP_UID_LIST_EMPTY\u0010\u00b0\u001f\u00122\n-ECocoErrorcode_ACCOUNT_APP_NEW_PASSWORD_EMPTY\u0010\u00b1\u001f\u00120\n+ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY\u0010\u00b2\u001f\u0012%\n ECocoErrorcode_FSAPP_BAD_REQUEST\u0010\u0089'\u0012(\n#ECocoErrorcode_FSAPP_FILE_NOT_EXIST\u0010\u008a'\u0012)\n$ECocoErrorcode_FSAPP_READ_FILE_ERROR\u0010\u008b'\u0012*\n%ECocoEr",
            "rorcode_FSAPP_IMG_RESIZE_ERROR\u0010\u008c'\u0012'\n\"ECocoErrorcode_FSAPP_AMR2AAC_ERROR\u0010\u008d'\u0012'\n\"ECocoErrorcode_FSAPP_AAC2AMR_ERROR\u0010\u008e'\u0012%\n ECocoErrorcode_EMAIL_INVALIDADDR\u0010\u00f1.\u0012$\n\u001fECocoErrorcode_EMAIL_FAILEDSEND\u0010\u00f2.\u0012'\n\"ECocoErrorcode_PHONE_INVALIDNUMBER\u0010\u00f3.\u0012'\n\"ECocoErrorcode_PHONE_FAILEDSENDSMS\u0010\u00f4.\u0012)\n$ECocoErrorcode_PHONE_FAILEDMAKEPHONE\u0010\u00f5.\u0012(\n#ECocoErrorcode_STICKER_INVALID_USER\u0010\u00d96\u0012&\n!ECocoErrorcode_STICKER_NOT_EXISTS\u0010\u00da6\u0012",
            ",\n'ECocoErrorcode_MISC_REPORT_INVALID_TYPE\u0010\u0091N\u0012.\n)ECocoErrorcode_MISC_REPORT_INVALID_SOURCE\u0010\u0092N\u00122\n-ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP\u0010\u00f9U\u00127\n2ECocoErrorcode_VOIP_CONNECT_ANYCHAT_SERVER_TIMEOUT\u0010\u00faU\u0012*\n%ECocoErrorcode_VOIP_GET_ROOMID_FAILED\u0010\u00fbU\u0012*\n%ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP\u0010\u00fcU\u0012/\n*ECocoErrorcode_VOIP_CALLER_NOT_SUPPORT_RTC\u0010\u00fdU\u00124\n/ECocoErrorcode_VOIP_CONNECT_TURN_SERVER_TIMEOUT\u0010\u00feU\u00125\n0ECo",
            "coErrorcode_CHATROOM_FREQUENT_SENDMSG_REQUEST\u0010\u00e2]\u0012&\n!ECocoErrorcode_CHATROOM_NOT_EXIST\u0010\u00e3]\u0012$\n\u001fECocoErrorcode_CHATROOM_IS_FULL\u0010\u00e4]\u0012*\n%ECocoErrorcode_SOCIAL_GREETING_EXPIRE\u0010\u00c9e\u00122\n-ECocoErrorcode_SOCIAL_GREETING_TOOMANYFRIENDS\u0010\u00cae\u0012-\n(ECocoErrorcode_GROUPNEARBY_INVALID_PARAM\u0010\u00b1m\u0012-\n(ECocoErrorcode_GROUPNEARBY_NO_PERMISSION\u0010\u00b2m\u0012/\n*ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST\u0010\u00b3m\u0012.\n)ECocoErrorcode_GROUPNEARBY_USER",
            "_NOT_EXIST\u0010\u00b4m\u00122\n-ECocoErrorcode_GROUPNEARBY_NOT_QUALIFIED_USER\u0010\u00b5m\u00121\n,ECocoErrorcode_GROUPNEARBY_EXCEED_CREATE_NUM\u0010\u00b6m\u0012/\n*ECocoErrorcode_GROUPNEARBY_EXCEED_JOIN_NUM\u0010\u00b7m\u00120\n+ECocoErrorcode_GROUPNEARBY_BLOCKED_BY_OWNER\u0010\u00b8m\u00124\n/ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED\u0010\u00b9m\u0012.\n)ECocoErrorcode_GROUPNEARBY_NO_MORE_GROUPS\u0010\u00bam\u00123\n.ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED\u0010\u00bbm\u00123\n.ECocoErrorcode_GROUPNEARBY",
            "_SENDMSG_TOOFREQUENT\u0010\u00bcm\u0012>\n9ECocoErrorcode_GROUPNEARBY_LANGUAGE_CHANGE_TOO_MANY_TIMES\u0010\u00bdm\u0012 \n\u001bECocoErrorcode_LIKE_DAY_MAX\u0010\u0099u\u0012'\n\"ECocoErrorcode_LIKE_USER_NOT_EXIST\u0010\u009au\u0012(\n#ECocoErrorcode_LIKE_USER_NOT_ENOUGH\u0010\u009bu\u0012(\n#ECocoErrorcode_LIKE_TOOMANY_FRIENDS\u0010\u009cu\u0012(\n#ECocoErrorcode_SNS_TOPIC_NOT_EXISTS\u0010\u0081}\u0012*\n%ECocoErrorcode_SNS_COMMENT_NOT_EXISTS\u0010\u0082}\u0012'\n\"ECocoErrorcode_SNS_DUPLICATED_LIKE\u0010\u0083}"
    };
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
              public com.google.protobuf.ExtensionRegistry assignDescriptors(
                      com.google.protobuf.Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
              }
            };
    com.google.protobuf.Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                    new com.google.protobuf.Descriptors.FileDescriptor[] {
                    }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
  public static com.google.protobuf.Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
}
