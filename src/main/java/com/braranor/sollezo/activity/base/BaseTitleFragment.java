/*
 * Builds a shared title-bar screen for fragments: onCreateView inflates one layout holding a title
 * bar, a content area and unread badges, caches the child views in fields, hides both title
 * buttons, wires double-click detection on the title bar and then calls onMyCreateView so a
 * subclass can fill in its content. Subclasses then drive the bar through the setters: title text,
 * left and right buttons, a two-option radio toggle, a progress spinner and badge counts, most of
 * which need onCreateView to have run first. onShow and onHide keep isOnTop in step with whether
 * the host has shown or hidden this fragment. When showConnectStatus is on, waitingForNetWork and
 * connecting swap the title text for a status line and spinner, and reconnectSucess swaps them
 * back.
 */
package com.braranor.sollezo.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTitleFragment extends BaseFragment {
	/**
	 * Set in onAttach; setSubContent takes its inflater from it, so that method needs the fragment
	 * to be attached.
	 */
	protected Activity context;
	private ImageButtonWithText m_leftButton;
	private ImageButtonWithText m_rightButton;
	private TextView m_title;
	private LinearLayout m_contentLayout;
	private View m_titleView;
	private LinearLayout calllog_unread_layout;
	private TextView m_reconnectTitle;
	private ProgressBar m_connectProcess;
	private RadioGroup radiogroup;
	private View m_titleLayout;
	protected ViewGroup rootView;
	private TextView voicemail_unread_tv, calllog_unread_tv;
	private boolean showConnectStatus = false;
	/**
	 * Set true by onShow and false by onHide; being an AtomicBoolean, its value can be read from
	 * other threads without extra locking.
	 */
	protected AtomicBoolean isOnTop = new AtomicBoolean(false);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so layout_ attributes on the root element of the XML are not
		// applied here.
		rootView = (ViewGroup)inflater.inflate(R.layout.tab_content, null);
		m_titleLayout = rootView.findViewById(R.id.iphone_title);
		m_title = (TextView)rootView.findViewById(R.id.iphone_title_text);
		m_contentLayout = (LinearLayout)rootView.findViewById(R.id.iphone_title_content);
		m_leftButton = (ImageButtonWithText)rootView.findViewById(R.id.iphone_title_left);
		m_rightButton = (ImageButtonWithText)rootView.findViewById(R.id.iphone_title_right);
		m_connectProcess = (ProgressBar)rootView.findViewById(R.id.connect_progress);
		m_reconnectTitle = (TextView)rootView.findViewById(R.id.disconnet_title);
		radiogroup = (RadioGroup)rootView.findViewById(R.id.title_radio);

		voicemail_unread_tv = (TextView)rootView.findViewById(R.id.voicemail_unread_tv);
		calllog_unread_tv = (TextView)rootView.findViewById(R.id.calllog_unread_tv);
		calllog_unread_layout = (LinearLayout)rootView.findViewById(R.id.calllog_unread_tv_layout);
		// Each badge gets a minimum of 20 dp in both directions, so a one-digit count takes the
		// same minimum space as a two-digit one.
		voicemail_unread_tv.setMinimumWidth((int)AppUtils.dipToPx(20.0F));
		voicemail_unread_tv.setMinimumHeight((int)AppUtils.dipToPx(20.0F));
		calllog_unread_tv.setMinimumWidth((int)AppUtils.dipToPx(20.0F));
		calllog_unread_tv.setMinimumHeight((int)AppUtils.dipToPx(20.0F));

		// INVISIBLE rather than GONE keeps the buttons' space in the bar; setLeftButton and
		// setRightButton make them visible.
		m_leftButton.setVisibility(View.INVISIBLE);
		m_rightButton.setVisibility(View.INVISIBLE);

		m_titleLayout.setClickable(true);
		m_titleLayout.setOnClickListener(new TitleClickListener());

		// Called last so every cached view is assigned before the subclass runs and can use the
		// setters below.
		onMyCreateView();
		return rootView;
	}

	@Override
	public void onShow() {
		isOnTop.set(true);
	}

	@Override
	public void onHide() {
		isOnTop.set(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Subclass hook run at the end of onCreateView; a subclass can call setSubContent here to
	 * place its layout below the title bar.
	 */
	protected abstract void onMyCreateView();

	public ImageButtonWithText getLeftButton() {
		return m_leftButton;
	}

	public ImageButtonWithText getRightButton() {
		return m_rightButton;
	}

	/**
	 * Each setTitle overload also makes the title visible, which undoes the swap done by
	 * waitingForNetWork or connecting; setTitleWithoutChangeVisible changes only the text.
	 */
	public void setTitle(int resTitle) {
		if(m_title != null) {
			m_title.setVisibility(View.VISIBLE);
			m_title.setText(resTitle);
		}
	}

	public void setEmojiTitle(CharSequence charSequence) {
		if(m_title != null) {
			m_title.setVisibility(View.VISIBLE);
			m_title.setText(EmojiSpannableFactory.buildEmojiSpannable(charSequence, m_title));
		}
	}

	public void setTitle(CharSequence sequence) {
		if(m_title != null) {
			m_title.setVisibility(View.VISIBLE);
			m_title.setText(sequence);
		}
	}

	public void setTitleWithoutChangeVisible(CharSequence sequence) {
		if(m_title != null) {
			m_title.setText(sequence);
		}
	}

	public void setTitle(Spannable spannable) {
		if(m_title != null) {
			m_title.setVisibility(View.VISIBLE);
			m_title.setText(spannable);
		}
	}

	public void setTitleLayoutGone() {
		m_titleLayout.setVisibility(View.GONE);
	}

	public TextView getTitleTextView() {
		return m_title;
	}

	/**
	 * back wins: when it is true, what goes to setBack and text is not read; otherwise text picks
	 * between a text resource and an image resource. Both flags are Boolean objects and are
	 * unboxed, so a null flag that gets read throws NullPointerException.
	 */
	public void setLeftButton(int what, Boolean text, Boolean back) {
		if(m_leftButton == null) return;
		if(back) {
			m_leftButton.setBack(what);
		} else {
			if(text) {
				m_leftButton.setOnlyText(what);
			} else {
				m_leftButton.setOnlyImage(what);
			}
		}
		m_leftButton.setVisibility(View.VISIBLE);
	}

	public void setLeftButton(String text) {
		if(m_leftButton == null) return;
		m_leftButton.setOnlyText(text);
		m_leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses m_rightButton directly, so it needs onCreateView to have run first.
	 */
	public void setRightButton(int what, Boolean text) {
		if(text) {
			m_rightButton.setOnlyText(what);
		} else {
			m_rightButton.setOnlyImage(what);
		}
		m_rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Updates the text through setTextEnabled and the view's click state through setEnabled.
	 */
	public void setRightTextEnabled(boolean enabled) {
		if(m_rightButton == null) {
			return;
		}
		m_rightButton.setTextEnabled(enabled);
		m_rightButton.setEnabled(enabled);
	}

	/**
	 * Inflates the layout resource what and appends it to the content area, filling it in both
	 * directions; each call adds one more child, and the inflated view is returned so the caller
	 * can look up its children.
	 */
	public View setSubContent(int what) {
		LayoutInflater li = context.getLayoutInflater();
		View view = li.inflate(what, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		m_contentLayout.addView(view, params);
		return view;
	}

	private void updateNetworkStatusInner() {
		if(!isActive()) {
			return;
		}
		if(m_titleView == null || m_reconnectTitle == null) {
			return;
		}
	}

	public void onTitleDoubleClick() {
	}

	/**
	 * Time of the click that opened the current double-click window; it starts at 0, so the first
	 * click only records its time.
	 */
	private long lastClickTime;

	// Treats two title clicks within 300 ms as a double click
	class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Example: clicks at 1000 ms and 1250 ms give a gap of 250, which is within 300, so
			// onTitleDoubleClick fires and lastClickTime stays 1000; a third click at 1280 ms is
			// also within 300 and fires again.
			if(System.currentTimeMillis() - lastClickTime > 300) {
				lastClickTime = System.currentTimeMillis();
			} else {
				onTitleDoubleClick();
			}
		}
	}

	private void changeTitle(boolean connected) {
		if(connected) {
			m_reconnectTitle.setVisibility(View.GONE);
			m_connectProcess.setVisibility(View.GONE);
			m_titleView.setVisibility(View.VISIBLE);
		} else {
			m_reconnectTitle.setVisibility(View.VISIBLE);
			m_connectProcess.setVisibility(View.VISIBLE);
			m_titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be true before reconnectSucess, waitingForNetWork or connecting change anything; it
	 * starts false.
	 */
	public void setShowConntectStatus(boolean show) {
		this.showConnectStatus = show;
	}

	public void reconnectSucess() {
		if(showConnectStatus) {
			m_reconnectTitle.setVisibility(View.GONE);
			m_connectProcess.setVisibility(View.GONE);
			m_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the title and shows the spinner with a waiting-for-network string; connecting does the
	 * same with a different string, and reconnectSucess reverses both.
	 */
	public void waitingForNetWork() {
		if(showConnectStatus) {
			m_reconnectTitle.setText(R.string.chats_status_waiting_network);
			m_reconnectTitle.setVisibility(View.VISIBLE);
			m_connectProcess.setVisibility(View.VISIBLE);
			m_title.setVisibility(View.GONE);
		}
	}

	public void connecting() {
		if(showConnectStatus) {
			m_reconnectTitle.setText(R.string.connecting);
			m_reconnectTitle.setVisibility(View.VISIBLE);
			m_connectProcess.setVisibility(View.VISIBLE);
			m_title.setVisibility(View.GONE);
		}
	}

	/**
	 * The null check is repeated inside the Runnable because the visibility change runs later
	 * through post, not in this call.
	 */
	protected void showTitleProgress(final boolean show) {
		if(m_connectProcess == null) return;
		this.post(new Runnable() {
			@Override
			public void run() {
				if(m_connectProcess == null) {
					return;
				}
				if(show)
					m_connectProcess.setVisibility(View.VISIBLE);
				else
					m_connectProcess.setVisibility(View.GONE);
			}
		});

	}

	protected void hideTitleProgress() {
		showTitleProgress(false);
	}

	/**
	 * Clears focus, then hides the soft keyboard for the window of editText; the application
	 * context is used, so no Activity reference is needed.
	 */
	public static void hideIME(EditText editText) {
		if(editText == null) return;
		editText.clearFocus();
		InputMethodManager imm = (InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard for the window holding view without touching focus.
	 */
	public static void hideIME(View view) {
		if(view == null) return;
		InputMethodManager imm = (InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideIME(EditText editText, boolean clearFocus) {
		if(editText == null) return;
		if(clearFocus) {
			editText.clearFocus();
		}
		InputMethodManager imm = (InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void setProgressVisible(boolean visible) {
		m_connectProcess.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void hideIphoneTitle() {
		m_titleLayout.setVisibility(View.GONE);
	}

	/**
	 * The listener is removed before check so that selecting the left button here does not call
	 * radioGroupLeftCheck; the new listener then sends each later change to the left or right
	 * hook.
	 */
	protected void showTitleRadio() {
		radiogroup.setVisibility(View.VISIBLE);
		radiogroup.setOnCheckedChangeListener(null);
		radiogroup.check(R.id.title_radio_left);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(R.id.title_radio_left == checkedId) {
					radioGroupLeftCheck();
				} else {
					radioGroupRightCheck();
				}
			}
		});
	}

	public void setRadioGroupString(int left, int right) {
		((RadioButton)rootView.findViewById(R.id.title_radio_left)).setText(left);
		((RadioButton)rootView.findViewById(R.id.title_radio_right)).setText(right);
	}

	/**
	 * Returns true when the radio group was not found, so callers treat that case as the left
	 * option.
	 */
	public boolean isRadioLeftChecked() {
		if(radiogroup == null) {
			return true;
		}
		return radiogroup.getCheckedRadioButtonId() == R.id.title_radio_left;
	}

	public void setRadioLeftCheck() {
		if(radiogroup != null) radiogroup.check(R.id.title_radio_left);
	}

	/**
	 * Shown only for counts above zero, though the text is set either way; counts up to 99 show as
	 * digits at size 11 and 100 or more show 99+ at size 9. Example: 150 gives 99+, 7 gives 7.
	 */
	public void setVoiceMailUnread(int voicemail_unread) {
		if(voicemail_unread_tv != null) {
			voicemail_unread_tv.setVisibility(voicemail_unread > 0 ? View.VISIBLE : View.GONE);
			if(voicemail_unread < 100) {
				voicemail_unread_tv.setTextSize(11);
				voicemail_unread_tv.setText(voicemail_unread + "");
			} else {
				voicemail_unread_tv.setTextSize(9);
				voicemail_unread_tv.setText("99+");
			}
		}
	}

	/**
	 * Same rules as setVoiceMailUnread, but both the wrapping layout and the text are shown or
	 * hidden, and nothing happens unless both views were found.
	 */
	public void setCallLogUnread(int call_log_unread) {
		if(calllog_unread_tv != null && calllog_unread_layout != null) {
			calllog_unread_layout.setVisibility(call_log_unread > 0 ? View.VISIBLE : View.GONE);
			calllog_unread_tv.setVisibility(call_log_unread > 0 ? View.VISIBLE : View.GONE);
			if(call_log_unread < 100) {
				calllog_unread_tv.setTextSize(11);
				calllog_unread_tv.setText(call_log_unread + "");
			} else {
				calllog_unread_tv.setTextSize(9);
				calllog_unread_tv.setText("99+");
			}
		}
	}

	/**
	 * Empty hooks for subclasses; they are called only from the listener installed by
	 * showTitleRadio.
	 */
	protected void radioGroupLeftCheck() {
	}

	protected void radioGroupRightCheck() {
	}

}
