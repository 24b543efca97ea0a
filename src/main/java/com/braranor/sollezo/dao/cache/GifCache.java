/*
 * Keeps gif records in memory as a list ordered newest first, plus a map by gif id, backed by the
 * GifModel table. refresh loads the table once when the list is empty, and saveGifs replaces
 * everything. saveGif moves one gif to the front and trims the oldest beyond the configured limit.
 * A separate in-memory map holds gif lists per category, filled by saveGifsByCategory without
 * touching the database.
 */
package com.braranor.sollezo.dao.cache;

import android.text.TextUtils;

import com.obrilia.android.database.DatabaseManager;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GifDao;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifCache implements GifDao {

	private List<GifModel> gifs = new ArrayList<GifModel>();
	private Map<String, GifModel> gifsById = new HashMap<String, GifModel>();
	private Map<String, List<GifModel>> gifListCache;
	/**
	 * Starts true; clear sets it false, a later refresh or save sets it back, and hasGifs reports
	 * it.
	 */
	private boolean loaded = true;

	public GifCache() {
	}

	@Override
	public void release() {
	}

	@Override
	public boolean hasGifs() {
		return loaded;
	}

	@Override
	public void clear() {
		// Only the flag changes; the list and the maps keep their contents.
		loaded = false;
	}

	@Override
	public void refresh() {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		// A non-empty list has already been filled, so the database is not read again.
		if (gifs.size() > 0) {
			return;
		} else {
			// Ordered by updated descending, matching the newest-first order that saveGifs and
			// saveGif keep.
			List<GifModel> models = dbManager.select(GifModel.class, null, null, null, null, null, "updated desc", null);
			if (models != null) {
				gifs.addAll(models);
			}
		}
		for (GifModel gifModel : gifs) {
			gifsById.put(gifModel.getGifid(), gifModel);
		}
		loaded = true;
	}

	@Override
	public void saveGifs(List<GifModel> gifsList) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		if (gifsList == null || gifsList.isEmpty()) {
			return;
		}

		// Newest first
		Collections.sort(gifsList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				GifModel e1 = (GifModel) o1;
				GifModel e2 = (GifModel) o2;
				return compareUpdated(e1, e2);
			}

			public int compareUpdated(GifModel e1, GifModel e2) {
				// Negated so larger updated values sort first: a gif with updated 200 comes before
				// one with 100.
				return -AppUtils.compareLong(e1.getUpdated(), e2.getUpdated());
			}
		});

		Map<String, GifModel> gifsByIdCache = new HashMap<String, GifModel>();
		for (GifModel model : gifsList) {
			gifsByIdCache.put(model.getGifid(), model);
		}

		// The caller's list, now sorted, becomes the cache list itself.
		gifs = gifsList;
		gifsById = gifsByIdCache;
		
		dbManager.replace(GifModel.class, gifsList);

		loaded = true;
	}

	@Override
	public void saveGif(GifModel gifModel) {
		if(gifModel == null){
			return;
		}
		
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}

		// Removing the old entry first keeps a single copy of the gif, and the new one goes to
		// index 0 as the newest.
		GifModel old = gifsById.get(gifModel.getGifid());
		if (old != null) {
			gifs.remove(old);
		}
		gifs.add(0, gifModel);

		gifsById.put(gifModel.getGifid(), gifModel);
		
		dbManager.replace(GifModel.class, gifModel);

		// With a limit of 3 and four gifs, the last one, which is the oldest, is removed from the
		// list and its row deleted.
		if (gifs.size() > CocoConfigManager.getInstance().getGifSaveCountLimit()) {
			GifModel deleteGif = gifs.remove(gifs.size() - 1);
			deleteCategory(deleteGif.getGifid());
		}
		loaded = true;
	}

	@Override
	public void deleteCategory(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}

		GifModel old = gifsById.get(id);
		if (old != null) {
			gifs.remove(old);
		}
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}

		dbManager.delete(GifModel.class, "gifid=?", new String[] { id });

		loaded = true;
	}


	@Override
	public List<GifModel> getAllGifs() {
		List<GifModel> gifsList = new ArrayList<GifModel>(gifs);
		return gifsList;
	}

	@Override
	public void saveGifsByCategory(String cateGoryId, List<GifModel> gifs,boolean isPage) {
		// Created lazily; a non-page save clears every category, so only the category last saved
		// without paging is kept.
		if(gifListCache == null){
			gifListCache = new HashMap<String, List<GifModel>>();
		}else{
			if(!isPage){
				gifListCache.clear();
			}
		}
		// A page is appended to the list already stored for that category and is dropped if none
		// is stored.
		if(isPage){
			List<GifModel> gifList = gifListCache.get(cateGoryId);
			if(gifList != null)
			     gifList.addAll(gifs);
		}else{
		    gifListCache.put(cateGoryId, gifs);
		}
	}

	@Override
	public List<GifModel> getGifsByCategory(String cateGoryId) {
		if(gifListCache == null){
			return null;
		}
		return gifListCache.get(cateGoryId);
	}

}
