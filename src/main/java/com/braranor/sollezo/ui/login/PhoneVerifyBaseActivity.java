/*
 * A base screen where the user types a verification code, with a countdown shown while they wait.
 * onCreate builds the views and hooks up two helpers: the keyboard shift handler and the code
 * input callback. When the dashed input hands over a code, the callback checks the network, shows
 * the loading dialog and passes the code to uploadAuthCode. If the upload throws,
 * clearInputListener empties the field. Subclasses supply the countdown hooks, which
 * ResendCountDown calls, and they own the countDownTimer field.
 */
package com.braranor.sollezo.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.httpservice.action.UploadAuthCodeAction;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.ResizeLinearLayout;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.sms.CountdownTicker;

public abstract class PhoneVerifyBaseActivity extends BaseCocoActivity {

	private static final String logTag = PhoneVerifyBaseActivity.class.getSimpleName()+"Jamin";

	DashLineEditText codeInput = null;

	protected TextView countdownText = null;

	protected Button callMeButton;

	protected LinearLayout countdownLayout = null;

	/**
	 * Stays null until a subclass assigns it. onBackKey and onTextChanged both null-check it
	 * before use.
	 */
	protected ResendCountDown countDownTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * inflateContent must run before every findViewById below, because all of these views come
	 * from that layout.
	 */
	private void initViews() {

		setTitle(R.string.verify_title);
		inflateContent(R.layout.signup_by_phone_verify);
		LinearLayout moveLayout = (LinearLayout)findViewById(R.id.move_view);
		ResizeLinearLayout ll = (ResizeLinearLayout) findViewById(R.id.change_view);

		// ResizeLinearLayout reports size changes to this handler. The handler slides move_view so
		// the countdown stays visible when the screen height shrinks.
		ll.setCallback(new KeyboardShiftHandler(moveLayout));

		callMeButton = (Button) findViewById(R.id.call_me);

		codeInput = (DashLineEditText) findViewById(R.id.dashline_edittext);
		codeInput.setDashLineCallBack(codeInputCallback);

		VerifyPhoneInfo info = VerifyPhoneStore.getVerifyPhoneInfo();
		String verifyPhone= info == null ? null : info.getFormatphone();
		TextView phoneNumberTxt = (TextView) findViewById(R.id.phone_number);
		// When there is no stored info, or its formatted phone is empty, the phone_number view
		// keeps the text from the layout.
		if(!TextUtils.isEmpty(verifyPhone)  ) {
			phoneNumberTxt.setText(verifyPhone);
		}
		countdownText = (TextView) findViewById(R.id.verification_during_textview);
		countdownLayout = (LinearLayout) findViewById(R.id.during_time_layout);
		callMeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onCallMeClick();
			}
		});
	}

	@Override
	public void onBackKey() {
		super.onBackKey();
		// Stopping the ticker here ends tick and finish callbacks into a screen that is closing.
		if(countDownTimer != null){
			countDownTimer.stop();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		hideIME(codeInput);
	}

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		hideLoadingDialog();
	}

	/**
	 * Does nothing by default. Subclasses that offer a voice call override it; the call_me button
	 * is wired to it in initViews.
	 */
	protected void onCallMeClick() {

	}

	/** The typed code goes to the server; the sign-up screen checks it instead. */
	protected void uploadAuthCode(String code) throws Exception {
		new UploadAuthCodeAction().uploadManualAuthCode(code);
	}

	protected abstract void onCountdownStart(long millisUntilFinished);

	protected abstract void onCountdownTick(long millisUntilFinished);

	protected abstract void onCountdownFinish();


	/**
	 * A ticker that forwards its events to the outer activity's abstract countdown hooks.
	 */
	public class ResendCountDown extends CountdownTicker {

		public ResendCountDown(int secondsInFuture)
		{
			// Converts seconds to a one-second tick schedule. For example, 60 becomes 60000 ms
			// with a 1000 ms interval.
			this(secondsInFuture * 1000, 1000);
		}

		private ResendCountDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
			// The ticker is started inside the constructor, and onCountdownStart runs before the
			// constructor returns. During that hook the outer countDownTimer field still holds its
			// previous value.
			start();
			onCountdownStart(millisInFuture);
		}


		public void onFinish()
		{
			onCountdownFinish();
		}

		public void onTick(long millisUntilFinished)
		{
			onCountdownTick(millisUntilFinished);

		}

		@Override
		public void onStop() {
		}
	}


	/**
	 * Field initialisers run before onCreate, so this callback already exists when initViews
	 * passes it to the input.
	 */
	protected DashLineCallback codeInputCallback = new DashLineCallback() {

		@Override
		public void clearInput() {
		}

		@Override
		public void setInputText(String text) {
			// When offline, the code is never sent. The network error dialog's button clears the
			// input and refocuses it.
			if (!AppUtils.isNetworkAvailable())
			{
				hideLoadingDialog();
				loginHelper.showNetworkError(clearInputListener);
				return;

			}else{
				AZusLog.d(logTag, "code = "+text);
				showLoadingDialog();
				//验证服务器的验证码
				try {
					// On failure the loading dialog is dismissed and the error dialog is shown.
					uploadAuthCode(text);
				} catch (Exception e) {
					AZusLog.e(logTag, e);
					hideLoadingDialog();
					loginHelper.showNetworkError(clearInputListener);
				}
			}
		}

		@Override
		public void onTextChanged(Editable s) {
			if(s.toString().length() > 0){
				if(countDownTimer != null){
					// Calls the override directly with 2 as millisUntilFinished. That value goes
					// straight to onCountdownTick on each non-empty edit and leaves the ticker's
					// own schedule untouched.
					countDownTimer.onTick(2);
				}
			}
		}
	};

	/**
	 * Used as the button listener of every network error dialog in this class. It resets the field
	 * so the user can type the code again.
	 */
	protected DialogInterface.OnClickListener  clearInputListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(codeInput != null){
				codeInput.setText("");
				codeInput.requestFocus();
			}
		}
	};

	/**
	 * Slides targetLayout up when the window height shrinks and back when it grows. shiftOffset
	 * carries the distance from shiftUp to shiftBack.
	 */
	class KeyboardShiftHandler implements AdapterProvider {

		LinearLayout targetLayout;
		int shiftOffset = 0;

		public KeyboardShiftHandler(LinearLayout targetLayout) {
			this.targetLayout = targetLayout;
		}

		private void shiftUp(int w, int h, int oldw, int oldh) {
			// The offset is how far countdownLayout's bottom sits below the new height, plus 5 px.
			// For example, a bottom of 900 and h of 700 give 205, so the layout moves up 205 px. A
			// result of 10 or less resets shiftOffset to 0, so a later shiftBack does nothing.
			shiftOffset = countdownLayout.getBottom() - h + 5;
			if (shiftOffset > 0 && Math.abs(shiftOffset) > 10) {
				TranslateAnimation animation = new TranslateAnimation(0, 0, targetLayout.getTop(), targetLayout.getTop() - shiftOffset);
				animation.setFillAfter(true);
				animation.setDuration(100);
				targetLayout.setAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the animation ends, a negative top margin holds the new position
						// and the animation is cleared. Without this, the view would be drawn at
						// its shifted spot while still laid out at the old one.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(targetLayout.getLayoutParams());
						lp.setMargins(0, -shiftOffset, 0, 0);
						targetLayout.setLayoutParams(lp);
						targetLayout.clearAnimation();
					}
				});
			} else {
				shiftOffset = 0;
			}
		}

		private void shiftBack(int w, int h, int oldw, int oldh) {
			// Runs only when shiftUp recorded a shift of more than 10 px. It ends with the top
			// margin reset to 0.
			if (Math.abs(shiftOffset) > 10 && shiftOffset != 0) {
				TranslateAnimation animation = new TranslateAnimation(0, 0, targetLayout.getTop() + shiftOffset, targetLayout.getTop() + shiftOffset * 2);
				animation.setDuration(100);
				targetLayout.setAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(targetLayout.getLayoutParams());
						lp.setMargins(0, 0, 0, 0);
						targetLayout.setLayoutParams(lp);
						targetLayout.clearAnimation();
					}
				});
			}
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A smaller height than before shifts the layout up. Equal or larger heights take the
			// shiftBack path.
			if (oldh > h) {
				shiftUp(w, h, oldw, oldh);
			} else {
				shiftBack(w, h, oldw, oldh);
			}
		}
	}
}
