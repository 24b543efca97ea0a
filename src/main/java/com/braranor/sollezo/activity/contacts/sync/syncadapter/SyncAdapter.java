/*
 * Contacts sync adapter that receives the framework's sync requests. Its sync pass only writes a
 * debug log entry and leaves the account, the provider and the SyncResult untouched, so each pass
 * ends with no changes reported.
 */
package com.braranor.sollezo.activity.contacts.sync.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.obrilia.android.util.AZusLog;

/**
 * Sync adapter whose sync pass only logs the request.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(
            Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(
            Account account,
            Bundle extras,
            String authority,
            ContentProviderClient provider,
            SyncResult syncResult) {
        AZusLog.d("SyncAdapter", "onPerformSync");

    }
}
