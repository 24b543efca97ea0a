package com.braranor.sollezo.ui.basic.dialog;

import android.os.Message;
import android.view.View;

/**
 * Click listener of the three dialog buttons: sends the clicked button's message, then closes the
 * dialog.
 */
class AlertClickListener implements View.OnClickListener {
    private final CocoAlertController controller;

    AlertClickListener(CocoAlertController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        if (v == controller.positiveButton && controller.positiveButtonMessage != null) {
            // Message.obtain copies the stored message, so only the copy is sent and recycled and
            // the original stays ready for the next click.
            m = Message.obtain(controller.positiveButtonMessage);
        } else if (v == controller.negativeButton && controller.negativeButtonMessage != null) {
            m = Message.obtain(controller.negativeButtonMessage);
        } else if (v == controller.neutralButton && controller.neutralButtonMessage != null) {
            m = Message.obtain(controller.neutralButtonMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        // Every click closes the dialog, even on a button with no message; it is queued after the
        // button message.
        controller.handler.obtainMessage(AlertHandler.MSG_DISMISS_DIALOG, controller.dialogInterface)
                .sendToTarget();
    }
}
