package com.braranor.sollezo.ui.setting;

import com.sollezo.account.SetUniqueName;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.PreferenceStore;

/**
 * Set-username callback. On success it updates both the cached user and the remembered login name.
 */
class EditUsernameActivity$3
        extends SetUniqueName
{

    EditUsernameActivity$3(EditUsernameActivity editUsernameActivity, String name)
    {
        super();
        activity = editUsernameActivity;
        username = name;
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        switch(returnCode)
        {
        case 0:
        {
            CachedUser user = UserManager.getCurrentUser();
            user.setUsername(username);
            user.save();
            PreferenceStore prefs = CocoApplication.getPrefs();
            // The remembered last-login name is replaced only by a non-empty username.
            if(username != null && username.length() > 0)
                prefs.putString("prefence_last_login_user", username);
            activity.postToUi(new UsernameSuccessRunnable(this));
            break;
        }
        // 10 means an invalid format. 12 and 13 both mean the name is taken. Anything else is
        // treated as a network error.
        case 10:
            activity.showErrorToast(R.string.invaild_username);
            break;
        case 12:
        case 13:
            activity.showErrorToast(R.string.uniquename_already_registered);
            break;
        default:
            activity.showErrorToast(R.string.network_error);
            break;
        }
    }

    @Override
    public void ajaxFail()
    {
        super.ajaxFail();
        activity.showErrorToast(R.string.network_error);
    }

    final EditUsernameActivity activity;
    private final String username;
}
