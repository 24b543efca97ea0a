package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.CustomStickerModel;

import java.util.List;

/**
 * The current user's own stickers.
 */
public interface CustomStickerDao {

	List<CustomStickerModel> getAll();

	CustomStickerModel getById(long sid);

	void save(CustomStickerModel model);

	/**
	 * callback is the completion hook of this batch write; see Callback2.
	 */
	void saveAll(List<CustomStickerModel> customStickers, Callback2 callback);

	void delete(CustomStickerModel model);

	interface Callback2 {
		void onComplete();
	}
}
