/*
 * Handles the reply to the chat background list request made by WallPaperChooseActivity and writes
 * results straight into that activity's url arrays. On success it compares the server's images and
 * thumbs with the activity's arrays, which carry a leading empty entry. Only when they differ does
 * it replace both arrays, prepend the empty entry again, save them to a ChatBackgroundCache and
 * post a ShakeRootClickListener to the UI thread. On failure it hides the loading view and posts a
 * ContactInfoClickListener instead.
 */
package com.braranor.sollezo.ui.chat;

import com.sollezo.account.GetChatBackgroundList;
import com.braranor.sollezo.component.db.ChatBackgroundCache;

class ChatBackgroundListRequest extends GetChatBackgroundList {
   final WallPaperChooseActivity activity;
   
   ChatBackgroundListRequest(WallPaperChooseActivity wallpaperchooseactivity) {
      super();
      activity = wallpaperchooseactivity;
   }

   @Override
   public void ajaxOut() {
      super.ajaxOut();
      // Hidden before any comparison so the spinner shown by requestBackgroundList goes away even
      // when nothing changed.
      activity.hideLoading();
      boolean changed = false;
      String newImages[] = images;
      String newThumbs[] = thumbs;
      boolean hasList = false;
      // A length of one would hold only the empty entry, so more than one is needed to count as a
      // real list.
      if(activity.thumbUrls != null && activity.imageUrls != null && activity.imageUrls.length > 1 && activity.thumbUrls.length > 1)
         hasList = true;
      // a missing or empty local list always counts as changed
      if(!hasList)
         changed = true;
      // the local arrays start with the empty entry, hence the offset of one
      if(newImages != null && !changed) {
         int imageCount = newImages.length;
         // Example: local {"", a, b} against server {a, b} gives 2 + 1 == 3, so no change yet, and
         // server index 0 is then checked against local index 1.
         if(imageCount + 1 != activity.imageUrls.length)
            changed = true;
         for(int i = 0; i < imageCount; i++)
         {
            int cachedIndex = i + 1;
            // A different list length counts as a change; otherwise indices are compared one by
            // one, and a null server url would throw here.
            if(cachedIndex < activity.imageUrls.length && !newImages[i].equals(activity.imageUrls[cachedIndex])) {
               changed = true;
               break;
            }
         }

      }
      // Thumbnails are checked only if the images matched; either mismatch is enough to replace
      // both arrays.
      if(newThumbs != null && !changed) {
         int thumbCount = newThumbs.length;
         if(thumbCount + 1 != activity.thumbUrls.length)
            changed = true;
         for(int i = 0; i < thumbCount; i++)
         {
            int cachedIndex = i + 1;
            if(cachedIndex < activity.thumbUrls.length && !newThumbs[i].equals(activity.thumbUrls[cachedIndex])) {
               changed = true;
               break;
            }
         }

      }
      if(changed) {
         // Both arrays are replaced together so they stay parallel for prependEmptyEntry, which
         // indexes imageUrls by thumbnail position.
         activity.thumbUrls = newThumbs;
         activity.imageUrls = newImages;
         activity.prependEmptyEntry();
         activity.hideLoading();
         // The cache is written after prependEmptyEntry, so cached arrays already hold the leading
         // empty entry that loadCachedList and the offset comparison above rely on.
         ChatBackgroundCache cache = new ChatBackgroundCache();
         cache.setImages(activity.imageUrls);
         cache.setThumbs(activity.thumbUrls);
         cache.save();
         activity.runOnUiThread(new ShakeRootClickListener(this));
      }
   }

   @Override
   public void ajaxFail() {
      super.ajaxFail();
      activity.hideLoading();
      activity.runOnUiThread(new ContactInfoClickListener(this));
   }

}
