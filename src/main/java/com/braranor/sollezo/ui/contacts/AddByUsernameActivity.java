/*
 * Looks up another user by the typed id, username or unique name and opens their profile. search
 * checks the connection, blank input and the current user's own identifiers locally. fetchUserInfo
 * then submits a GetUserInfo request whose callbacks only post message codes. handleMessage turns
 * each code into a toast or the profile screen and hides the loading indicator. The uid field
 * carries the found user from the callback to handleMessage.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import com.sollezo.im.GetUserInfo;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;

public class AddByUsernameActivity extends BaseActivity {
	private EditText usernameInput = null;
	/**
	 * Stays -1 until a lookup succeeds.
	 */
	int uid = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
	}

	private void bindViews() {

		setLeftButton(R.string.Back, true, true);

		setRightButton(R.string.Search, true);

		setTitle(R.string.add_by_username);

		setContentLayout(R.layout.add_by_username_activity);
		
		getRightButton().setOnClickListener(new AddByUsernameSearchListener(this));

		usernameInput = (EditText) findViewById(R.id.add_by_username_et);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard(usernameInput);

	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
	}

	final void search() {
		if(!RpcClient.isConnected()){
			sendUiMessage(MSG_ID_NETWORK_ERROR);
			return;
		}
		
		String text = usernameInput.getText().toString().trim();

		// The input was trimmed, so whitespace-only text counts as empty.
		if(text.length()<1){
			sendUiMessage(MSG_ID_NO_USERNAME);
			return;
		}

		CachedUser user = UserManager.getCurrentUser();
		// Self-check without a request: if the current uid is 1234, typing 1234, or the username
		// in any letter case, is rejected.
		if (text.equals("" + user.getUid())
				|| text.equalsIgnoreCase(user.getUsername())) {
			showToast(R.string.that_is_you);
			return;
		}

		String uniqueName = user.getUniqueName();
		
		// A unique name stored as @bob also matches a typed bob, ignoring case.
		if (uniqueName != null && uniqueName.length() > 0 && text.equalsIgnoreCase(uniqueName.startsWith("@") ? uniqueName.substring(1) : uniqueName)) {
			showToast(R.string.that_is_you);
			return;
		}


		showLoading();
		fetchUserInfo(text.trim());

	}
	
	private void fetchUserInfo(String text){
		GetUserInfo info = new GetUserInfo(){
			@Override
			public void ajaxFail(){
				sendUiMessage(MSG_ID_NETWORK_ERROR_NEED_HIDE_LOADING);
			}
			@Override
			public void ajaxOut(){
				super.ajaxOut();
				RpcClient.setReturnCode(returnCode);
				// returnCode 3 means no such user and any other non-zero code is reported as a
				// network error; only 0 goes on to inspect the returned uid and name.
				if(returnCode == 3){
					sendUiMessage(MSG_ID_USER_NO_EXIST);
				}else if (returnCode != 0) {
					sendUiMessage(MSG_ID_NETWORK_ERROR_NEED_HIDE_LOADING);
				} else {
					if(uid == -1){
						sendUiMessage(MSG_ID_NETWORK_ERROR_NEED_HIDE_LOADING);
					}else if(uid == DisplayUtil.getMyUid()){
						sendUiMessage(MSG_ID_THAT_IS_YOU);
					}else{
						AddByUsernameActivity.this.uid=uid;
						Logger.log(TAG, "uid=" + uid + ",returnCode="+returnCode);
						if (name == null) {
							sendUiMessage(MSG_ID_USER_NO_EXIST);
						} else {
							// The result is cached locally before the profile screen opens, with
							// profile pictures and friend count saved on the same record.
							CachedUser user = UserManager.addOrUpdateUser(uid,
									name, avatar, email, phone, fbID,
									uniqueName, "!~no_)update(_value!~",
									status, countryCode, gender, false);
							user.setProfilePictures(profilePictures);
							user.setTotalFriends(totalFriends);
							user.save();

							sendUiMessage(MSG_ID_FETCH_USER_INFO_SUCCESSFUL);
						}

					}
				}
			}
		};
		info.userName = text;
		RpcClient.submit(info);
	}

	private static final int MSG_ID_FETCH_USER_INFO_SUCCESSFUL = 1;
	private static final int MSG_ID_USER_NO_EXIST = 3;
	private static final int MSG_ID_NETWORK_ERROR_NEED_HIDE_LOADING = 2;
	private static final int MSG_ID_THAT_IS_YOU = 6;
	/**
	 * Codes 4 and 5 are sent before showLoading, so their handlers below show a toast without
	 * hiding the loading indicator.
	 */
	private static final int MSG_ID_NETWORK_ERROR = 4;
	private static final int MSG_ID_NO_USERNAME = 5;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case MSG_ID_FETCH_USER_INFO_SUCCESSFUL:
			Intent i = new Intent();
			// The found uid goes under cocoIdIndex, the same key AddFriendNoteActivity reads its
			// target from.
			i.putExtra("cocoIdIndex", uid);
			i.putExtra("intent_fetch_user_info", true);
			i.putExtra("intent_from_activity", 999000010);
			i.setClass(this, FriendInfoActivity.class);
			startActivity(i);
			hideLoading();
			break;
		case MSG_ID_NETWORK_ERROR_NEED_HIDE_LOADING:
			showErrorToast(R.string.network_error);
			hideLoading();
			break;
		case MSG_ID_USER_NO_EXIST:
			showErrorToast(R.string.user_no_exist);
			hideLoading();
			break;
		case MSG_ID_THAT_IS_YOU:
			showErrorToast(R.string.that_is_you);
			hideLoading();
			break;
		case MSG_ID_NETWORK_ERROR:
			showToast(R.string.network_error);
			break;
		case MSG_ID_NO_USERNAME:
			showErrorToast(R.string.please_input_coco_id);
			break;
		}
		
	}
}
