package com.obrilia.android.tcplogin;

import java.util.ArrayList;

/**
 * Type tag of one packed field: the base type (PackData.FT_*), for strings and vectors the width
 * of the length prefix (1, 2, else 4 bytes), and the element types of a vector or map.
 */
public class FieldType {
    public byte baseType_;
    public int packMode_;
    public ArrayList<FieldType> subType_;
}
