/*
 * Wraps InviteFriendDao access for invite contacts, each stored with a name, an original phone and
 * an md5 phone. The lookup methods return null when the DAO or the matching row is missing. The
 * batch savers turn parallel lists or a phone-to-name map into InviteFriendModel objects, then
 * hand them to the DAO with the caller's callback.
 */
package com.braranor.sollezo.activity.helper;

import android.text.TextUtils;

import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.InviteFriendDao;
import com.braranor.sollezo.dao.model.InviteFriendModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteFriendHelper {

	public static void saveInviteFriends(final List<InviteFriendModel> models, final InviteFriendDao.Callback2 callback) {
		DaoManager.getInstance().getInviteFriendDao().saveInviteFriends(models, callback);
	}

	/////////////////////////////////////////////////////////////
	//////////                 同步方法                 //////////
	/////////////////////////////////////////////////////////////

	public static List<InviteFriendModel> getInviteFriends() {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		} else {
			return dao.getAllInviteFriends();
		}
	}

	public static List<InviteFriendModel> getInviteFriendsByType(int type) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		} else {
			return dao.getInviteFriendsByStatus(type);
		}
	}

	private static InviteFriendDao getInviteDao() {
		return DaoManager.getInstance().getInviteFriendDao();
	}

	/**
	 * Looks the row up through getInviteFriendByPhone using the md5 value and returns its original
	 * phone, or null.
	 */
	public static String getOriginalPhone(String md5Phone) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		} else {
			InviteFriendModel model = dao.getInviteFriendByPhone(md5Phone);

			if (model == null) {
				return null;
			} else {
				return model.getOriginalPhone();
			}
		}

	}

	public static InviteFriendModel getInviteFriend(String phone) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		}
		return dao.getInviteFriendByName(phone);

	}

	/**
	 * Looks up by key with the original phone and returns that row's md5 phone.
	 */
	public static String getMd5Phone(String originalPhone) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		}
		InviteFriendModel model = dao.getInviteFriendByKey(originalPhone);
		if (model == null) {
			return null;
		} else {
			return model.getMd5Phone();
		}
	}

	/**
	 * An empty or null phone returns null without querying the DAO; otherwise the lookup goes
	 * through findInviteFriend.
	 */
	public static String getMd5PhoneByPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return null;
		} else {
			InviteFriendModel inviteFriendModel = InviteFriendHelper.findInviteFriend(phone);
			if (inviteFriendModel == null) {
				return null;
			} else {
				return inviteFriendModel.getMd5Phone();
			}
		}
	}

	public static InviteFriendModel findInviteFriend(String phone) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		} else {
			InviteFriendModel model = dao.getInviteFriend(phone);
			if (model != null) {
				return model;
			} else {
				return null;
			}
		}
	}

	public static InviteFriendModel findInviteFriendByPhone(String phone) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		} else {
			InviteFriendModel model = dao.getInviteFriendByPhone(phone);
			if (model != null) {
				return model;
			} else {
				return null;
			}
		}
	}

	public static String getInviteName(String originalPhone) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return null;
		}
		InviteFriendModel model = dao.getInviteFriendByPhone(originalPhone);
		if (model != null) {
			return model.getName();
		} else {
			return null;
		}
	}

	/**
	 * The three lists are read in parallel by index, and the count comes from contactNumber, so
	 * contactName and MD5Phones need at least as many entries. For example, 3 numbers give 3
	 * models pairing name[i], number[i] and md5[i].
	 */
	public static void saveInviteFriendLists(List<String> contactName, List<String> contactNumber,
			List<String> MD5Phones, InviteFriendDao.Callback2 caller) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return;
		}
		List<InviteFriendModel> insertModels = new ArrayList<>();
		int num = contactNumber.size();
		for (int i = 0; i < num; i++) {
			InviteFriendModel model = new InviteFriendModel();
			String name = contactName.get(i);
			String ph = contactNumber.get(i);
			String md5 = MD5Phones.get(i);
			model.setName(name);
			model.setOriginalPhone(ph);
			model.setMd5Phone(md5);
			insertModels.add(model);
		}
		dao.saveInviteFriends(insertModels, caller);

	}

	/**
	 * Map keys become original phones and values become names; the md5 phone is left unset. A null
	 * or empty map returns before the DAO is called, so the callback never runs.
	 */
	public static void saveInviteFriendMap(Map<String, String> contacts, InviteFriendDao.Callback2 caller) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return;
		}
		if (contacts == null || contacts.isEmpty()) {
			return;
		}
		List<InviteFriendModel> models = new ArrayList<>();
		for (Map.Entry<String, String> entry : contacts.entrySet()) {

			InviteFriendModel friend = new InviteFriendModel();
			friend.setOriginalPhone(entry.getKey());
			friend.setName(entry.getValue());
			models.add(friend);
		}

		dao.saveInviteFriends(models, caller);
	}

	public static boolean hasInviteFriends() {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return false;
		} else {
			return dao.hasInviteFriends();
		}
	}

	/**
	 * Deletion is keyed by md5 phones, not original phones.
	 */
	public static void deleteInviteFriends(List<String> md5Phones, InviteFriendDao.Callback2 callback) {
		InviteFriendDao dao = getInviteDao();
		if (dao == null) {
			return;
		}
		dao.deleteInviteFriends(md5Phones, callback);

	}

}
