package com.braranor.sollezo.ui.setting;

import com.sollezo.account.SendAuthenticationEmail;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;

/**
 * Send-verification-email callback. Every outcome other than success ends in an error toast.
 */
class EditEmailActivity$3
        extends SendAuthenticationEmail
{

    EditEmailActivity$3(EditEmailActivity editEmailActivity, String address)
    {
        super();
        activity = editEmailActivity;
        emailAddress = address;
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        switch(returnCode)
        {
        // On success the stored email is replaced and marked unverified, so the profile screen
        // shows it as unverified.
        case 0:
        {
            CachedUser user = UserManager.getCurrentUser();
            user.setEmail(emailAddress);
            user.setEmailVerified(false);
            user.save();
            activity.postToUi(new SendEmailSuccessRunnable(this));
            break;
        }
        // 10 means an invalid address and 11 an address already in use. Any other code is treated
        // as a network error.
        case 10:
            activity.showErrorToast(R.string.invaild_email);
            break;
        case 11:
            activity.showErrorToast(R.string.send_auth_email_existed);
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

    final EditEmailActivity activity;
    private final String emailAddress;
}
