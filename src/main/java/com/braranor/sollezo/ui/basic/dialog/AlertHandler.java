package com.braranor.sollezo.ui.basic.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers the button messages of a CocoAlertController: a message whose what is a button constant
 * calls its listener with that button; MSG_DISMISS_DIALOG closes the dialog.
 */
class AlertHandler extends Handler {
    static final int MSG_DISMISS_DIALOG = 1;

    /**
     * Weak, so a pending message does not keep the dialog alive; once it is gone listeners get
     * null as the dialog.
     */
    private final WeakReference<DialogInterface> dialog;

    AlertHandler(DialogInterface dialog) {
        // Main looper, so listeners and dismiss run on the UI thread whatever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.dialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
        case DialogInterface.BUTTON_NEUTRAL:
            ((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
            break;
        case MSG_DISMISS_DIALOG:
            ((DialogInterface) msg.obj).dismiss();
            break;
        default:
            break;
        }
    }
}
