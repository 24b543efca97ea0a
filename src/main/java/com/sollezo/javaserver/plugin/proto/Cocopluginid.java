/*
 * Defines a protobuf enum of plugin identifiers and builds the file descriptor that the enum
 * reflects against. Each constant carries two numbers. The first is its position index, used for
 * descriptor lookups. The second is its wire number, used by getNumber and valueOf(int). The outer
 * class's static initializer builds the descriptor from serialized data and stores it in a static
 * field. The enum's descriptor methods reach that field through Cocopluginid.getDescriptor(), so
 * calling any of them first triggers the outer class's initialization.
 */
package com.sollezo.javaserver.plugin.proto;

public final class Cocopluginid {
            
          /**
 * Protobuf enum {@code com.sollezo.javaserver.plugin.proto.EPLUGINID}
 */
public enum EPLUGINID implements com.google.protobuf.ProtocolMessageEnum {
  /**
   * <code>EPLUGINID_FACEBOOK_FRIENDS = 999000001;</code>
   */
  EPLUGINID_FACEBOOK_FRIENDS(0, 999000001),
  /**
   * <code>EPLUGINID_MYSTERY_GIFT = 999000002;</code>
   */
  EPLUGINID_MYSTERY_GIFT(1, 999000002),
  /**
   * <code>EPLUGINID_MSN = 999000003;</code>
   */
  EPLUGINID_MSN(2, 999000003),
  /**
   * <code>EPLUGINID_SHAKE = 999000004;</code>
   */
  EPLUGINID_SHAKE(3, 999000004),
  /**
   * <code>EPLUGINID_MOBILE_CONTACTS = 999000005;</code>
   */
  EPLUGINID_MOBILE_CONTACTS(4, 999000005),
  /**
   * <code>EPLUGINID_FACEBOOK_TIMELINE = 999000006;</code>
   */
  EPLUGINID_FACEBOOK_TIMELINE(5, 999000006),
  /**
   * <code>EPLUGINID_TWITTER_STREAM = 999000007;</code>
   */
  EPLUGINID_TWITTER_STREAM(6, 999000007),
  /**
   * <code>EPLUGINID_BIRTHDAY_REMINDER = 999000008;</code>
   */
  EPLUGINID_BIRTHDAY_REMINDER(7, 999000008),
  /**
   * <code>EPLUGINID_SEARCH_FRIEND = 999000010;</code>
   */
  EPLUGINID_SEARCH_FRIEND(8, 999000010),
  /**
   * <code>EPLUGINID_FACEBOOK_NETWORK = 999000011;</code>
   */
  EPLUGINID_FACEBOOK_NETWORK(9, 999000011),
  /**
   * <code>EPLUGINID_FRIENDS_FRIENDS = 999000012;</code>
   */
  EPLUGINID_FRIENDS_FRIENDS(10, 999000012),
  /**
   * <code>EPLUGINID_GROUP_CHAT = 999000013;</code>
   */
  EPLUGINID_GROUP_CHAT(11, 999000013),
  /**
   * <code>EPLUGINID_WINK = 999000014;</code>
   */
  EPLUGINID_WINK(12, 999000014),
  /**
   * <code>EPLUGINID_WINK_PLUS = 999000015;</code>
   */
  EPLUGINID_WINK_PLUS(13, 999000015),
  /**
   * <code>EPLUGINID_WEB_MESSAGE = 999000016;</code>
   */
  EPLUGINID_WEB_MESSAGE(14, 999000016),
  /**
   * <code>EPLUGINID_P2P_CHAT = 999000019;</code>
   */
  EPLUGINID_P2P_CHAT(15, 999000019),
  /**
   * <code>EPLUGINID_CHATROOM = 999000021;</code>
   */
  EPLUGINID_CHATROOM(16, 999000021),
  /**
   * <code>EPLUGINID_OPINIONS = 999000023;</code>
   */
  EPLUGINID_OPINIONS(17, 999000023),
  /**
   * <code>EPLUGINID_VOICE_MESSAGES = 999000025;</code>
   */
  EPLUGINID_VOICE_MESSAGES(18, 999000025),
  /**
   * <code>EPLUGINID_SCAN_QRCODE = 999000026;</code>
   */
  EPLUGINID_SCAN_QRCODE(19, 999000026),
  /**
   * <code>EPLUGINID_LIKE = 999000027;</code>
   */
  EPLUGINID_LIKE(20, 999000027),
  /**
   * <code>EPLUGINID_GROUP_NEARBY = 999000028;</code>
   */
  EPLUGINID_GROUP_NEARBY(21, 999000028),
  /**
   * <code>EPLUGINID_PEOPLE_NEARBY = 999000029;</code>
   */
  EPLUGINID_PEOPLE_NEARBY(22, 999000029),
  /**
   * <code>EPLUGINID_MOMENTS = 999000030;</code>
   */
  EPLUGINID_MOMENTS(23, 999000030),
  /**
   * <code>EPLUGINID_VOICE_CALL = 999000031;</code>
   */
  EPLUGINID_VOICE_CALL(24, 999000031),
  /**
   * Each constant's first argument equals its declaration position, 0 through 24, and must match
   * its position among the descriptor's values. The second is the wire number. The wire numbers
   * skip 999000009, 999000017, 999000018, 999000020, 999000022 and 999000024, so those numbers map
   * to no constant.
   */
  ;

  /**
   * <code>EPLUGINID_FACEBOOK_FRIENDS = 999000001;</code>
   */
  public static final int EPLUGINID_FACEBOOK_FRIENDS_VALUE = 999000001;
  /**
   * <code>EPLUGINID_MYSTERY_GIFT = 999000002;</code>
   */
  public static final int EPLUGINID_MYSTERY_GIFT_VALUE = 999000002;
  /**
   * <code>EPLUGINID_MSN = 999000003;</code>
   */
  public static final int EPLUGINID_MSN_VALUE = 999000003;
  /**
   * <code>EPLUGINID_SHAKE = 999000004;</code>
   */
  public static final int EPLUGINID_SHAKE_VALUE = 999000004;
  /**
   * <code>EPLUGINID_MOBILE_CONTACTS = 999000005;</code>
   */
  public static final int EPLUGINID_MOBILE_CONTACTS_VALUE = 999000005;
  /**
   * <code>EPLUGINID_FACEBOOK_TIMELINE = 999000006;</code>
   */
  public static final int EPLUGINID_FACEBOOK_TIMELINE_VALUE = 999000006;
  /**
   * <code>EPLUGINID_TWITTER_STREAM = 999000007;</code>
   */
  public static final int EPLUGINID_TWITTER_STREAM_VALUE = 999000007;
  /**
   * <code>EPLUGINID_BIRTHDAY_REMINDER = 999000008;</code>
   */
  public static final int EPLUGINID_BIRTHDAY_REMINDER_VALUE = 999000008;
  /**
   * <code>EPLUGINID_SEARCH_FRIEND = 999000010;</code>
   */
  public static final int EPLUGINID_SEARCH_FRIEND_VALUE = 999000010;
  /**
   * <code>EPLUGINID_FACEBOOK_NETWORK = 999000011;</code>
   */
  public static final int EPLUGINID_FACEBOOK_NETWORK_VALUE = 999000011;
  /**
   * <code>EPLUGINID_FRIENDS_FRIENDS = 999000012;</code>
   */
  public static final int EPLUGINID_FRIENDS_FRIENDS_VALUE = 999000012;
  /**
   * <code>EPLUGINID_GROUP_CHAT = 999000013;</code>
   */
  public static final int EPLUGINID_GROUP_CHAT_VALUE = 999000013;
  /**
   * <code>EPLUGINID_WINK = 999000014;</code>
   */
  public static final int EPLUGINID_WINK_VALUE = 999000014;
  /**
   * <code>EPLUGINID_WINK_PLUS = 999000015;</code>
   */
  public static final int EPLUGINID_WINK_PLUS_VALUE = 999000015;
  /**
   * <code>EPLUGINID_WEB_MESSAGE = 999000016;</code>
   */
  public static final int EPLUGINID_WEB_MESSAGE_VALUE = 999000016;
  /**
   * <code>EPLUGINID_P2P_CHAT = 999000019;</code>
   */
  public static final int EPLUGINID_P2P_CHAT_VALUE = 999000019;
  /**
   * <code>EPLUGINID_CHATROOM = 999000021;</code>
   */
  public static final int EPLUGINID_CHATROOM_VALUE = 999000021;
  /**
   * <code>EPLUGINID_OPINIONS = 999000023;</code>
   */
  public static final int EPLUGINID_OPINIONS_VALUE = 999000023;
  /**
   * <code>EPLUGINID_VOICE_MESSAGES = 999000025;</code>
   */
  public static final int EPLUGINID_VOICE_MESSAGES_VALUE = 999000025;
  /**
   * <code>EPLUGINID_SCAN_QRCODE = 999000026;</code>
   */
  public static final int EPLUGINID_SCAN_QRCODE_VALUE = 999000026;
  /**
   * <code>EPLUGINID_LIKE = 999000027;</code>
   */
  public static final int EPLUGINID_LIKE_VALUE = 999000027;
  /**
   * <code>EPLUGINID_GROUP_NEARBY = 999000028;</code>
   */
  public static final int EPLUGINID_GROUP_NEARBY_VALUE = 999000028;
  /**
   * <code>EPLUGINID_PEOPLE_NEARBY = 999000029;</code>
   */
  public static final int EPLUGINID_PEOPLE_NEARBY_VALUE = 999000029;
  /**
   * <code>EPLUGINID_MOMENTS = 999000030;</code>
   */
  public static final int EPLUGINID_MOMENTS_VALUE = 999000030;
  /**
   * <code>EPLUGINID_VOICE_CALL = 999000031;</code>
   */
  public static final int EPLUGINID_VOICE_CALL_VALUE = 999000031;


  /**
   * Returns the wire number, not the index. For example, EPLUGINID_MSN was built as (2,
   * 999000003), so this gives 999000003.
   */
  public final int getNumber() { return value; }

  /**
   * Maps a wire number back to its constant with a switch over every declared number. An unknown
   * number returns null instead of throwing, and that includes the gaps in the sequence. For
   * example, 999000019 gives EPLUGINID_P2P_CHAT, while 999000018 gives null, so callers must check
   * for null.
   */
  public static EPLUGINID valueOf(int value) {
    switch (value) {
      case 999000001: return EPLUGINID_FACEBOOK_FRIENDS;
      case 999000002: return EPLUGINID_MYSTERY_GIFT;
      case 999000003: return EPLUGINID_MSN;
      case 999000004: return EPLUGINID_SHAKE;
      case 999000005: return EPLUGINID_MOBILE_CONTACTS;
      case 999000006: return EPLUGINID_FACEBOOK_TIMELINE;
      case 999000007: return EPLUGINID_TWITTER_STREAM;
      case 999000008: return EPLUGINID_BIRTHDAY_REMINDER;
      case 999000010: return EPLUGINID_SEARCH_FRIEND;
      case 999000011: return EPLUGINID_FACEBOOK_NETWORK;
      case 999000012: return EPLUGINID_FRIENDS_FRIENDS;
      case 999000013: return EPLUGINID_GROUP_CHAT;
      case 999000014: return EPLUGINID_WINK;
      case 999000015: return EPLUGINID_WINK_PLUS;
      case 999000016: return EPLUGINID_WEB_MESSAGE;
      case 999000019: return EPLUGINID_P2P_CHAT;
      case 999000021: return EPLUGINID_CHATROOM;
      case 999000023: return EPLUGINID_OPINIONS;
      case 999000025: return EPLUGINID_VOICE_MESSAGES;
      case 999000026: return EPLUGINID_SCAN_QRCODE;
      case 999000027: return EPLUGINID_LIKE;
      case 999000028: return EPLUGINID_GROUP_NEARBY;
      case 999000029: return EPLUGINID_PEOPLE_NEARBY;
      case 999000030: return EPLUGINID_MOMENTS;
      case 999000031: return EPLUGINID_VOICE_CALL;
      default: return null;
    }
  }

  /**
   * Hands protobuf's parsing code the map it uses to turn wire numbers into constants.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<EPLUGINID>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Delegates to valueOf(int), so a number with no constant comes back as null here too, and the
   * protobuf library can treat it as an unknown value.
   */
  private static com.google.protobuf.Internal.EnumLiteMap<EPLUGINID>
      internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<EPLUGINID>() {
          // Looks up by wire number, never by index.
          public EPLUGINID findValueByNumber(int number) {
            return EPLUGINID.valueOf(number);
          }
        };

  /**
   * Picks this constant's value descriptor by its index, not by its wire number.
   * EPLUGINID_SEARCH_FRIEND has index 8, so it reads getValues().get(8), even though its number
   * ends in 010. This is correct only while declaration order matches the descriptor's value
   * order.
   */
  public final com.google.protobuf.Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final com.google.protobuf.Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  /**
   * Takes enum type 0 of the file descriptor. The code assumes that is this enum.
   */
  public static final com.google.protobuf.Descriptors.EnumDescriptor
      getDescriptor() {
    // Calling the outer class's static method forces its initializer to run, so the descriptor
    // field is set before it is read.
    return Cocopluginid.getDescriptor().getEnumTypes().get(0);
  }

  /**
   * Cached once because values() returns a fresh array on each call. valueOf(EnumValueDescriptor)
   * indexes into it.
   */
  private static final EPLUGINID[] VALUES = values();

  /**
   * Converts a reflective value descriptor back to a constant. Its position among the descriptor's
   * values is used directly as an index into VALUES.
   */
  public static EPLUGINID valueOf(
      com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
    // Rejects a descriptor from any other enum type. Without this check, its index could select
    // the wrong constant or run past the array.
    if (desc.getType() != getDescriptor()) {
      throw new java.lang.IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // Relies on VALUES being in declaration order, the same order as the descriptor's values. A
    // descriptor at index 3 yields EPLUGINID_SHAKE.
    return VALUES[desc.getIndex()];
  }

  /**
   * Position within the descriptor's value list, used by getValueDescriptor.
   */
  private final int index;
  /**
   * Wire number, returned by getNumber and matched by valueOf(int).
   */
  private final int value;

  /**
   * Each constant supplies both numbers explicitly. Nothing checks that the index equals the
   * constant's ordinal, so any reordering must keep them aligned.
   */
  private EPLUGINID(int index, int value) {
    this.index = index;
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:com.sollezo.javaserver.plugin.proto.EPLUGINID)
}

  /**
   * Private so the holder class is never instantiated. Everything it offers is static.
   */
  private Cocopluginid() {}
  /**
   * The body is empty, so calling this leaves the given registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }

  /**
   * Returns the descriptor that the static initializer stored. After class initialization
   * completes it is the built file descriptor.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Written only by the assigner callback during static initialization.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across concatenated string literals. Characters that
    // cannot be written as text appear as octal escapes. Its content must stay consistent with the
    // constants' indexes and numbers above.
    String[] descriptorData = {
      "\n\022cocopluginid.proto\022%com.sollezo.javas" +
      "erver.plugin.proto*\217\006\n\tEPLUGINID\022\"\n\032EPLU" +
      "GINID_FACEBOOK_FRIENDS\020\301\217\256\334\003\022\036\n\026EPLUGIN" +
      "ID_MYSTERY_GIFT\020\302\217\256\334\003\022\025\n\rEPLUGINID_MSN\020" +
      "\303\217\256\334\003\022\027\n\017EPLUGINID_SHAKE\020\304\217\256\334\003\022!\n\031EPLUG" +
      "INID_MOBILE_CONTACTS\020\305\217\256\334\003\022#\n\033EPLUGINI" +
      "D_FACEBOOK_TIMELINE\020\306\217\256\334\003\022 \n\030EPLUGINID" +
      "_TWITTER_STREAM\020\307\217\256\334\003\022#\n\033EPLUGINID_BIRT" +
      "HDAY_REMINDER\020\310\217\256\334\003\022\037\n\027EPLUGINID_SEARCH" +
      "_FRIEND\020\312\217\256\334\003\022\"\n\032EPLUGINID_FACEBOOK_NE" +
      "TWORK\020\313\217\256\334\003\022!\n\031EPLUGINID_FRIENDS_FRIEND" +
      "S\020\314\217\256\334\003\022\034\n\024EPLUGINID_GROUP_CHAT\020\315\217\256\334\003\022\026" +
      "\n\016EPLUGINID_WINK\020\316\217\256\334\003\022\033\n\023EPLUGINID_WI" +
      "NK_PLUS\020\317\217\256\334\003\022\035\n\025EPLUGINID_WEB_MESSAGE" +
      "\020\320\217\256\334\003\022\032\n\022EPLUGINID_P2P_CHAT\020\323\217\256\334\003\022\032\n" +
      "\022EPLUGINID_CHATROOM\020\325\217\256\334\003\022\032\n\022EPLUGINID_" +
      "OPINIONS\020\327\217\256\334\003\022 \n\030EPLUGINID_VOICE_MESSA" +
      "GES\020\331\217\256\334\003\022\035\n\025EPLUGINID_SCAN_QRCODE\020\332\217\256" +
      "\334\003\022\026\n\016EPLUGINID_LIKE\020\333\217\256\334\003\022\036\n\026EPLUGINID" +
      "_GROUP_NEARBY\020\334\217\256\334\003\022\037\n\027EPLUGINID_PEOPLE" +
      "_NEARBY\020\335\217\256\334\003\022\031\n\021EPLUGINID_MOMENTS\020\336\217\256\334" +
      "\003\022\034\n\024EPLUGINID_VOICE_CALL\020\337\217\256\334\003"
    };
    // Receives the built root descriptor and stores it in the static field. Returning null tells
    // the protobuf library that no extensions need registering.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the file descriptor from the serialized data. The empty array declares no dependency
    // files. The library then passes the result to the assigner, which is what makes
    // getDescriptor() non-null.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
