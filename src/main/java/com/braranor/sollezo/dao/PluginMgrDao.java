/*
 * Declares plugin-manager storage, with lookup by int id and a full read as a HashMap keyed by
 * Integer; like SettingDao and StickerDao, it does not extend BaseDao.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.PluginMgrModel;

import java.util.HashMap;

public interface PluginMgrDao {

	PluginMgrModel getPluginMgr(int id);

	void savePluginMgr(PluginMgrModel model);
	
	void clearPluginMgrs();

	HashMap<Integer, PluginMgrModel> getAllPluginMgrs(boolean ignoreLoadStatus);

	boolean isPluginMgrLoaded();

	boolean isPluginMgrEnabled();

}
