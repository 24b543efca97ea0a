/*
 * Lets the user pick a member of a group chat to mention. It reads the "cocoIdIndex" int extra,
 * looks that id up in UserManager, and keeps the result as groupInfo only when it is a group. It
 * then finds the list view and starts a ResultAnimationListener on this activity. The screen
 * slides up on entry and back down on every finish. checkGroupInfo runs before initList so that
 * groupInfo is set by the time the listener starts.
 */
package com.braranor.sollezo.ui.chat;

import android.os.Bundle;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.Logger;

import java.util.List;

public class UserPickerActivity extends BaseActivity {
	ListView groupUserList;
	GroupInfo2 groupInfo=null;
	IconGridAdapter adapter;
	List<ListItem> members;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.chats_mention_selectmember);
		setContentLayout(R.layout.picker_user);
		// Must follow the start of the activity to replace the default enter animation with the
		// push-up pair.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
		setupTitleBar();
		checkGroupInfo();
		initList();
	}

	private void initList() {
		groupUserList=(ListView) findViewById(R.id.group_user_list);

		ResultAnimationListener btnInviteListener = new ResultAnimationListener(this);
		btnInviteListener.start();
	}

	private void checkGroupInfo() {
		if(this.getIntent().getExtras()==null){
			Logger.log(TAG,"null userId");
			finish();
		}
		// -1 is the value used when the extra is absent.
		int userId=this.getIntent().getIntExtra("cocoIdIndex", -1);
		CachedUser temp=UserManager.getUser(userId);
		if(temp==null||!temp.isGroup()){
			Logger.log(TAG,"m_userInfo null or not group");
			finish();
		}else{
			// The cast happens only after isGroup() returned true for the cached user.
			groupInfo=(GroupInfo2) temp;
		}
	}

	private void setupTitleBar() {
		setLeftButton(R.string.Cancel, true, false);
	}

	/**
	 * Every finish, including the ones in checkGroupInfo, gets the push-down exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
	}
}
