/*
 * Reads and writes CustomStickerModel rows, keyed by sid, through the shared DatabaseManager. With
 * no manager, reads return null and writes do nothing. saveAll swaps the whole table for the given
 * list, and it is the only method that reports completion through a callback.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.CustomStickerDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CustomStickerModel;

import java.util.List;

public class SqlCustomStickerDao implements CustomStickerDao {
    public SqlCustomStickerDao() {
    }

    @Override
    public List<CustomStickerModel> getAll() {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        // Sorting by indexNO descending puts the highest index first.
        return dbManager == null?null:dbManager.select(CustomStickerModel.class, null, null, null, null, null, "indexNO desc", null);
    }

    @Override
    public CustomStickerModel getById(long sid) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return null;
        } else {
            List<CustomStickerModel> list = dbManager.select(CustomStickerModel.class, null, "sid=?", new String[]{String.valueOf(sid)}, null, null, null, null);
            return list != null && list.size() > 0?list.get(0):null;
        }
    }

    @Override
    public void saveAll(List<CustomStickerModel> customStickers, final CustomStickerDao.Callback2 callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return;
        } else {
            // Every row is deleted before the new list is written, so stickers missing from the
            // list are dropped. The callback runs after the async replace finishes, and never runs
            // when the manager is absent.
            dbManager.delete(CustomStickerModel.class, null, null);
            dbManager.replace(CustomStickerModel.class, customStickers, new DBOperateAsyncListener() {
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
    public void save(CustomStickerModel model) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            // This uses syncInsert, an insert rather than the replace that saveAll uses.
            dbManager.syncInsert(CustomStickerModel.class, model);
        }
    }

    @Override
    public void delete(CustomStickerModel stickerModel) {
        // A null model is ignored. Otherwise the row matching its sid is deleted.
        if(stickerModel == null) {
            return;
        } else {
            DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
            if(dbManager == null) {
                return;
            } else {
                dbManager.delete(CustomStickerModel.class, "sid=?", new String[]{"" + stickerModel.getSid()});
            }
        }
    }
}
