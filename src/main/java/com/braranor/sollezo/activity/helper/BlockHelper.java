/*
 * Static wrappers over the BlockDao obtained through DaoManager's getPublicMessageDao, for
 * checking, reading, saving and removing blocked users and for syncing a server block list. Each
 * method fetches the DAO anew and falls back instead of failing when it is null: reads give false,
 * null or an empty map, and writes do nothing.
 */
package com.braranor.sollezo.activity.helper;

import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.dao.BlockDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockHelper {

    /**
     * With no DAO available, a missing store reads as "not blocked".
     */
    public static boolean isBlocked(long userId) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return false;
        return blockDao.isBlocked(userId);
    }

    /**
     * Unlike getBlockMap, this returns null rather than an empty list when no DAO is available, so
     * callers must null-check.
     */
    public static List<BlockModel> getBlockList() {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return null;
        return blockDao.getAllBlocks();
    }

    /**
     * Skipped when no DAO is available, and nothing tells the caller that the block was not
     * stored.
     */
    public static void saveBlock(BlockModel blockModel) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return;
        blockDao.saveBlock(blockModel);
    }

    public static void removeBlock(long userId) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return;
        blockDao.unblockUser(userId);
    }

    public static BlockModel getBlock(long userId) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return null;
        return blockDao.getBlock(userId);
    }

    /**
     * Copies nine profile fields one by one. A null userModel yields an empty BlockModel with
     * default values rather than null.
     */
    public static BlockModel toBlockModel(UserModel userModel) {
        BlockModel blockModel = new BlockModel();
        if (userModel != null) {
            blockModel.setAlias(userModel.getAlias());
            blockModel.setAvatarPrevUrl(userModel.getAvatarPrevUrl());
            blockModel.setCocoId(userModel.getCocoId());
            blockModel.setCocoNumber(userModel.getCocoNumber());
            blockModel.setGender(userModel.getGender());
            blockModel.setNickName(userModel.getNickName());
            blockModel.setNote(userModel.getNote());
            blockModel.setSource(userModel.getSource());
            blockModel.setUserId(userModel.getUserId());
        }
        return blockModel;
    }

    public static void saveUserAsBlock(UserModel userModel) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return;
        blockDao.blockUser(userModel);
    }

    /**
     * When no DAO is available the method returns before the asynchronous save, so the callback is
     * never invoked and callers waiting on it must allow for that.
     */
    public static void saveBlockWithCallback(BlockModel blockModel,
                                             BlockDao.BlockCallback callback) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return;
        blockDao.saveBlockAsync(blockModel, callback);
    }

    /**
     * Returns a fresh empty HashMap when no DAO is available, so callers can look up ids without a
     * null check.
     */
    public static Map<Long, BlockModel> getBlockMap() {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return new HashMap<Long, BlockModel>();
        return blockDao.getBlockMap();
    }

    /**
     * As with saveBlockWithCallback, a missing DAO means the sync never runs and the callback
     * never fires.
     */
    public static void saveBlockProfiles(List<FriendProfilePB> blockList,
                                         BlockDao.BlockCallback callback) {
        BlockDao blockDao = DaoManager.getInstance().getPublicMessageDao();
        if (blockDao == null)
            return;
        blockDao.syncBlockList(blockList, callback);
    }
}
