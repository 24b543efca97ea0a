package com.braranor.sollezo.utils.emoji;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Editable factory for input boxes: text put into the box, and text typed later, shows emoji code
 * points as the emoji images of EmojiSpannableFactory.
 */
public class EmojiEditableFactory extends Editable.Factory {
    private final EditText editText;

    public EmojiEditableFactory(EditText editText) {
        this.editText = editText;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        SpannableStringBuilder editable = new SpannableStringBuilder(source);
        double size = editText == null ? 24 : EmojiSpannableFactory.measureTextHeight(editText.getPaint()) * 5.0 / 6;
        EmojiSpannableFactory.replaceEmojiSpans(editable, (int) size);
        return editable;
    }

    public static void bindEditText(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setEditableFactory(new EmojiEditableFactory(editText));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    EmojiSpannableFactory.applyEmojiSpans(editText, start, start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
