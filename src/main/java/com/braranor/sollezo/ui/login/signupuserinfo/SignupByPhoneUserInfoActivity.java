/*
 * Collects a display name, gender and two password entries for phone signup, and hands the name
 * and gender choice to SignupState when either done button is pressed. initViews runs from
 * onCreate. It prefills nameInput from PhoneUtils.getUserName when that is non-empty, masks both
 * password fields, and wires the title-bar right button and the layout's btn_done to the same
 * saveProfile call. Subclasses override saveProfile to validate and submit, checking
 * shouldBlockSubmit first. The keyboard is shown on each resume and hidden from nameInput on
 * pause.
 */
package com.braranor.sollezo.ui.login.signupuserinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.BaseCocoActivity;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.account.SignupState;
import com.braranor.sollezo.uiwidget.SegmentedRadioGroup;

public class SignupByPhoneUserInfoActivity extends BaseCocoActivity {
    protected EditText nameInput;
    protected EditText newPassword;
    protected EditText newPasswordConfirm;
    protected SegmentedRadioGroup genderGroup;

    private static final String TAG = "SignupByPhoneUserInfoActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        showIMEOnStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideIME(nameInput);
    }

    private void initViews() {
        setTitle(R.string.Profile);
        setRightButton(R.string.Done,true);
        inflateContent(R.layout.signup_by_phone_userinfo);
        String userName =PhoneUtils.getUserName();
        nameInput = (EditText) findViewById(R.id.name_input);
        newPassword = (EditText) findViewById(R.id.new_password);
        newPasswordConfirm = (EditText) findViewById(R.id.new_password_confirm);
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
        genderGroup = (SegmentedRadioGroup) findViewById(R.id.profile_gender);
        // There are two submit paths: this layout button and the one from getRightButton. Both
        // listeners read the same fields and end in saveProfile, so a change to submission belongs
        // in saveProfile rather than in one listener.
        Button rightButton= (Button) findViewById(R.id.btn_done);


        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                newPassword.getText().toString();
                int gender = getGender();
                saveProfile(name, gender);
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String text = newPassword.getText().toString();
                int gender = getGender();
                saveProfile(name, gender);
            }
        });
        if(!TextUtils.isEmpty(userName))
        {
            nameInput.setText(userName);
            // Requesting focus and then selecting at userName.length() puts the cursor after the
            // prefilled name; for example, a five-character name gives selection 5.
            nameInput.requestFocus();
            nameInput.setSelection(userName.length());
        }
        this.editCtrlEnable(getRightButton(), nameInput);
        this.editCtrlEnable(rightButton, nameInput);
    }

    public int  getGender()
    {
        // Returns 1 only when the male button is checked. No selection, any other button, or a
        // null genderGroup all give 2.
        return isMale() ? 1 :2;
    }
    protected boolean isMale()
    {
        return genderGroup != null && genderGroup.getCheckedRadioButtonId() == R.id.button_male;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the current nameInput text into SignupState through setRequestedNumber, and the male
     * flag through setChannel. The name and gender arguments are not read here, so subclasses call
     * super first and then use them for their own checks.
     */
    protected void saveProfile(String name, int gender)
    {
        SignupState.getInstance().setRequestedNumber(nameInput.getText().toString());
        SignupState.getInstance().setChannel(isMale());
    }

    @Override
    public String getActivityGroupName() {
        return "com.sollezo.group.signup";
    }

    @Override
    public int getbackKeyMode() {
        return 2;
    }


    /**
     * Always false here. The subclasses return early from saveProfile when this is true, after
     * super.saveProfile has already updated SignupState.
     */
    public boolean shouldBlockSubmit(){
        return false;
    }
}
