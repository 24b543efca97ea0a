/*
 * Protobuf enum of two distance units; the numbers returned by getValue, 1 and 2, are what Wire
 * writes.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.ProtoEnum;

public enum DistanceUnitType
        implements ProtoEnum
{
    DistanceUnit_Mile(1), DistanceUnit_Kilometre(2);

    private final int value;

    private DistanceUnitType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
