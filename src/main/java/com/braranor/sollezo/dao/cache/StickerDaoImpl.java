/*
 * Reads and writes sticker rows through the database manager. getAllStickers returns stickers with
 * downloadPrivilege 1 ordered by priority from highest, and getSticker looks one up by sid.
 * saveStickers empties the table and writes the given list, while replaceStickers inserts without
 * clearing; both report through the optional callback from the async listener.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.StickerDao;
import com.braranor.sollezo.dao.model.StickerModel;

import java.util.List;

public class StickerDaoImpl implements StickerDao {
	@Override
	public List<StickerModel> getAllStickers() {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) {
			// Returns null, not an empty list, when there is no manager, so callers see both null
			// and empty results.
			return null;
		}
		List<StickerModel> result = mgr.select(StickerModel.class, null, "downloadPrivilege=?", new String[]{String.valueOf(1)}, null, null, "priority desc", null);
		return result;
	}

	@Override
	public StickerModel getSticker(long sid) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) {
			return null;
		}
		// The first matching row is returned if several share the sid.
		List<StickerModel> result = mgr.select(StickerModel.class, null, "sid=?", new String[]{String.valueOf(sid)}, null, null, null, null);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	@Override
	public void saveStickers(final List<StickerModel> stickers, final Callback2 callback) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return;
		
		// The whole table is deleted first, with no listener, and the replace is issued right
		// after it.
		mgr.delete(StickerModel.class, null, null);
		mgr.replace(StickerModel.class, stickers, new DBOperateAsyncListener() {
            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tableTModelClass, List<T> dataList, List<T> resultList) {
            	// callback fires after the replace completes; with no manager it never fires.
            	if (callback != null) {
    				callback.onComplete();
    			}
            }
        });
	}
	
	@Override
	public void replaceStickers(final List<StickerModel> stickers, final Callback2 callback) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return;
		
		// Rows already in the table are kept; the list is added with insert.
		mgr.insert(StickerModel.class, stickers, new DBOperateAsyncListener() {
            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tableTModelClass, List<T> dataList, List<T> resultList) {
            	if (callback != null) {
    				callback.onComplete();
    			}
            }
        });
	}
}
