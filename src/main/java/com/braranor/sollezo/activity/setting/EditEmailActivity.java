/*
 * Lets the current user enter an email address and request a verification mail for it. onCreate
 * closes the screen if there is no current user. Otherwise it shows either the masked,
 * already-verified address as read-only text, or an editable field with a send button. Both the
 * send button and the keyboard's action go through submitEmail, which calls
 * UserManager2.setUserAlias behind a loading dialog. The result arrives as an
 * action_updateEmail_end broadcast; dealLocalBroadcast handles the known account errors itself and
 * passes success and network errors as messages to processMessage.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.uiwidget.EditTextWithClear;
import com.braranor.sollezo.utils.AppUtils;

public class EditEmailActivity extends BaseTitleActivity
{
    private CurrentUser currentUser;

    private TextView emailDisplay;

    private EditText emailEdit;

    private EditTextWithClear emailEditWithClear;

    private Button verifyButton;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        currentUser = CurrentUserManager.getCurrentUser();

        // Every later step reads currentUser, so without one the screen is closed before any
        // layout is inflated.
        if (currentUser == null)
        {
            finish();
            return;
        }

        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.edit_email);
        emailEditWithClear = (EditTextWithClear) findViewById(R.id.profile_email_layout);
        emailDisplay = (TextView) findViewById(R.id.edit_emailcantmod);
        emailEdit = (EditText) findViewById(R.id.profile_email);
        verifyButton = (Button) findViewById(R.id.send_verification_mail);
        String email = currentUser.getEmail();
        
        editCtrlEnable(verifyButton, emailEdit);
        
        // An address counts as settled only when it is non-empty and isEmailAuth is true; then its
        // masked form is shown and the keyboard stays hidden. An unverified or empty address is
        // placed in the field for editing, and the keyboard is raised.
        if (!TextUtils.isEmpty(email) && currentUser.isEmailAuth())
        {
            email = AppUtils.maskEmail(email);
            emailDisplay.setText(email);
            emailDisplay.setVisibility(View.VISIBLE);
            emailEditWithClear.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
            hideIMEOnStart();
        }
        else
        {
            emailEdit.setText(email);
            emailEditWithClear.setVisibility(View.VISIBLE);
            emailDisplay.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            showIMEOnStart();
        }

        emailEdit.setHint(R.string.more_email_your);
        
        setTitle(R.string.more_email_enter);
        verifyButton.setText(R.string.send);
        emailEdit.setEnabled(true);
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // if triggered by an enter key, this is the event;
                // otherwise, this is triggered by EditorInfo.IME_ACTION_DONE
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                {
                    // Consuming the non-down key events means one Enter press submits once, on its
                    // down event.
                    return true;
                }

                if (event != null && event.isShiftPressed())
                {
                    // the user is entering a new line, so we don't tell the
                    // client that an action has been initiated
                    return true;
                }

                submitEmail();

                return true;
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                submitEmail();
            }
        });

        // Moves the cursor to the end of the field's current text when an address was found.
        if (email != null)
        {
            if (email.length() > 0)
            {
                emailEdit.setSelection(emailEdit.getText().length());
            }
        }
    }

    private void submitEmail()
    {
        String email = emailEdit.getText().toString();

        // The only format check is the presence of an '@'; e.g. "name.example.com" is rejected
        // here, while "a@b" is sent on.
        if (email == null || email.indexOf('@') < 0)
        {
            toastLong(R.string.invaild_email);
        }
        else
        {
            showLoadingDialog();
            // 更改用户Email
            UserManager2.setUserAlias(email);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused, including when it is left for the
        // verification screen.
        hideIME(emailEdit);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter)
    {
        super.wrapLocalBroadcastFilter(filter);
        filter.addAction("action_updateEmail_end");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent)
    {
        super.dealLocalBroadcast(context, intent);
        
        String action = intent.getAction();
        if (action.equals("action_updateEmail_end") )
        {
            // A missing error code defaults to 166, which matches none of the cases below and so
            // ends as a network error.
            int errorType = intent.getIntExtra("extra_errcode", 166);
       
            if (errorType  == 165)
            {
                sendMessage(MSG_UPDATEEMAIL_OK);
            }
            else if (errorType == ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_ALREADY_VERIFIED_EMAIL.getValue())
            {
                hideLoadingDialog();
                toast(R.string.more_email_duplicate);
            }
            else if (errorType == ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_VERIFIED_EMAIL.getValue())
            {
                hideLoadingDialog();
                toast(R.string.more_email_linkexist);
            }
            else if (errorType == ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_INVALID_EMAIL.getValue())
            {
                hideLoadingDialog();
                toastLong(R.string.invaild_email);
            }
            else
            {
                sendMessage(MSG_UPDATEEMAIL_NET_WORK_ERROR);
            }
        }
    }

    @Override
    public void processMessage(Message msg)
    {
        switch (msg.what)
        {
        // On success the verification screen starts at once with verify_type 1, while this screen
        // hides the keyboard and finishes 500 ms later.
        case MSG_UPDATEEMAIL_OK:
            hideLoadingDialog();
            toast(R.string.send_auth_email_ok);
            
            // Hide the IME and close this screen after a short delay
            postDelayed(new Runnable() {
                public void run() {
                    BaseActivity.hideIME(emailEdit);
                    finish();
                }
            }, 500);
        
            Intent intent = new Intent();
            intent.setClass(this, VerifyEmailActivity.class);
            intent.putExtra("verify_type", 1);
            startActivity(intent);
            break;
        // A network error keeps the screen open, so the address can be submitted again.
        case MSG_UPDATEEMAIL_NET_WORK_ERROR:
            hideLoadingDialog();
            showError(R.string.network_error);
            break;
        default:
            break;
        }
    }

    private static final int MSG_UPDATEEMAIL_OK = 1;

    private static final int MSG_UPDATEEMAIL_NET_WORK_ERROR = 2;
}
