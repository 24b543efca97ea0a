/*
 * Lets the current user change their display name. onCreate closes the screen when there is no
 * current user. Otherwise it preloads the existing name with emoji rendering and wires the update
 * button to submitName. submitName refuses blank names and otherwise sends the name through
 * UserManager2.requestUserInfo behind a loading dialog. The result returns as an
 * action_updatename_end broadcast, whose error code dealLocalBroadcast turns into a message for
 * processMessage.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class EditNameActivity extends BaseTitleActivity
{
    private static final String TAG = EditNameActivity.class.getSimpleName();

    private EditText nameEdit;

    private Button updateButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Name);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.edit_name);

        UserModel user = CurrentUserManager.getCurrentUser();
        if (user == null)
        {
            finish();
            return;
        }
        nameEdit = (EditText) findViewById(R.id.profile_name);
        String name = user.getName();
        if (name != null)
        {
            Spannable text = EmojiSpannableFactory.buildEmojiSpannable(name, nameEdit);
            nameEdit.setText(text);
            try {
                // Places the cursor at the end of the name but at most at position 32; e.g. a
                // 40-character name puts it at 32. If that position is out of range for the field,
                // the exception is logged and setup continues.
                nameEdit.setSelection(Math.min(text.length(), 32));
            } catch (IndexOutOfBoundsException e) {
                AZusLog.e(TAG, e);
            }

        }
        updateButton = (Button) findViewById(R.id.update_name);

        updateButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                submitName();
            }
        });
        
        editCtrlEnable(updateButton, nameEdit);
    }

    private void submitName()
    {
        String newName = nameEdit.getText().toString();
        // Because of the trim, a name made only of spaces, such as "   ", is refused with a toast
        // and nothing is sent.
        if (newName.trim().length() < 1)
        {
            toast(R.string.signupview_emptyname);
        }
        else
        {
            // The dialog is hidden on success and on codes 166 and 167; success and code 166 also
            // close the screen.
            showLoadingDialog(getString(R.string.settings_updating), -1, true, false);
            UserManager2.requestUserInfo(newName);
        }

    }

    @Override
    public void processMessage(Message msg)
    {
        super.processMessage(msg);

        switch (msg.what)
        {
            case MSG_UPDATENAME_OK:
                hideLoadingDialog();
                hideIME(nameEdit);
                toast(R.string.Updated);
                finish();
                break;
            case MSG_UPDATENAME_NET_WORK_ERROR:
                hideLoadingDialog();
                toast(R.string.network_error);
                break;
            // This case closes the screen like success does, but shows no toast.
            case MSG_UPDATENAME_VALIDATE_ERROR:
                hideLoadingDialog();
                hideIME(nameEdit);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter)
    {
        filter.addAction("action_updatename_end");

    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("action_updatename_end".equals(action))
        {

            // A missing error code defaults to 166 and is handled as the validate-error case; any
            // code other than 165, 166 and 167 sends no message.
            int err = intent.getIntExtra("extra_errcode", 166);
            switch (err)
            {
                case 165:
                    sendMessage(MSG_UPDATENAME_OK);
                    break;
                case 166:
                    sendMessage(MSG_UPDATENAME_VALIDATE_ERROR);
                    break;
                case 167:
                    sendMessage(MSG_UPDATENAME_NET_WORK_ERROR);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused.
        hideIME(nameEdit);
    }

    @Override
    protected void onCocoDestroy()
    {
        super.onCocoDestroy();
    }

    /**
     * Message ids that dealLocalBroadcast sends and processMessage switches on.
     */
    private static final int MSG_UPDATENAME_OK = 1;

    private static final int MSG_UPDATENAME_NET_WORK_ERROR = 3;

    private static final int MSG_UPDATENAME_VALIDATE_ERROR = 5;

}
