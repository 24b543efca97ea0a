/*
 * Holds winks users in memory only, as a map by user id plus a list of ids that keeps the order in
 * which each id was first saved. The save methods and addCallback override the database versions
 * without calling them, so none of them reach the WinksUserModel table. Every access to the two
 * collections happens under this object's monitor.
 */
package com.braranor.sollezo.dao.cache;

import com.braranor.sollezo.dao.WinksUserDao;
import com.braranor.sollezo.dao.model.WinksUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CachedWinksUserDao extends SqlWinksUserDao {
    private static final String TAG = "am";
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private HashMap<Long, WinksUserModel> usersById = new HashMap<Long, WinksUserModel>();
    /**
     * This list gives the order in which getAllWinksUsers returns users. Saving a user again keeps
     * that user's original position.
     */
    private List<Long> userIds = new ArrayList<Long>();

    public CachedWinksUserDao() {
    }

    @Override
    public void release() {
        synchronized(this) {
            this.loaded.set(false);
            this.usersById.clear();
            this.userIds.clear();
        }
    }

    @Override
    public List<WinksUserModel> getAllWinksUsers() {
        synchronized(this) {
            ArrayList<WinksUserModel> list = new ArrayList<WinksUserModel>();
            Iterator<Long> iterator = this.userIds.iterator();

            while(iterator.hasNext()) {
                long id = iterator.next().longValue();
                // cacheUser always adds to the map and the id list together, so each id found here
                // has a map entry.
                list.add(this.usersById.get(Long.valueOf(id)));
            }

            return list;
        }
    }

    @Override
    public WinksUserModel getWinksUser(long userId) {
        WinksUserModel user = null;
        synchronized(this) {
            user = this.usersById.get(Long.valueOf(userId));
            return user;
        }
    }

    /**
     * Null users and a userId of -1 are rejected. Saving the same id again replaces the map value.
     * The contains check on the list is linear, so caching n users costs about n squared
     * comparisons.
     */
    private boolean cacheUser(WinksUserModel user) {
        if(user != null && user.getUserId() != -1L) {
            long userId = user.getUserId();
            this.usersById.put(Long.valueOf(userId), user);
            if(!this.userIds.contains(Long.valueOf(userId))) {
                this.userIds.add(Long.valueOf(userId));
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void saveWinksUser(WinksUserModel winksUser, WinksUserDao.WinksUserCallback callback) {
        synchronized(this) {
            this.cacheUser(winksUser);
        }
        // The callback runs even when cacheUser rejected the user.
        if(callback != null) {
            callback.onComplete();
        }

    }

    @Override
    public void saveWinksUsers(List<WinksUserModel> winksUsers, WinksUserDao.WinksUserCallback callback) {
        // With a null or empty list, only the callback runs.
        if(winksUsers != null && !winksUsers.isEmpty()) {
            synchronized(this) {
                Iterator<WinksUserModel> iterator = winksUsers.iterator();

                while(iterator.hasNext()) {
                    WinksUserModel user = iterator.next();
                    this.cacheUser(user);
                }
            }

            if(callback != null) {
                callback.onComplete();
            }

        } else {
            if(callback != null) {
                callback.onComplete();
            }

        }
    }

    @Override
    public void addCallback(WinksUserDao.WinksUserCallback callback) {
        // Empties both collections and then completes the callback at once.
        this.release();
        if(callback != null) {
            callback.onComplete();
        }

    }
}
