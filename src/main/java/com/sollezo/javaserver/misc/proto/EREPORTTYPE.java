/*
 * Lists report categories, each bound to the fixed integer that getValue returns for protobuf
 * encoding.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.ProtoEnum;

public enum EREPORTTYPE
        implements ProtoEnum
{
    EREPORTTYPE_ILLEGALAVATAR(0),

    EREPORTTYPE_HARASS(1);

    private final int value;

    private EREPORTTYPE(int value) { this.value = value; } public int getValue() { return this.value; }
}
