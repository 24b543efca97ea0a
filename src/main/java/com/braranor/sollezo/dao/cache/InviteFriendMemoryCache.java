/*
 * Layers two in-memory maps over InviteFriendDbCache, one keyed by original phone and one by md5
 * phone, both filled through cacheInvite whenever a model is saved or read from the database. The
 * loaded flag is set only after getAllInviteFriends has read the whole table. From then on,
 * listing and unuploaded queries are answered from the phone map alone, and md5 misses skip the
 * database. Map updates happen inside synchronized(this), while database reads for lookups run
 * outside it. release clears both maps and the flag, so the next full read reloads.
 */
package com.braranor.sollezo.dao.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.dao.InviteFriendDao;
import com.braranor.sollezo.dao.model.InviteFriendModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InviteFriendMemoryCache extends InviteFriendDbCache
{
	private final static String logTag = "p";
	/**
	 * Stays false until a full load succeeds; hasInviteFriends reports it directly.
	 */
	private AtomicBoolean loaded = new AtomicBoolean(false);
	
	private Map<String, InviteFriendModel> phoneCache = new ConcurrentHashMap<String, InviteFriendModel>();
	private Map<String, InviteFriendModel> md5Cache = new ConcurrentHashMap<String, InviteFriendModel>();

	@Override
	public void release()
	{
		loaded.set(false);
		this.phoneCache.clear();
		this.md5Cache.clear();
	}
	
	@Override
	public InviteFriendModel getInviteFriend(String key)
	{
		synchronized (this) {
			InviteFriendModel retVal = this.phoneCache.get(key);
			if (retVal != null) {
				return retVal;
			}
		}
		
		// The database lookup runs outside the lock so other callers are not blocked during the
		// query; a hit is then cached under its original phone and, if it has one, its md5.
		InviteFriendModel retVal = super.getInviteFriend(key);
		synchronized (this) {
			if (retVal == null) {
				return null;
			}
			
			cacheInvite(retVal);
			return retVal;
		}
	}
	
	@Override
	public List<InviteFriendModel> getAllInviteFriends()
	{
		synchronized (this) {
			if (this.loaded.get()) {
				// A new list of the phone map's values is returned, so callers can change it
				// without touching the cache.
				List<InviteFriendModel> retVal = new ArrayList<InviteFriendModel>();
				retVal.addAll(this.phoneCache.values());
				return retVal;
			}
		}
		long start = System.currentTimeMillis();
		List<InviteFriendModel> friends = super.getAllInviteFriends();
		synchronized (this) {
			if (friends == null) {
				// A failed load does not count as loaded, so the next call tries the database again.
				this.loaded.set(false);
				return new ArrayList<InviteFriendModel>();
			}
			AZusLog.d(logTag, "load invite from DB cast---" + (System.currentTimeMillis() - start) + " result--size--" + friends.size());
			
			start = System.currentTimeMillis();
			// Only the phone map is cleared before refilling; earlier md5 entries are kept and are
			// overwritten as rows are cached again.
			this.phoneCache.clear();
			for (InviteFriendModel model : friends) {
				String phone = model.getOriginalPhone();
				if (!TextUtils.isEmpty(phone)) {
					cacheInvite(model);
				}
			}
			AZusLog.d(logTag, "cachemap invite  cast---" + (System.currentTimeMillis() - start));
			
			start = System.currentTimeMillis();
			this.loaded.set(true);
			// Listeners learn through a local broadcast that the cache is complete, and only after
			// loaded is set.
			LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_invitedfriend_loadall"));
			return friends;
		}
	}
	
	/**
	 * 加载未上传的原始联系人
	 */
	@Override
	public List<InviteFriendModel> getInviteFriendsByStatus(int count)
	{
		List<InviteFriendModel> memoryResultList = new ArrayList<InviteFriendModel>();
		synchronized (this) {
			if (this.loaded.get()) {
				long start = System.currentTimeMillis();
				for (InviteFriendModel value : this.phoneCache.values()) {
					String md5Phone = value.getMd5Phone();
					if (TextUtils.isEmpty(md5Phone)) {
						memoryResultList.add(value);
						// A count of zero or less collects every entry without an md5 phone; with
						// count 10, the scan stops at the tenth such entry.
						if (memoryResultList.size() == count && count > 0) {
							break;
						}
					}
				}
				AZusLog.d(logTag, "loadUnUpload from cache cast--" + (System.currentTimeMillis() - start) / 1000.0);
				return memoryResultList;
			}
		}
		long start = System.currentTimeMillis();
		List<InviteFriendModel> rst = super.getInviteFriendsByStatus(count);
		AZusLog.d(logTag, "loadUnUpload from db cast--" + (System.currentTimeMillis() - start) / 1000.0);
		synchronized (this) {
			if (rst != null && !rst.isEmpty()) {
				for (InviteFriendModel model : rst) {
					String phone = model.getOriginalPhone();
					if (!TextUtils.isEmpty(phone)) {
						cacheInvite(model);
					}
				}
			}
		}
		return rst;
	}
	
	@Override
	public void saveInviteFriends(final List<InviteFriendModel> list, final InviteFriendDao.Callback2 callback)
	{
		// An empty or null list returns without calling the callback.
		if (list == null || list.isEmpty()) {
			return;
		}
		synchronized (this) {
			for (InviteFriendModel model : list) {
				cacheInvite(model);
			}

			super.saveInviteFriends(list, callback);
		}
	}
	
	/**
	 * Puts the model in the phone map under its original phone, and in the md5 map only when it
	 * has an md5 phone; ConcurrentHashMap rejects null keys, so a model without an original phone
	 * makes put throw, and the bulk loaders skip such models before calling here.
	 */
	private void cacheInvite(InviteFriendModel model)
	{
		String phone;
		phone = model.getOriginalPhone();

		String md5Phone = model.getMd5Phone();
		this.phoneCache.put(phone, model);
		if (!TextUtils.isEmpty(md5Phone)) {
			this.md5Cache.put(md5Phone, model);
		}
	}

	@Override
	public InviteFriendModel getInviteFriendByPhone(String md5Phone) {
		synchronized (this) {
			InviteFriendModel retVal = this.md5Cache.get(md5Phone);
			if (retVal != null) {
				return retVal;
			}
			// Once everything is loaded, a miss in the md5 map is taken as final and the database
			// is not queried.
			if (hasInviteFriends()) {
				return null;
			}
		}
		
		InviteFriendModel retVal = super.getInviteFriendByPhone(md5Phone);
		synchronized (this) {
			if (retVal == null) {
				return null;
			}
			cacheInvite(retVal);
			return retVal;
		}
	}
	
	@Override
	public InviteFriendModel getInviteFriendByName(String md5Phone)
	{
		// Answers from the md5 map only, never the database, so it returns null before the cache
		// is filled.
		InviteFriendModel retVal = this.md5Cache.get(md5Phone);
		if (retVal != null) {
			return retVal;
		}
		return null;
	}
	
	@Override
	public boolean hasInviteFriends()
	{
		return this.loaded.get();
	}
	
	@Override
	public InviteFriendModel getInviteFriendByKey(String key)
	{
		// Answers from the phone map only, never the database.
		InviteFriendModel model = this.phoneCache.get(key);
		if (model != null) {
			return model;
		}
		return null;
	}

	@Override
	public void deleteInviteFriends(List<String> list, InviteFriendDao.Callback2 callback)
	{
		// Empty or null input completes the callback at once without touching memory or the
		// database.
		if (list == null || list.isEmpty()) {
			callback.onComplete();
			return;
		}
		synchronized (this) {
			// Each key leaves the phone map, and the md5 entry of the model it held is removed too
			// so both maps stay in step; the database delete runs after the lock is released.
			for (String key : list)
			{
				InviteFriendModel model = phoneCache.get(key);
				if (model!=null){
					String md5Phone = model.getMd5Phone();

					if (!TextUtils.isEmpty(md5Phone)) {
						this.md5Cache.remove(md5Phone);
					}
				}
				this.phoneCache.remove(key);
			}
		}
		super.deleteInviteFriends(list, callback);
	}
}
