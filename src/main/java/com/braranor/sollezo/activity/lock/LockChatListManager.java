/*
 * Rebuilds the list of pending lock-screen chats from SmsInviteHelper, sorts it newest first and
 * hands it to a listener. The base-class hook loadData runs loadItems, which refills items, sorts
 * them under lock and then calls notifyCallback. notifyCallback copies items into displayList
 * under the same lock and posts the listener call through the activity. The shared lock object
 * guards the sort and every access to displayList.
 */
package com.braranor.sollezo.activity.lock;

import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.lock.bubble.LockChatItem;
import com.braranor.sollezo.activity.lock.bubble.LockChatItem2;
import com.braranor.sollezo.activity.lock.bubble.LockSessionChatItem;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LockChatListManager extends UiRefreshThread {
    private Object lock = new Object();
    public List<LockChatItem> items;
    private Comparator comparator;
    private BaseActivity adapter;
    private OnListChangedListener callback;
    private List<ListItem> displayList;

    public interface OnListChangedListener {
        abstract public void onListChanged(List<ListItem> displayList);
    }

    public LockChatListManager(BaseActivity adapter, OnListChangedListener callback) {
        this.adapter = adapter;
        this.callback = callback;
        setInterval(500);
    }


    @Override
    protected void loadData() {
        loadItems();
    }

    private void loadItems() {
        // The list is reused across reloads, cleared rather than replaced, so anything holding
        // items sees the new content.
        if (items == null) {
            items = new ArrayList<LockChatItem>();
        } else {
            items.clear();
        }
        Map<String,LockChatModel> lockChatModelMap = SmsInviteHelper.getLockChats();
        // A null map leaves items empty, and an empty list is still sorted and delivered.
        if(lockChatModelMap!=null){
        	for(LockChatModel model : lockChatModelMap.values()){
        		// A message type of 1 gets the session-style item; every other value falls back to
        		// LockChatItem2.
        		if(model.getMsgType() == 1){
        			items.add(new LockSessionChatItem(model,adapter));
        		}else{
        			items.add(new LockChatItem2(model,adapter));
        		}
        	}
        }
        sortItems(items);
        notifyCallback();
    }

    private void notifyCallback() {
        synchronized (lock) {
			if (displayList == null) {
				displayList = new ArrayList<ListItem>();
			} else {
				displayList.clear();
			}
			displayList.addAll(items);
		}
        if (callback != null) {
            adapter.post(new Runnable() {
                @Override
                public void run() {
                	// Reading displayList under the lock keeps the listener from seeing it while a
                	// later notifyCallback is clearing and refilling it; callback is checked again
                	// because it is read once more when the Runnable runs.
                	synchronized (lock) {
	                    if (callback != null) {
	                        callback.onListChanged(displayList);
	                    }
                    }
                }
            });
        }
    }

    public void sortItems(List<LockChatItem> items) {
    	// The comparator is created on first use and kept for later sorts.
    	if (comparator == null) {
    		comparator = new MaxTimeComparator();
        }
    	synchronized (lock) {
            Collections.sort(items,comparator);
        }
    }

    class MaxTimeComparator implements Comparator{
		@Override
		public int compare(Object obj1, Object obj2) {
			LockChatItem item1 = (LockChatItem) obj1;
			LockChatItem item2 = (LockChatItem) obj2;
			return compareMaxTime(item1, item2);
		}

		/**
		 * Orders by getMaxTime descending: for max times 5, 9 and 7 the sorted order is 9, 7, 5.
		 * If either item has no model, the pair is treated as equal.
		 */
		public int compareMaxTime(LockChatItem item1, LockChatItem item2) {
			if (item1.getLockChatModel() == null || item2.getLockChatModel() == null) {
				return 0;
			}
			if (item1.getLockChatModel().getMaxTime() > item2.getLockChatModel().getMaxTime()) {
				return -1;
			} else if (item1.getLockChatModel().getMaxTime() < item2.getLockChatModel().getMaxTime()) {
				return 1;
			} else {
				return 0;
			}
		}
    }
}
