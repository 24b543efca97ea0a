package com.obrilia.android.database;

import java.util.List;

/**
 * Told when an insert or replace has run: the rows handed in and the rows that were written.
 */
public interface DBOperateAsyncListener
{
    <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tableClass, List<T> dataList,
            List<T> writtenList);
}
