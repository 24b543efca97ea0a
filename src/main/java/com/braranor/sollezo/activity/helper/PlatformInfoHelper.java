/*
 * Builds PlatformInfoModel objects from two protobuf messages, and stores and reads them through
 * the PlatformInfoDao from DaoManager. It returns null or does nothing when that DAO is missing.
 * Subscription and removal requests are forwarded to the GetInstanceHolder singleton.
 */
package com.braranor.sollezo.activity.helper;

import com.sollezo.javaserver.cocopublicapp.proto.PublicInfoPB;
import com.sollezo.javaserver.cocopublicapp.proto.PublicMessageNotify;
import com.braranor.sollezo.bizlogicservice.impl.GetInstanceHolder;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.PlatformInfoDao;
import com.braranor.sollezo.dao.model.PlatformInfoModel;

public class PlatformInfoHelper {
    public static PlatformInfoModel getPlatformInfo(long id){
        PlatformInfoDao dao =  DaoManager.getInstance().getSnsCommentDao();
        if(null == dao){
            return null;
        }
        return dao.getPlatformInfo(id);
    }

    public static void savePlatformInfo(PlatformInfoModel model){
        PlatformInfoDao dao =  DaoManager.getInstance().getSnsCommentDao();
        if(null == dao){
            return;
        }
        dao.savePlatformInfo(model);
    }

    /**
     * Fills only avatar, name and pid from the notify message, with no description; null input
     * gives null.
     */
    public static PlatformInfoModel fromNotify(PublicMessageNotify platformApp){
        if(null == platformApp){
            return null;
        }
        PlatformInfoModel model = new PlatformInfoModel();
        model.setAvatar(platformApp.fromavatar);
        model.setName(platformApp.fromname);
        model.setPid(platformApp.pid);
        return model;
    }

    /**
     * Same as fromNotify but also copies the description; null input gives null.
     */
    public static PlatformInfoModel fromInfoPb(PublicInfoPB platformApp){
        if(null == platformApp){
            return null;
        }
        PlatformInfoModel model = new PlatformInfoModel();
        model.setAvatar(platformApp.avatar);
        model.setName(platformApp.name);
        model.setPid(platformApp.pid);
        model.setDescribe(platformApp.desc);
        return model;
    }
	/**
	 * Forwards the platform id and flag to updatePublicAlert on the holder.
	 */
	public static void setPlatformSubscribed(long platformId ,boolean isSubSubscribe){
		GetInstanceHolder.getInstance().updatePublicAlert(platformId, isSubSubscribe);
	}
	
	/**
	 * Forwards to fetchPublicInfo on the holder; no local record is deleted here.
	 */
	public static void removePlatform(long platformId){
		GetInstanceHolder.getInstance().fetchPublicInfo(platformId);
	}
}
