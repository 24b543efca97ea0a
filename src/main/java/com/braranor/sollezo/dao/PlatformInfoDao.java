/*
 * Declares platform-info operations: save one model, read one by a long id, or read all.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.PlatformInfoModel;

import java.util.List;

/**
 * PlatformInfo 表的相关操作
 * 
 */
public interface PlatformInfoDao extends BaseDao {

	void savePlatformInfo(PlatformInfoModel model);

	PlatformInfoModel getPlatformInfo(long id);

	List<PlatformInfoModel> getAllPlatformInfo();

}
