/*
 * Moves nearby-people data between the server protobuf, the local DAO and PeopleNearbyManager.
 * convertNearbyList maps each PeoplesNearbyPB through convertNearby and persists each result as it
 * goes. The DAO-backed methods do nothing, or return an empty list, when DaoManager supplies no
 * DAO. Server requests and visibility changes are forwarded to the PeopleNearbyManager singleton.
 */
package com.braranor.sollezo.activity.helper;

import com.sollezo.javaserver.peoplenearby.proto.PeoplesNearbyPB;
import com.braranor.sollezo.bizlogicservice.impl.PeopleNearbyManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.PeoplesNearbyDao;
import com.braranor.sollezo.dao.model.PeoplesNearbyModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class NearbyPeopleHelper {
    public static final String TAG = "k";

    /**
     * Returns an empty list rather than null when no DAO exists, so callers can iterate without
     * checking.
     */
    public static List<PeoplesNearbyModel> getNearbyPeople() {
        PeoplesNearbyDao dao = DaoManager.getInstance().getStickerDao();
        if (null == dao) {
            return new ArrayList<PeoplesNearbyModel>();
        }
        return dao.getPeoplesNearby();
    }

    /**
     * Hands the callback to the DAO's clear operation; with no DAO, nothing runs and the callback
     * is not called.
     */
    public static void setNearbyListener(PeoplesNearbyDao.Callback2 callback2){
        PeoplesNearbyDao dao = DaoManager.getInstance().getStickerDao();
        if (null == dao) {
           return;
        }
        dao.clearPeoplesNearby(callback2);
    }
	
    public static void saveNearbyPeople(PeoplesNearbyModel peoplesNearby){
        if(null == peoplesNearby){
            return;
        }
        PeoplesNearbyDao dao = DaoManager.getInstance().getStickerDao();
        if (null == dao) {
            return;
        }
        dao.savePeopleNearby(peoplesNearby);
	}

    public static void saveNearbyList(List<PeoplesNearbyModel> peoplesNearbyList, PeoplesNearbyDao.Callback2 callback2){
        PeoplesNearbyDao dao = DaoManager.getInstance().getStickerDao();
        if (null == dao) {
            return;
        }
        dao.savePeoplesNearby(peoplesNearbyList, callback2);
    }

    public static void requestNearby(int gender ,double lantitude,double longitude ,int minAge,
			int maxAge,double distance, boolean isCall,long prevUsrid, boolean isRefresh){
    	PeopleNearbyManager.getInstance().getPeoplesNearby(gender, lantitude, longitude, minAge, maxAge, distance, isCall, prevUsrid, isRefresh);
	}

    public static void stopNearby(){
    	PeopleNearbyManager.getInstance().getVisible();
	}

    public static void setNearbyEnabled(boolean isvisible){
    	PeopleNearbyManager.getInstance().setVisible(isvisible);
    }

    /**
     * Returns null, not an empty list, for null or empty input. An entry that fails validation
     * becomes null, which saveNearbyPeople skips, but it is still added, so the returned list can
     * hold null elements.
     */
    public static List<PeoplesNearbyModel> convertNearbyList(List<PeoplesNearbyPB> peoplesNearbyPBList){
        if (peoplesNearbyPBList == null || peoplesNearbyPBList.isEmpty())
            return null;

        List<PeoplesNearbyModel> modelList = new ArrayList<PeoplesNearbyModel>();
        PeoplesNearbyModel model;
        for(PeoplesNearbyPB pb : peoplesNearbyPBList){
            model = convertNearby(pb);
            saveNearbyPeople(model);
            modelList.add(model);
        }
        return modelList;
    }

	public static PeoplesNearbyModel convertNearby(PeoplesNearbyPB pb){
		if(!isValidNearby(pb)){
			return null;
		}

		PeoplesNearbyModel model = new PeoplesNearbyModel();
		// isValidNearby has already ensured uid is non-null here, so the default is not reached.
		// Missing user data leaves alias, contact name and numbers unset.
		UserModel user = UserManager2.getUserById (pb.uid!=null?pb.uid:PeoplesNearbyPB.DEFAULT_UID);

		if (null !=user){
			model.setAlias(user.getAlias());
            model.setContactName(user.getContactName());
            model.setCocoId(user.getCocoId());
            model.setCocoNumber(user.getCocoNumber());
        }
		
		model.setUserId(pb.uid!=null ? pb.uid: PeoplesNearbyPB.DEFAULT_UID);
		model.setDistance(pb.distance!= null ? pb.distance : PeoplesNearbyPB.DEFAULT_DISTANCE);
		model.setAge(pb.age!=null ? pb.age: PeoplesNearbyPB.DEFAULT_AGE);
		model.setNickName(pb.nickName!=null ? pb.nickName: "");
		// Gender is stored as the string form of the numeric value.
		model.setGender(String.valueOf(pb.gender!=null ? pb.gender: PeoplesNearbyPB.DEFAULT_GENDER));
		model.setAvatarPrevUrl(pb.avatarThum!=null? pb.avatarThum: "");
		model.setStatus(pb.status!=null ? pb.status : "");
		// Replaces the CocoId copied from the user record above with pb.name, or with an empty
		// string.
		model.setCocoId(pb.name!=null ? pb.name : "");
		model.setTime(pb.time!=null ? pb.time : PeoplesNearbyPB.DEFAULT_TIME);
		
		return model;
	}

    /**
     * A record is valid only if it is non-null and has a non-null, non-negative uid; for example,
     * uid -1 is rejected and convertNearby returns null.
     */
    private static boolean isValidNearby(PeoplesNearbyPB pb){
        if(null == pb){
            return false;
        }
        return null!= pb.uid && pb.uid >=0;
    }
}
