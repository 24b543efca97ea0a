package com.braranor.sollezo.ui.chat;

import com.sollezo.im.GetPersonalMarkSilent;
import com.braranor.sollezo.component.db.MuteListStore;
import com.braranor.sollezo.util.Logger;

/**
 * Fetches the personal mute list after a successful personal mute change, and stores the returned
 * ids in MuteListStore.
 */
class GroupInfoActivity$9$1$2 extends GetPersonalMarkSilent {
    private void onFetchFailed() {
        parent.parent.activity.post(new PersonalSilentFetchFailedRunnable(this));
    }

    @Override
    public void ajaxFail() {
        onFetchFailed();
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // The ids are only logged here; saving follows.
        for (int i = 0; i < fids.length; i++) {
            Logger.d(GroupInfoActivity.TAG, (new StringBuilder()).append("fids").append(fids[i]).toString());
        }

        MuteListStore.save(fids);
    }

    final GroupInfoActivity$9$1 parent;

    GroupInfoActivity$9$1$2(GroupInfoActivity$9$1 call) {
        parent = call;
        super();
    }
}
