package com.obrilia.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One SQLite database file holding a table per BaseModel class (named after the class, with a
 * column per @DatabaseField of the class and its superclasses). A table is created the first time
 * its class is used. Writes run on the caller's thread, in one transaction per call, and the
 * listener is told when they are done.
 */
public class DatabaseManager
{
    private static final String TAG = "DatabaseManager";

    private static final Gson GSON = new Gson();

    private final SQLiteOpenHelper openHelper;

    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private boolean closed;

    public DatabaseManager(Context context, String dbName)
    {
        openHelper = new SQLiteOpenHelper(context, dbName, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // tables are created when their model is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    public synchronized void close()
    {
        closed = true;
        openHelper.close();
        createdTables.clear();
    }

    public static String tableName(Class<?> clazz)
    {
        return clazz.getSimpleName();
    }

    /**
     * The @DatabaseField fields of clazz and its superclasses by column name; where a subclass
     * and a superclass name the same column, the superclass field is kept.
     */
    static Map<String, Field> columnsOf(Class<?> clazz)
    {
        Map<String, Field> ret = new LinkedHashMap<String, Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                DatabaseField df = f.getAnnotation(DatabaseField.class);
                if (df == null || TextUtils.isEmpty(df.columnName()) || Modifier.isStatic(f.getModifiers()))
                {
                    continue;
                }
                f.setAccessible(true);
                ret.put(df.columnName(), f);
            }
        }
        return ret;
    }

    static Object toSqlValue(Field f, Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Boolean)
        {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number)
        {
            return ((Number) value).longValue();
        }
        if (value instanceof Character)
        {
            return (long) ((Character) value).charValue();
        }
        if (value instanceof String || value instanceof byte[])
        {
            return value;
        }
        // other types are stored as JSON text
        return GSON.toJson(value, f.getGenericType());
    }

    private static String sqlType(Class<?> type)
    {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class)
        {
            return "REAL";
        }
        if (type == byte[].class)
        {
            return "BLOB";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class)
        {
            return "INTEGER";
        }
        return "TEXT";
    }

    private static void readField(Object target, Field f, Cursor c, int index) throws IllegalAccessException
    {
        Class<?> type = f.getType();
        if (c.isNull(index))
        {
            if (!type.isPrimitive())
            {
                f.set(target, null);
            }
            return;
        }
        if (type == long.class || type == Long.class)
        {
            f.set(target, c.getLong(index));
        }
        else if (type == int.class || type == Integer.class)
        {
            f.set(target, c.getInt(index));
        }
        else if (type == short.class || type == Short.class)
        {
            f.set(target, c.getShort(index));
        }
        else if (type == byte.class || type == Byte.class)
        {
            f.set(target, (byte) c.getInt(index));
        }
        else if (type == boolean.class || type == Boolean.class)
        {
            f.set(target, c.getInt(index) != 0);
        }
        else if (type == char.class || type == Character.class)
        {
            f.set(target, (char) c.getInt(index));
        }
        else if (type == double.class || type == Double.class)
        {
            f.set(target, c.getDouble(index));
        }
        else if (type == float.class || type == Float.class)
        {
            f.set(target, c.getFloat(index));
        }
        else if (type == String.class)
        {
            f.set(target, c.getString(index));
        }
        else if (type == byte[].class)
        {
            f.set(target, c.getBlob(index));
        }
        else
        {
            f.set(target, GSON.fromJson(c.getString(index), f.getGenericType()));
        }
    }

    private synchronized SQLiteDatabase tableDb(Class<?> clazz)
    {
        if (closed)
        {
            // a closed manager (its user logged out) is not reopened by a late caller
            throw new SQLiteException("database closed");
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        if (createdTables.contains(clazz))
        {
            return db;
        }
        String table = tableName(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        List<String> indexes = new ArrayList<String>();
        boolean first = true;
        for (Map.Entry<String, Field> e : columnsOf(clazz).entrySet())
        {
            DatabaseField df = e.getValue().getAnnotation(DatabaseField.class);
            if (!first)
            {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(e.getKey()).append("\" ");
            if (df.generatedId())
            {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            sql.append(sqlType(e.getValue().getType()));
            if (df.primaryKey())
            {
                sql.append(" PRIMARY KEY");
            }
            if (!df.canBeNull())
            {
                sql.append(" NOT NULL");
            }
            if (df.unique())
            {
                sql.append(" UNIQUE");
            }
            if (df.index() && !df.unique() && !df.primaryKey())
            {
                indexes.add("CREATE INDEX IF NOT EXISTS " + table + "_" + e.getKey() + " ON " + table + " (\""
                        + e.getKey() + "\")");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
        for (String index : indexes)
        {
            db.execSQL(index);
        }
        createdTables.add(clazz);
        return db;
    }

    /**
     * Rows of clazz's table, as for SQLiteDatabase.query; an empty list when there are none.
     */
    public <T extends BaseModel> List<T> select(Class<T> clazz, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        List<T> ret = new ArrayList<T>();
        Cursor c = null;
        try
        {
            c = tableDb(clazz).query(tableName(clazz), columns, selection, selectionArgs, groupBy, having, orderBy,
                    limit);
            Map<String, Field> fields = columnsOf(clazz);
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            String[] names = c.getColumnNames();
            while (c.moveToNext())
            {
                T model = ctor.newInstance();
                for (int i = 0; i < names.length; i++)
                {
                    Field f = fields.get(names[i]);
                    if (f != null)
                    {
                        readField(model, f, c, i);
                    }
                }
                ret.add(model);
            }
        }
        catch (SQLException e)
        {
            Log.e(TAG, "select " + tableName(clazz) + " failed", e);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("cannot read model " + clazz.getName(), e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Writes the rows with the given SQL verb in one transaction; a row that breaks a constraint
     * is left out. Returns the rows written. close() waits for it, so no transaction is cut off.
     */
    private synchronized <T extends BaseModel> List<T> write(String verb, Class<T> clazz, List<? extends T> data)
    {
        List<T> written = new ArrayList<T>();
        if (data == null || data.isEmpty())
        {
            return written;
        }
        SQLiteDatabase db = tableDb(clazz);
        List<Field> fields = new ArrayList<Field>();
        Field generated = null;
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Map.Entry<String, Field> e : columnsOf(clazz).entrySet())
        {
            if (e.getValue().getAnnotation(DatabaseField.class).generatedId())
            {
                generated = e.getValue();
                continue;
            }
            cols.append(fields.isEmpty() ? "" : ",").append('"').append(e.getKey()).append('"');
            marks.append(fields.isEmpty() ? "?" : ",?");
            fields.add(e.getValue());
        }
        SQLiteStatement st = db.compileStatement(verb + " INTO " + tableName(clazz) + " (" + cols + ") VALUES ("
                + marks + ")");
        db.beginTransaction();
        try
        {
            for (T model : data)
            {
                if (model == null)
                {
                    continue;
                }
                st.clearBindings();
                for (int i = 0; i < fields.size(); i++)
                {
                    Object v = toSqlValue(fields.get(i), fields.get(i).get(model));
                    if (v == null)
                    {
                        st.bindNull(i + 1);
                    }
                    else if (v instanceof Long)
                    {
                        st.bindLong(i + 1, (Long) v);
                    }
                    else if (v instanceof Double)
                    {
                        st.bindDouble(i + 1, (Double) v);
                    }
                    else if (v instanceof byte[])
                    {
                        st.bindBlob(i + 1, (byte[]) v);
                    }
                    else
                    {
                        st.bindString(i + 1, (String) v);
                    }
                }
                try
                {
                    long id = st.executeInsert();
                    if (id == -1)
                    {
                        continue;
                    }
                    if (generated != null)
                    {
                        if (generated.getType() == int.class || generated.getType() == Integer.class)
                        {
                            generated.set(model, (int) id);
                        }
                        else
                        {
                            generated.set(model, id);
                        }
                    }
                    written.add(model);
                }
                catch (SQLException e)
                {
                    Log.w(TAG, verb + " into " + tableName(clazz) + " failed: " + e.getMessage());
                }
            }
            db.setTransactionSuccessful();
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("cannot read model " + clazz.getName(), e);
        }
        finally
        {
            db.endTransaction();
            st.close();
        }
        return written;
    }

    private <T extends BaseModel> void write(DatabaseOptionType type, Class<T> clazz, List<? extends T> data,
            DBOperateAsyncListener listener)
    {
        List<T> written = write(type == DatabaseOptionType.INSERT ? "INSERT" : "INSERT OR REPLACE", clazz, data);
        if (listener != null)
        {
            listener.onPostExecute(type, clazz, data == null ? new ArrayList<T>() : new ArrayList<T>(data), written);
        }
    }

    /**
     * Inserts the row, or replaces the row it shares a unique column with.
     */
    public <T extends BaseModel> void replace(Class<T> clazz, T model)
    {
        replace(clazz, model, null);
    }

    public <T extends BaseModel> void replace(Class<T> clazz, T model, DBOperateAsyncListener listener)
    {
        write(DatabaseOptionType.REPLACE, clazz, Collections.singletonList(model), listener);
    }

    public <T extends BaseModel> void replace(Class<T> clazz, List<? extends T> list)
    {
        replace(clazz, list, null);
    }

    public <T extends BaseModel> void replace(Class<T> clazz, List<? extends T> list, DBOperateAsyncListener listener)
    {
        write(DatabaseOptionType.REPLACE, clazz, list, listener);
    }

    /**
     * Inserts the rows; a row that clashes with an existing one on a unique column is left out.
     */
    public <T extends BaseModel> void insert(Class<T> clazz, T model, DBOperateAsyncListener listener)
    {
        write(DatabaseOptionType.INSERT, clazz, Collections.singletonList(model), listener);
    }

    public <T extends BaseModel> void insert(Class<T> clazz, List<? extends T> list, DBOperateAsyncListener listener)
    {
        write(DatabaseOptionType.INSERT, clazz, list, listener);
    }

    /**
     * Inserts on the caller's thread and returns the number of rows written.
     */
    public <T extends BaseModel> int syncInsert(Class<T> clazz, T model)
    {
        return write("INSERT", clazz, Collections.singletonList(model)).size();
    }

    public <T extends BaseModel> int syncInsert(Class<T> clazz, List<? extends T> list)
    {
        return write("INSERT", clazz, list).size();
    }

    /**
     * Deletes the rows matching where (all rows when it is null) and returns their number.
     */
    public <T extends BaseModel> int delete(Class<T> clazz, String where, String[] whereArgs)
    {
        try
        {
            return tableDb(clazz).delete(tableName(clazz), where, whereArgs);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "delete from " + tableName(clazz) + " failed", e);
            return 0;
        }
    }

    public <T extends BaseModel> void delete(Class<T> clazz, String where, String[] whereArgs,
            DBOperateDeleteListener listener)
    {
        int count = delete(clazz, where, whereArgs);
        if (listener != null)
        {
            listener.onDeleteCallback(clazz, count);
        }
    }
}
