package com.braranor.sollezo.uiwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.braranor.sollezo.ui.basic.dialog.CocoAlertController;

/**
 * The app's alert dialog: title, message, an optional custom view and up to three buttons, laid out
 * by CocoAlertController. A button click calls its listener with the button constant, then closes
 * the dialog. Built through AlertDialogBuilder.
 */
public class CocoDialog extends Dialog {
    final CocoAlertController alert;

    /**
     * Only the builder creates the dialog. The controller gets this dialog's window, which exists
     * from here on.
     */
    protected CocoDialog(Context context) {
        super(context);
        alert = new CocoAlertController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller lays out title, message, view and buttons on first creation, after the
        // builder has filled it.
        alert.installContent();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both the window title and the controller's title are set.
        super.setTitle(title);
        alert.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        alert.setMessage(message);
    }

    public void setView(View view) {
        alert.setView(view);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        alert.setButton(whichButton, text, listener, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets each key first. Only keys it leaves reach Dialog's own handling,
        // such as back.
        return alert.onScrollKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return alert.onScrollKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Collects what the dialog shows; create() builds a new CocoDialog from it.
     */
    public static class AlertDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private int defaultButton;
        private boolean cancelable = true;
        private DialogInterface.OnKeyListener onKeyListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            // getText keeps any styling in the string resource.
            return setTitle(context.getText(titleId));
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /**
         * The given button (DialogInterface.BUTTON_*) gets the highlighted text style.
         */
        public AlertDialogBuilder setDefaultButton(int whichButton) {
            defaultButton = whichButton;
            return this;
        }

        /**
         * Same as setDefaultButton, as is setAccentButton.
         */
        public AlertDialogBuilder setHighlightButton(int whichButton) {
            return setDefaultButton(whichButton);
        }

        public AlertDialogBuilder setAccentButton(int whichButton) {
            return setDefaultButton(whichButton);
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            onKeyListener = listener;
            return this;
        }

        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        public CocoDialog create() {
            // Each call builds a new dialog from the current settings, so the builder can be
            // reused.
            CocoDialog dialog = new CocoDialog(context);
            CocoAlertController alert = dialog.alert;
            // A null title leaves the controller's title unset. The message is passed on even when
            // null.
            if (title != null) {
                alert.setTitle(title);
            }
            alert.setMessage(message);
            if (view != null) {
                alert.setView(view);
            }
            // A button exists only when it has text, so a listener given without text is dropped.
            // A null listener still makes a button.
            if (positiveText != null) {
                alert.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
            }
            if (negativeText != null) {
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
            }
            if (neutralText != null) {
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
            }
            // If never set, defaultButton is 0, which is none of the DialogInterface.BUTTON_*
            // values.
            alert.setButtonStyle(defaultButton);
            // Cancelable goes to both the controller and the dialog.
            alert.setCancelable(cancelable);
            dialog.setCancelable(cancelable);
            // Outside taps are turned on only for a cancelable dialog; otherwise this setting is
            // left as it was.
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Listeners are set even when null, so unset ones stay empty.
            dialog.setOnKeyListener(onKeyListener);
            dialog.setOnDismissListener(onDismissListener);
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }

        public CocoDialog show() {
            // Shows a newly created dialog on each call and returns it so the caller can dismiss
            // it later.
            CocoDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
