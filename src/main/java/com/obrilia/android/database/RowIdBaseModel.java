/*
 * Model base class that adds a generated row-id column named "_id" and builds ContentValues by
 * reflection. getContentValues walks from the runtime class up through each superclass to Object,
 * takes every field carrying @DatabaseField with a non-empty column name, and stores its value
 * under that column. The row id is always left out, so inserts let the database assign it. The
 * method is final, so every subclass gets the same mapping.
 */
package com.obrilia.android.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;

public class RowIdBaseModel extends BaseModel
{
    public static final String ROWID = "_id";

    /**
     * generatedId marks this column as assigned by the database; getContentValues skips it through
     * the ROWID check.
     */
    @DatabaseField(columnName = ROWID, generatedId = true)
    private long rowId;

    /**
     * get rowID
     */
    public long getRowId()
    {
        return rowId;
    }

    /**
     * set rowId
     */
    public void setRowId(long rowId)
    {
        this.rowId = rowId;
    }

    /**
     * @方法名 getContentValues
     * @描述 将一个类的变量和值存入ContentValues中
     * @返回 ContentValues
     * @throws IllegalAccessException 
     */
    @Override
    public final ContentValues getContentValues() throws IllegalAccessException
    {
        ContentValues ret = new ContentValues();

        Field[] fields = null;
        // Starts at the runtime subclass, so its fields are added first; if a superclass field
        // uses the same column name, its later put overwrites the subclass value.
        Class<?> currClass = this.getClass();

        // 循环获取父类的Field
        while (currClass != Object.class)
        {
            // 获取子类的Field
            fields = currClass.getDeclaredFields();
            if (null != fields && fields.length > 0)
            {
                DatabaseField dbField = null;
                String columnName = null;
                Class<?> type = null;


                for (Field f : fields)
                {
                    if (null != f)
                    {
                        dbField = f.getAnnotation(DatabaseField.class);
                        if (null != dbField)
                        {
                            columnName = dbField.columnName();

                            // Skips annotated fields with an empty column name as well as the row
                            // id column.
                            if (!TextUtils.isEmpty(columnName)
                                    && !ROWID.equals(columnName))
                            {
                                // Needed because fields such as rowId are private and get would
                                // otherwise throw IllegalAccessException.
                                f.setAccessible(true);
                                type = f.getType();

                                // The checks match primitive types only, so a boxed Long or
                                // Integer field falls through to the JSON branch and a value of 5
                                // is stored as the text "5".
                                if (type == long.class)
                                {
                                    ret.put(columnName, (Long) f.get(this));
                                }
                                else if (type == int.class)
                                {
                                    ret.put(columnName, (Integer) f.get(this));
                                }
                                else if (type == short.class)
                                {
                                    ret.put(columnName, (Short) f.get(this));
                                }
                                else if (type == byte.class)
                                {
                                    ret.put(columnName, (Byte) f.get(this));
                                }
                                else if (type == float.class)
                                {
                                    ret.put(columnName, (Float) f.get(this));
                                }
                                else if (type == double.class)
                                {
                                    ret.put(columnName, (Double) f.get(this));
                                }
                                else if (type == String.class)
                                {
                                    ret.put(columnName, (String) f.get(this));
                                }
                                else if (type == char.class)
                                {
                                    Character c = (Character) f.get(this);
                                    // A char is stored as its numeric code, e.g. 'A' becomes 65.
                                    ret.put(columnName, (int) c.charValue());
                                }
                                else if (type == boolean.class)
                                {
                                    Boolean value = (Boolean) f.get(this);

                                    ret.put(columnName, value);
                                }
                                else
                                {
                                    // 其他类型序列化为JSON字符串
                                    Gson gson = new Gson();
                                    // A null field value is stored as the text "null", since Gson
                                    // serialises null that way; a new Gson is built for each such
                                    // field.
                                    ret.put(columnName, gson.toJson(f.get(this)));
                                }
                            }
                        }
                    }
                }
            }

            // Stepping to the superclass ends at Object, whose own fields are never read.
            currClass = currClass.getSuperclass();
        }

        return ret;
    }
}
