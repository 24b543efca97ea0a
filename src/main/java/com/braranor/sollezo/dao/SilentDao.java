/*
 * Declares silent flags keyed by a long id plus an int type, with a bulk save of SilentModel rows.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.SilentModel;

import java.util.List;

/**
 * Silent 表的相关操作
 * 
 */
public interface SilentDao extends BaseDao {

	void saveSilents(List<SilentModel> list);

	void setSilent(long sid, int type, boolean flag);
	
	boolean isSilent(long sid, int type);
	
}
