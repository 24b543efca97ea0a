package com.braranor.sollezo.utils.emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Makes an input field show emoji: whatever is typed or pasted into it gets its emoji drawn as
 * images by {@link EmojiSpannableFactory}.
 */
public final class EmojiEditableFactory {

	private EmojiEditableFactory() {
	}

	public static void bindEditText(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			private int start;
			private int count;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the inserted range is remembered, so afterTextChanged spans just those
				// characters and earlier text is not scanned again.
				this.start = start;
				this.count = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A pure deletion has count 0 and needs no spans.
				if (count > 0) {
					EmojiSpannableFactory.applyEmojiSpans(editText, start, start + count);
				}
			}
		});
	}
}
