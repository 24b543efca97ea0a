/*
 * Builds a log-friendly text dump of an object by reading each field declared directly on its
 * class through a matching public getter, one line per non-null value.
 */
package com.braranor.sollezo.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ObjectDumper
{

    /**
     * dump 自定义对象的属性和值， 输出字符串，可以用于打日志
     */
    public static String dumpFields(Object obj)
    {
        // obj must be non-null. Inherited fields are skipped, and fields without a get-prefixed
        // getter, such as those read through isX, are omitted. The first exception ends the loop
        // and returns the lines built so far.
        Field[] field = obj.getClass().getDeclaredFields();
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        try
        {

            for (int i = 0; i < field.length; i++)
            {
                Object value = invokeGetter(obj, field[i].getName(), null);
                if (value != null)
                {

                    // Each line holds the name, value and declared type, separated by tabs.
                    sb.append(field[i].getName() + "\t"
                            + value + "\t" + field[i].getType()).append("\n");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static Object invokeGetter(Object ref, String methodName,
                                       Object args[]) throws IllegalAccessException,
            InvocationTargetException
    {

        Object result = null;
        Class CLASS_PROTECT_DOMAIN = ref.getClass();

        StringBuilder sb = new StringBuilder(methodName);
        // Capitalizes the first letter to form the getter name, so field count maps to getCount.
        sb.replace(0, 1,
                methodName.substring(0, 1).toUpperCase());
        String methodStr = sb.toString();
        Method method = null;
        try
        {
            method = CLASS_PROTECT_DOMAIN.getMethod("get" + methodStr);
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
            return null;
        }
        result = method.invoke(ref);
        return result;
    }
}
