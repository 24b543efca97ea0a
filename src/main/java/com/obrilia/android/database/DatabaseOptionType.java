package com.obrilia.android.database;

/**
 * The kind of write a DBOperateAsyncListener is told about.
 */
public enum DatabaseOptionType
{
    /**
     * The only write kinds a listener can be told about.
     */
    INSERT, REPLACE, DELETE
}
