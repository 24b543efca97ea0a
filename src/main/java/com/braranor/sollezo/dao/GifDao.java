package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.GifModel;

import java.util.List;

/**
 * Saved GIFs, newest first, and the GIFs of each category.
 */
public interface GifDao extends BaseDao {

	boolean hasGifs();

	List<GifModel> getAllGifs();

	void saveGif(GifModel gifModel);

	void saveGifs(List<GifModel> gifsList);

	void deleteCategory(String id);

	void saveGifsByCategory(String categoryId, List<GifModel> gifs, boolean isPage);

	/**
	 * Categories are keyed by the same string id that saveGifsByCategory and deleteCategory take.
	 */
	List<GifModel> getGifsByCategory(String categoryId);

	void refresh();

	void clear();
}
