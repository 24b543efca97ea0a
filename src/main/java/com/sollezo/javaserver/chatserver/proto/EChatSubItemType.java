/*
 * Gives each kind of chat sub-item a fixed wire number as a Wire protobuf enum. The number is read
 * through getValue, so the encoded value never depends on declaration order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.ProtoEnum;

public enum EChatSubItemType
  implements ProtoEnum
{
  EChatSubItemType_EXTENDED_TYPE_IMAGE(-1),
  EChatSubItemType_Audio(1),
  EChatSubItemType_Text(2),
  EChatSubItemType_Image(3),
  EChatSubItemType_RECEIVED(4),
  EChatSubItemType_TYPING(5),
  EChatSubItemType_SPEAKING(6),
  EChatSubItemType_GROUP(7),
  EChatSubItemType_LOADING(8),
  EChatSubItemType_TOUCH(9),
  EChatSubItemType_READ(10),
  EChatSubItemType_SAVED(11),
  EChatSubItemType_Geo(12),
  EChatSubItemType_Namecard(13),
  EChatSubItemType_Video(14),
  EChatSubItemType_OrigImage(15),
  EChatSubItemType_File(16),
  EChatSubItemType_Webclip(17),
  EChatSubItemType_Sticker(18),
  EChatSubItemType_ShareSticker(19),
  EChatSubItemType_Voip(20),
  EChatSubItemType_RTC(21),
  EChatSubItemType_RichMedia(22),
  EChatSubItemType_MutliImage(23),
  EChatSubItemType_MultiRichMedia(24),
  /**
   * The numbers skip 25 through 32 and end at 1000, so ordinal() and getValue() differ here. Only
   * getValue() gives the encoded number.
   */
  EChatSubItemType_Gif(33),
  EChatSubItemType_Sys(1000);
  
  private final int value;
  
  private EChatSubItemType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return value;
  }
}
