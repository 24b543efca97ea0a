package com.obrilia.android.database;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * A row of the table named after the model class; its columns are the @DatabaseField fields of the
 * class and its superclasses.
 */
public class BaseModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The column values of this object, by column name.
     */
    public ContentValues getContentValues() throws IllegalAccessException
    {
        ContentValues ret = new ContentValues();
        // The same columns as the table: non-static fields with a non-empty column name, with the
        // superclass field winning on a clash.
        for (java.lang.reflect.Field f : DatabaseManager.columnsOf(getClass()).values())
        {
            // Converted as for writes: booleans and whole numbers to Long, float and double to
            // Double, other objects to JSON text.
            Object value = DatabaseManager.toSqlValue(f, f.get(this));
            String column = f.getAnnotation(DatabaseField.class).columnName();
            if (value == null)
            {
                ret.putNull(column);
            }
            else if (value instanceof byte[])
            {
                ret.put(column, (byte[]) value);
            }
            else if (value instanceof Long)
            {
                ret.put(column, (Long) value);
            }
            else if (value instanceof Double)
            {
                ret.put(column, (Double) value);
            }
            else
            {
                // Strings and JSON text end up here.
                ret.put(column, value.toString());
            }
        }
        return ret;
    }
}
