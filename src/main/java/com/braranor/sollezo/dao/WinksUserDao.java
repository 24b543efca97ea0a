/*
 * Declares storage for winks users: lookup by id, a full listing, and single or batch saves that
 * report completion through WinksUserCallback, which addCallback can also register.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.WinksUserModel;

import java.util.List;

public interface WinksUserDao extends BaseDao {

    public void addCallback(WinksUserCallback callback);

    public WinksUserModel getWinksUser(long userId);

    public void saveWinksUser(WinksUserModel user, WinksUserCallback callback);

    public void saveWinksUsers(List<WinksUserModel> userList, WinksUserCallback callback);
    
    public List<WinksUserModel> getAllWinksUsers();

    public interface WinksUserCallback {
        public void onComplete();
    }
}
