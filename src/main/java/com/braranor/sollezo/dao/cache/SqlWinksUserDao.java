/*
 * Stores WinksUserModel rows through the shared DatabaseManager with no cache, so every read
 * queries the table. Writes use an async replace and call the callback once that write finishes.
 * addCallback deletes every row and then calls back. With no manager, reads return null and writes
 * return without calling back.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.WinksUserDao;
import com.braranor.sollezo.dao.model.WinksUserModel;

import java.util.List;

public class SqlWinksUserDao implements WinksUserDao {
    public SqlWinksUserDao() {
    }

    @Override
    public void release() {
    }

    @Override
    public List<WinksUserModel> getAllWinksUsers() {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return null;
        } else {
            // No where clause and no order are given, so all rows come back in whatever order the
            // database returns.
            List<WinksUserModel> records = dbManager.select(WinksUserModel.class, null, null, null, null, null, null, null);
            return records;
        }
    }

    @Override
    public WinksUserModel getWinksUser(long userId) {
        return this.loadWinksUser(userId);
    }

    private WinksUserModel loadWinksUser(long userId) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return null;
        } else {
            // The id is bound as a string, and only the first matching row is returned.
            List<WinksUserModel> list = dbManager.select(WinksUserModel.class, null, "userId=?", new String[]{"" + userId}, null, null, null, null);
            if(list != null && list.size() >= 1) {
                return list.get(0);
            } else {
                return null;
            }
        }
    }

    @Override
    public void saveWinksUser(final WinksUserModel winksUser, final WinksUserDao.WinksUserCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        // A null user means no write and no callback.
        if(dbManager != null && winksUser != null) {
            dbManager.replace(WinksUserModel.class, winksUser, new DBOperateAsyncListener() {
                @Override
                public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tClass, List<T> src, List<T> dest) {
                    if(callback != null) {
                        callback.onComplete();
                    }

                }
            });
        }
    }

    @Override
    public void saveWinksUsers(final List<WinksUserModel> winksUsers, final WinksUserDao.WinksUserCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            // A null or empty list returns without calling the callback, unlike
            // CachedWinksUserDao.saveWinksUsers, which still completes it.
            if(winksUsers == null || winksUsers.size() == 0) {
                return;
            }

            dbManager.replace(WinksUserModel.class, winksUsers, new DBOperateAsyncListener() {
                @Override
                public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tClass, List<T> src, List<T> dest) {
                    if(callback != null) {
                        callback.onComplete();
                    }

                }
            });
        }
    }

    @Override
    public void addCallback(final WinksUserDao.WinksUserCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return;
        } else {
            // A null where clause deletes every WinksUserModel row. The callback waits for
            // onDeleteCallback.
            dbManager.delete(WinksUserModel.class, null, null, new DBOperateDeleteListener() {
                @Override
                public <T extends BaseModel> void onDeleteCallback(Class<T> tClass, int affectNum) {
                    if(callback != null) {
                        callback.onComplete();
                    }

                }
            });
        }
    }
}
