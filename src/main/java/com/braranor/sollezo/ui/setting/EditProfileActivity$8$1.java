package com.braranor.sollezo.ui.setting;

import com.sollezo.account.SetGender;
import com.braranor.sollezo.component.RpcClient;

/**
 * Gender-change callback. The local value changes only after the server confirms.
 */
class EditProfileActivity$8$1
        extends SetGender
{

    EditProfileActivity$8$1(GenderCheckedListener genderCheckedListener, boolean female)
    {
        super();
        activity = genderCheckedListener;
        gender = female;
    }

    @Override
    public void ajaxFail()
    {
        // On failure the cached user gets the opposite of the requested gender, without a save,
        // and the radio group is reverted on the UI thread.
        activity.owner.user.setFemale(!gender);
        activity.owner.postToUi(new GenderRevertRunnable(this));
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        // A non-zero code takes the same path as a transport failure.
        if(returnCode != 0)
        {
            ajaxFail();
        } else
        {
            activity.owner.user.setFemale(gender);
            activity.owner.user.save();
            activity.owner.hideProgress();
        }
    }

    final GenderCheckedListener activity;
    private final boolean gender;
}
