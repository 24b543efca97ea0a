/*
 * Reacts to any change in the system contacts by rebuilding the whole ContactCache. It then sends
 * a local broadcast and clears the avatar cache.
 */
package com.braranor.sollezo.activity.contacts.data;

import android.content.Intent;
import android.database.ContentObserver;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.helper.ContactAvatar;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

/**
 * 变化观察者。
 * 
 */
class ContactsChangeObserver extends ContentObserver {

    public ContactsChangeObserver() {
        // With a null Handler, onChange runs directly on the thread that delivers the
        // notification, so the full reload below blocks that thread.
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        // 这不会告诉我们哪个联系人发生了变化，因此需要全部重新加载
        super.onChange(selfChange);
        AZusLog.e("AndroidContactsFactory", "ContentObserver onChange no uri:");
        // The reload finishes before the broadcast goes out, so receivers of
        // "action_readcontact_end" read the new data.
        ContactCache.loadContacts(true);// 重新读取下联系人。
        LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_readcontact_end"));

        ContactAvatar.clearAvatarCache();

    }
}
