/*
 * Keeps local user profiles current. updateUserCache and getCachedUser read the user DAO and queue
 * an id through refreshUser when the profile is new without a preview avatar, or is missing or
 * older than 24 hours. A lazily created singleton owns a timer that drains this queue every
 * second, in batches of up to 50 ids, into account-list RPCs. Each response overwrites the name,
 * gender, ids, avatars and update time and saves the profile, and also saves it to the friend
 * store when the user is a friend. The instance lock guards the queue.
 */
package com.braranor.sollezo.bizlogicservice;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.cocoaccountapp.proto.GetSimpleCocoAccountListRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetSimpleCocoAccountListResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.UserDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserCacheManager {
	/**
	 * Runs flushPendingUsers on its own thread, so pendingUserIds is used from two threads and
	 * needs the instance lock.
	 */
	private Timer refreshTimer;
	/**
	 * Holds the ids waiting to be fetched; because it is a set, a user queued twice between
	 * flushes is fetched only once.
	 */
	private HashSet<Long> pendingUserIds = new HashSet<Long>();
	private static UserCacheManager instance = null;
	
	/**
	 * Starts the repeating flush on construction, first after 1000 ms and then every 1000 ms. The
	 * catch inside run matters because an uncaught exception would end the Timer thread and stop
	 * every later flush.
	 */
	UserCacheManager() {
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					flushPendingUsers();
				} catch (Exception e) {
					AZusLog.e("AZusNet", e);
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Double-checked lazy creation under the class lock; the second check stops two threads that
	 * both saw null from building two instances, each with its own timer.
	 */
	private static UserCacheManager getInstance() {
		if(instance != null)
			return instance;
		synchronized (UserCacheManager.class) {
			if(instance != null)
				return instance;
			instance = new UserCacheManager();
			
		}
		
		return instance;
	}

	/**
	 * Sends one account-list request for the given ids. It returns without any call on null or
	 * empty input, or when there is no current user. The request bytes are built here before the
	 * method returns, and the response is handled in the callback.
	 */
	void fetchAccounts(List<Long>uids){
		if(uids == null || uids.size() == 0){
			 return;
		}
		GetSimpleCocoAccountListRequest.Builder builder = new GetSimpleCocoAccountListRequest.Builder();
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		builder.uid(currentUser.getUserId());
		builder.uids(uids);
		builder.baseinfo(AppUtils.getBaseInfo());
		String address = "accountproxy.getSimpleCocoAccountList";
		RpcCaller.callWithCallback(address, builder.build().toByteArray(),10, new IMCallbackAdapter(){
			@Override
			public void ResponseSuccess(String sn, byte[] request,
					byte[] response) {
				try {
					GetSimpleCocoAccountListResponse accountresponse = new Wire().parseFrom(response,GetSimpleCocoAccountListResponse.class);
					// A nonzero ret saves nothing, and the ids are not queued again because
					// flushPendingUsers has already cleared them.
					if(accountresponse.ret != 0)
						return;
					UserDao dao = DaoManager.getInstance().getMessageDao();
					if (dao == null) {
						return;
					}
					for (int i = 0; i < accountresponse.profiles.size(); i++) {
						SimpleCocoAccountPB account = accountresponse.profiles.get(i);
						long userId = account.uid;
						// A stored row is updated in place, while an unknown id gets a fresh model
						// with only the id set before the fields are copied.
						UserModel user = dao.getUserById(userId);
						if (user == null) {
							user = new UserModel();
							user.setUserId(userId);
						}
						user.setName(account.name);
						user.setGender(account.gender);
						user.setCocoId(account.cocoid);
						user.setCocoNumber(account.coconumber);
						user.setAvatarUrl(account.avatar_original);
						user.setAvatarPrevUrl(account.avatar_thum);
						// Stamping the local time resets the 24-hour staleness check in
						// getCachedUser.
						user.setUpdateTime(System.currentTimeMillis());
						
						dao.saveUser(user);
						// Friends are also written to the friend store so that both copies carry
						// the same profile.
						if(FriendHelper.isFriend(userId)){
							FriendHelper.saveFriendUser(user);
						}
					}
				} catch (Exception e) {
					AZusLog.e("UserCacheServiceMgr",e);
				}
			}
			
		}, true,false);

	}

	/**
	 * Drains the queue under the instance lock, so addPendingUser blocks while a flush runs. For
	 * example, 120 queued ids produce calls of 50, 50 and 20, while exactly 100 produce 50, 50 and
	 * then an empty list, which fetchAccounts ignores.
	 */
	void flushPendingUsers() {
		synchronized (this) {
			if (pendingUserIds.size() == 0)
				return;
			Iterator<Long> itor = pendingUserIds.iterator();
			final int batch_size =50 ;
			ArrayList<Long> buffer = new ArrayList<Long>();
			while (itor.hasNext()) {
				long userId =itor.next();
				buffer.add(userId);
				if (buffer.size() >= batch_size) {
					fetchAccounts(buffer);
					// Clearing after the call is harmless because fetchAccounts has already
					// serialized the ids into request bytes.
					buffer.clear();
				}
			}
			fetchAccounts(buffer);
			// Clearing once after the loop, rather than removing each id during iteration, keeps
			// the iterator valid.
			pendingUserIds.clear();
		}
	}

	void addPendingUser(long userId) {
		
		synchronized (this) {
			pendingUserIds.add(userId);
		}

	}

	/**
	 * Null-safe string equality: two nulls count as equal, and null against non-null does not.
	 */
	static boolean equalsAllowingNull(String a, String b) {
		if (a == null)
			return b == null;
		if (b == null)
			return false;
		return a.equals(b);
	}

	/**
	 * Merges a user seen elsewhere into the local store. It returns early for null, for the
	 * current user's own id, or when there is no DAO.
	 */
	public static void updateUserCache(UserModel user) {
		if (user == null) {
			return;
		}
		if (user.getUserId() == AppUtils.getCurrentUid()) {
			return;
		}

		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		boolean fetch = false;
		UserModel cacheUser = dao.getUserById(user.getUserId());
		// When the user is not yet stored, it is saved as given and queued for a server fetch only
		// if it lacks a preview avatar.
		if (cacheUser == null || !cacheUser.isExistInDB()) {
			fetch = TextUtils.isEmpty(user.getAvatarPrevUrl());
			user.setNickName(user.getNickName());
			user.setAvatarPrevUrl(user.getAvatarPrevUrl());
			dao.saveUser(user);
		} else if (cacheUser.getNickName() == null
						|| !cacheUser.getNickName().equals(user.getNickName()) || !equalsAllowingNull(
							cacheUser.getAvatarPrevUrl(), user.getAvatarPrevUrl())) {
			cacheUser.setNickName(user.getNickName());
			if (!TextUtils.isEmpty(user.getAvatarPrevUrl())) {
				cacheUser.setAvatarPrevUrl(user.getAvatarPrevUrl());
			    // The friend record and its broadcast are updated only when a non-empty avatar
			    // arrives and a friend record exists.
			    if(FriendHelper.isFriend(cacheUser.getUserId())){
			    	FriendModel friendUser=FriendHelper.getFriend(cacheUser.getUserId());
			    	if(friendUser!=null){
			    		friendUser.setAvatarPrevUrl(user.getAvatarPrevUrl());
			    		FriendHelper.saveFriend(friendUser);
			    		FriendHelper.broadcastFriendSynced();
			    	}
			    }
			}
			dao.saveUser(cacheUser);
		}

		// Only the new-user branch can set fetch, so updating an already stored user never queues
		// a fetch.
		if(!fetch)
			return;

		refreshUser(user.getUserId());
	}

	/**
	 * Only queues the id, creating the singleton on first use; the fetch happens on a later timer
	 * tick, about a second later at most.
	 */
	static void refreshUser(long userId) {
		getInstance().addPendingUser(userId);
	}

	/**
	 * Returns the stored row at once, even if it is null or stale. A missing row or one older than
	 * 86,400,000 ms is queued for refresh; for example, a row updated 25 hours ago (90,000,000 ms)
	 * is queued, and the caller sees the new data only on a later call.
	 */
	public static UserModel getCachedUser(long userId){
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if(dao == null)
			return null;
		UserModel user = dao.getUserById(userId);
		if(user == null || System.currentTimeMillis() - user.getUpdateTime() > 24 * 60 * 60 * 1000){
			refreshUser(userId);
		}
		return user;
	}
	
}
