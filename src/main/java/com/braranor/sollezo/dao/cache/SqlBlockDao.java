/*
 * Stores blocked users as BlockModel rows through the shared DatabaseManager, and does nothing or
 * returns null when that manager is absent. Reads of one row or of all rows run
 * setCocoNumberIfNeed on each row before returning it. syncBlockList takes a list of friend
 * profiles and deletes the rows of those marked not blocked. Only after that delete reports back
 * does it write rows for those marked blocked and call the callback. release, loadBlocks and
 * getBlockMap are empty here, and CachedBlockDao overrides them.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.dao.BlockDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SqlBlockDao implements BlockDao {
    public SqlBlockDao() {
    }

    @Override
    public void saveBlock(BlockModel block) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            // This deletes the row for block.getUserId() and writes nothing. The block must be
            // non-null.
            dbManager.delete(BlockModel.class, "userId=?", new String[]{"" + block.getUserId()});
        }
    }

    public void saveBlock2(BlockModel block) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            // The whole model is written with replace. This class does no current-user check.
            dbManager.replace(BlockModel.class, block);
        }
    }

    @Override
    public List<BlockModel> getAllBlocks() {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            // An empty list is returned as it is, with nothing to fill in.
            List<BlockModel> list = dbManager.select(BlockModel.class, null, null, null, null, null, null, null);
            if(list != null && !list.isEmpty()) {
                Iterator<BlockModel> iterator = list.iterator();

                while(iterator.hasNext()) {
                    BlockModel block = iterator.next();
                    block.setCocoNumberIfNeed();
                }
            }
            return list;
        }

        return null;
    }

    @Override
    public BlockModel getBlock(long userId) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            List<BlockModel> list = dbManager.select(BlockModel.class, null, "userId=?", new String[]{"" + userId}, null, null, null, null);
            if(list != null && list.size() > 0) {
                if(list.get(0) != null) {
                    list.get(0).setCocoNumberIfNeed();
                }

                return list.get(0);
            }
        }

        return null;
    }

    @Override
    public boolean isBlocked(long userId) {
        // Each call runs one select by userId.
        return this.getBlock(userId) != null;
    }

    @Override
    public void blockUser(UserModel user) {
        // Nine fields are copied from the user into a new BlockModel. The user must be non-null.
        BlockModel block = new BlockModel();
        block.setAlias(user.getAlias());
        block.setAvatarPrevUrl(user.getAvatarPrevUrl());
        block.setCocoId(user.getCocoId());
        block.setCocoNumber(user.getCocoNumber());
        block.setGender(user.getGender());
        block.setNickName(user.getNickName());
        block.setNote(user.getNote());
        block.setSource(user.getSource());
        block.setUserId(user.getUserId());
        this.saveBlock2(block);
    }

    @Override
    public void saveBlockAsync(final BlockModel block, final BlockDao.BlockCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            // The callback runs only after the async replace finishes. With no manager it is never
            // called.
            dbManager.replace(BlockModel.class, block, new DBOperateAsyncListener() {
                @Override
                public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tClass, List<T> src, List<T> dest) {
                    if(callback != null) {
                        callback.onComplete();
                    }

                }
            });
        }
    }

    @Override
    public void unblockUser(long userId) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null) {
            dbManager.delete(BlockModel.class, "userId=?", new String[]{"" + userId});
        }
    }

    // Deletes rows of users no longer blocked, then stores the blocked ones.
    @Override
    public void syncBlockList(final List<FriendProfilePB> profiles, final BlockDao.BlockCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return;
        } else if(profiles != null && profiles.size() != 0) {
            // For example, profiles with uid 5 not blocked, 7 blocked and 9 not blocked give
            // "'5','9'". If every profile is blocked, the string is empty.
            String unblockedUserIdList = this.buildUnblockedIdList(profiles);
            // With nothing to unblock, the delete step is skipped and saving starts at once.
            if(unblockedUserIdList.length() == 0) {
                this.saveBlockedProfiles(profiles, callback);
            } else {
                // The ids are spliced into the where clause and no bind arguments are passed.
                // Saving waits for onDeleteCallback, so the blocked rows are written only after
                // the delete completes.
                dbManager.delete(BlockModel.class, "userId in (" + unblockedUserIdList + ")", null, new DBOperateDeleteListener() {
                    @Override
                    public <T extends BaseModel> void onDeleteCallback(Class<T> tClass, int affectNum) {
                        SqlBlockDao.this.saveBlockedProfiles(profiles, callback);
                    }
                });
            }
        } else {
            // A null or empty list just completes the callback. A missing manager returns earlier
            // and never calls it.
            if(callback != null) {
                callback.onComplete();
            }

        }
    }

    /**
     * When no profile is blocked, or only the current user is, the callback completes without a
     * write. A missing manager returns without calling it.
     */
    private void saveBlockedProfiles(List<FriendProfilePB> profiles, final BlockDao.BlockCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return;
        } else {
            List<BlockModel> blockedProfiles = this.collectBlockModels(profiles);
            if(blockedProfiles.size() == 0) {
                if(callback != null) {
                    callback.onComplete();
                }

            } else {
                dbManager.replace(BlockModel.class, blockedProfiles, new DBOperateAsyncListener() {
                    @Override
                    public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tClass, List<T> src, List<T> dest) {
                        if(callback != null) {
                            callback.onComplete();
                        }

                    }
                });
            }
        }
    }

    /**
     * The result is a comma-separated list of each unblocked profile's uid wrapped in single
     * quotes, ready for an SQL "in (...)" clause.
     */
    private String buildUnblockedIdList(List<FriendProfilePB> profiles) {
        StringBuilder idList = new StringBuilder();
        boolean isFirst = true;
        Iterator<FriendProfilePB> iterator = profiles.iterator();

        while(iterator.hasNext()) {
            FriendProfilePB profile = iterator.next();
            if(!profile.isblocked) {
                if(isFirst) {
                    isFirst = false;
                } else {
                    idList.append(",");
                }

                idList.append("'");
                idList.append(profile.profile.uid);
                idList.append("'");
            }
        }

        return idList.toString();
    }

    /**
     * Only blocked profiles become models, and the current user's own id is left out.
     */
    private List<BlockModel> collectBlockModels(List<FriendProfilePB> profiles) {
        ArrayList<BlockModel> blockModels = new ArrayList<BlockModel>();
        Iterator<FriendProfilePB> iterator = profiles.iterator();

        while(iterator.hasNext()) {
            FriendProfilePB friendPb = iterator.next();
            if(friendPb.isblocked) {
                BlockModel model = BlockModel.getBlockModel(friendPb);
                if(model.getUserId() != AppUtils.getCurrentUserId()) {
                    blockModels.add(model);
                }
            }
        }

        return blockModels;
    }

    @Override
    public void release() {
    }

    @Override
    public void loadBlocks() {
    }

    @Override
    public Map<Long, BlockModel> getBlockMap() {
        return null;
    }
}
