/*
 * Enumerates four friendship message kinds, numbered 1 to 4. getValue yields the integer that Wire
 * writes for each constant.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.ProtoEnum;

public enum EFriendshipMessageType implements ProtoEnum {
    EFriendshipMessage_ADD(1),
    EFriendshipMessage_FRIEND(2),
    EFriendshipMessage_MATCH(3),
    EFriendshipMessage_RECOMMENDED(4);

    private final int value;

    private EFriendshipMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
