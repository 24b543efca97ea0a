/*
 * Gives each voice-call action a fixed wire number as a Wire protobuf enum. The numbers run 0 to
 * 13 with no gaps, so ordinal() happens to equal getValue() here, but the encoded number comes
 * from getValue().
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.ProtoEnum;

public enum EVoipActionType
  implements ProtoEnum
{
  EVoipActionType_Issued(0),
  EVoipActionType_Cancel(1),
  EVoipActionType_Accept(2),
  EVoipActionType_Reject(3),
  EVoipActionType_Close(4),
  EVoipActionType_Busy(5),
  EVoipActionType_SysError(6),
  EVoipActionType_DeviceError(7),
  EVoipActionType_OneWay_Friendship(8),
  EVoipActionType_RtcMsg(9),
  EVoipActionType_TimeCount(10),
  EVoipActionType_NetSwitch(11),
  EVoipActionType_NetSwitchSuccess(12),
  EVoipActionType_SwitchToVoice(13);
  
  private final int value;
  
  private EVoipActionType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return value;
  }
}
