/*
 * Converts type names and text values that arrive as strings into Class objects and boxed Java
 * values. resolveClass checks a fixed table filled once in the static block and otherwise loads
 * the class by name. parseValue works on its own through a switch that also accepts fully
 * qualified names. The two methods share only the read-only table, so they can be called in any
 * order.
 */
package com.ad.interactive;

import android.util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class TypeResolver {
    /**
     * Lower-case keys map to primitive classes and capitalised keys to wrapper or math classes,
     * except "string", which maps to String; "String" is not a key, so it reaches Class.forName.
     */
    private static final Map<String, Class<?>> typeMap;

    static {
        typeMap = new HashMap<>();
        typeMap.put("string", String.class);
        typeMap.put("boolean", Boolean.TYPE);
        typeMap.put("Boolean", Boolean.class);
        typeMap.put("byte", Byte.TYPE);
        typeMap.put("Byte", Byte.class);
        typeMap.put("char", Character.TYPE);
        typeMap.put("Character", Character.class);
        typeMap.put("short", Short.TYPE);
        typeMap.put("Short", Short.class);
        typeMap.put("int", Integer.TYPE);
        typeMap.put("Integer", Integer.class);
        typeMap.put("long", Long.TYPE);
        typeMap.put("Long", Long.class);
        typeMap.put("double", Double.TYPE);
        typeMap.put("Double", Double.class);
        typeMap.put("float", Float.TYPE);
        typeMap.put("Float", Float.class);
        typeMap.put("BigDecimal", BigDecimal.class);
        typeMap.put("BigInteger", BigInteger.class);
    }

    /**
     * For example, "int" yields the primitive Integer.TYPE, while "java.lang.Integer" misses the
     * table and is loaded through Class.forName; a name found in neither throws
     * ClassNotFoundException.
     */
    public static Class<?> resolveClass(String typeName) throws ClassNotFoundException {
        // Known short type names first, otherwise load the class by its full name
        Class<?> cls = typeMap.get(typeName);
        if (cls != null) {
            return cls;
        }
        return Class.forName(typeName);
    }

    /**
     * Primitive names still produce boxed values, so ("int", "42") gives Integer 42; malformed
     * numeric text throws NumberFormatException, and a null typeName throws in the switch.
     */
    public static Object parseValue(String typeName, String text) {
        if (text == null) {
            return null;
        }
        switch (typeName) {
            case "BigDecimal":
            case "java.math.BigDecimal":
                return new BigDecimal(text);
            case "BigInteger":
            case "java.math.BigInteger":
                return new BigInteger(text);
            case "boolean":
            case "Boolean":
            case "java.lang.Boolean":
                // Any text other than "true", ignoring case, gives false rather than an error, so
                // "yes" gives false.
                return Boolean.valueOf(Boolean.parseBoolean(text));
            case "byte":
            case "Byte":
            case "java.lang.Byte":
                return Byte.valueOf(Byte.parseByte(text));
            case "char":
            case "Character":
            case "java.lang.Character":
                // Only the first character is kept, so "abc" gives 'a'.
                return text.length() == 0 ? null : Character.valueOf(text.charAt(0));
            case "double":
            case "Double":
            case "java.lang.Double":
                return Double.valueOf(Double.parseDouble(text));
            case "float":
            case "Float":
            case "java.lang.Float":
                return Float.valueOf(Float.parseFloat(text));
            case "int":
            case "Integer":
            case "java.lang.Integer":
                return Integer.valueOf(Integer.parseInt(text));
            case "long":
            case "Long":
            case "java.lang.Long":
                return Long.valueOf(Long.parseLong(text));
            case "short":
            case "Short":
            case "java.lang.Short":
                return Short.valueOf(Short.parseShort(text));
            case "string":
            case "java.lang.String":
                return text;
            // Unmatched names such as "String" are logged and give null instead of throwing.
            default:
                Log.d("wv", "unknown type " + typeName);
                return null;
        }
    }
}
