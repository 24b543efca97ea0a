package com.braranor.sollezo.uiwidget.dialog;

import android.content.Context;

/**
 * Creates the menu dialogs that the chat and moments screens fill with items.
 */
public class DialogFactory {
    public static ActionDialog createActionDialog(Context context) {
        return new ActionDialog(context);
    }

    /**
     * Same as createActionDialog: a new dialog on every call.
     */
    public static ActionDialog create(Context context) {
        return createActionDialog(context);
    }
}
