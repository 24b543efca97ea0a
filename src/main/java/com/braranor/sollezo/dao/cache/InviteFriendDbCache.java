/*
 * Reads and writes invite-friend rows through the shared DatabaseManager, which each method
 * fetches from DaoManager; when it is missing, a method returns null or does nothing. Reads are
 * synchronous selects limited to type=0 rows. Saves and deletes use the manager's asynchronous
 * replace and delete, and report back through the caller's Callback2 once the database finishes.
 * The class is abstract, and InviteFriendMemoryCache extends it and uses these methods as its
 * database fallback.
 */
package com.braranor.sollezo.dao.cache;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.InviteFriendDao;
import com.braranor.sollezo.dao.model.InviteFriendModel;

import java.util.ArrayList;
import java.util.List;

public abstract class InviteFriendDbCache implements InviteFriendDao
{
	private final static String logTag = "q";
	private static String unuploadedSelection = "";
	
	@Override
	public List<InviteFriendModel> getAllInviteFriends()
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		List<InviteFriendModel> friends = new ArrayList<InviteFriendModel>();
		// A missing database manager yields null rather than an empty list, which the memory cache
		// treats as a failed load.
		if (dbManager == null) {
			return null;
		}

		// Reads in pages of 500 rows and pauses half a second before each query; with 1200
		// matching rows the offsets go 0, 500, 1000, and the third page returns 200, which ends
		// the loop because it is short of 500.
		int page = 0;
		int maxCount = 500;
		List<InviteFriendModel> list = null;
		while (true) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// page holds the number of rows read so far and serves as the offset
			list = dbManager.select(InviteFriendModel.class, null, "type=0", null, null, null, null, page + "," + maxCount);
			if ((list == null) || list.isEmpty()) {
				break;
			}
			page += list.size();
			friends.addAll(list);
			if (list.size() < maxCount) {
				break;
			}
		}
		return friends;
	}

	/**
	 * 加载未上传原始联系人
	 */
	@Override
	public List<InviteFriendModel> getInviteFriendsByStatus(int limit)
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		// The selection picks type=0 rows whose md5phone is NULL or empty; a limit of zero or less
		// passes null, so no LIMIT clause applies.
		String selection = buildUnuploadedSelection();
		AZusLog.d(logTag, "loadUnUploadOrginalPhones selection:" + selection);
		String limitSt = limit > 0 ? String.valueOf(limit) : null;
		List<InviteFriendModel> list = (List<InviteFriendModel>)dbManager.select(InviteFriendModel.class,
				null,
				selection,
				null, null, null, null, limitSt);
		return list;
	}
	
	/**
	 * Builds the selection text once and keeps it in the static field; the method is synchronized
	 * so concurrent first calls do not race on that field.
	 */
	private synchronized String buildUnuploadedSelection() {
		if (TextUtils.isEmpty(unuploadedSelection)) {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append("type").append("=").append(0).append(" AND (");
			sb.append("md5phone").append(" is NULL or ").append("md5phone").append(" =''))");
			unuploadedSelection = sb.toString();
		}
		return unuploadedSelection;
	}
	
	@Override
	public void saveInviteFriends(final List<InviteFriendModel> list, final Callback2 callback)
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		// Replace runs asynchronously, so the callback fires from the listener after the write
		// rather than on return; with no database manager the callback is never invoked.
		dbManager.replace(InviteFriendModel.class, list, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType databaseOptionType, Class<T> tClass, List<T> list, List<T> list2) {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}
	
	@Override
	public InviteFriendModel getInviteFriend(String phone)
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		// The phone is bound as a parameter against phone_key; when several rows match, only the
		// first returned is used.
		List<InviteFriendModel> tempList = (List<InviteFriendModel>)dbManager.select(InviteFriendModel.class, null,
				"type=0 AND phone_key = ?", new String[] { String.valueOf(phone) }, null, null, null, null);
		if ((tempList == null) || (tempList.size() < 1)) {
			return null;
		}
		return tempList.get(0);
	}
	
	@Override
	public InviteFriendModel getInviteFriendByPhone(String md5Phone)
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		List<InviteFriendModel> tempList = (List<InviteFriendModel>)dbManager.select(InviteFriendModel.class, null,
				"type=0 AND md5phone = ?", new String[] { String.valueOf(md5Phone) }, null, null, null, null);
		if ((tempList == null) || (tempList.size() < 1)) {
			return null;
		}
		return tempList.get(0);
	}
	
	@Override
	public void deleteInviteFriends(List<String> list, final Callback2 callback)
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		if ((list == null) || (list.isEmpty())) {
			callback.onComplete();
			return;
		}
		// The phones are inlined as quoted literals into the IN clause rather than bound as
		// arguments, and this delete is not limited to type=0 rows.
		String value = joinQuotedPhones(list);
		dbManager.delete(InviteFriendModel.class, "phone_key in ( " + value + ")", null, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> baseModelClass, int count) {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}
	
	/**
	 * Each phone becomes a quoted literal followed by a comma, and -1 ends the list so the last
	 * comma is always followed by a value; for ["a", "b'c"] the result is 'a','b''c',-1, and an
	 * empty list gives just -1.
	 */
	private static String joinQuotedPhones(List<String> dsts)
	{
		StringBuilder sb = new StringBuilder();
		for (String item : dsts) {
			sb.append("'");
			// quotes inside a value are doubled so they stay within the SQL literal
			sb.append(String.valueOf(item).replace("'", "''"));
			sb.append("'");
			sb.append(",");
		}
		sb.append(-1);
		
		return sb.toString();
	}
}
