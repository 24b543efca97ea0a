/*
 * Lists the account gender choices as a protobuf enum whose constants carry the wire numbers 0, 1
 * and 2 that getValue reports.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.ProtoEnum;

public enum ECocoAccountGender implements ProtoEnum {
    ECocoAccountGender_UNDEFINE(0), ECocoAccountGender_MALE(1), ECocoAccountGender_FEMALE(2);

    private final int value;

    private ECocoAccountGender(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
