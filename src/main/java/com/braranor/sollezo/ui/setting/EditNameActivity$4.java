package com.braranor.sollezo.ui.setting;

import com.sollezo.account.Rename;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;

/**
 * Rename callback. It updates the cached name only after the server returns 0.
 */
class EditNameActivity$4
        extends Rename
{

    EditNameActivity$4(EditNameActivity editNameActivity)
    {
        super();
        activity = editNameActivity;
    }

    @Override
    public void ajaxFail()
    {
        super.ajaxFail();
        activity.sendResult(5);
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        // A non-zero code is reported the same way as a transport failure. On success the sent
        // name is saved locally before result 1 is sent.
        if(returnCode != 0)
        {
            activity.sendResult(5);
        } else
        {
            CachedUser user = UserManager.getCurrentUser();
            user.setName(name);
            user.save();
            activity.sendResult(1);
        }
    }

    final EditNameActivity activity;
}
