/*
 * Abstract base activity for a moments-style feed screen: it builds a pull-to-refresh list, a
 * comment bar with an emoji panel, and routes row actions from the list adapter to replying,
 * reporting, deleting and picking photos. onCreate calls initViews (which calls the subclass's
 * initData first), then initListData, computeEmojiHeight and initAdapter, then clears the static
 * handover fields. Keyboard visibility is worked out in onSizeChanged from root layout height
 * changes; that code also records the keyboard height and scrolls the tapped row above the input
 * bar through scrollHandler. Reply drafts are keyed on replyTopicId and replyCommentId, saved when
 * a reply is left and loaded when one starts.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.http.AvatarUploader;
import com.braranor.sollezo.bizlogicservice.impl.MiscRPCRequestService;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftMsgModel;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.CocoActivityHolder;
import com.braranor.sollezo.uiwidget.KeyBackListener;
import com.braranor.sollezo.uiwidget.LinearLayoutPreIme;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PictureMessageHandler;
import com.braranor.sollezo.utils.PhotoPicker;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiPanel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshWrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses supply the layout, list data, adapter and whether the screen is in comment mode; this
 * class owns the input bar, dialogs and picture upload callbacks.
 */
public abstract class BaseFriendCircleActivity extends BaseTitleActivity implements
        CocoActivityHolder, KeyBackListener, AdapterProvider, PictureMessageHandler
{
    protected PullToRefreshWrapper pullRefreshView;
    /**
     * Static handover slots: another screen can park its list wrapper and adapter here for the
     * next instance to adopt when shouldReuseView returns true; onCreate nulls both after the
     * check.
     */
    public static PullToRefreshWrapper sharedListView;
    public static CellListAdapter sharedAdapter;
    protected PullToRefreshListView pullListView;
    protected ListView listView;
    protected EditText commentEdit;
    protected ImageView sendButton;
    protected LinearLayout sendTextLayout;
    protected View emojiButton;
    protected EmojiPanel emojiKeyboard;
    /**
     * Both values are in dp and only feed computeEmojiHeight.
     */
    private int gridSpacing = 4;
    private int emojiMinSize = 86;
    int emojiPanelHeight;
    private static final String logTag = "b";
    /**
     * Height changes smaller than this (50 dp in pixels) are treated as ordinary layout changes,
     * not the keyboard opening or closing.
     */
    private static final int minKeypadHeight = AppUtils.dpToPxInt(50);
    /**
     * Last measured soft keyboard height in pixels, static so a new instance can size the emoji
     * panel before it sees the keyboard itself; stays 0 until onSizeChanged sees the layout
     * shrink.
     */
    private static int keyboardHeight;
    /**
     * Static, and every access shown here locks on the set itself; it is emptied on any list touch
     * and on each accepted size change, with the adapter refreshed so rows redraw unselected.
     */
    public static Set<Long> selectedItemIds = new HashSet<>(1);

    protected ActionSheet actionDialog;

    public CellListAdapter listAdapter = null;

    protected ResizeRelativeLayout rootLayout;

    /**
     * When true, picked pictures belong to a post: setPicture ignores the file and needCropImage
     * asks for no crop. When false, a picture is cropped to 640x640 and uploaded as the cover.
     */
    boolean isPicturePicking = false;

    /**
     * -1 means no target; initViews passes this to setCommentTarget when comments are enabled.
     */
    protected long focusUserId;

    /**
     * The reply ids are -1 or positive; saveDraft only writes when at least one is above 0 and
     * resets both to -1 afterwards.
     */
    protected long replyTopicId;

    protected long replyCommentId;

    /**
     * Screen y of the last tapped reply row, or -1 when no scroll is pending; it is consumed once
     * by scrollToCommentPosition.
     */
    int clickY = -1;
    protected LinearLayoutPreIme chatTextContainer;
    private PhotoPicker photoPicker;

    public BaseFriendCircleActivity()
    {
        this.focusUserId = -1L;
        this.replyTopicId = -1L;
        this.replyCommentId = -1L;
    }

    /**
     * onTextChanged records where the latest edit landed; afterTextChanged then applies emoji
     * spans to just that range, or rebuilds the whole text once it is longer than 200 characters.
     */
    private TextWatcher commentTextWatcher = new TextWatcher()
    {
        // Guards the rebuild: setText inside afterTextChanged fires this watcher again, and the
        // nested call sees skipNext true, clears it and does nothing, so the rebuild does not
        // recurse.
        private boolean skipNext = false;
        private int start = 0;
        private int count = 0;

        @Override
        public void afterTextChanged(Editable s)
        {
            // The send button state is refreshed on every edit, including the nested one caused by
            // the rebuild.
            BaseFriendCircleActivity.this.updateSendButton();
            String text = BaseFriendCircleActivity.this.commentEdit.getText().toString();
            if (text.length() > 0) {
                if (text.length() > 200) {
                    if (!this.skipNext) {
                        this.skipNext = true;
                        int selection = BaseFriendCircleActivity.this.commentEdit.getSelectionStart();
                        BaseFriendCircleActivity.this.commentEdit.setText(EmojiSpannableFactory.buildEmojiSpannable(text, BaseFriendCircleActivity.this.commentEdit));
                        // The cursor position is restored when it lay inside the old text;
                        // otherwise it is put at the end.
                        if ((selection >= 0) && (selection < text.length())) {
                            BaseFriendCircleActivity.this.commentEdit.setSelection(selection);
                        } else {
                            BaseFriendCircleActivity.this.commentEdit.setSelection(text.length());
                        }
                    } else {
                        this.skipNext = false;
                    }
                } else {
                    this.skipNext = false;
                    // Only the changed range is scanned; for example, pasting 5 characters at
                    // index 10 applies spans over 10 to 15.
                    EmojiSpannableFactory.applyEmojiSpans(BaseFriendCircleActivity.this.commentEdit, this.start, this.start + this.count);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }
    };
    // Scrolls the list in steps of at most 100 pixels.
    private Handler scrollHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the remaining distance. For 250 it scrolls 100 and re-posts 150
            // after 10 ms, then scrolls 100 and re-posts 50, then scrolls the last 50. Values of
            // 100 or less, including negative ones, are scrolled in one step.
            if (msg.what <= 100) {
                BaseFriendCircleActivity.this.scrollListBy(msg.what);
            } else {
                BaseFriendCircleActivity.this.scrollListBy(100);
                sendEmptyMessageDelayed(msg.what - 100, 10L);
            }
        }
    };

    String uploadedUrl = null;
    String sourceFilePath = null;

    /**
     * Upload callback for cover pictures started by setPicture. On success it keeps the source
     * path and URL and submits the URL as the new cover only when it is non-null.
     */
    AvatarUploader.UploadCallback uploadCallback = new AvatarUploader.UploadCallback() {
        @Override
        public void onProgress(long now, long total) {}

        @Override
        public void onSuccess(boolean isLatest, String sourceImagePath, String s3url, String s3prevUrl) {
            AZusLog.d(BaseFriendCircleActivity.logTag, "processResult url = " + s3url);
            AZusLog.d(BaseFriendCircleActivity.logTag, "processResult prevUrl = " + s3prevUrl);
            AZusLog.d(BaseFriendCircleActivity.logTag, "processResult sourceFilePath = " + sourceImagePath);
            BaseFriendCircleActivity.this.sourceFilePath = sourceImagePath;
            BaseFriendCircleActivity.this.uploadedUrl = s3url;
            if (BaseFriendCircleActivity.this.uploadedUrl != null) {
                SnsManager.getInstance().modifyUserCover(BaseFriendCircleActivity.this.uploadedUrl);
            }
        }

        @Override
        public void onFailure(int reason)
        {
            // The failure message is queued through post() rather than shown inside the callback.
            BaseFriendCircleActivity.this.post(new Runnable()
            {
                @Override
                public void run() {
                    BaseFriendCircleActivity.this.showError(R.string.network_error);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews must come first because initAdapter and the list setup rely on the views it
        // creates.
        initViews();
        initListData();
        computeEmojiHeight();
        initAdapter();
        // The check runs before the static slots are cleared below, so onReady is posted only when
        // a list was handed over; clearing them stops a later instance from adopting the same
        // view.
        if (hasSharedView()) {
            post(new Runnable()
            {
                @Override
                public void run() {
                    BaseFriendCircleActivity.this.onReady();
                }
            });
        }
        sharedAdapter = null;
        sharedListView = null;
        SnsHelper.clearTopicsTable();
    }

    protected boolean hasSharedView() {
        // Reads the static slot, so it only reports a handover while onCreate has not yet cleared
        // it.
        return sharedListView != null;
    }

    private void initViews()
    {
        // initData runs before anything else, so any value it sets, such as focusUserId, is in
        // place when setCommentTarget reads it below.
        initData();
        // The layout root must be a ResizeRelativeLayout because of this cast, and registering
        // this activity as its callback is what makes onSizeChanged fire.
        this.rootLayout = ((ResizeRelativeLayout)inflateContent(getLayoutId()));
        this.rootLayout.setCallback(this);
        LinearLayout layout = (LinearLayout)findViewById(R.id.friend_circle_pull_listviewc);
        if (shouldReuseView()) {
            this.pullRefreshView = sharedListView;
            this.listAdapter = sharedAdapter;
            if (this.pullRefreshView != null) {
                // A view can have only one parent, so the adopted wrapper is detached from its old
                // screen before addView below; otherwise addView would throw
                // IllegalStateException.
                ViewParent parent = this.pullRefreshView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeView(this.pullRefreshView);
                }
            }
        }
        // With no wrapper handed over, a fresh one is built on the application context.
        if (this.pullRefreshView == null) {
            this.pullRefreshView = new PullToRefreshWrapper(CocoApplication.getAppContext());
        }
        this.pullListView = this.pullRefreshView.getPullToRefreshListView();
        layout.addView(this.pullRefreshView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.listView = this.pullListView.getRefreshableView();
        this.listView.setDivider(null);
        // A list that is scrolled only a row or so is snapped back to the top.
        if (this.listView.getFirstVisiblePosition() < 2)
        {
            this.listView.setSelection(0);
        }

        this.chatTextContainer = ((LinearLayoutPreIme)findViewById(R.id.chatTextActionContainer));
        this.chatTextContainer.setPreImeCallBack(this);

        this.sendTextLayout = ((LinearLayout)findViewById(R.id.friend_circle_sendtext_layout));
        this.sendButton = ((ImageView)findViewById(R.id.sendTextBtn));
        this.commentEdit = ((EditText)findViewById(R.id.textMsgEditText));
        // In comment mode the input bar is shown at once and aimed at focusUserId; otherwise it
        // stays hidden until a reply row is tapped.
        if (isCommentEnabled()) {
            this.chatTextContainer.setVisibility(View.VISIBLE);
            updateSendButton();
            setCommentTarget(this.focusUserId);
            onCommentEnabled();
        }
        this.commentEdit.addTextChangedListener(this.commentTextWatcher);
        this.commentEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                BaseFriendCircleActivity.this.hideEmojiPanel();
            }

        });
        this.emojiKeyboard = new EmojiPanel(this, this.commentEdit, true);
        this.emojiButton = findViewById(R.id.showEmojiBtn);
        this.emojiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                BaseFriendCircleActivity.this.showEmojiPanel();
            }

        });
        // Any touch on the list closes the keyboard and emoji panel, saves the pending reply as a
        // draft and clears row selection. Returning false lets the list still scroll and handle
        // clicks.
        this.listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (v != null)) {
                    if (BaseFriendCircleActivity.this.isImeShown) {
                        AZusLog.d(BaseFriendCircleActivity.logTag, "hide ime onTouch");
                        BaseFriendCircleActivity.this.isImeShown = false;
                        BaseFriendCircleActivity.this.hideInputPanels();
                    }
                    BaseFriendCircleActivity.this.hideInputPanels();

                    BaseFriendCircleActivity.this.saveDraft();

                    synchronized (BaseFriendCircleActivity.selectedItemIds) {
                        if (!BaseFriendCircleActivity.selectedItemIds.isEmpty()) {
                            BaseFriendCircleActivity.selectedItemIds.clear();

                            if (BaseFriendCircleActivity.this.listAdapter != null) {
                                BaseFriendCircleActivity.this.listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                return false;
            }

        });
        // When a row goes to the scrap heap, its image views drop their bitmaps, so a reused row
        // does not show or hold the previous row's pictures.
        this.listView.setRecyclerListener(new AbsListView.RecyclerListener()
        {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view != null) {
                    RelativeLayout multiLayout = (RelativeLayout)view.findViewById(R.id.friend_circle_topic_multiImageViewLayout);

                    if (multiLayout != null) {
                        int count = multiLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View v = multiLayout.getChildAt(i);
                            if ((v != null) && ((v instanceof ImageView))) {
                                ((ImageView)v).setImageBitmap(null);
                            }
                        }
                    }

                    View image = view.findViewById(R.id.friend_circle_topic_singleImageView);
                    if ((image != null) && ((image instanceof ImageView))) {
                        ((ImageView)image).setImageBitmap(null);
                    }
                }
            }
        });
        this.photoPicker = new PhotoPicker(this, this);
    }

    private void computeEmojiHeight() {
        // Divides the screen width, less 92 dp and two grid gaps, into three columns. For example,
        // with dpToPx scaling by 3 on a 1080 px screen: 1080 - 276 - 24 = 780, and 780 / 3 = 260
        // px, about 86.7 dp.
        int w = (int)(((int)(ScreenUtil.getScreenWidth() - AppUtils.dpToPx(92.0F)) - AppUtils.dpToPx((float)this.gridSpacing) * 2.0F) / 3.0F);
        // Takes the smaller of emojiMinSize and the column width in dp: 86.7 dp gives 86, while a
        // 73.3 dp column gives 73.
        this.emojiPanelHeight = (this.emojiMinSize <= AppUtils.pxToDp((float)w) ? this.emojiMinSize : (int)AppUtils.pxToDp((float)w));
    }

    protected void hideInputPanels() {
        // Closes both the emoji panel and the soft keyboard.
        hideEmojiPanel();
        BaseActivity.hideIME(this.commentEdit);
        if (!isCommentEnabled()) {
            // When comments are enabled, the input bar stays visible.
            this.chatTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the emoji button in its on state and toggles the panel at the last measured
     * keyboardHeight. If the panel is already visible, the keyboard is requested before the
     * toggle.
     */
    private void showEmojiPanel() {
        if (this.emojiButton != null) {
            this.emojiButton.setBackgroundResource(R.drawable.btn_emoji_on);
        }
        if (this.emojiKeyboard != null) {
            if (this.emojiKeyboard.isShown()) {
                showIme();
            }
            this.emojiKeyboard.toggleWithKeyboardHeight(this.commentEdit, keyboardHeight);
        }
    }

    protected void showIme() {
        showIME(this.commentEdit);
    }

    private void hideEmojiPanel() {
        if (this.emojiButton != null) {
            this.emojiButton.setBackgroundResource(R.drawable.btn_emoji);
        }
        if (this.emojiKeyboard != null) {
            this.emojiKeyboard.hide();
        }
    }

    protected void updateSendButton() {
        // Enabled only when the text has something other than whitespace; for example, "   "
        // leaves it disabled.
        if ((this.commentEdit.getText().length() <= 0) || (TextUtils.isEmpty(this.commentEdit.getText().toString().trim()))) {
            this.sendButton.setEnabled(false);
        } else {
            this.sendButton.setEnabled(true);
        }
    }

    /**
     * Puts the cursor at the end, then either inserts "@ " plus the display name when the user can
     * be found, or shows the generic comment hint when userId is -1. An unknown user id changes
     * nothing.
     */
    public void setCommentTarget(long userId) {
        this.commentEdit.setFocusable(true);
        this.commentEdit.setSelection(this.commentEdit.getText().length());
        if (userId != -1L) {
            UserModel user = UserManager2.getUserById(userId);
            if (user != null) {
                EmojiSpannableFactory.insertText(this.commentEdit, "@ " + user.getDisplayName());
            }
        } else {
            this.commentEdit.setHint(R.string.moments_comment);
        }
    }

    /**
     * Inferred from layout height changes in onSizeChanged rather than asked of the input method;
     * list touches also reset it.
     */
    private boolean isImeShown = false;

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Changes while the activity is not active are ignored, so keyboardHeight and isImeShown
        // are left alone.
        if (!isActive()) {
            return;
        }
        AZusLog.d(logTag, "oldh==" + oldh + "  h ==" + h);
        AZusLog.d(logTag, "SOFTKEYPAD_MIN_HEIGHT==" + minKeypadHeight);
        // Positive means the layout shrank (keyboard opening), negative means it grew.
        int absDiff = oldh - h;

        // For example, oldh 1800 and h 1000 give 800, which passes; a 60 px change from a toolbar
        // would be smaller than the threshold on most screens and returns here.
        if (Math.abs(absDiff) < minKeypadHeight) {
            AZusLog.d(logTag, "两者之差小于最小键盘高度");
            return;
        }
        // The height is recorded only on a shrink between two positive sizes, so the first layout
        // pass (oldh 0) and keyboard closing never overwrite it.
        if ((oldh > 0) && (h > 0) && (oldh > h)) {
            keyboardHeight = absDiff;
        }

        // Continuing the example, 800 marks the keyboard as shown; a change from 1000 to 1800
        // gives -800 and marks it hidden.
        this.isImeShown = (absDiff > minKeypadHeight);
        if (this.isImeShown) {
            AZusLog.d(logTag, "ime on ime on");

            hideEmojiPanel();

            // Opening the keyboard replaces the emoji panel and brings the tapped row into view.
            scrollToCommentPosition();
        }
        else {
            AZusLog.d(logTag, "ime off ime off");
        }

        synchronized (selectedItemIds) {
            if (!selectedItemIds.isEmpty()) {
                selectedItemIds.clear();

                if (this.listAdapter != null) {
                    this.listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Posted so it runs after the resize has been laid out. It takes the top edge of the input bar
     * as screen height minus keyboard minus bar height and scrolls by clickY minus that edge.
     */
    private void scrollToCommentPosition() {
        this.listView.post(new Runnable()
        {
            @Override
            @SuppressLint({"NewApi"})
            public void run() {
                if (BaseFriendCircleActivity.this.clickY == -1) {
                    return;
                }

                AZusLog.d(BaseFriendCircleActivity.logTag, "输入框的高度 ==" + BaseFriendCircleActivity.this.sendTextLayout.getHeight());
                AZusLog.d(BaseFriendCircleActivity.logTag, "m_keyboardHeight ==" + BaseFriendCircleActivity.keyboardHeight);
                // For example, a 1920 px screen, an 800 px keyboard and a 120 px bar give 1000; a
                // tap at 1300 yields a 300 px scroll done in three steps.
                int posY = ScreenUtil.getScreenHeight() - BaseFriendCircleActivity.keyboardHeight - BaseFriendCircleActivity.this.sendTextLayout.getHeight();
                BaseFriendCircleActivity.this.scrollHandler.sendEmptyMessage(BaseFriendCircleActivity.this.clickY - posY);
                AZusLog.d(BaseFriendCircleActivity.logTag, "posY ==" + posY);
                AZusLog.d(BaseFriendCircleActivity.logTag, "移动距离posY - y ==" + (BaseFriendCircleActivity.this.clickY - posY));
                // Reset so later size changes without a new tap do not scroll again.
                BaseFriendCircleActivity.this.clickY = -1;
            }
        });
    }

    /**
     * A positive distance moves the content up.
     */
    public void scrollListBy(int distance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.listView.scrollListBy(distance);
        } else {
            // trackMotionScroll takes motion deltas, where a negative value moves content up, so
            // the distance is negated to match scrollListBy.
            scrollByReflection(-distance, -distance);
        }
    }

    // Before API 19 the list can only be scrolled through the hidden AbsListView.trackMotionScroll.
    private void scrollByReflection(int deltaX, int deltaY)
    {
        try {
            Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", new Class[] { Integer.TYPE, Integer.TYPE });
            method.setAccessible(true);
            method.invoke(this.listView, new Object[] { deltaX, deltaY });
        } catch (Exception e) {
            // Any failure to find or call the hidden method is rethrown unchecked and is not
            // swallowed.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Results are passed on only to the photo picker. Request code 8023 is handed over after a
        // 50 ms delay, and every other code right away.
        if (this.photoPicker != null) {
            if (requestCode == 8023) {
                postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        BaseFriendCircleActivity.this.photoPicker.handleActivityResult(requestCode, resultCode, data);
                    }
                }, 50L);
            } else {
                this.photoPicker.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onItemAction(final long topicId, final long commentId, int action, int y, final long userId) {
        // Codes 2 and 4 open a reply, 3 opens the topic action sheet, 6 asks before deleting, and
        // 5 deletes without asking; any other code does nothing.
        switch (action) {
        case 2:
        case 4:
            // Any reply in progress is saved first, because the reply ids are about to be
            // replaced.
            saveDraft();

            // replyTopicId takes the commentId argument and replyCommentId the topicId argument;
            // loadDraft and bindSendButton receive the ids in this same order.
            this.replyTopicId = commentId;
            this.replyCommentId = topicId;

            loadDraft(this.replyTopicId, this.replyCommentId);

            this.chatTextContainer.setVisibility(View.VISIBLE);
            showIme();
            setCommentTarget(topicId);

            AZusLog.d(logTag, "点击的y坐标 ==" + y);
            // Stored for scrollToCommentPosition, which runs once onSizeChanged sees the keyboard
            // open.
            this.clickY = y;

            bindSendButton(commentId, topicId);
            break;
        case 3:
            showTopicActions(topicId, commentId, userId);
            break;
        case 6:
            confirmDeleteTopic(R.string.moments_delete_moment, commentId, userId);
            break;
        case 5:
            SnsHelper.deleteTopic(commentId);
            break;
        }
    }

    /**
     * Fills the input with the saved draft and puts the cursor at its end, or empties the input
     * when there is none, so text from another reply does not carry over.
     */
    public void loadDraft(long topicId, long commentId)
    {
        SnsDraftMsgModel draft = SnsHelper.getDraftMessage(topicId, commentId);

        if (draft != null) {
            this.commentEdit.setText(draft.getContent());

            this.commentEdit.setSelection(draft.getContent().length());
        } else {
            this.commentEdit.setText("");
        }

        updateSendButton();
    }

    /**
     * Replaces any earlier listener, so the button always sends to the last reply opened. After
     * sending it clears the text, closes the panels and removes the draft for the same pair of
     * ids.
     */
    protected void bindSendButton(final long topicId, final long commentId) {
        this.sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SnsHelper.sendComment(topicId, BaseFriendCircleActivity.this.commentEdit.getText().toString(), commentId);
                BaseFriendCircleActivity.this.commentEdit.setText("");
                BaseFriendCircleActivity.this.hideInputPanels();
                SnsHelper.deleteDraftMessage(topicId, commentId);
            }
        });
    }

    /**
     * Always rebuilds the sheet, since any earlier one is dismissed and dropped first. It offers
     * Delete when the current user's id equals the topicId argument and Report otherwise, followed
     * by Cancel.
     */
    private void showTopicActions(final long topicId, final long commentId, final long accountId) {
        if (this.actionDialog != null) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
        }
        if (this.actionDialog == null) {
            AZusLog.d(logTag, "create new iphone dialog!");
            this.actionDialog = new ActionSheet(this);
            CurrentUser user = CurrentUserManager.getCurrentUser();
            if ((user != null) && (user.getUserId() == topicId)) {
                addActionItem(1, commentId, accountId);
            } else {
                addActionItem(2, commentId, accountId);
            }
            addActionItem(5, commentId, accountId);
        }
        this.actionDialog.show();
    }

    /**
     * Sheet for adding pictures: take photo, choose photos and Cancel; the ids are unused by these
     * buttons, so 0 is passed.
     */
    protected void showContextMenuSheet() {
        if (this.actionDialog != null) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
        }
        if (this.actionDialog == null) {
            AZusLog.d(logTag, "create new iphone dialog!");
            this.actionDialog = new ActionSheet(this);
            addActionItem(3, 0L, 0L);
            addActionItem(4, 0L, 0L);
            addActionItem(5, 0L, 0L);
        }
        this.actionDialog.show();
    }

    /**
     * Requires actionDialog to exist already. Each button dismisses the sheet before acting, and
     * an unknown type adds nothing.
     */
    private void addActionItem(int type, final long topicId, final long extra) {
        switch (type) {
        case 1:
            this.actionDialog.addButton(1, getString(R.string.Delete), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    BaseFriendCircleActivity.this.actionDialog.dismiss();
                    BaseFriendCircleActivity.this.confirmDeleteTopic(R.string.moments_delete_moment, topicId, extra);
                }
            });
            break;

        case 2:
            this.actionDialog.addButton(2, getString(R.string.Report), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    BaseFriendCircleActivity.this.actionDialog.dismiss();
                    AZusLog.d(BaseFriendCircleActivity.logTag, "report topic id");
                    BaseFriendCircleActivity.this.confirmReportTopic(R.string.moments_report_moment, topicId);
                }
            });
            break;

        case 3:
            this.actionDialog.addButton(3, getString(R.string.take_photo), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    BaseFriendCircleActivity.this.actionDialog.dismiss();
                    BaseFriendCircleActivity.this.photoPicker.selectForSns(BaseFriendCircleActivity.this);
                }

            });
            break;

        case 4:
            this.actionDialog.addButton(4, getString(R.string.choose_photo), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    BaseFriendCircleActivity.this.actionDialog.dismiss();
                    BaseFriendCircleActivity.this.photoPicker.pickMultiple();
                }

            });
            break;

        case 5:
            this.actionDialog.addCancelButton(5);
            break;
        }
    }

    /**
     * Confirmation dialog: Yes calls the draft service with topicId and extra, and Cancel only
     * closes it.
     */
    private void confirmDeleteTopic(int msgId, final long topicId, final long extra)
    {
        new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.confirm_tag).setMessage(msgId).setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ServiceRegistry.getSnsDraftService().loadDraftsByOwner(topicId, extra);
            }
        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }).show();
    }

    /**
     * The call passes the ids as topicId, commentId, extra, an order that differs from this
     * method's own parameters; the loading dialog is shown before the request.
     */
    private void confirmDeleteComment(int msgId, final long topicId, final long extra, final long commentId)
    {
        new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.confirm_tag).setMessage(msgId).setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                BaseFriendCircleActivity.this.showLoadingDialog();
                ServiceRegistry.getSnsDraftService().updateDraftTimestamp(topicId, commentId, extra);
            }
        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }).show();
    }

    /**
     * On Yes, sends a report request for the topic id; Cancel only closes the dialog.
     */
    private void confirmReportTopic(int msgId, final long topicId)
    {
        new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.confirm_tag).setMessage(msgId).setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                MiscRPCRequestService.getInstance().reportSnsTopic(topicId);
            }

        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }).show();
    }

    @Override
    public void onShowContextMenu(int type, String content)
    {
        // Used when no row ids are known, so every id is passed as -1.
        showCommentMenu(type, content, -1L, -1L, -1L, -1L);
    }

    @Override
    public void showCommentMenu(int type, final String content, final long topicId, final long commentId, final long userId, final long extra)
    {
        AZusLog.e(logTag, "topicId == " + topicId + " commentId == " + commentId + "  userId == " + userId);
        ActionDialog menu = DialogFactory.createActionDialog(this);
        // Copy appears for types 0 and 2. Delete appears only for type 2 when the current user's
        // id equals userId. Any other type gives a menu with no items, which is still shown.
        if ((type == 0) || (type == 2)) {
            menu.addItem(1, R.string.copy);
        }
        CurrentUser user = CurrentUserManager.getCurrentUser();

        if ((user != null) && (user.getUserId() == userId) && (type == 2)) {
            menu.addItem(2, R.string.Delete);
        }

        menu.setOnItemClickListener(new ActionDialog.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int itemId)
            {
                switch (itemId) {
                case 1:
                    ChatNavigator.copyToClipboard(content);
                    break;
                case 2:
                    // The comment's extra and commentId are passed through to the delete
                    // confirmation.
                    BaseFriendCircleActivity.this.confirmDeleteComment(R.string.moments_delete_comment, topicId, extra, commentId);
                    break;
                }

            }
        });
        menu.show();
    }

    @Override
    protected void onCocoDestroy()
    {
        super.onCocoDestroy();
        // The emoji panel was created in initViews and is released here along with the activity.
        if (this.emojiKeyboard != null) {
            this.emojiKeyboard.release();
        }
    }

    @Override
    public ChatMessageModel getRelatedMessage()
    {
        // No chat message is tied to this screen.
        return null;
    }

    @Override
    public CellListAdapter getCommentAdapter() {
        return this.listAdapter;
    }

    @Override
    public void handleBackPress()
    {
        // In comment mode, back first closes the keyboard; a second press with it closed saves and
        // finishes. Outside comment mode it only closes the panels and saves, and never finishes
        // here.
        if (isCommentEnabled()) {
            if (this.isImeShown) {
                hideInputPanels();
                saveDraft();
            }
            else {
                saveDraft();

                finish();
            }
        } else {
            hideInputPanels();
            saveDraft();
        }
    }

    public void saveDraft() {
        // Saves even empty text, then resets both ids, so calling it twice in a row, as a list
        // touch followed by back would, writes only once.
        if ((this.replyTopicId > 0L) || (this.replyCommentId > 0L)) {
            SnsHelper.saveDraftMessage(this.replyTopicId, this.replyCommentId, this.commentEdit.getText().toString(), 0);

            this.replyTopicId = -1L;
            this.replyCommentId = -1L;
        }
    }

    @Override
    public void onBackKey() {
        // Saved before the base class handles the key, while the reply ids are still set.
        saveDraft();
        super.onBackKey();
    }

    @Override
    public void setOriginalPicture(String originalFilePath, ChatMessageModel clickModel) {}

    @Override
    public Context getHostContext()
    {
        return this;
    }

    @Override
    public void setPicture(File f, ChatMessageModel clickModel) {
        // Only cover pictures are uploaded here; in post-picking mode the file is ignored. The
        // upload type 3 and the callback route the result to the cover.
        if (!this.isPicturePicking) {
            if (f == null) {
                AZusLog.e(logTag, "setPicture f==null");
                return;
            }

            // The loading dialog cannot be dismissed by the user while the upload runs.
            showLoadingDialogCantCancel();
            new AvatarUploader(3, f.getAbsolutePath(), this.uploadCallback).upload();
        }
    }

    @Override
    public Integer[] needCropImage(File file) {
        if (!this.isPicturePicking) {
            // Cover pictures are cropped to 640 by 640; an empty array asks for no crop.
            return new Integer[] { 640, 640 };
        }
        return new Integer[0];
    }

    @Override
    public boolean saveToSDCard()
    {
        // Picked pictures are not saved to external storage.
        return false;
    }

    /**
     * When useCamera is true, both buttons set post mode and use selectForSns or pickMultiple, as
     * the context sheet does. When it is false, both set cover mode and use takePhoto or pickImage
     * with request code 8025.
     */
    protected void showPhotoDialog(final boolean useCamera)
    {
        if (this.actionDialog != null) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
        }
        if (this.actionDialog == null) {
            AZusLog.d(logTag, "create new iphone dialog!");

            this.actionDialog = new ActionSheet(this);
            this.actionDialog.addButton(3, getContext().getString(R.string.take_photo), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    BaseFriendCircleActivity.this.actionDialog.dismiss();
                    if (useCamera) {
                        BaseFriendCircleActivity.this.isPicturePicking = true;

                        BaseFriendCircleActivity.this.photoPicker.selectForSns(BaseFriendCircleActivity.this);
                    }
                    else {
                        BaseFriendCircleActivity.this.isPicturePicking = false;

                        BaseFriendCircleActivity.this.photoPicker.takePhoto(BaseFriendCircleActivity.this);
                    }
                }

            });
            this.actionDialog.addButton(4, getContext().getString(R.string.choose_photo), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    BaseFriendCircleActivity.this.actionDialog.dismiss();
                    if (useCamera) {
                        BaseFriendCircleActivity.this.isPicturePicking = true;

                        BaseFriendCircleActivity.this.photoPicker.pickMultiple();
                    }
                    else {
                        BaseFriendCircleActivity.this.isPicturePicking = false;

                        BaseFriendCircleActivity.this.photoPicker.pickImage(8025);
                    }
                }

            });
            this.actionDialog.addCancelButton(5);
        }

        // Showing a dialog on a destroyed activity would fail, so the sheet is only shown while it
        // is alive.
        if (!isDestroy()) {
            this.actionDialog.show();
        }
    }

    /**
     * Called first in initViews, before any view exists.
     */
    protected abstract void initData();

    /**
     * Called after the views exist and initListData has run; it is expected to set up listAdapter,
     * which the touch and resize handlers refresh.
     */
    protected abstract void initAdapter();

    protected abstract void initListData();

    /**
     * The layout must contain the list container, input bar, edit text, send and emoji buttons
     * looked up in initViews, and its root must be a ResizeRelativeLayout.
     */
    protected abstract int getLayoutId();

    protected abstract boolean isCommentEnabled();

    /**
     * Called once from initViews, after the input bar is shown and aimed at focusUserId.
     */
    protected abstract void onCommentEnabled();

    /**
     * Returning true makes initViews adopt the list wrapper and adapter left in the static slots.
     */
    protected boolean shouldReuseView()
    {
        return false;
    }

    /**
     * Posted from onCreate only when a list view was handed over, so it runs after the first
     * layout pass.
     */
    protected void onReady() {}
}
