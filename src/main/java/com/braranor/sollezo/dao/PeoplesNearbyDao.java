/*
 * Declares nearby-people operations: save one or a list, clear, and read all; the list save and
 * the clear report through this interface's own Callback2.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.PeoplesNearbyModel;

import java.util.List;

/**
 * PeoplesNearby 表的相关操作
 * 
 */
public interface PeoplesNearbyDao extends BaseDao {

	void savePeopleNearby(PeoplesNearbyModel model);

	void savePeoplesNearby(List<PeoplesNearbyModel> list, Callback2 callback);

	void clearPeoplesNearby(Callback2 callback);

	List<PeoplesNearbyModel> getPeoplesNearby();

	interface Callback2 {
		void onComplete();
	}

}
