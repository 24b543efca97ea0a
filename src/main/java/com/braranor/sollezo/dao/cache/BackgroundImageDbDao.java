/*
 * Reads and rewrites the background-image table through the DatabaseManager held by DaoManager.
 * When that manager is null, the read returns null and the save does nothing; release has no state
 * to free.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.DatabaseManager;
import com.braranor.sollezo.dao.BackgroundImageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.BackgroundImageModel;

import java.util.List;

public class BackgroundImageDbDao implements BackgroundImageDao {

	@Override
	public List<BackgroundImageModel> getBackgroundImages() {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		return dbManager.select(BackgroundImageModel.class, null, null, null, null, null, null, null);
	}

	@Override
	public void saveBackgroundImages(List<BackgroundImageModel> list) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		// Emptying the table first makes the save a full replacement: rows absent from list are
		// dropped, not kept.
		dbManager.delete(BackgroundImageModel.class, null, null);
		dbManager.replace(BackgroundImageModel.class, list);
	}

	@Override
	public void release() {
		// do nothing
	}
}
