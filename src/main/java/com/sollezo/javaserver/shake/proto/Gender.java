package com.sollezo.javaserver.shake.proto;

import com.squareup.wire.ProtoEnum;

/**
 * Gender numbers sent in shake requests and profiles: 0 undefined, 1 male, 2 female (as the
 * shake filter setting and UserInfo number them).
 */
public enum Gender implements ProtoEnum {
    /**
     * The numbers in brackets are what goes on the wire; changing one changes the protocol, while
     * reordering the constants does not.
     */
    GENDER_UNDEFINE(0),
    GENDER_MALE(1),
    GENDER_FEMALE(2);

    private final int value;

    private Gender(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
