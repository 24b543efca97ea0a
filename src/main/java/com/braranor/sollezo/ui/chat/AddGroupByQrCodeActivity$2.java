package com.braranor.sollezo.ui.chat;

import android.content.Intent;

import com.sollezo.im.GroupQRCodeAddUser;
import com.braranor.sollezo.R;
import com.braranor.sollezo.util.Logger;

/**
 * Reply handler for the QR code join request. It keeps the activity so it can update the screen
 * once the server answers.
 */
class AddGroupByQrCodeActivity$2 extends GroupQRCodeAddUser
{
    final AddGroupByQrCodeActivity activity;

    AddGroupByQrCodeActivity$2(AddGroupByQrCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        this.activity.hideLoadingDialog();
        Logger.d("AddGroupByQrCodeActivity----->", "this.returnCode = " + this.returnCode);
        // Only return code 0 counts as joined. The local group is updated before the chat for the
        // returned gid opens. Other codes only close the loading dialog.
        if (this.returnCode == 0)
        {
            this.activity.sendJoinEvent();
            Intent intent = new Intent();
            intent.putExtra("cocoIdIndex", this.gid);
            intent.setClass(this.activity, ChatActivity.class);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void ajaxFail()
    {
        // Network failure changes nothing locally. It only closes the dialog and shows a toast.
        super.ajaxFail();
        this.activity.hideLoadingDialog();
        this.activity.showToast(R.string.network_error);
    }
}
