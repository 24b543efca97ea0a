/*
 * Declares block-list storage: loading blocks, blocking and unblocking users, saving a block
 * directly or asynchronously, lookups by block id or hash id, and syncing the list from friend
 * profiles.
 */
package com.braranor.sollezo.dao;

import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.List;
import java.util.Map;

public interface BlockDao extends BaseDao {

	public void loadBlocks();

	public void blockUser(UserModel user);

	public void unblockUser(long userId);
	
	public void saveBlock(BlockModel blockModel);
	
	/**
	 * The asynchronous save reports completion through BlockCallback rather than returning a
	 * result.
	 */
	public void saveBlockAsync(BlockModel blockModel, BlockCallback callback);

	public BlockModel getBlock(long blockId);

	/**
	 * Keys on a user hash id, while unblockUser takes a plain user id.
	 */
	public boolean isBlocked(long userHashId);

	public List<BlockModel> getAllBlocks();

	public Map<Long, BlockModel> getBlockMap();

	public void syncBlockList(List<FriendProfilePB> friendList, BlockCallback blockCallback);

	public interface BlockCallback {
		public void onComplete();
	}
}
