/*
 * Declares storage for background image models: saving a list of them and reading the stored list
 * back.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.BackgroundImageModel;

import java.util.List;

public interface BackgroundImageDao extends BaseDao {

	
	public void saveBackgroundImages(List<BackgroundImageModel> imageModelList);

	
	public List<BackgroundImageModel> getBackgroundImages();

}
