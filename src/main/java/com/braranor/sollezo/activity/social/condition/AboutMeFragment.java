/*
 * Lets the user edit a status note as one step of the condition flow, with a counter against 140
 * characters. refresh runs from onShow and onResume. It fills the field from the current user's
 * note, or from the SettingsHelper draft when the note is empty. A text watcher then keeps the
 * counter and the Next/Done button in step with each edit. Pressing the button shows a loading
 * dialog and hands the trimmed text to UserManager2. An action_updatestatus_end local broadcast
 * becomes a handler message; on success the draft is cleared and the down or next action is
 * broadcast, chosen by the contionmanager_islast argument.
 */
package com.braranor.sollezo.activity.social.condition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.wink.WinkAboutMeActivity;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class AboutMeFragment extends BaseTitleFragment {

	public static final String ACTION_EDIT_PROFILE = "action_edit_profile";

	public static final String TAG = WinkAboutMeActivity.class.getSimpleName();

	/**
	 * This code only signals the limit: the counter shows length over 140 and turns red when the
	 * length is exactly 140.
	 */
	private final static String TIP_ZEOR = "0/140";
	private final static String TIP_COUNT = "/140";
	private final static int TIP_COUNT_INT = 140;

	private TextView m_counterView;
	private EditText m_inputEditText;
	private TextView nextTv;
	private static final int MSG_UPDATE_STATUS_OK = 1;
	private static final int MSG_UPDATE_STATUS_FAIL = 2;

	private CurrentUser user;
	/**
	 * Taken from contionmanager_islast; it picks Done over Next for the button and the down over
	 * the next broadcast on success.
	 */
	private boolean isDown;
	private long sessionId;

	/**
	 * Registered in wrapLocalBroadcastFilter from onMyCreateView and unregistered in onDetach; it
	 * passes each broadcast to dealLocalBroadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			dealLocalBroadcast(context, intent);
		}

	};

	/**
	 * A null or empty text disables the button and shows 0/140 without touching the field.
	 * Whitespace-only text is shown but keeps the button disabled. Example: "  hi " has length 5,
	 * so the counter reads 5/140, and the button is enabled because the trimmed text is not empty.
	 */
	private void initBtn(String aboutMe) {
		if (TextUtils.isEmpty(aboutMe)) {
			nextTv.setEnabled(false);
			m_counterView.setText(TIP_ZEOR);
		} else {
			if (TextUtils.isEmpty(aboutMe.trim())) {
				nextTv.setEnabled(false);
			} else {
				nextTv.setEnabled(true);
			}
			EmojiSpannableFactory.setEmojiText(m_inputEditText, aboutMe);
			if (aboutMe.toString().length() == TIP_COUNT_INT) {
				m_counterView
						.setTextColor(getResources().getColor(R.color.red_ff3e3e));
			} else {
				m_counterView
						.setTextColor(getResources().getColor(R.color.lightgrey));
			}
			m_counterView.setText(aboutMe.length() + TIP_COUNT);
			m_inputEditText.setSelection(aboutMe.length());
		}
	}

	private void init(View view, boolean isDown) {
		m_inputEditText = (EditText) view.findViewById(R.id.wink_aboutme_input);
		nextTv = (TextView) view.findViewById(R.id.wink_aboutme_done);
		m_counterView = (TextView) view.findViewById(R.id.wink_aboutme_count);
		// Returns true for Enter key events, marking them handled; a null event, as sent for
		// soft-keyboard actions, returns false so the default handling runs.
		m_inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				if (event == null) {
					return false;
				}
				if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
					return true;
				}
				return false;
			}

		});
		m_inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				// Only inserted ranges need emoji spans, so deletions (count 0) are skipped;
				// pasting 3 characters at index 10 styles the range 10 to 13.
				if (count > 0) {
					EmojiSpannableFactory.applyEmojiSpans(m_inputEditText,
							start, start + count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// String length counts UTF-16 chars, so an emoji made of a surrogate pair adds 2
				// to the counter.
				int number = s.toString().length();
				m_counterView.setText(number + TIP_COUNT);
				if (number == TIP_COUNT_INT) {
					m_counterView
							.setTextColor(getResources().getColor(R.color.red_ff3e3e));
				} else {
					m_counterView
							.setTextColor(getResources().getColor(R.color.lightgrey));
				}
				// The button needs at least one non-whitespace character, the same rule initBtn
				// applies.
				if (number > 0 && !TextUtils.isEmpty(s.toString().trim())) {
					nextTv.setEnabled(true);
				} else {
					nextTv.setEnabled(false);
				}
			}
		});

		nextTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming happens only here, so leading and trailing spaces are not sent, though
				// they stay in the field and in the count.
				String aboutMe = m_inputEditText.getText().toString().trim();
				sendDescription(aboutMe);
			}
		});
	}

	/**
	 * The loading dialog shown here is hidden in processMessage, or in the default branch of
	 * dealLocalBroadcast, once an action_updatestatus_end broadcast arrives.
	 */
	private void sendDescription(String aboutMe) {
		((BaseActivity) context).showLoadingDialog();
		UserManager2.fetchUser(aboutMe);
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case MSG_UPDATE_STATUS_OK:
			((BaseActivity) context).hideLoadingDialog();
			// After 1000 ms it closes the keyboard, clears the draft so refresh no longer falls
			// back to it, and tells the flow to move on.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseActivity.hideIME(m_inputEditText);
					SettingsHelper.setAboutMe("");
					LocalBroadcastHelper
							.sendLocalBroadcast(new Intent(isDown ? "conditionmanager_action_aboutme_down"
									: "conditionmanager_action_aboutme_next"));
				}
			}, 1000);
			break;
		case MSG_UPDATE_STATUS_FAIL:
			((BaseActivity) context).hideLoadingDialog();
			toast(R.string.network_error);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the unsent text as the SettingsHelper draft, which refresh uses when the user has no
	 * note, then asks the flow to go back.
	 */
	public void onBackKey() {
		SettingsHelper.setAboutMe(m_inputEditText.getText().toString());
		LocalBroadcastHelper.sendLocalBroadcast(new Intent(
				"contionmanager_action_back"));
	}

	@Override
	protected void onMyCreateView() {
		// Without a current user nothing is built: no views, listeners or receiver, and refresh
		// returns early because nextTv stays null.
		user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}

		isDown = false;
		// With no arguments the step allows going back and is not the last one.
		boolean canBack = true;
		if (getBundleArgs() != null) {
			canBack = getBundleArgs().getBoolean("contionmanager_canback");
			isDown = getBundleArgs().getBoolean("contionmanager_islast");
		}
		setTitle(R.string.friend_status);

		if (canBack) {
			setLeftButton(R.string.Back, true, true);
			getLeftButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackKey();
				}
			});
		}

		View view = setSubContent(R.layout.activity_wink_aboutme);
		init(view, isDown);
		wrapLocalBroadcastFilter();
	}

	protected void wrapLocalBroadcastFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_updatestatus_end");
		LocalBroadcastHelper.registerReceiver(receiver, filter);
	}

	protected void dealLocalBroadcast(Context context, Intent intent) {
		if ("action_updatestatus_end".equals(intent.getAction())) {
			// 165 means the status was saved, 166 that the request failed
			int errCode = intent.getIntExtra("extra_errcode", 166);
			switch (errCode) {
			case 165:
				sendMessage(MSG_UPDATE_STATUS_OK);
				break;
			case 166:
				sendMessage(MSG_UPDATE_STATUS_FAIL);
				break;
			// Any other code only hides the loading dialog, with no toast and no navigation.
			default:
				hideLoadingDialog();
				break;
			}
		}
	}

	private void showIme() {
		if (m_inputEditText != null) {
			m_inputEditText.requestFocus();
			BaseActivity.showIME(m_inputEditText);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		refresh();
	}

	@Override
	public void onHide() {
		super.onHide();
		if (m_inputEditText != null) {
			BaseActivity.hideIME(m_inputEditText);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (m_inputEditText != null) {
			BaseActivity.hideIME(m_inputEditText);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Runs on every onShow and onResume and resets the field from stored data, so typing that was
	 * not sent is replaced whenever a note or draft exists.
	 */
	public void refresh() {
		if (user == null || nextTv == null) {
			return;
		}
		if (isDown) {
			nextTv.setText(R.string.Done);
		} else {
			nextTv.setText(R.string.Next);
		}
		if (TextUtils.isEmpty(user.getNote())) {
			initBtn(SettingsHelper.getAboutMe());
		} else {
			initBtn(user.getNote());
		}
	}

	@Override
	public void onDetach() {
		LocalBroadcastHelper.unregisterReceiver(receiver);
		super.onDetach();
	}
}
