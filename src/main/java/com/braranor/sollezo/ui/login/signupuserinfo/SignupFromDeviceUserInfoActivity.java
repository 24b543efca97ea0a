/*
 * Signs up a new user from the device once the user has accepted the terms, entered a non-blank
 * name and picked a gender. submitSignup then starts DeviceSignUpAction and shows a loading dialog
 * that cannot be cancelled. The outcome arrives as a local broadcast whose action is added in
 * wrapLocalBroadcastFilter; onDeviceSignup hides the dialog and branches on the integer result
 * code. Validation failures are reported through one reused CocoDialog, and a text link in the
 * layout opens the terms of service screen.
 */
package com.braranor.sollezo.ui.login.signupuserinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.crashlytics.android.Crashlytics;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.setting.TeamsOfServiceActivity;
import com.braranor.sollezo.httpservice.action.DeviceSignUpAction;
import com.braranor.sollezo.ui.login.BaseCocoActivity;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.uiwidget.SegmentedRadioGroup;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AnalyticsEvents;
import com.braranor.sollezo.utils.AnalyticsTracker;

public class SignupFromDeviceUserInfoActivity extends BaseCocoActivity {
    public EditText nameInput;
    protected SegmentedRadioGroup genderGroup;
    private CheckBox acceptCheckBox;

    private static final String TAG = "SignupFromDeviceUserInfoActivity";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initViews();
        hideIMEOnStart();
    }
    
    private void initViews() {
    	setTitle(R.string.signup_new_user);
    	setLeftButton(R.string.Cancel, true, true);
    	
    	inflateContent(R.layout.signup_by_deivce_userinfo);
        
        ((TextView)findViewById(R.id.signup_teams_info)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(v.getContext(), TeamsOfServiceActivity.class);
				startActivity(intent);
				
			}
		});
        acceptCheckBox = (CheckBox)findViewById(R.id.accept_check_box);
    	nameInput = (EditText) findViewById(R.id.name_input);

        String userName =PhoneUtils.getUserName();

        // The name is prefilled from PhoneUtils and the cursor moved to its end. An
        // IndexOutOfBoundsException from setSelection is reported to Crashlytics, and the screen
        // continues with the text left in place.
        if(!TextUtils.isEmpty(userName)) {
            nameInput.setText(userName) ;

            try {
                nameInput.setSelection(nameInput.getText().toString().length());
            }
            catch(IndexOutOfBoundsException e)
            {
                Crashlytics.logException(e);
            }
        }

    	genderGroup = (SegmentedRadioGroup) findViewById(R.id.profile_gender);
    	// Starting with no gender checked makes getGenderCheckedId return -1 until the user taps
    	// one, so submitSignup cannot proceed on a default choice.
    	genderGroup.clearCheck();
    	
    	Button startBtn = (Button) findViewById(R.id.btn_start);
    	startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitSignup();
			}
		});
    }
    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter){
    	intentFilter.addAction("action.device.signup.broadcast");
    }
    @Override
    protected void onDeviceSignup(Intent intent) {
    	hideLoadingDialog();
    	
    	// The result code travels in an extra keyed by the action string itself. A missing extra
    	// yields -1 and falls to the network error branch, as does any code other than 10001,
    	// 10002 and 10004.
    	switch(intent.getIntExtra("action.device.signup.broadcast", -1)) {
        case 10001:
            AnalyticsTracker.getInstance().logRegistrationDone();
            AnalyticsTracker.getInstance().logChatsTabEntered();
            AnalyticsEvents.trackSignUp();
            AZusLog.d(TAG, "password sign up ok start tab");
            // On success, the analytics events are logged before resetSession, which is the only
            // call in this switch that moves the user on.
            resetSession();
            break;
        case 10002:
            Toast.makeText(this, "invalidate input", Toast.LENGTH_SHORT).show();
            break;
        case 10004:
        	CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(this);
			builder.setTitle(R.string.NotificationAlert).setMessage(R.string.register_nocode_dupid)
					.setPositiveButton(R.string.OK, null).show();
            break;
        default:
        	loginHelper.showNetworkError(null);
            break;
        }
    }
    
    /**
     * Checks run in a fixed order, and each failure shows one alert and stops: terms first, then
     * the trimmed name, then gender. Only after all three pass are the start-click events logged
     * and the request sent.
     */
    private void submitSignup() {
    	if (!isTermsAccepted()) {
    		showAlert(null, getString(R.string.register_terms_empty_alert));
    		return;
    	} else {
    		try {
    			String checkLogin = nameInput.getText().toString().trim();
    			if (TextUtils.isEmpty(checkLogin)) {
    				showAlert(getString(R.string.NotificationAlert), getString(R.string.signupview_entername));
    				return;
    			}
    			
    			if (getGenderCheckedId() == -1) {
    				showAlert(getString(R.string.NotificationAlert), getString(R.string.inbox_tips_gender));
    				return;
    			}

                AnalyticsTracker.getInstance().logStartBtnClick();
                AnalyticsEvents.trackStartClick();

                // getGender maps the male button to 1 and any other selection to 2. The -1 check
                // above guarantees that a selection exists at this point.
                new DeviceSignUpAction().signUpWithDevice(checkLogin, getGender());

                // The loading dialog stays up until onDeviceSignup hides it when the broadcast
                // arrives. An exception thrown before this line is printed, and no dialog appears.
                showLoadingDialogCantCancel();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    private boolean isTermsAccepted() {
    	if (acceptCheckBox.isChecked()) {
    		return true;
    	} 
    	
    	return false;
    }
    
	private CocoDialog dialog;
	/**
	 * A single dialog is created lazily and reused. While it is still showing, a new call returns
	 * without changing it, so a second validation message is dropped rather than stacked.
	 */
	private void showAlert(String title, String message) {
		if (dialog == null) {
			dialog = (new CocoDialog.AlertDialogBuilder(this)).setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
		} else {
			if (dialog.isShowing()) {
				return;
			}
			dialog.setTitle(title);
			dialog.setMessage(message);
		}
		dialog.show();
    }
    
	public int  getGender()
    {
        return isMale() ? 1 :2;
    }
    protected boolean isMale()
    {
        return genderGroup != null && genderGroup.getCheckedRadioButtonId() == R.id.button_male;
    }
    /**
     * Returns the checked button id, which RadioGroup reports as -1 when nothing is checked. Also
     * returns -1 when genderGroup is null.
     */
    private int getGenderCheckedId() {
    	if (null != genderGroup) {
    		return genderGroup.getCheckedRadioButtonId();
    	}
    	
    	return -1;
    }
}
