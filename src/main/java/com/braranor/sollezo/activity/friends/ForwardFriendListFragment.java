/*
 * Friend list in forward mode, where tapping a friend reports it to a listener instead of opening
 * a profile; the title bar is hidden once the view is built.
 */
package com.braranor.sollezo.activity.friends;

import android.os.Bundle;

import com.braranor.sollezo.adapter.FriendListAdapter;
import com.braranor.sollezo.dao.model.FriendModel;

public class ForwardFriendListFragment extends FriendListFragment {
	
	public interface FriendSelectListener {
		void onFriendSelected(FriendModel fm);
	}
	
	

	private FriendSelectListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		forwardMode = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onMyCreateView() {
		super.onMyCreateView();
		hideIphoneTitle();
	}

	public void setListener(FriendSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void setupViews() {
		// Replaces the adapter the base class just built, so setListener must be called before the
		// view is created or a null listener is passed in.
		adapter = new FriendListAdapter(activity, listener, getHandler());
	}
}
