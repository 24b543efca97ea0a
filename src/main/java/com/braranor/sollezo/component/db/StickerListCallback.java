/*
 * Rebuilds the in-memory sticker set list from a GetStickerList reply. A non-zero return code or a
 * network failure only dispatches a FriendEvent with that code or -1. On success the sync time is
 * recorded in CocoNetworkPipe and a SettingItem. If sets were returned, the cache is flagged when
 * the local version is older, reset, and filled with one StickerSetRecord per set inside a
 * transaction. Each success path dispatches a FriendEvent with code 0.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.GetStickerList;
import com.braranor.sollezo.component.pipe.impl.CocoNetworkPipe;
import com.braranor.sollezo.component.sticker.StickerValidator;
import com.braranor.sollezo.util.DisplayUtil;

class StickerListCallback
  extends GetStickerList
{
  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if (returnCode != 0) {
      StickerDao.dispatch(new FriendEvent(returnCode));
    } else {
      long lastStickerListSyncTime = System.currentTimeMillis();
      CocoNetworkPipe.setLastStickerSynced(lastStickerListSyncTime);
      new SettingItem("sticker_last_synced_time", lastStickerListSyncTime).save();
      FriendEvent friendEvent = new FriendEvent(returnCode);
      if ((stickerSetID != null) && (stickerSetID.length > 0)) {
        // Local 3 with remote 5 flags an update; equal versions clear the flag.
        StickerCache.setNeedsUpdate(localVersion < remoteVersion);
        // Cleared before the loop, so the cache holds only this reply's sets; a reply with no sets
        // leaves the cache untouched.
        StickerCache.reset(null, null);
        try {
          DbTransaction.begin();
          for(int i = 0;i<stickerSetID.length;i++){
            // 1 when StickerValidator accepts the set's key, otherwise 0.
            int validFlag =  0;
            String stickerKey = StickerDao.getStickerKey(stickerSetID[i]);
            if (StickerValidator.isValid(stickerKey)) {
              validFlag =  1;
            }
            // Every per-set array is indexed by i, so each must be at least as long as
            // stickerSetID; remoteVersion is passed in two positions.
            StickerSetRecord stickerSetRecord = new StickerSetRecord(DisplayUtil.getUserId(), remoteVersion, width, height, deviceType, remoteVersion, stickerSetID[i], stickerItemCount[i], title[i], description[i], price[i], availabilityTime[i], purchased[i], index[i], priority[i], existed[i], inviteTimes[i], validFlag);
            if (stickerSetRecord != null) {
            	StickerCache.add(stickerSetRecord);
            }
          }
          DbTransaction.setSuccessful();
        }finally {
          DbTransaction.end();
        }

        StickerDao.dispatch(friendEvent);
      } else {
        StickerDao.dispatch(friendEvent);
      }
    }
  }

  @Override
  public void ajaxFail()
  {
    StickerDao.dispatch(new FriendEvent(-1));
  }
}
