/*
 * Lets the signed-in user set a new password. The Done button validates the new and repeated
 * fields, then shows a loading dialog and hands the new password to UserManager2.updateAvatarUrls.
 * The outcome comes back later as a local action_updatepwd_end broadcast, whose error code
 * dealLocalBroadcast turns into a private message. processMessage then hides the dialog and shows
 * a toast, and closes the screen only on success. The old-password row is hidden, so only the two
 * new-password fields are checked.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.utils.PasswordDialogs;

public class ChangePasswordActivity extends BaseTitleActivity
{
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText oldPasswordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.change_pass_title);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.string.Done, true);
        inflateContent(R.layout.change_password);
        findViewById(R.id.old_password_layout).setVisibility(View.GONE);
        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.new_password_confirm);

        oldPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Checks run in order and stop at the first failure: empty new password, then
                // shorter than six characters (e.g. "abc12" has length 5 and gets the
                // wrong-password dialog), then empty confirmation, then mismatch.
                String newPassword = newPasswordEdit.getText().toString();
                if (newPassword.length() < 1)
                {
                    toastLong(R.string.please_input_new_pass);
                    return;
                }

                if (newPassword.length() < 6)
                {
                    PasswordDialogs.showWrongPasswordDialog(ChangePasswordActivity.this);
                    return;
                }

                String confirmPassword = confirmPasswordEdit.getText().toString();
                if (confirmPassword.length() < 1)
                {
                    toastLong(R.string.please_repeat_new_pass);
                    return;
                }

                if (!confirmPassword.equals(newPassword))
                {
                    PasswordDialogs.showPasswordMismatchDialog(ChangePasswordActivity.this);
                    return;
                }

                // Validation has passed; the dialog stays up until a matching broadcast result is
                // processed.
                showLoadingDialog();
                UserManager2.updateAvatarUrls("", newPassword);
            }
        });
        focusEditText(oldPasswordEdit);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter)
    {
        filter.addAction("action_updatepwd_end");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("action_updatepwd_end".equals(action))
        {
            // A missing error code defaults to 166 and is reported as a network error. 165 means
            // success, 173 and 174 map to the wrong-password and invalid-password messages, and
            // any other code sends no message.
            int errorCode = intent.getIntExtra("extra_errcode", 166);
            switch (errorCode)
            {
            case 165:
                sendMessage(MSG_UPDATEPWD_OK);
                break;
            case 166:
                sendMessage(MSG_UPDATEPWD_NET_WORK_ERROR);
                break;
            case 173:
                sendMessage(MSG_UPDATEPWD_WRONG_PASSWORD);
                break;
            case 174:
                sendMessage(MSG_UPDATEPWD_INVALID_PASSWORD);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void processMessage(Message msg)
    {
        // Base handling runs first; each handled case hides the loading dialog before its toast,
        // and only success closes the screen.
        super.processMessage(msg);

        switch (msg.what)
        {
        case MSG_UPDATEPWD_OK:
            hideLoadingDialog();
            toast(R.string.Updated);
            finish();
            break; 
        case MSG_UPDATEPWD_NET_WORK_ERROR:
            hideLoadingDialog(); 
            toastLong(R.string.network_error);
            break;
        case MSG_UPDATEPWD_INVALID_PASSWORD:
            hideLoadingDialog(); 
            toastLong(R.string.invalid_password);
            break;  
        case MSG_UPDATEPWD_WRONG_PASSWORD:
            hideLoadingDialog(); 
            toastLong(R.string.wrong_password);
            break;
        default:
            break;
        }
    }

    /**
     * Message ids that dealLocalBroadcast sends and processMessage switches on.
     */
    private static final int MSG_UPDATEPWD_OK = 1;
    private static final int MSG_UPDATEPWD_NET_WORK_ERROR = 2; 
    private static final int MSG_UPDATEPWD_WRONG_PASSWORD= 5;
    private static final int MSG_UPDATEPWD_INVALID_PASSWORD = 4;

}
