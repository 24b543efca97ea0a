/*
 * Declares sticker storage: lookup by long id, a full read, and two list writes, save and replace,
 * each reporting through this interface's own Callback2.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.StickerModel;

import java.util.List;

/**
 * Sticker 表的相关操作
 * 
 */
public interface StickerDao {

	StickerModel getSticker(long id);

	void saveStickers(List<StickerModel> list, Callback2 callback);

	void replaceStickers(List<StickerModel> list, Callback2 callback);

	List<StickerModel> getAllStickers();

	interface Callback2 {
		void onComplete();
	}

}
