/*
 * Shows pending lock-screen chats in a grid with a cancel button. The list comes from a
 * LockChatListManager whose LockListCallback hands each rebuilt list to the CellListAdapter. The
 * list is refreshed on every resume and whenever a local broadcast reports changes to the group,
 * nearby-group or user tables. The receiver is registered in onCreate and, like the manager,
 * released in onDetach.
 */
package com.braranor.sollezo.activity.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.List;
import java.util.Set;

public class QuickReplyFragment extends BaseFragment{
	private final static String TAG = "f";

	private GridView gridView;
	private ImageView menuView;
	private ImageView cancelView;
	private CellListAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated without a parent, so the layout's root layout parameters are not resolved
		 // against container.
		 View contentView = inflater.inflate(R.layout.quickreply_chat, null);

		 gridView = (GridView) contentView.findViewById(R.id.quickreply_chat_grid);
		 menuView = (ImageView) contentView.findViewById(R.id.quickreply_chat_menu);
		 cancelView = (ImageView) contentView.findViewById(R.id.quickreply_chat_cancel);
		 
		 initCancelButton();
		 
		 initAdapter();
		 LockQuickReplyHelper quickReplyHelper = new LockQuickReplyHelper();
		 quickReplyHelper.bind(menuView, context,-1,"");

		 
		 return contentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("kDAOAction_GroupTable");
		filter.addAction("kDAOAction_GroupNearbyTable");
		filter.addAction("kDAOAction_UserTable");
		
		
		filter.addCategory("kDAOCategory_RowReplace");
		filter.addCategory("kDAOCategory_RowRemove");

		LocalBroadcastHelper.registerReceiver(receiver, filter);	
	}

	private void initCancelButton() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SmsInviteHelper.clearLockChats();
				context.finish();
			}
		});
		
	}

	private void initAdapter() {
		adapter = new CellListAdapter(gridView, new int[]{R.layout.quickreply_chat_item});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}
	
	
	protected void refreshList() {
		// The manager is created lazily and reused by later resumes and broadcasts; after onDetach
		// clears it, the next refresh builds a new one.
		if(listManager==null){
			listManager = new LockChatListManager(context, new LockListCallback());
 		}
	 	 listManager.refresh();
	}
	
	@Override
	public void onDetach() {
		if (listManager !=null) {
			// The manager is destroyed before its reference is dropped, and the receiver is
			// removed; without that, a later broadcast would call refreshList and recreate a
			// manager for a detached fragment.
			listManager.destroy();
			listManager = null;
		}
		LocalBroadcastHelper.unregisterReceiver(receiver);
		super.onDetach();
	}
	


	class LockListCallback implements LockChatListManager.OnListChangedListener{
	    @Override
	    public void onListChanged(List<ListItem> displayList) {
	    	// Receives the manager's displayList itself, the same list object on every reload.
	    	QuickReplyFragment.this.adapter.setItems(displayList);
		}
	}
	
	private LockChatListManager listManager;
	
	 BroadcastReceiver receiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // For group actions, intents without categories are ignored; a user-table action
	            // refreshes whatever categories it has.
	            if (intent == null)
	                return;
	            AZusLog.d(TAG, "intent.getAction===" + intent.getAction());
		        if ("kDAOAction_GroupTable".equals(intent.getAction()) || "kDAOAction_GroupNearbyTable".equals(intent.getAction())) {
		            Set<String> category = intent.getCategories();
		            if (category == null)
		                return;
		            if (category.contains("kDAOCategory_RowReplace") || category.contains("kDAOCategory_RowRemove")) {
		                refreshList();
		            }
		        }else if("kDAOAction_UserTable".equals(intent.getAction())){
		        	refreshList();
		        }
		        
	        }
	    };

}
