/*
 * Hosts a forward-mode friend list fragment and returns the picked friend as a name card result.
 * The activity holds the selected id and sets the result, and the fragment reaches both only
 * through the SelectCallback set before the fragment is added. Slide-up and slide-down animations
 * wrap the screen on open and finish.
 */
package com.braranor.sollezo.activity.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.adapter.FriendListAdapter;
import com.braranor.sollezo.dao.model.FriendModel;

/**
 * 用于转发专用
 * 
 */
public class SelectOneCocoFriendActivity extends BaseActivity {
	/**
	 * Bridge from the fragment to its host; the selected id here is the user hidden from the list,
	 * not the friend that gets picked.
	 */
	public interface SelectCallback {
		void setSelectedUserId(long v);

		long getSelectedUserId();

		void onCancelled();

		void finishWithResult(int resultCode, Intent result);
	}

	/**
	 * Starts at -1 and is overwritten from the KEY_HIDE_ID extra when the fragment is created.
	 */
	private long selectedUserId = -1L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_one_cocofriend_main);

		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SelectOneCocoFriendFragment list = new SelectOneCocoFriendFragment();
		list.setCallback(new SelectCallback() {
			@Override
			public void setSelectedUserId(long v) {
				selectedUserId = v;
			}

			@Override
			public long getSelectedUserId() {
				return selectedUserId;
				
			}

			@Override
			public void onCancelled() {
				finish();
			}

			@Override
			public void finishWithResult(int resultCode, Intent result) {
				// Only sets the result; the fragment calls onCancelled right after, and that
				// finishes the activity.
				setResult(resultCode, result);
			}
		});
		ft.replace(R.id.cocofriend_flagment, list);
		ft.commit();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
	}

	@SuppressLint("ValidFragment")
	public static final class SelectOneCocoFriendFragment extends FriendListFragment {
		private SelectCallback callback;

		public void setCallback(SelectCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			forwardMode = true;

			if (callback != null) {
				// KEY_HIDE_ID is read as an int with a -1 default and widened to long, and
				// isExcluded then hides that user; activity is already set because onAttach runs
				// before onCreate.
				callback.setSelectedUserId(activity.getIntent().getIntExtra("KEY_HIDE_ID", -1));
			}

			super.onCreate(savedInstanceState);
		}

		@Override
		protected void setupViews() {
			setTitle(R.string.forward_namecard_title);
			setLeftButton(R.string.Cancel, true, false);
			getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onCancelled();
					}
				}
			});

			// The selection adapter copies the friend's fields into a NameCardInfo, sends it with
			// the display name under a separate key, then closes the screen through the callback.
			adapter = new FriendListAdapter(activity, new ForwardFriendListFragment.FriendSelectListener() {
				@Override
				public void onFriendSelected(FriendModel fm) {
					NameCardInfo ni = new NameCardInfo();
					ni.userId = fm.getUserId();
					ni.cocoNumber = fm.getCocoNumber();
					ni.nickName = fm.getNickName();
					ni.avatarPrevUrl = fm.getAvatarPrevUrl();
					ni.displayName = fm.getDisplayName();

					Intent data = new Intent();
					data.putExtra("KEY_EXTEND_TEXT_RESULT", ni);
					data.putExtra("KEY_NAMECARD_DISPLAYNAME", fm.getDisplayName());

					if (callback != null) {
						callback.finishWithResult(Activity.RESULT_OK, data);
						callback.onCancelled();
					}
					
				}
			}, getHandler());
		}

		@Override
		protected boolean isExcluded(long userId) {
			return callback != null && callback.getSelectedUserId() == userId;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Hides the add-friend button the base class wires up while keeping its layout space.
			getRightButton().setVisibility(View.INVISIBLE);
		}
	}
}
