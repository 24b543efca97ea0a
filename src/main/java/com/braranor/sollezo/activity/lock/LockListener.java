/*
 * Callback that LockSessionRefresher invokes for each message state change it dispatches.
 */
package com.braranor.sollezo.activity.lock;

public interface LockListener {

    void onNewMessage(long rowid,int state);
}
