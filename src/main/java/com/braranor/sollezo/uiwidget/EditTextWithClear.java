/*
 * Turns an inflated EditText child into a row with a clear button that shows only while the field
 * holds text and empties it when tapped. The constructor reads the saved app language to choose
 * which side the button goes on. onFinishInflate finds the first EditText, rebuilds the children
 * in that order and wires the text watcher and click listener; onDetachedFromWindow unhooks them
 * all. Long press and the text selection menu are turned off on the field.
 */
package com.braranor.sollezo.uiwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braranor.sollezo.R;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.PreferenceStore;

/**
 * <br>类描述: 右侧有清除按钮的输入框</br>
 */
public class EditTextWithClear extends LinearLayout {

    /**
     * Null until onFinishInflate finds an EditText, and null again after detach, so every user
     * checks it first.
     */
    EditText editText;

    /**
     * False only when the saved language is "ar": the button then sits left of the field and the
     * text is right-aligned. It stays true when no preference store exists.
     */
    private boolean ltrLayout = true;

    private ImageView clearButton;

    /**
     * A single instance, so releaseViews removes exactly the watcher that onFinishInflate added.
     */
    private final TextWatcher observer = new ClearButtonWatcher(this);

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout preview returns here without reading preferences, leaving ltrLayout true.
        if (isInEditMode())
            return;
        PreferenceStore prefs = CocoApplication.getPrefs();
        if (prefs != null) {
            String language = prefs.getString("app_language",
                    "");
            if (language != null && language.equals("ar")) {
                ltrLayout = false;
            } else {
                ltrLayout = true;
            }
        }
    }

    private void releaseViews() {
        if (editText != null) {
            editText.removeTextChangedListener(observer);
            editText = null;
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(null);
            clearButton = null;
        }

        removeAllViews();
    }

    public void clearText() {
        if (editText != null) {
            // The watcher sees the change and hides the button.
            editText.setText("");
        }
    }

    final void updateClearVisibility() {
        if (editText != null && clearButton != null) {
            // Same rule as ClearButtonWatcher: zero characters hides the button, one or more shows
            // it.
            int textLen = editText.getText().toString().length();
            if (textLen < 1) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return;
        // Only the first EditText counts. Later ones, like every other child, are dropped by
        // removeAllViews below.
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View v = getChildAt(i);
            if (v instanceof EditText) {
                editText = (EditText) v;
                break;
            }
        }
        if (editText != null) {
            editText.addTextChangedListener(observer);
            // 禁止长按及文本选择菜单
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                editText.setLongClickable(false);
                // setCustomSelectionActionModeCallback exists only from API 11, so older versions
                // get just the long-click block.
                SelectionCallback cb = new SelectionCallback(this);
                editText.setCustomSelectionActionModeCallback(cb);
            } else {
                editText.setLongClickable(false);
            }

            // 设置清除按钮
            clearButton = new ImageView(getContext());
            clearButton.setImageResource(R.drawable.selector_btn_close_1);
            // Starts hidden. If the field already holds text at inflation, the button stays hidden
            // until the text changes or updateClearVisibility runs.
            clearButton.setVisibility(View.GONE);
            clearButton.setClickable(true);
            clearButton.setOnClickListener(new ClearClickListener(this));
            LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            clearLp.gravity = Gravity.CENTER_VERTICAL;
            // 10 dp converted to pixels: at density 2.0 that is 20 px on each side.
            int margin = (int) (10.0F * getResources().getDisplayMetrics().density);
            clearLp.setMargins(margin, 0, margin, 0);
            clearButton.setLayoutParams(clearLp);

            // Reuses the field's own params, so its size and weight from XML survive being added
            // again.
            LinearLayout.LayoutParams editLp = (LinearLayout.LayoutParams) editText
                    .getLayoutParams();
            editLp.gravity = Gravity.CENTER_VERTICAL;

            // Children are cleared and re-added so their order can follow ltrLayout. Any child
            // other than the EditText is not put back.
            removeAllViews();
            if (ltrLayout) {
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                addView(editText, editLp);
                addView(clearButton);
            } else {
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                addView(clearButton);
                addView(editText, editLp);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode())
            return;
        // Unhooks the watcher and click listener and empties the layout.
        releaseViews();
    }

    /**
     * Replaces the clearing listener, so taps no longer empty the field unless l does it.
     * clearButton is set only once onFinishInflate finds an EditText, so call this after inflation
     * and before detach.
     */
    public void setClearBtnListener(OnClickListener l) {
        if (l != null) {
            clearButton.setOnClickListener(l);
        }
    }

    /**
     * Shows the clear button while the field holds text.
     */
    private static class ClearButtonWatcher implements TextWatcher {
        private final EditTextWithClear owner;

        ClearButtonWatcher(EditTextWithClear owner) {
            this.owner = owner;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (owner.clearButton != null) {
                // Reads the owner's field directly, which is null after releaseViews.
                owner.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static class ClearClickListener implements OnClickListener {
        private final EditTextWithClear owner;

        ClearClickListener(EditTextWithClear owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.editText != null) {
                owner.editText.setText("");
            }
        }
    }

    /**
     * Keeps the text selection menu from opening.
     */
    private static class SelectionCallback implements ActionMode.Callback {
        SelectionCallback(EditTextWithClear owner) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false aborts the action mode, so no selection menu opens.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
