/*
 * Thin wrappers that read and change per-user silent flags through the SilentDao from DaoManager.
 * Each call does nothing, or returns false, when that DAO is unavailable.
 */
package com.braranor.sollezo.activity.helper;

import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.SilentModel;
import com.braranor.sollezo.dao.SilentDao;

import java.util.ArrayList;
import java.util.List;

public class SilentHelper {
	
	public static boolean isSilent(long uid, int type) {
		SilentDao sDao = DaoManager.getInstance().getNearbyDao();
		if (sDao == null) {
			return false;
		}
		return sDao.isSilent(uid, type);
	}
	
	public static void addSilentUsers(List<Long> uids) {
		SilentDao sDao = DaoManager.getInstance().getNearbyDao();
		if (sDao == null) {
			return;
		}
		
		if (uids == null || uids.size() <= 0) {
			return;
		}
		
		List<SilentModel> silents = new ArrayList<SilentModel>();
		// Every uid in the batch is stored with type 0; this method cannot set any other type.
		for (long id : uids) {
			SilentModel sm = new SilentModel();
			sm.setType(0);
			sm.setUid(id);
			silents.add(sm);
		}
	    
	    sDao.saveSilents(silents);
	}
	
	public static void setSilent(long uid, int type, boolean switcher) {
		SilentDao sDao = DaoManager.getInstance().getNearbyDao();
		if (sDao == null) {
			return;
		}
		
		sDao.setSilent(uid, type, switcher);
	}
}
