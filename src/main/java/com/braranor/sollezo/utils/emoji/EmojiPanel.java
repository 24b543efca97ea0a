/*
 * Runs the emoji and sticker input panel inside the activity's emoji_container view. init builds a
 * tab strip with two fixed tabs (GIF and smiley), and updateStickers appends one tab per custom
 * sticker pack. A tab change either shows the GIF grid or binds a new EmojiPagerAdapter to the
 * ViewPager and its page indicator. The panel registers itself as a download listener in init and
 * rebuilds the sticker tabs when pack or tab-icon downloads finish; release unregisters it.
 * checkedTabId carries the user's selection across each rebuild of the tabs.
 */
package com.braranor.sollezo.utils.emoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.control.ChatControlContract;
import com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.sticker.StickerListActivity;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CustomStickerModel;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadTask.DownloadListener2;
import com.braranor.sollezo.uiwidget.CirclePageIndicator;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.gif.EmojiGifView;
import com.braranor.sollezo.utils.emoji.gif.GifActionListener;

import java.util.List;

public class EmojiPanel implements DownloadListener2 {

    /**
     * Height threshold in px: toggleWithKeyboardHeight resizes the panel to the keyboard height
     * only when the keyboard is taller than this.
     */
    public static final int stickerSize = AppUtils.dpToPx(213);
    private BaseActivity activity;
    private LayoutInflater inflater;
    private LinearLayout container;
    private CirclePageIndicator pageIndicator;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private EmojiPagerAdapter stickerAdapter;

    private EditText editText;
    private List<CustomStickerModel> stickers;
    private RadioGroup.OnCheckedChangeListener tabCheckListener;

    /**
     * Set by show and cleared by hide or by the delayed hide. It stays true during the 150 ms wait
     * in hideDelayed, so show and hide ignore repeated calls.
     */
    private boolean shown = false;


    /**
     * When true, no sticker tabs are built and the add-more button is hidden.
     */
    private boolean hideAddMore;

    /**
     * Id of the last accepted tab, or 0 before any tab is accepted. updateStickers re-selects it,
     * and onTabChecked falls back to it when a sticker pack is not downloaded.
     */
    private int checkedTabId = 0;

    /**
     * Count of the fixed GIF and smiley tabs that init adds. updateStickers removes only the tabs
     * after them.
     */
    private int fixedChildCount = 0;
    /**
     * targetId and chatType are set by setTarget and stay 0 until it is called. sendSticker passes
     * both unchanged.
     */
    private long targetId;
    private int chatType;
    private ChatControlContract chatSession;
    private EmojiGifView gifView;
    private GifActionListener gifClickListener;

    /**
     * Looks up emoji_container in the activity. init reads that container's children directly, so
     * the layout must already hold it.
     */
    public EmojiPanel(BaseActivity currentActivity, EditText editText, boolean hideAddMore) {
        super();
        this.activity = currentActivity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editText = editText;
        this.container = (LinearLayout) this.activity
                .findViewById(R.id.emoji_container);
        this.hideAddMore = hideAddMore;
        this.init();
    }

    /**
     * Also keeps a chat session, whose draft sendSticker attaches, and a GIF listener. The
     * listener receives GIF actions and is told whether the GIF tab is showing.
     */
    public EmojiPanel(BaseActivity currentActivity, EditText editText, boolean hideAddMore, ChatControlContract chatSession, GifActionListener clickListener) {
        super();
        this.activity = currentActivity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editText = editText;
        this.container = (LinearLayout) this.activity
                .findViewById(R.id.emoji_container);
        this.hideAddMore = hideAddMore;
        this.chatSession = chatSession;
        this.gifClickListener = clickListener;
        this.init();
    }


    public Context getContext() {
        return this.activity;
    }

    public void setTarget(long targetId, int chatType) {
        this.targetId = targetId;
        this.chatType = chatType;
    }

    /**
     * With a chat session, the draft taken from it is turned into a related message and sent with
     * the sticker; without one, null goes in its place.
     */
    public void sendSticker(StickerModel sticker, int isInDevice) {
        if (chatSession != null) {
            ChatMessageSender.sendWithIds(targetId, sticker.getSid(), isInDevice, chatType, MessageProtoConverter.buildRelateMsg(chatSession.takeDraft()));
        } else {
            ChatMessageSender.sendWithIds(targetId, sticker.getSid(), isInDevice, chatType, null);
        }
    }

    /**
     * Writes the px height straight into the existing layout params, so the change shows when the
     * container is next laid out, for example when show makes it visible.
     */
    public void setHeight(int height) {
        if (this.container != null) {
            this.container.getLayoutParams().height = height;
        }
    }

    /**
     * Hides add-more and every tab except smiley, including GIF and sticker tabs. Tabs that
     * updateStickers adds afterwards are not hidden.
     */
    public void hideExtraTabs() {
        container.findViewById(R.id.emoji_addmore).setVisibility(View.GONE);
        int childCount = this.tabGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tab = this.tabGroup.getChildAt(i);
            if (tab.getId() != R.id.emoji_smiley) {
                tab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scans the list loaded by the last updateStickers. It returns null when that list is null or
     * empty or no entry has this id; a match is re-read from the DAO.
     */
    private StickerModel findStickerById(int sticker_id) {
        if (stickers != null && !stickers.isEmpty()) {
            for (int j = 0; j < stickers.size(); j++) {
                if (stickers.get(j).getSid() == sticker_id) {
                    return DaoManager.getInstance().getPluginMgrDao().getSticker(stickers.get(j).getSid());
                }
            }
        }
        return null;
    }

    /**
     * The first call, while viewPager is still null, wires up the views. Later calls, which come
     * from show, only rebuild the sticker tabs.
     */
    private void init() {
        if (this.viewPager != null) {
            this.updateStickers();
        } else {
            // Registered once here and removed in release.
            DownloadManager.getInstance().addListener(this);
            this.viewPager = (ViewPager) container
                    .findViewById(R.id.emoji_pager);
            gifView = (EmojiGifView) container.findViewById(R.id.gif_view);
            gifView.setmClickListener(gifClickListener);
            this.tabGroup = (RadioGroup) container
                    .findViewById(R.id.emoji_group);
            // Clears any children from the layout, so the GIF and smiley tabs added below are the
            // only fixed ones.
            if (this.tabGroup.getChildCount() > 0)
                this.tabGroup.removeAllViews();
            View gifView = inflater.inflate(R.layout.emoji_widget_group_gif_item, null, false);
            this.tabGroup.addView(gifView);
            View emoji = inflater.inflate(R.layout.emoji_widget_group_smile_item, null, false);
            this.tabGroup.addView(emoji);
            this.setFixedChildCount(this.tabGroup.getChildCount());

            viewPager.setPageMargin((int) AppUtils.dpToPx(10f));
            viewPager.setVerticalFadingEdgeEnabled(false);
            viewPager.setVerticalScrollBarEnabled(false);

            this.pageIndicator = (CirclePageIndicator) container
                    .findViewById(R.id.emoji_indicator);
            this.pageIndicator.setPageColor(Color.GRAY);
            this.pageIndicator.setFillColor(0xFF646464);

            tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    onTabChecked(checkedId);
                }
            };
            this.tabGroup.setOnCheckedChangeListener(tabCheckListener);
            // Selects smiley at start by calling the listener directly; onTabChecked runs even
            // though no radio check event fired.
            tabCheckListener.onCheckedChanged(tabGroup, R.id.emoji_smiley);

            if (hideAddMore) {
                container.findViewById(R.id.emoji_addmore).setVisibility(View.GONE);
            } else {
                container.findViewById(R.id.emoji_addmore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.emoji_addmore) {
                            Intent intent = new Intent();
                            intent.setClass(v.getContext(),
                                    StickerListActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the sticker tabs after the fixed ones and then restores the selection. A tab gets a
     * cached icon, grayed while its pack is not downloaded, or the default drawable when the icon
     * file is not available.
     */
    public void updateStickers() {
        // Example: with 2 fixed tabs and 5 children, this removes 3 views starting at index 2.
        this.tabGroup.removeViews(this.getFixedChildCount(),
                this.tabGroup.getChildCount() - this.getFixedChildCount());
        this.stickers = StickerHelper.getCustomStickers();
        if (!this.hideAddMore && stickers != null && !stickers.isEmpty()) {
            for (int i = 0; i < stickers.size(); i++) {
                int sticker_id = (int) stickers.get(i).getSid();
                StickerModel sticker = DaoManager.getInstance().getPluginMgrDao()
                        .getSticker(stickers.get(i).getSid());
                // A custom sticker with no DAO record is removed from the custom list and gets no
                // tab.
                if (null == sticker) {
                    StickerHelper.deleteCustomSticker(stickers.get(i));
                    continue;
                }

                RadioButton tabButton = (RadioButton) inflater.inflate(
                        R.layout.emoji_widget_group_sticker_item, null, false);

                // Sticker tab ids are the sticker id plus a fixed base
                tabButton.setId(2130706432 + sticker_id);
                long stickerId = sticker_id;
                String tabUrl = StickerHelper.getTabUrl(stickerId);
                // A non-null result from downloadFile is taken to mean the icon is in the file
                // cache, and it is decoded from there. Otherwise the default tab drawable is used.
                if (DownloadManager.downloadFile(tabUrl) != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = ImageUtil.decodeFile(FileCacheStore.getCacheFilePathByUrl(tabUrl));
                        bitmap = ImageUtil
                                .createScaledBitmap(bitmap, StickerHelper.ICON_SIZE, StickerHelper.ICON_SIZE,
                                        true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DownloadManager.DownloadState state = DownloadManager
                            .getState(StickerHelper.getZipUrl(stickerId));
                    // A gray icon marks a pack whose zip is not downloaded yet. onTabChecked opens
                    // the detail screen for such a tab instead of the pager.
                    if (DownloadManager.DownloadState.DOWNLOADED != state) {
                        bitmap = AppUtils.toGrayBitmap(bitmap);
                    }

                    BitmapDrawable drawable = new BitmapDrawable(tabButton.getResources(), bitmap);
                    tabButton.setButtonDrawable(drawable);
                } else {
                    tabButton.setButtonDrawable(R.drawable.emoji_btn_tab);
                }
                this.tabGroup.addView(tabButton);
            }
        }

        // Re-selects the stored tab after the rebuild. If that tab is gone, for example because
        // its pack was removed, smiley is selected instead.
        if (this.checkedTabId != 0) {
            RadioButton tabButton = (RadioButton) this.tabGroup
                    .findViewById(this.checkedTabId);
            if (tabButton == null) {
                tabButton = (RadioButton) this.tabGroup
                        .findViewById(R.id.emoji_smiley);
            }
            tabCheckListener.onCheckedChanged(this.tabGroup, tabButton.getId());
        }
    }

    /**
     * The GIF tab swaps the pager for the GIF view. Any other tab sends the listener false, maps
     * the tab id back to a sticker, sends non-downloaded packs elsewhere, and otherwise installs a
     * fresh pager adapter.
     */
    public void onTabChecked(int checkedId) {
        if (R.id.emoji_gif == checkedId) {
            // stopGif calls loadGifs(false), which reloads the grid only when the GIF DAO reports
            // new entries.
            stopGif();
            viewPager.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            if (gifClickListener != null) {
                gifClickListener.onGifPanelShown(true);
            }
            this.checkedTabId = checkedId;
        } else {
            if (gifClickListener != null) {
                gifClickListener.onGifPanelShown(false);
            }
            // Reverses the id base used in updateStickers. Example: a tab id of base + 7 gives
            // sticker 7.
            int sticker_id = checkedId - 2130706432;
            StickerModel sticker = findStickerById(sticker_id);
            if (sticker != null) {
                DownloadManager.DownloadState state = DownloadManager
                        .getState(StickerHelper.getZipUrl(sticker.getSid()));
                // A sticker tab whose pack is not downloaded is not shown. Instead the detail
                // screen opens, or a network error toast appears, and the previous tab (or smiley
                // if none, or if the previous tab is this one) is re-selected.
                if (checkedId != R.id.emoji_smiley
                        && DownloadManager.DownloadState.DOWNLOADED != state) {
                    if (AppUtils.isNetworkAvailable()) {
                        StickerHelper.openStickerDetail(this.getContext(), sticker.getSid(), false);
                    } else {
                        activity.toast(R.string.network_error);
                    }

                    // Example: the previous tab is smiley and the user taps pack 7, which is not
                    // downloaded; smiley is dispatched again. If the stored tab is 0 or is this
                    // same tab, re-dispatching it would redirect once more, so smiley is used
                    // instead.
                    if (this.checkedTabId == 0 || this.checkedTabId == checkedId) {
                        this.checkedTabId = R.id.emoji_smiley;
                    }
                    tabCheckListener.onCheckedChanged(this.tabGroup, this.checkedTabId);
                    return;
                }
            }

            RadioButton currentTab = (RadioButton) this.tabGroup.findViewById(checkedId);
            // Keeps the radio state in step when this method is reached through a direct listener
            // call rather than a user tap.
            currentTab.setChecked(true);
            this.checkedTabId = checkedId;

            // The outgoing adapter resets its grids before it is replaced.
            if (stickerAdapter != null) {
                stickerAdapter.resetGrids();
            }

            // For smiley, and for any id not in the list, findStickerById gives null. The adapter
            // is told which tab it serves through setPanelType.
            stickerAdapter = new EmojiPagerAdapter(this, findStickerById(sticker_id));
            stickerAdapter.setPanelType(checkedId);
            viewPager.setAdapter(stickerAdapter);
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setCurrentItem(0);

            viewPager.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return this.editText;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void toggle(EditText edittext) {
        if (this.shown) {
            this.hideDelayed();
        } else {
            this.show(edittext);
        }
    }

    public void toggleWithKeyboardHeight(EditText edittext, int keyboardHeight) {
        if (this.shown) {
            this.hideDelayed();
        } else {
            // Example: if stickerSize is 639 px and the keyboard is 800 px tall, the panel becomes
            // 800 px tall; a 600 px keyboard leaves the height unchanged.
            if (keyboardHeight > stickerSize) {
                this.setHeight(keyboardHeight);
            }
            this.show(edittext);
        }
    }

    /**
     * Hides the keyboard and switches the window to pan, not resize, while the panel takes the
     * keyboard's place. init then refreshes the sticker tabs before the container is shown.
     */
    public void show(EditText edittext) {
        if (this.shown || container == null || edittext == null) {
            return;
        }

        this.shown = true;
        this.editText = edittext;
        BaseActivity.hideIME(this.editText, false);
        this.activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.init();
        container.setVisibility(View.VISIBLE);
    }

    /**
     * After 150 ms it hides the container, restores resize mode, and clears shown. The runnable
     * re-checks the fields because release may set them to null in the meantime.
     */
    public void hideDelayed() {
        if (!this.shown || container == null) {
            return;
        }

        this.activity.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (container == null || activity == null) {
                    return;
                }
                container.setVisibility(View.GONE);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                shown = false;
            }

        }, 150);
    }

    /**
     * Hides at once, and unlike hideDelayed it leaves the soft-input mode as it is.
     */
    public void hide() {
        if (!this.shown || container == null) {
            return;
        }

        container.setVisibility(View.GONE);
        this.shown = false;
    }

    /**
     * Afterwards show and hide return early and a pending hideDelayed runnable exits. The tab
     * group and GIF view are still referenced.
     */
    public void release() {
        DownloadManager.getInstance().removeListener(this);

        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        if (this.viewPager != null) {
            this.viewPager.setAdapter(null);
            this.viewPager = null;
        }
        stickerAdapter = null;
        this.shown = false;
        this.activity = null;
        this.editText = null;
    }

    /**
     * A finished pack zip or tab icon rebuilds the tabs, so the icon loses its gray. A finished
     * GIF or cover triggers a list refresh broadcast with id 0. Other URLs are ignored.
     */
    @Override
    public void onSuccess(DownloadInfo _task) {
        if (StickerHelper.isZipUrl(_task.url) || StickerHelper.isTabUrl(_task.url)) {
            this.updateStickers();
            return;
        }
        if (StickerHelper.isGifUrl(_task.url) || StickerHelper.isCoverUrl(_task.url)) {
            ChatBroadcasts.broadcastRefreshList(0L);
            return;
        }
    }

    /**
     * Failures, cancels and progress updates are ignored.
     */
    @Override
    public void onFailed(DownloadInfo _task, AsyncHttpRequestBase.EFailType _failType, int _httpStatusCode, String _message) {
    }

    @Override
    public void onCanceled(DownloadInfo _task) {
    }

    @Override
    public void onProgress(DownloadInfo _task) {
    }

    public int getFixedChildCount() {
        return fixedChildCount;
    }

    public void setFixedChildCount(int fixedChildCount) {
        this.fixedChildCount = fixedChildCount;
    }


    public void stopGif() {
        if (gifView != null) {
            gifView.loadGifs(false);
        }
    }

    /**
     * The measured height while the container is visible, else 0. This includes the 150 ms wait in
     * hideDelayed, when the container is still visible.
     */
    public int getVisibleHeight() {
        if (container.getVisibility() == View.VISIBLE) {
            return container.getMeasuredHeight();
        } else {
            return 0;
        }
    }
}
