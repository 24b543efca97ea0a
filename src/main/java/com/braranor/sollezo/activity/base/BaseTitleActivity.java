/*
 * Activity base that inflates a shared layout with a title bar above a content area, for
 * subclasses to fill and decorate. onCreate looks up the title views and hides both buttons. It
 * routes the left button to onBackKey, which finishes the activity unless overridden, and routes
 * clicks on the title bar through a double-click detector to onDoubleClick. Subclasses then add
 * content with inflateContent or addContent and configure the buttons through the setters. After
 * setReconnectHintEnabled(true), the connection callbacks swap the title text for a status line
 * and progress spinner, and back again.
 */
package com.braranor.sollezo.activity.base;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.uiwidget.TitleBarView;

public class BaseTitleActivity extends BaseActivity {
	private TextView titleText = null;
	protected View titleBar = null;
	private ImageButtonWithText leftButton = null, rightButton = null;
	private View leftDivider = null;
	private TextView disconnectText;
	private ProgressBar connectProgress;
	protected LinearLayout contentLayout = null;
	/** 背景图片 **/
	private ImageView backgroundView;
	private LinearLayout titleInner;
	private View titleClickArea;
	protected TitleBarView titleBarView;
	private ImageView leftCallIcon;
	private ImageView rightIcon;
	protected View rootView;
	/**
	 * Time of the click that opened the current double-click window; it starts at 0, so the first
	 * click ever only records its time.
	 */
	private long lastClickTime;
	
	/**
	 * Off by default, so the reconnect callbacks change nothing until a subclass enables them.
	 */
	private boolean reconnectHintEnabled = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		titleBar = findViewById(R.id.iphone_title);
		contentLayout = (LinearLayout) findViewById(R.id.iphone_title_content);
		titleText = (TextView) findViewById(R.id.iphone_title_text);
		leftButton = (ImageButtonWithText) findViewById(R.id.iphone_title_left);
		rightButton = (ImageButtonWithText) findViewById(R.id.iphone_title_right);
		leftDivider = findViewById(R.id.iphone_title_left_bar);
		titleClickArea = findViewById(R.id.iphone_title);
		titleInner = (LinearLayout) titleBar.findViewById(R.id.iphone_title1);
		leftCallIcon = (ImageView) findViewById(R.id.iphone_title_left_call);
		rightIcon = (ImageView) findViewById(R.id.iphone_title_right2);
		
		// INVISIBLE rather than GONE keeps the buttons' space in the bar; the setLeftButton and
		// setRightButton overloads make them visible.
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setOnClickListener(backClickListener);
		
		rootView = findViewById(R.id.root_layout_iphone);
		backgroundView = (ImageView) findViewById(R.id.backgrand);
		disconnectText = (TextView) findViewById(R.id.disconnet_title);
		connectProgress = (ProgressBar) findViewById(R.id.connect_progress);
		titleClickArea.setClickable(true);
		titleClickArea.setOnClickListener(new DoubleClickListener());
	}

	public void onBackKey() {
		this.finish();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackKey();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public ImageButtonWithText getLeftButton() {
		return leftButton;
	}

	public ImageButtonWithText getRightButton() {
		return rightButton;
	}
	
	public ImageView getRightIcon() {
		return rightIcon;
	}

	public void setTitle(int resId) {
		if (titleText != null) {
			titleText.setText(resId);
		}
		// The text also goes to Activity.setTitle, so the activity's own title stays in step with
		// the bar.
		super.setTitle(resId);
	}
	
	public ImageView getBackgroundView() {
		return backgroundView;
	}

	public void setTitle(CharSequence title) {
		if (titleText != null) {
			titleText.setText(title);
		}
		super.setTitle(title);
	}

	public void setSpannableTitle(Spannable title) {
		if (titleText != null) {
			titleText.setText(title);
		}
		super.setTitle(title);
	}

	public TextView getTitleText() {
		return titleText;
	}
	
	/**
	 * back takes priority over text: when back is true the divider is shown and the resource is
	 * set in back style, whatever text is. Both flags are unboxed, so a null throws
	 * NullPointerException.
	 */
	public void setLeftButton(int leftres, Boolean text,
			Boolean back) {
		if (leftButton == null) {
			return;
		}
		if (back) {
			leftDivider.setVisibility(View.VISIBLE);
			leftButton.setBack(leftres);
		} else if (text) {
			leftButton.setOnlyText(leftres);
		} else {
			leftButton.setOnlyImage(leftres);
		}
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * A null text leaves the button untouched; divider true shows the divider and uses the back
	 * style, otherwise text only.
	 */
	public void setLeftButton(String text, Boolean divider) {
		if (leftButton == null) {
			return;
		}
		if (text == null) {
			return;
		}
		if (divider) {
			leftDivider.setVisibility(View.VISIBLE);
			leftButton.setBack(text, false);
		} else {
			leftButton.setOnlyText(text);
		}
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Releases both buttons and drops the title references. Afterwards the null-checked setters
	 * and setTitleBarVisible return early, and getLeftButton, getRightButton and getTitleText
	 * return null.
	 */
	protected void onCocoDestroy(){
		leftButton.setOnClickListener(null);
		leftButton.release();
		rightButton.release();
		leftButton=null;
		rightButton=null;
		titleBar=null;
		titleText=null;
	}
	
	public void setRightButton(String text, boolean divider) {
		if (rightButton == null) {
			return;
		}
		if (text == null) {
			return;
		}
		rightButton.setOnlyText(text);
		rightButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * backImage true shows the resource as text, false as an image.
	 */
	public void setRightButton(int text, Boolean backImage) {
		if (rightButton == null) {
			return;
		}
		if (backImage) {
			rightButton.setOnlyText(text);
		} else {
			rightButton.setOnlyImage(text);
		}
		rightButton.setVisibility(View.VISIBLE);
	}

	
	public void setRightButtonEnabled(boolean enabled) {
		if (rightButton == null) {
			return;
		}
		rightButton.setTextEnabled(enabled);
		rightButton.setClickable(enabled);
		rightButton.setEnabled(enabled);
		rightButton.setClickable(enabled);
	}
	
	/**
	 * Enables or disables the screen's confirming action, by default the right title button;
	 * screens whose action is another button override this.
	 */
	public void wakeUp(boolean enabled) {
		setRightButtonEnabled(enabled);
	}

	public void hideRightButton() {
		if (rightButton == null) {
			return;
		}
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Inflating with a null parent discards the layout root's own layout params. The view is then
	 * appended to contentLayout with fill-parent width and height.
	 */
	public View inflateContent(int resId) {
		View v = getViewRootActivity().getLayoutInflater().inflate(resId, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(v, lp);
		return v;
	}

	public View addContent(View v) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(v, lp);
		return v;
	}

	public void setTitleBarVisible(boolean vis) {
		if (titleBar == null) {
			return;
		}
		if (vis) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}


	 /**
	  * A click more than 300 ms after lastClickTime only records its time. A click within 300 ms
	  * fires onDoubleClick without resetting that time, so clicks at 0, 200 and 250 ms fire at 200
	  * and 250, and a click at 400 ms opens a new window.
	  */
	 class DoubleClickListener implements View.OnClickListener{

		public void onClick(View v) {
			if(System.currentTimeMillis()-lastClickTime>300){
				lastClickTime=System.currentTimeMillis();
				return;
			}
			onDoubleClick();
		}
	}

	public void onDoubleClick(){
		
	}
	public void setReconnectHintEnabled(boolean enabled) {
		this.reconnectHintEnabled = enabled;
	}
	
	
	@Override
	public void reconnectSucess() {
		if (reconnectHintEnabled) {
			disconnectText.setVisibility(View.GONE);
			connectProgress.setVisibility(View.GONE);
			if (titleText != null) {
				titleText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void waitingForNetWork() {
		if (reconnectHintEnabled) {
			disconnectText.setText(R.string.chats_status_waiting_network);
			disconnectText.setVisibility(View.VISIBLE);
			connectProgress.setVisibility(View.VISIBLE);
			if (titleText != null) {
				titleText.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void connecting() {
		if (reconnectHintEnabled) {
			disconnectText.setText(R.string.connecting);
			disconnectText.setVisibility(View.VISIBLE);
			connectProgress.setVisibility(View.VISIBLE);
			if (titleText != null) {
				titleText.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void hideLoadingDialog() {
		super.hideLoadingDialog();
	}
	
	@Override
	public void hideLoadingDialogDelay(long delay) {
		super.hideLoadingDialogDelay(delay);
	}
	
	/**
	 * Returns contentLayout's first child, or null when it has none; later inflateContent or
	 * addContent calls append, so they do not change which view this is.
	 */
	public View getContentView() {
		return contentLayout.getChildAt(0);
	}
}
