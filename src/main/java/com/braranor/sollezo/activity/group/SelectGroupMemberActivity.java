/*
 * Lets the user pick contacts to add to an existing group or a nearby group, or to start a new
 * chat, beginning from an id passed in the intent. onCreate records the preselected ids twice:
 * selectedUserIds tracks the live selection, and initialUserIds freezes the starting set. The OK
 * button counts and acts only on how far the selection has grown beyond that starting set.
 * Contacts load on LoadFriendsThread, which hands its list back through message 1 so
 * processMessage can build the adapter. A horizontal strip shows selectedFriends through
 * SelectedMemberAdapter, and OK either invites the new ids or creates a group, with the result
 * arriving as a local broadcast handled in dealLocalBroadcast.
 */
package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.group.item.FriendItem;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.uiwidget.AlphabetView;
import com.braranor.sollezo.uiwidget.HorizontalListView;
import com.braranor.sollezo.uiwidget.ListViewWithIndex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SelectGroupMemberActivity extends BaseTitleActivity{
	private static final String TAG = "SelectGroupMemberActivity";
	private GroupModel group = null;
	/**
	 * Live selection; it starts with the preselected ids, and the strip click handler removes ids
	 * from it.
	 */
	public final Set<Long> selectedUserIds = new LinkedHashSet<>();
    /**
     * Snapshot of the preselected ids taken in onCreate and not changed afterwards; it is the
     * baseline for the OK count, the invite set and the contact filter in LoadFriendsThread.
     */
    private final Set<Long> initialUserIds = new LinkedHashSet<>();
    /**
     * Written by LoadFriendsThread and read in processMessage once message 1 arrives.
     */
    private Vector<ListItem> contactItems = null;
    public ListViewWithIndex contactList;
    public CellListAdapter contactAdapter;
    private HorizontalListView selectedListView;
    private View selectedContainer;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * The same list instance is handed to SelectedMemberAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<FriendModel> selectedFriends = new ArrayList<>();
    public SelectedMemberAdapter selectedAdapter;
    private LoadFriendsThread loadThread = null;
    /**
     * The intent action; 'action_from_groupinfo' selects the nearby-group helpers for loading and
     * inviting.
     */
    private String action = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean newChat = getIntent().getBooleanExtra("KEY_NEWCHAT", false);
        setTitle(newChat ? R.string.compose_new_message : R.string.group_chat);
        inflateContent(R.layout.select_group_contacts);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        setupCancelButton();
        // -1 means no id was passed, which leaves the selection empty.
        long cocoIdIndex = getIntent().getLongExtra("cocoIdIndex", -1);
        action = getIntent().getAction();
        if (cocoIdIndex != -1) {
        	// From group info the id names a nearby group, and its other members are preselected.
        	if (!TextUtils.isEmpty(action) && "action_from_groupinfo".equals(action)) {
        		this.group = GroupNearbyHelper.getGroupNearby(cocoIdIndex);
        		selectedUserIds.addAll(group.getOtherUserSet());
        	} else {
        		if (GroupHelper.isGroupExists(cocoIdIndex)) {
        			this.group = GroupHelper.getGroup(cocoIdIndex);
        			selectedUserIds.addAll(group.getOtherUserSet());
        		} else {
        			// An id that is not a known group is treated as a user id and preselected on
        			// its own.
        			selectedUserIds.add(cocoIdIndex);
        		}
        	}
        }
        // Must follow all preselection so the baseline equals the starting selection and the OK
        // count starts at 0.
        initialUserIds.addAll(selectedUserIds);
        updateOkButton();
        contactList = (ListViewWithIndex) findViewById(R.id.contacts);
        contactList.setLetterListView(((AlphabetView) findViewById(R.id.index_av)));
        contactList.getListView().addFooterView(LayoutInflater.from(this).inflate(R.layout.list_item_selectgroupmember_empty, null));
        selectedListView = (HorizontalListView) findViewById(R.id.selectedContacts);
        selectedContainer = findViewById(R.id.selected_rl);
        selectedAdapter = new SelectedMemberAdapter(selectedFriends, this);
        selectedListView.setAdapter(selectedAdapter);
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a click on a position the list no longer holds.
				if(selectedFriends.size() <= position){
					return;
				}
				long userId = selectedFriends.get(position).getUserId();
				// Removes the id from the selection and refreshes the contact rows so they are
				// redrawn from the new selection.
				selectedUserIds.remove(userId);
				if(contactAdapter != null){
					contactAdapter.notifyDataSetChanged();
				}
				removeSelectedFriend(userId);
				updateOkButton();
				// If a search is active, clears it and jumps to the top so the full contact list
				// shows again.
				if(contactList != null && contactList.getSearchInput() != null && !TextUtils.isEmpty(contactList.getSearchInput().getText().toString())){
					contactList.getSearchInput().setText("");
					if(contactList.getListView() != null){
						contactList.getListView().setSelection(0);
					}
				}
			}
		});
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Does nothing until at least one id has been added beyond the starting set.
            	if(initialUserIds.size() >= selectedUserIds.size()){
            		return;
            	}
                // A loaded group, regular or nearby, gets invitations; otherwise a new group or
                // chat is created.
                if (group != null) {
                    inviteToGroup();
                } else {
                    createGroup();
                }
            }
        });
        showLoadingDialog();
        loadThread = new LoadFriendsThread();
        loadThread.start();
        initAnimations();
    }

    private void setupCancelButton() {
        setLeftButton(R.string.Cancel, true, false);
    }
    
    public void updateOkButton() {
        // The label counts only added ids: three preselected and five selected show OK(2), and
        // wakeUp gets false while nothing has been added.
        String okTitle = getString(R.string.OK) + "(" + (selectedUserIds.size() - initialUserIds.size()) + ")";
        if(initialUserIds.size() >= selectedUserIds.size()){
        	wakeUp(false);
        }else{
        	wakeUp(true);
        }
        setRightButton(okTitle, true);
    }

    private void inviteToGroup() {
        // New users are the selection minus the baseline; an empty difference just closes the
        // screen.
        Set<Long> newUsers = new LinkedHashSet<>();
        newUsers.addAll(selectedUserIds);
        newUsers.removeAll(initialUserIds);
        if(newUsers.size() < 1){
        	finish();
        	return;
        }
        // This dialog cannot be dismissed; it is hidden when the matching result broadcast reaches
        // dealLocalBroadcast.
        showLoadingDialogCantCancel();
        if (!TextUtils.isEmpty(action) && "action_from_groupinfo".equals(action)) {
        	GroupNearbyHelper.addGroupMembers(group.getId(), new ArrayList<Long>(newUsers));
        } else {
        	GroupHelper.addGroupMembers(group.getId(), new ArrayList<Long>(newUsers));
        }
    }

    private void createGroup() {
        // a single selected contact opens a one-to-one chat instead of a group
        if (selectedUserIds.size() < 2) {
            // Reached only after the selection grew past the baseline, so at least one id is
            // present; the loop opens a chat with the first id and stops.
            for (Long userId : selectedUserIds) {
                ChatNavigator.openChat(getContext(), String.valueOf(userId));
                break;
            }
            finish();
            return;
        }
        showLoadingDialogCantCancel();
        // Two or more ids request a new group, and the result comes back as
        // action_creategroup_end.
        GroupHelper.createGroup(new LinkedList<Long>(selectedUserIds));
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Registers the three result actions handled in dealLocalBroadcast.
        filter.addAction("action_creategroup_end");
        filter.addAction("action_addgroupuser_end");
        filter.addAction("action_addgroupnearbyuser_end");
    }
    
    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        if ("action_creategroup_end".equals(intent.getAction())) {
            // A missing code defaults to -1, which only hides the dialog. Code 195 with a valid
            // cocoIdIndex opens that group chat and closes the screen, and every other code hides
            // the dialog, some with a toast.
            int err = intent.getIntExtra("action_creategroup_errcode", -1);
            AZusLog.d(TAG, "createGroup code==" + err);
            if(err == -1){
                hideLoadingDialog();
            }else if (err == 3002) {
            	hideLoadingDialog();
            }else if (err == 195) {
                hideLoadingDialog();
                long cocoIdIndex = intent.getLongExtra("cocoIdIndex", -1);
                if (cocoIdIndex != -1) {
                    ChatNavigator.openGroupChat(getContext(), String.valueOf(cocoIdIndex));
                    finish();
                }
            } else if (err == 3007) {
                showErrorRes(R.string.group_add_too_many_user);
            }else if (err == 3004) {
                showErrorRes(R.string.no_permission);
            }else {
                showErrorRes(R.string.network_error);
            }
        } else if ("action_addgroupuser_end".equals(intent.getAction())) {
            // Here a missing code shows the network error; only 197 closes the screen, while 3002
            // just hides the dialog.
            int err = intent.getIntExtra("action_addgroupuser_errcode", -1);
            AZusLog.d(TAG, "addgroupuser code==" + err);
            if(err == -1){
                showErrorRes(R.string.network_error);
            }else if (err == 3002) {
                hideLoadingDialog();
            }else if (err == 197) {
                hideLoadingDialog();
                finish();
            } else if (err == 3007) {
                showErrorRes(R.string.group_add_too_many_user);
            }else if (err == 3004) {
                showErrorRes(R.string.no_permission);
            } else if (err == 198) {
                showErrorRes(R.string.network_error);
            } else {
                showErrorRes(R.string.network_error);
            }
        } else if ("action_addgroupnearbyuser_end".equals(intent.getAction())) {
            // The nearby result uses the plain 'errcode' extra; 641 closes the screen and 14008
            // just hides the dialog.
            int err = intent.getIntExtra("errcode", -1);
            AZusLog.d(TAG, "addgroup nearby user code==" + err);
            if (err == 641) {
                hideLoadingDialog();
                finish();
            } else if (err == 642) {
                showErrorRes(R.string.network_error);
            } else if(err == 14002){
            	showErrorRes(R.string.no_permission);
            } else if(err == 14008){
            	hideLoadingDialog();
            } else if (err == 14011) {
            	// getMaxCount is read through the GroupNearByModel cast, so the limit message
            	// shows only when the group is of that type.
            	if (group instanceof GroupNearByModel) {
            		GroupNearByModel nearbyModel = (GroupNearByModel) group;
            		String errorMsg = getString(R.string.groups_nearby_invite_notice3, nearbyModel.getMaxCount());
            		showErrorText(errorMsg);
            	}
            }  else {
                showErrorRes(R.string.network_error);
            }
        }
    }
    
    /**
     * Both error helpers hide the loading dialog before the toast, so every error branch also ends
     * the wait.
     */
    private void showErrorRes(int id) {
        hideLoadingDialog();
        toast(id);
    }
    
    private void showErrorText(String errorMessage) {
    	hideLoadingDialog();
    	toast(errorMessage);
    }
    
    @Override
    public void processMessage(Message msg) {
    	super.processMessage(msg);
    	switch (msg.what) {
		case 1:
			// The thread assigns contactItems before sending message 1, so the list is ready here;
			// clearing loadThread marks the load finished.
			contactAdapter = contactList.createAdapter(contactItems, new int[]{R.layout.list_item_select_group_contact});
			hideLoadingDialog();
			loadThread = null;
			break;
		default:
			break;
		}
    }
    
    @Override
    public void finish() {
    	super.finish();
    	// The closing transition mirrors the push-up animation set in onCreate.
    	overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }
    
    /**
     * Builds contact rows off the main thread; initialUserIds is filled before start() in
     * onCreate, so this thread sees the full baseline.
     */
    private class LoadFriendsThread extends Thread{
		@Override
		public void run() {
            List<FriendModel> friends = FriendHelper.getFriendList();
            Map<Long, BlockModel> blockMap = BlockHelper.getBlockMap();
			Vector<ListItem> items = new Vector<ListItem>();
            // Skips null entries, preselected ids, user 10000 and any user in the block map, so
            // only the remaining friends are listed.
            for (FriendModel friend : friends) {
            	if(friend == null){
            		continue;
            	}
                if (!initialUserIds.contains(friend.getUserId())){
                	if(friend.getUserId() == 10000L){
                		continue;
                	}
                	if(!blockMap.containsKey(friend.getUserId())){
                		items.add(new FriendItem(SelectGroupMemberActivity.this, friend));
                	}
                }
            }
            contactItems = items;
            sendMessage(1);
		}
    }
    
    public void addSelectedFriend(long userId){
    	// Adds the friend's model to the strip, scrolls to it, and reveals the strip with
    	// showAnimation if it was hidden.
    	selectedFriends.add(FriendHelper.getFriend(userId));
    	selectedAdapter.notifyDataSetChanged();
    	selectedListView.scrollToEnd();
    	if(selectedContainer.getVisibility() == View.GONE){
    		selectedContainer.setVisibility(View.VISIBLE);
    		selectedContainer.startAnimation(showAnimation);
    	}
    }
    
    public void removeSelectedFriend(long userId){
    	FriendModel removeModel = null;
    	// Keeps the last entry with a matching id; when none matches, remove(null) changes nothing
    	// unless the list holds a null.
    	for (FriendModel friendModel : selectedFriends) {
			if(friendModel.getUserId() == userId){
				removeModel = friendModel;
			}
		}
    	selectedFriends.remove(removeModel);
    	selectedAdapter.notifyDataSetChanged();
    	// Once the strip is empty, it is hidden after 50 ms using hideAnimation.
    	if(selectedFriends.size() == 0 && selectedContainer.getVisibility() == View.VISIBLE){
    		postDelayed(new Runnable() {
				@Override
				public void run() {
					selectedContainer.setVisibility(View.GONE);
					selectedContainer.startAnimation(hideAnimation);
				}
			}, 50);
    	}
    }
    
    private void initAnimations(){
    	showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_up_in);
    	hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_up_out);
    	showAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Sets visibility at the start so the strip is shown while the animation runs.
				selectedContainer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
    	hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Leaves the strip hidden once the hide animation ends.
				selectedContainer.setVisibility(View.GONE);
			}
		});
    }
    
}
