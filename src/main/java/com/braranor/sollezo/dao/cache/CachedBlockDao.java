/*
 * Keeps an in-memory map from user id to BlockModel in front of the database-backed SqlBlockDao.
 * loadBlocks fills the map from the whole BlockModel table on a new thread. Write methods update
 * the map under this object's monitor and then pass on to the superclass, which changes the
 * database. A single-block read checks the map first, falls back to the database, and caches any
 * row it finds there. The save and sync paths keep the current user's own id out of the map.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.DatabaseManager;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.dao.BlockDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CachedBlockDao extends SqlBlockDao {
    /**
     * Most methods guard this map with synchronized(this). isBlocked and getBlockMap read it
     * without taking that lock.
     */
    private HashMap<Long, BlockModel> blocksByUserId = new HashMap<Long, BlockModel>();

    public CachedBlockDao() {
    }

    @Override
    public void loadBlocks() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager databaseManager = DaoManager.getInstance().getDatabaseManager();
                if(databaseManager == null) {
                    return;
                }

                List<BlockModel> list = databaseManager.select(BlockModel.class, null, null, null, null, null, null, null);
                if(list == null) {
                    return;
                }

                synchronized(CachedBlockDao.this) {
                    Iterator<BlockModel> iterator = list.iterator();

                    while(iterator.hasNext()) {
                        BlockModel block = iterator.next();
                        CachedBlockDao.this.blocksByUserId.put(Long.valueOf(block.getUserId()), block);
                    }

                }
            }
        })).start();
    }

    @Override
    public void saveBlock(BlockModel block) {
        if(block == null) {
            return;
        } else {
            synchronized(this) {
                // The entry is dropped here, and super.saveBlock deletes the row with this userId,
                // so this call clears the block from both places.
                this.blocksByUserId.remove(Long.valueOf(block.getUserId()));
            }

            super.saveBlock(block);
        }
    }

    @Override
    public void saveBlock2(BlockModel block) {
        if(block == null) {
            return;
        } else if(block.getUserId() == AppUtils.getCurrentUserId()) {
            return;
        } else {
            synchronized(this) {
                // setCocoNumberIfNeed runs before caching, so the cached copy and the row written
                // by super.saveBlock2 both carry the filled field.
                block.setCocoNumberIfNeed();
                this.blocksByUserId.put(Long.valueOf(block.getUserId()), block);
            }

            super.saveBlock2(block);
        }
    }

    @Override
    public List<BlockModel> getAllBlocks() {
        ArrayList<BlockModel> blocks = new ArrayList<BlockModel>();
        synchronized(this) {
            // The values are copied into a new list while the lock is held, so the caller can
            // iterate without holding the monitor. The order follows HashMap iteration, not the
            // order of insertion.
            blocks.addAll(this.blocksByUserId.values());
        }
        return blocks;
    }

    @Override
    public BlockModel getBlock(long userId) {
        synchronized(this) {
            BlockModel blockModel = this.blocksByUserId.get(Long.valueOf(userId));
            if(blockModel != null) {
                return blockModel;
            }
        }

        // The database lookup runs outside the lock. If no row exists, a new BlockModel with only
        // userId set is returned and is not cached, so this method never returns null.
        BlockModel block = super.getBlock(userId);
        if(block == null) {
            block = new BlockModel();
            block.setUserId(userId);
            return block;
        } else {
            synchronized(this) {
                this.blocksByUserId.put(Long.valueOf(userId), block);
            }

            return block;
        }
    }

    @Override
    public boolean isBlocked(long userId) {
        // This checks the map only and never the database, so the result depends on loadBlocks
        // having finished and on getBlock not returning uncached placeholders.
        return this.blocksByUserId.containsKey(Long.valueOf(userId));
    }

    @Override
    public void blockUser(UserModel user) {
        // Going through saveBlock2 applies the current-user guard and the cache update.
        this.saveBlock2(BlockHelper.toBlockModel(user));
    }

    @Override
    public void saveBlockAsync(BlockModel block, BlockDao.BlockCallback callback) {
        if(block != null && block.getUserId() != AppUtils.getCurrentUserId()) {
            synchronized(this) {
                block.setCocoNumberIfNeed();
                this.blocksByUserId.put(Long.valueOf(block.getUserId()), block);
            }

            super.saveBlockAsync(block, callback);
        } else {
            // When the block is null or is the current user, the write is skipped but the callback
            // is still called.
            callback.onComplete();
        }
    }

    @Override
    public void unblockUser(long userId) {
        synchronized(this) {
            this.blocksByUserId.remove(Long.valueOf(userId));
        }

        super.unblockUser(userId);
    }

    @Override
    public Map<Long, BlockModel> getBlockMap() {
        // This returns the live cache map itself. Changes made through it alter the cache
        // directly.
        return this.blocksByUserId;
    }

    @Override
    public void release() {
        if(this.blocksByUserId != null) {
            // Only memory is cleared. The database rows stay in place for the next loadBlocks.
            this.blocksByUserId.clear();
        }
    }

    @Override
    public void syncBlockList(List<FriendProfilePB> profiles, BlockDao.BlockCallback callback) {
        if(profiles != null && profiles.size() != 0) {
            // The whole sync runs under the lock, including the superclass call. Profiles with
            // isblocked null or false are removed from the map, and blocked ones other than the
            // current user are added. super.syncBlockList then makes the same change in the
            // database.
            synchronized(this) {
                Iterator<FriendProfilePB> iterator = profiles.iterator();

                while(iterator.hasNext()) {
                    FriendProfilePB profile = iterator.next();
                    BlockModel blockModel = BlockModel.getBlockModel(profile);
                    if(profile.isblocked != null && profile.isblocked.booleanValue()) {
                        if(blockModel != null && blockModel.getUserId() != AppUtils.getCurrentUserId()) {
                            this.blocksByUserId.put(Long.valueOf(blockModel.getUserId()), blockModel);
                        }
                    } else {
                        this.blocksByUserId.remove(Long.valueOf(blockModel.getUserId()));
                    }
                }

                super.syncBlockList(profiles, callback);
            }
        } else {
            // A null or empty list changes nothing and only completes the callback.
            if(callback != null) {
                callback.onComplete();
            }

        }
    }
}
