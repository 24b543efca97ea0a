package com.obrilia.android.database;

/**
 * Told when a delete has run, with the number of rows deleted.
 */
public interface DBOperateDeleteListener
{
    <T extends BaseModel> void onDeleteCallback(Class<T> tableClass, int rowsAffected);
}
