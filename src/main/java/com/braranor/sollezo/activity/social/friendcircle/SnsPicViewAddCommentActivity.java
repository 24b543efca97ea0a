/*
 * A portrait-only screen for writing a comment on a social topic that arrives in the launching
 * intent, sending it and then closing. onCreate lays out the views, wires the listeners and loads
 * the topic, and it finishes at once if the intent carries none. A text watcher enables the send
 * button only for non-blank text and applies emoji spans as the user types. Height changes
 * reported by the resizing root layout tell whether the soft keyboard opened, and record its
 * height. That height is then given to the emoji panel when it opens.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiPanel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

/**
 * 功能:相片浏览界面的添加评论(点亮为发送)
 */
public class SnsPicViewAddCommentActivity extends BaseTitleActivity implements AdapterProvider {
    /******************** fields ********************/
    private static int keyboardHeight;

	private static final String TAG = "SnsPicViewAddCommentActivity";
	/**
	 * Smallest layout height change, 50dp in pixels, that counts as the keyboard opening or
	 * closing; smaller changes are ignored.
	 */
	private static final int keyboardThreshold = AppUtils.dpToPx(50);

	private boolean imeShowing;

	/**
	 * Intent extra key under which the caller must put a serializable SnsTopicModel; loadTopic
	 * reads it.
	 */
	public static String extrasData = "extras_data";

	/**
	 * Set by loadTopic; its id goes out with the sent comment.
	 */
	private SnsTopicModel topic = null;

	private View emojiContainer;
	private ResizeRelativeLayout contentLayout2;
	private EditText commentInput;
    protected EmojiPanel emojiKeyboard;
	private View emojiButton;


	/**
	 * 发送评论的编辑内容区域
	 */
	private ScrollView scrollView;


	/**
	 * Listens for the end-of-publish action so dealLocalBroadcast can close this screen.
	 */
	@Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
    	intentFilter.addAction("ACTION_SNS_PUBLISHACTION_END");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
    	if ("ACTION_SNS_PUBLISHACTION_END".equals(intent.getAction())) {
    		finish();
    	}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Forces portrait; onResume checks this again.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		inflateContent(R.layout.sns_pic_view_add_comment_activity);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.string.send , true);

        // Send starts disabled and grey because the input is empty; the text watcher changes this
        // later.
        getRightButton().setEnabled(false);
        getRightButton().setTextColor(getResources().getColor(R.color.color_717171));

		initViews();
		bindListeners();
		
		// Without a topic there is nothing to comment on, so the screen finishes without creating
		// the emoji panel.
		if (loadTopic()) {
			initEmojiKeyboard();
		} else {
			finish();
		}
	}

    private void initEmojiKeyboard() {
        // Built only after a topic is found; the touch, key and size handlers call the panel
        // without null checks, so they rely on this having run.
        emojiKeyboard = new EmojiPanel(this, commentInput, true);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Focus goes to the comment field one second after each resume, not immediately.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				commentInput.requestFocus();
			}
		}, 1000);

	}

    @Override
    protected void onCocoDestroy() {
        // The panel may never have been created if onCreate finished early for lack of a topic.
        if (emojiKeyboard != null) {
            emojiKeyboard.release();
        }
        super.onCocoDestroy();
    }
	
	private void initViews() {
		commentInput = (EditText) findViewById(R.id.sns_edit);
		emojiContainer = findViewById(R.id.emoji_btn_contain);
		emojiButton = findViewById(R.id.showEmojiBtn);
		contentLayout2 = (ResizeRelativeLayout) findViewById(R.id.sns_upload_content);
		// The layout reports its size changes to this activity through onSizeChanged, which drives
		// keyboard detection.
		contentLayout2.setCallback(SnsPicViewAddCommentActivity.this);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
	}
	
	private void bindListeners() {

		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the topic id, the raw text and -1L, then closes without waiting for any
				// result.
				SnsHelper.sendComment(topic.getTopicid(), commentInput.getText().toString(), -1L);
				finish();
			}
		});
		
		commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.sns_edit) {
                    // While a finger is on the field, the parent may not steal the gesture, so the
                    // field can scroll its own text; ACTION_UP releases this.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Tapping the field while the emoji panel is open hides the panel 250
                            // ms later.
                            if (emojiKeyboard.isShown()) {
                                onImeShown();
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        emojiKeyboard.hideDelayed();
                                    }
                                }, 250);
                            }
                            break;
                    }
                }
                return false;
            }
        });
		commentInput.addTextChangedListener(textWatcher);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiPanel();
            }
        });
        // A tap on the scroll area closes the emoji panel if it is open, or otherwise the soft
        // keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (emojiKeyboard.isShown()) {
                            emojiContainer.setVisibility(View.INVISIBLE);
                            emojiKeyboard.hide();
                            // Returns the window to adjust-resize mode, so later keyboard openings
                            // resize the layout and reach onSizeChanged.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        } else {
                            BaseActivity.hideIME(commentInput);
                        }
                        break;
                }
                return false;
            }
        });
	}
	
	private boolean loadTopic() {
		// Yields null, and so false, when the extra is missing.
		topic = (SnsTopicModel) getIntent().getSerializableExtra(extrasData);
		return topic != null;
	}

    /**
     * 监听用户按键
     */
	@Override
	public void onBackKey() {
        // Back first closes the emoji panel by the same steps as a scroll tap; only a back with
        // the panel closed finishes.
        if (emojiKeyboard.isShown()) {
            emojiContainer.setVisibility(View.INVISIBLE);
            emojiKeyboard.hide();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            finish();
        }
	}

    /**
     * Only the positive button acts: it dismisses the dialog and closes the screen.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int clickID) {
            switch (clickID) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {


        // Range of the text inserted by the last edit, kept so afterTextChanged can style just
        // that span.
        private int textStart = 0;
        private int textCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textStart = start;
            textCount = count;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        private boolean ignoreChange = false;
        private int maxLength = 500;
        @Override
        public void afterTextChanged(Editable s) {
            String journalContent = commentInput.getText().toString();
            // Whitespace-only text counts as empty, so "   " keeps send disabled.
            if (journalContent.length() <= 0 || TextUtils.isEmpty(journalContent.trim())) {
                getRightButton().setEnabled(false);
                getRightButton().setTextColor(getResources().getColor(R.color.color_717171));
            }else{
                getRightButton().setEnabled(true);
                getRightButton().setTextColor(getResources().getColor(R.color.white));
                // Above 200 chars the whole text is rebuilt with spans and set again. setText
                // fires this watcher again, and ignoreChange makes that nested call skip the
                // rebuild and clear the flag. For 201 chars: the flag is set, setText runs, the
                // nested call sees the flag and resets it.
                if (journalContent.length() > 200) {
                    if (!ignoreChange) {
                        ignoreChange = true;
                        int selectionEnd = commentInput.getSelectionStart();
                        commentInput.setText(EmojiSpannableFactory.buildEmojiSpannable(journalContent, commentInput));
                        // The caret returns to its old place, or goes to the end if that place is
                        // out of range.
                        if (selectionEnd >= 0 && selectionEnd < journalContent.length()) {
                            commentInput.setSelection(selectionEnd);
                        } else {
                            commentInput.setSelection(journalContent.length());
                        }
                    } else {
                        ignoreChange = false;
                    }
                } else {
                    ignoreChange = false;
                    // Up to 200 chars only the changed range gets spans; typing 3 chars at
                    // position 10 styles 10 to 13.
                    EmojiSpannableFactory.applyEmojiSpans(commentInput, textStart, textStart + textCount);
                }
            }

        }
    };

	@SuppressLint("NewApi")
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Size changes are ignored while the activity is not active.
		if (!isActive()) return;
		// A positive diff means the layout shrank, so the keyboard opened. For oldh 1800 and h
		// 1100, diff is 700, above the threshold, so the keyboard counts as shown and 700 is
		// stored as its height.
		int diff = oldh - h;
		if (Math.abs(diff) < keyboardThreshold) {
			return;
		}
        // The height is stored only when the layout shrinks between two real sizes. It is static,
        // so later instances in the same process reuse it.
        if (oldh > 0 && h > 0 && oldh > h) {
            keyboardHeight = diff;
        }
		imeShowing = (diff > keyboardThreshold) ? true : false;
        if (imeShowing) {
            onImeShown();
        } else {
            Log.e(TAG, "ime off ime off");
            // When the keyboard closes and the emoji panel is not up, the container is hidden 180
            // ms later.
            if (!emojiKeyboard.isShown()) {
                hideEmojiContainer();
            }
        }
	}

    private void toggleEmojiPanel() {
        if (emojiButton != null) {
            // The icon shows the state after the toggle: "on" when the panel is about to open.
            if (emojiKeyboard.isShown()) {
                emojiButton.setBackgroundResource(R.drawable.btn_emoji);
            } else {
                emojiButton.setBackgroundResource(R.drawable.btn_emoji_on);
            }
        }
        if (emojiKeyboard != null) {
            if (!emojiKeyboard.isShown()) {
                // Opens the panel at the last measured keyboard height, which is 0 if none was
                // measured yet in this process.
                emojiKeyboard.toggleWithKeyboardHeight(commentInput, keyboardHeight);
            } else {
                // When closing, the soft keyboard is shown first and the panel is hidden 250 ms
                // later.
                showIME(commentInput);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiKeyboard.hideDelayed();
                    }
                }, 250);
            }
        }
    }
    private void hideEmojiContainer() {

        postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiContainer.setVisibility(View.INVISIBLE);
            }
        }, 180);
    }

    private void onImeShown() {

    }
}
