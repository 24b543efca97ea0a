/*
 * Shows the signed-in user's email for verification, with a layout chosen by the "verify_type"
 * extra. Type 1 offers only an OK button that closes the screen. Type 2 offers Back, resend and
 * edit actions. A resend calls UserManager2.setUserAlias and waits for the
 * "action_updateEmail_end" local broadcast, whose error code picks a confirmation dialog or a
 * specific toast.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

public class VerifyEmailActivity extends BaseTitleActivity{
	
	private TextView hintView;
	private Button resendButton;
	private ImageView modifyView;
	private Button cancelButton;
	private String email;
	private int verifyType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		CurrentUser user = CurrentUserManager.getCurrentUser();
		// With no signed-in user, the screen closes before any view is inflated.
		if (user == null) {
			finish();
			return;
		}
		
		setTitle(R.string.more_email_verify);
		verifyType = getIntent().getIntExtra("verify_type", 0);
		email = user.getEmail();
		// finish() does not return from onCreate, so initViews still runs when the email is null
		// or the type is 0.
		if(null == email  || verifyType == 0){
			finish();
		}
		initViews();
	}
	
	private void initViews(){
		inflateContent(R.layout.verify_email);
		modifyView =  (ImageView) findViewById(R.id.verify_email_modify);
		resendButton =  (Button) findViewById(R.id.verify_email_resend);
		hintView =  (TextView) findViewById(R.id.verify_email_updateHint);
		cancelButton =  (Button) findViewById(R.id.verify_email_cancelUpdate);
		
		TextView email_textview = (TextView) findViewById(R.id.verify_email_email);
		email_textview.setText(email);
		
		View.OnClickListener listener = new ActionClickListener();
		
		// Types other than 1 and 2 set up no buttons or listeners, and the views keep their layout
		// defaults.
		switch(verifyType){
			case 1:
				getLeftButton().setVisibility(View.INVISIBLE);
				setRightButton(R.string.OK, true);
				// The right button's id matches no case in ActionClickListener, so its click
				// reaches the default branch and finishes.
				getRightButton().setOnClickListener(listener);
				modifyView.setVisibility(View.GONE);
				resendButton.setVisibility(View.GONE);
				hintView.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 2:
				getRightButton().setVisibility(View.INVISIBLE);
				setLeftButton(R.string.Back, true, true);
				modifyView.setVisibility(View.VISIBLE);
				resendButton.setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
				modifyView.setOnClickListener(listener);
				resendButton.setOnClickListener(listener);
				cancelButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	
	class ActionClickListener implements View.OnClickListener{
		
		public void onClick(View view){
			final int viewId = view.getId();
			switch(viewId){
				case R.id.verify_email_resend:
					showLoadingDialog();
					// The outcome arrives later through dealLocalBroadcast, which hides this
					// loading dialog.
					UserManager2.setUserAlias(email);
					break;
				case R.id.verify_email_modify:
					// The posted finish runs only after this handler returns, so the edit screen
					// has already been started 500 ms earlier.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 500);
					Intent intent=new Intent(VerifyEmailActivity.this,EditEmailActivity.class);
					startActivity(intent);
					break;
				case R.id.verify_email_cancelUpdate:
					break;
				default:
					// Any view without its own case, such as the type-1 OK button, closes the
					// screen.
					finish();
					break;
			}
		}
	}
	
	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter inFilter) {
		super.wrapLocalBroadcastFilter(inFilter);
		inFilter.addAction("action_updateEmail_end");
	}
	
	@Override
	protected void dealLocalBroadcast(Context context, Intent infilter) {
		super.dealLocalBroadcast(context, infilter);
		
		String action = infilter.getAction();
		
		if("action_updateEmail_end".equals(action)){
			// A missing error code reads as 166 and falls through to the network-error toast.
			int errcode = infilter.getIntExtra("extra_errcode", 166);
			
			// Only 165 counts as success; its dialog finishes the screen when OK is pressed, while
			// every error branch leaves it open.
			if(errcode == 165){
				hideLoadingDialog();
				new CocoDialog.AlertDialogBuilder(VerifyEmailActivity.this)
				.setTitle(R.string.more_email_resent).setMessage(getString(R.string.more_email_redesc, email))
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			} else if(errcode == ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL.getValue()) {
				hideLoadingDialog();
				toast(R.string.send_auth_email_existed);
			} else if(errcode == ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL.getValue()) {
				hideLoadingDialog();
				toast(R.string.more_email_linkexist);
			} else if(errcode == ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL.getValue()) {
				hideLoadingDialog();
				toast(R.string.invaild_email);
			} else {
				hideLoadingDialog();
				toast(R.string.network_error);
			}
		}
	}
}
