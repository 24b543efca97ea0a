/*
 * Enumerates five friendship actions, numbered 1 to 5. getValue returns the fixed integer that
 * Wire encodes in place of each constant.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.ProtoEnum;

public enum EFriendshipActionType implements ProtoEnum {
    EFriendshipAction_ADD(1),
    EFriendshipAction_ACCEPT(2),
    EFriendshipAction_BLOCK(3),
    EFriendshipAction_REMOVE(4),
    EFriendshipAction_UNBLOCK(5);

    private final int value;

    private EFriendshipActionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
