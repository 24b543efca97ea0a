/*
 * Shows one user's moments timeline: a parallax list with a cover header, an add-post header on
 * the signed-in user's own page, one row per topic and, for strangers, a closing footer row. Topic
 * fetches go out through SnsManager and their results come back as local broadcasts. Fetch results
 * and deletions then post a RefreshTask to a private handler thread, which reads topics from the
 * local draft store, updates dataList and topicList, and passes the list to the adapter through
 * post. The two lists are kept index-aligned so that one index finds a topic in both, and the
 * loading flag holds back scroll-driven paging until a task finishes.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.PullToLoadFooter;
import com.braranor.sollezo.activity.social.friendcircle.adapter.SelfMomentItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.StrangerFooterItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.TopicClickListener;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.uiwidget.ParallaxScollListView;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.ImageThumbnails;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.display.ScreenUtil.ScreenSize;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 好友动态
 */
public class SelfMomentActivity extends SelfMomentPhotoHelper {

    /**
     * Topics in display order, index-aligned with dataList. It is also sent whole to
     * SnsPictureViewActivity, and the cast to Serializable works because
     * Collections.synchronizedList returns a serializable wrapper.
     */
    public List<SnsTopicModel> topicList;
    protected final static String TAG2 = "SelfMomentActivity";
    protected ParallaxScollListView listView;
    private CellListAdapter adapter = null;
    /**
     * Set before each server fetch and cleared by RefreshTask, so the scroll listener cannot start
     * a second page request while one is pending.
     */
    private boolean loading = false;

    /**
     * Id of the user whose moments are shown, read from the "cocoIdIndex" extra. The value -1
     * matches no current user, so isSelf stays false.
     */
    private long cocoId = -1;
    UserModel user;
    RoundedImageView coverImage;
    private boolean notFriend = false;
    /**
     * Topic id of the last loaded topic, used as the paging cursor. It stays 0 until loadNextPage
     * runs, and a value above 0 routes fetch results to the append path instead of a full reload.
     */
    private long lastPageId = 0l;
    Handler handler;
    /**
     * Background thread that runs every RefreshTask, so database reads stay off the thread that
     * handles broadcasts and clicks.
     */
    HandlerThread handlerThread = new HandlerThread("SelfMoment");
    /**
     * Month and day of the last row that showed a date, both -1 when none. appendTopics compares
     * each topic against them to decide whether its row shows a date.
     */
    int lastMonth = -1;
    int lastDay = -1;
    /**
     * Row models for the adapter. The field stays null until the first RefreshTask runs
     * reloadFromDb, which creates it as a synchronized list.
     */
    private List<ListItem> dataList = null;
    private PullToLoadFooter footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread must be started before getLooper is called, because an unstarted
        // HandlerThread has no looper to give the Handler.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        Intent intent = getIntent();
        cocoId = intent.getLongExtra("cocoIdIndex", -1);
        if (isSelf()) {
            user = CurrentUserManager.getCurrentUser();
        } else {
            user = UserManager2.getUserById(cocoId);
            notFriend = !FriendHelper.isFriend(cocoId);
        }
        // initView builds listView, footerView and adapter, which the RefreshTask posted next
        // depends on.
        initView();

        // Shows what the local store already holds before any server answer. RefreshTask.run picks
        // its branch from the item's index.
        handler.post(new RefreshTask(new SnsDraftItem(1)));
        fetchTopics(0);

        // Marks the first page as in flight, so scrolling to the bottom does not page before the
        // first fetch result arrives.
        loading = true;
        SnsManager.getInstance().getUserCover(cocoId);
    }

    /**
     * True only when a user is signed in and cocoId equals that user's id.
     */
    private boolean isSelf() {
        CurrentUser user = CurrentUserManager.getCurrentUser();
        return user != null && user.getUserId() == cocoId;
    }

    private void fetchTopics(long pageId) {
        SnsManager.getInstance().getUserRecentSnsData(pageId, cocoId);
    }

    /**
     * Builds the cover and avatar header. When user is null, the header is returned with its
     * default layout content and no listeners.
     */
    private View createCoverHeader() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.list_item_self_moment_cover, null);
        coverImage = (RoundedImageView) view
                .findViewById(R.id.list_item_self_comment_cover);
        ImageViewEx iv = (ImageViewEx) view
                .findViewById(R.id.list_item_self_comment_avatar);

        TextView useridTv = (TextView) view
                .findViewById(R.id.list_item_self_comment_name);
        if (user != null) {
            useridTv.setSpannableFactory(new EmojiSpannableFactory(useridTv));
            if (user.getDisplayName() != null) {
                useridTv.setText(user.getDisplayName(),
                        TextView.BufferType.SPANNABLE);
            }
            if (TextUtils.isEmpty(user.getPrevPicture(0))) {
                iv.setImageResource(R.drawable.default_avatar);
            }

            // Only the owner can tap the cover to change it. The picked image comes back through
            // the "action_modifyUserCover_end" broadcast.
            if (isSelf()) {
                coverImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPhotoDialog(false);
                    }
                });
            }
            loadCoverImage();
            iv.loadImage(user.getPrevPicture(0),
                    getResources().getDrawable(R.drawable.default_avatar));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local reads the shown user's own id and shadows the cocoId field.
                    long cocoId = user.getUserId();
                    Intent intent = new Intent(getContext(),
                            FriendInfoActivity.class);
                    intent.putExtra("cocoIdIndex", cocoId);
                    intent.setAction("intent_action_from_self_moments");
                    startActivity(intent);
                }
            });

        }
        return view;
    }

    /**
     * Requests a square thumbnail with the screen's size as both sides when that size is known,
     * and otherwise falls back to the raw cover URL.
     */
    private void loadCoverImage() {
        if (coverImage == null || user == null) {
            return;
        }
        String url = user.getSnsCoverUrl();
        ScreenSize screenSize = ScreenUtil.getScreenSize(CocoApplication
                .getAppContext());
        if (screenSize != null) {
            url = ImageThumbnails.buildSizedUrlPx(user.getSnsCoverUrl(),
                    screenSize.size, screenSize.size);
        }
        AZusLog.d(TAG2, "self moment load cover new url = " + url);
        coverImage.loadImage(url, getResources().getDrawable(R.drawable.shape_self_moment_cover_bg));
    }

    /**
     * Built only for the owner's page. It shows today's server date beside the add button, and
     * resetDateMarkers seeds the markers with that same date so today's topics do not repeat it.
     */
    private View createAddHeader() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.list_item_self_moment_add, null);

        TextView dateTv = (TextView) view
                .findViewById(R.id.list_item_self_moment_day);
        TextView monthTv = (TextView) view
                .findViewById(R.id.list_item_self_moment_month);
        ImageView addIv = (ImageView) view
                .findViewById(R.id.list_item_self_moment_add);
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog(true);
            }
        });

        Date d = new Date(SessionManager.getInstance().getServerTime());
        d.getYear();

        // Date.getMonth is zero-based (0–11), which suits indexing MONTH_NAMES directly.
        int month = d.getMonth();
        int day = d.getDate();

        monthTv.setText(MONTH_NAMES[month] + "");
        dateTv.setText(day + "");
        return view;
    }

    /**
     * Appends topics to topicList and one SelfMomentItem per non-null topic to dataList, showing a
     * date only where month or day changes. Example: on the owner's page with today as March 5,
     * the markers start at month 2 and day 5. A March 5 topic hides its date, the next March 3
     * topic shows it and moves the markers to 2 and 3, and a second March 3 topic hides it again.
     */
    private synchronized void appendTopics(List<? extends SnsTopicModel> list) {
        if(list==null){
            return;
        }
        // Created lazily because the first caller can be either this method or addDraftTopic.
        if (this.topicList == null) {
            this.topicList = Collections.synchronizedList(new ArrayList<SnsTopicModel>());
        }
        this.topicList.addAll(list);

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                final SnsTopicModel topic = list.get(i);
                if (topic != null) {
                    Date d = new Date(topic.srvtime);
                    int month = d.getMonth();
                    int day = d.getDate();

                    boolean showDate = true;
                    if (month == lastMonth && day == lastDay) {
                        showDate = false;
                    } else {
                        lastMonth = month;
                        lastDay = day;
                    }
                    // A null topic is added to topicList but gets no row, which would shift the
                    // indexes shared with dataList.
                    dataList.add(new SelfMomentItem(getContext(), topic,
                            showDate, new TopicClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(SelfMomentActivity.this,
                                    SnsPictureViewActivity.class);
                            // The click handler reads topicList when it runs, so the viewer gets
                            // every topic loaded by then, plus the row id of the tapped topic so
                            // it can open at that entry.
                            intent.putExtra("intent_is_stranger",
                                    isStrangerView());
                            intent.putExtra("extra_snstopicmodellist",
                                    (Serializable) topicList);
                            intent.putExtra("extra_snstopicmodellist_rowid",
                                    topic.getRowid());
                            startActivity(intent);
                        }
                    }));
                }
            }
        }

        AZusLog.d(TAG2, "dataList add ok , post to refresh");
    }

    /**
     * Puts a newly saved draft at index 0 of both lists to keep them aligned. Its row never shows
     * a date, and the adapter is refreshed through post.
     */
    private void addDraftTopic(final SnsTopicModel topic) {
        if (topic == null) {
            return;
        }
        if (this.topicList == null) {
            this.topicList = Collections.synchronizedList(new ArrayList<SnsTopicModel>());
        }
        this.topicList.add(0, topic);

        dataList.add(0, new SelfMomentItem(getContext(), topic,
                false, new TopicClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(SelfMomentActivity.this,
                        SnsPictureViewActivity.class);

                intent.putExtra("extra_snstopicmodellist",
                        (Serializable) topicList);
                intent.putExtra("extra_snstopicmodellist_rowid",
                        topic.getRowid());
                intent.putExtra("intent_is_stranger",
                        isStrangerView());
                startActivity(intent);
            }
        }));

        AZusLog.d(TAG2, "dataList addDraft ok , post to refresh");
        post(new Runnable() {
            @Override
            public void run() {
                AZusLog.d(TAG2, " refresh");
                adapter.setItems(dataList);
            }
        });
    }

    /**
     * Sets up the title bar, then adds the headers in a fixed order (cover, then add for the
     * owner), then the footer, the scroll paging and the adapter.
     */
    private void initView() {

        // Only the owner's page gets the right-hand button that opens the message screen, while
        // other users' pages show their display name as the title.
        if (isSelf()) {
            setTitle(R.string.moments_mymoments);
            setRightButton(R.drawable.moments_icon_comment_msg, false);
            getRightButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SnsHelper.openMsgActivity(getContext());
                }
            });
        } else if (user != null) {
            setTitle(user.getDisplayName());
        }
        setLeftButton(R.string.Back, true, true);

        inflateContent(R.layout.self_moment_activity);

        View headerView = createCoverHeader();
        RelativeLayout coverLayout = (RelativeLayout) headerView
                .findViewById(R.id.list_item_self_comment_cover_layout);
        listView = (ParallaxScollListView) findViewById(R.id.self_comment_pull_listview);
        listView.addHeaderView(headerView);
        if (isSelf()) {
            listView.addHeaderView(createAddHeader());
        }
        // Seeds the date markers before any rows exist, in the same way reloadFromDb does before
        // each reload.
        resetDateMarkers();
        if (footerView == null) {
            footerView = new PullToLoadFooter(this);
            if (listView.getFooterViewsCount() >= 1) {
                listView.removeFooterView(footerView);
            }
            listView.addFooterView(footerView);
        }

        // Paging starts from a scroll state change only when no load is pending, the footer still
        // reports more topics, and the list sits at its bottom. Setting loading afterwards blocks
        // repeat triggers until a RefreshTask clears it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (!loading && footerView.getHasMore() && listView.isListAtBottom()) {
                    footerView.updateVisibility();
                    loadNextPage();
                    loading = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The cover layout acts as the parallax image that the list stretches on over-scroll.
        listView.setParallaxImageView(coverLayout);
        // The four layouts cover every row type the list can hold: cover, add, topic and stranger
        // footer. dataList is still null here, so rows reach the adapter later through setItems.
        adapter = new CellListAdapter(listView, new int[] {
                R.layout.list_item_self_moment_cover,
                R.layout.list_item_self_moment_add,
                R.layout.list_item_self_moment_item,
                R.layout.list_item_self_moment_stranger_footer
        }, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * On the owner's page the markers start at today's server date, matching the add header. On
     * other pages they start at -1, so the first topic always shows its date.
     */
    private void resetDateMarkers() {
        if (isSelf()) {
            Date d = new Date(SessionManager.getInstance().getServerTime());
            lastMonth = d.getMonth();
            lastDay = d.getDate();
        } else {
            lastMonth = -1;
            lastDay = -1;
        }
    }

    private void loadNextPage() {
        AZusLog.d(TAG2, "onPullUpToRefresh lastPageId = " + lastPageId);
        // Paging needs a last topic to take a cursor from, so an empty list sends no request.
        if (topicList == null || topicList.size() <= 0) {
            return;
        }
        // The cursor is the topic id of the last entry, which is the oldest row loaded so far.
        lastPageId = topicList.get(topicList.size() - 1).getTopicid();
        fetchTopics(lastPageId);

    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        super.wrapLocalBroadcastFilter(filter);
        filter.addAction("action_getUserRecentSnsData_end");
        filter.addAction("action_getUserCover_end");
        filter.addAction("action_modifyUserCover_end");
        filter.addAction("ACTION_SNS_DRAFT_ADD");
        filter.addAction("ACTION_DELETE");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);
        String action = intent.getAction();
        // A topic fetch has finished. Code 833 posts a full reload (item 1) when no cursor was
        // set, or an append from the cursor (item 3) once paging has begun. It also passes the
        // server's has-more flag on as saved. Code 834 posts item 2, which appends the next page
        // from the local store alone.
        if ("action_getUserRecentSnsData_end".equals(action)) {
            int errCode = intent.getIntExtra("extra_errcode", -1);
            switch (errCode) {
                case 833:
                    final SnsDraftItem task;
                    if (lastPageId > 0) {
                        task = new SnsDraftItem(3);
                    } else {
                        task = new SnsDraftItem(1);
                    }
                    task.saved = intent.getBooleanExtra("extra_intent_has_more", false);
                    handler.post(new RefreshTask(task));
                    AZusLog.d(TAG2, "Refresh OK + hasMore = " + intent.getBooleanExtra(
                            "extra_intent_has_more", false));
                    break;
                case 834:
                    AZusLog.d(TAG2, "Refresh failed");
                    handler.post(new RefreshTask(new SnsDraftItem(2)));
                    break;
                default:
            }
        } else if ("action_getUserCover_end".equals(action)) {
            int errCode = intent.getIntExtra("extra_errcode", -1);
            if (user != null) {
                switch (errCode) {
                    case 833:
                        if (isSelf()) {
                            user = CurrentUserManager.getCurrentUser();
                        } else {
                            user = UserManager2.getUserById(cocoId);
                        }
                        loadCoverImage();
                        break;
                    default:
                }
            }
        } else if ("action_modifyUserCover_end".equals(action)) {
            // The loading dialog is hidden whatever the result, so it never stays up after the
            // upload answer.
            hideLoadingDialog();
            if (user != null) {
                int errCode = intent.getIntExtra("extra_errcode", -1);
                switch (errCode) {
                    case 833:
                        AZusLog.d(TAG2, "ACTION_MODIFY_USERCOVER_END OK");
                        user = CurrentUserManager.getCurrentUser();
                        try {
                            // Writes a square copy sized to the screen width as a new file, then
                            // moves that file and the picked source into the file cache under
                            // uploadedUrl. The cover can then load from disk without downloading.
                            // sourceFilePath and uploadedUrl come from the superclass.
                            Bitmap bp = ImageUtil.fileToBitmapThumb(sourceFilePath,
                                    ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth());
                            if (bp != null) {
                                Bitmap realPic = ImageUtil.createScaledBitmap(bp,
                                        ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth(),
                                        true);
                                if (realPic == null) {
                                    realPic = bp;
                                }
                                String localPath = FileStore.genNewFilePath();
                                ImageUtil.writeBitmap(localPath, realPic, 90);

                                FileCacheStore.migrateFile(localPath, uploadedUrl);
                                FileCacheStore.migrateFile(sourceFilePath, uploadedUrl);
                            }
                        } catch (Exception e) {
                            AZusLog.e(TAG2, e);
                        }
                        if (coverImage != null && user != null && user.getSnsCoverUrl() != null) {
                            coverImage.loadImage(user.getSnsCoverUrl());
                        }
                        break;
                    case 834:
                        showError(R.string.network_error);
                        break;
                    default:
                }
            }
        } else if ("ACTION_SNS_DRAFT_ADD".equals(action)) {
            SnsDraftModel draft = (SnsDraftModel) intent.getExtras().get("KEY_DRAFT");
            // Only drafts of type 1 are added to the top of the list, and other types are ignored
            // here.
            if (draft.getDraftype() == 1) {
                addDraftTopic(draft);
            }
        } else if ("ACTION_DELETE".equals(action)) {
            // Removal runs on the handler thread, which finds the draft by row id for type 1 or by
            // topic id for type 2.
            SnsDraftModel draft = (SnsDraftModel) intent.getExtras().get("SNSDRAFT");
            AZusLog.d(TAG2, "ACTION_DELETE = draft id = " + (draft == null ? "null" : draft.rowid));
            if (draft == null) {
                return;
            }
            SnsDraftItem task = new SnsDraftItem(4);
            task.draftModel = draft;
            handler.post(new RefreshTask(task));
        }
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        // Clearing and dropping topicList releases the loaded topics.
        if (topicList != null) {
            topicList.clear();
            topicList = null;
        }
        if (handler != null) {
            // Quitting the looper ends the SelfMoment thread, so queued RefreshTasks stop running
            // once the activity is destroyed.
            handler.getLooper().quit();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDoubleClick() {
        if (listView != null && adapter != null) {
            listView.setSelection(0);
        }
    }

    /**
     * True only for another user whose model reports a stranger. The owner's page and an unknown
     * user both give false.
     */
    private boolean isStrangerView() {
        if (isSelf()) {
            return false;
        }
        if (user == null) {
            return false;
        }
        if (user.isStranger()) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the handler thread and dispatches by the item's index: 1 reloads everything from the
     * store, 2 appends an older page from the store, 3 appends a page after a successful fetch,
     * and 4 removes a deleted draft. Screen changes go through post.
     */
    private class RefreshTask implements Runnable {
        private int pageSize = 20;
        private int serverLimit = 10;
        private SnsDraftItem task;

        private RefreshTask(SnsDraftItem task) {
            // The page size for cursor queries comes from preferences and falls back to 20.
            // serverLimit is later passed to StrangerFooterItem.
            pageSize = CocoApplication.getPreferences().getInt("prefence_recent_page_size",
                    20);
            serverLimit = UserManager2.getSyncInterval();
            this.task = task;
        }

        @Override
        public void run() {
            AZusLog.d(TAG2, "RefreshSelfMomentRunnable run m_task.action = " + task.index);
            switch (task.index) {
                case 1: // 重新刷新
                    reloadFromDb(task.saved, cocoId);
                    break;
                case 2:
                    loadOlderPage();
                    break;
                case 3: // 加载更多后刷新结束
                    queryLocalAndShow(task.saved, cocoId);
                    break;
                // Case 4 runs into default, which does nothing, so the missing break changes
                // nothing.
                case 4:
                    removeDraft(task.draftModel);
                default:
            }
        }

        /**
         * Appends up to pageSize topics older than lastPageId from the store. The has-more flag
         * from the server decides whether the footer stays.
         */
        private void queryLocalAndShow(boolean rpcOk, long cocoId) {
            AZusLog.d(TAG2, "RefreshSelfMomentRunnable queryDBWhenRPCOK lastPageId = " + lastPageId
                    + " , pageSize = " + pageSize);
            List<SnsTopicModel> topics = DaoManager
                    .getInstance().getSnsDraftDao()
                    .getSnsTopicsByTime(cocoId, lastPageId, pageSize);
            appendTopics(topics);
            notifyRefresh();

            loading = false;
            // && binds tighter than ||, so the footer is hidden when the server reports no more
            // topics or when a stranger's page is shown.
            if (!rpcOk || isStrangerView() && !isSelf()) {
                showNoMore();
            }

            loading = false;
        }

        /**
         * Rebuilds both lists from scratch. The owner's drafts of type 1 come first, then up to 20
         * of the user's stored topics, then a stranger footer row where one applies. Markers are
         * reset first so date labels restart.
         */
        private void reloadFromDb(boolean rpcOk, long cocoId) {
            if (dataList == null) {
                dataList = Collections.synchronizedList(new ArrayList<ListItem>());
            } else {
                dataList.clear();
            }
            if (topicList != null) {
                topicList.clear();
            }
            resetDateMarkers();
            if (isSelf()) {
                List<SnsDraftModel> drafts = DaoManager
                        .getInstance().getSnsDraftDao()
                        .getSnsDrafts(1);
                appendTopics(drafts);
            }
            // For a stranger, stored topics are loaded only when serverLimit is zero or more.
            if (!isStrangerView() || serverLimit >= 0) {
                List<SnsTopicModel> topics = DaoManager
                        .getInstance().getSnsDraftDao()
                        .getSnsTopicsByUser(cocoId, 20);
                appendTopics(topics);
            }

            if (isStrangerView()) {
                dataList.add(new StrangerFooterItem(serverLimit));
            }
            notifyRefresh();

            // showNoMore is posted after notifyRefresh, so its hidden footer replaces the visible
            // one that notifyRefresh sets.
            if (!rpcOk || isStrangerView() && !isSelf()) {
                showNoMore();
            }

            loading = false;
        }

        /**
         * Used when a fetch fails. It shows the next 20 stored topics older than the cursor, and
         * does nothing before paging has begun.
         */
        private void loadOlderPage() {
            if (lastPageId <= 0) {
                return;
            }
            List<SnsTopicModel> topics = DaoManager
                    .getInstance().getSnsDraftDao()
                    .getSnsTopicsByTime(cocoId, lastPageId, 20);
            if (topicList != null && topics != null) {
                appendTopics(topics);
                notifyRefresh();
            }
            loading = false;
        }

        /**
         * Uses the index found in topicList to remove the same position from dataList, which holds
         * only while the two lists stay aligned. A draft that is not found leaves both lists
         * unchanged.
         */
        private void removeDraft(SnsDraftModel draft) {
            if (draft == null) {
                return;
            }
            if (draft.getDraftype() == 1 || draft.getDraftype() == 2) {
                int index;
                if (draft.getDraftype() == 1) {
                    index = indexOfRowid(draft.rowid);
                }else {
                    index = indexOfTopicId(draft.topicid);
                }
                if (index == -1) {
                    return;
                }
                topicList.remove(index);
                dataList.remove(index);
            }
            notifyRefresh();
        }

        /**
         * Linear scan of topicList by row id that returns the first match, or -1 when there is
         * none or the list is missing.
         */
        private int indexOfRowid(long rowid) {
            if (topicList == null) {
                return -1;
            }
            AZusLog.d(TAG2, "snsTopicModelList = " + topicList.size());
            for (int i = 0; i < topicList.size(); i++) {
                AZusLog.d(TAG2, "snsTopicModelList getRowid = " + topicList.get(i).getRowid());
                if (rowid == topicList.get(i).getRowid()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Same scan by topic id. The method is synchronized on the RefreshTask, not on the
         * activity.
         */
        private synchronized int indexOfTopicId(long topicId) {
            if (topicList == null) {
                return -1;
            }
            AZusLog.d(TAG2, "snsTopicModelList = " + topicList.size());
            for (int i = 0; i < topicList.size(); i++) {
                AZusLog.d(TAG2, "snsTopicModelList getTopicid = " + topicList.get(i).getTopicid());
                if (topicId == topicList.get(i).getTopicid()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Each refresh gives the adapter the current dataList and makes the footer visible with
         * more pages allowed. A later showNoMore can override that.
         */
        private void notifyRefresh() {
            post(new Runnable() {
                @Override
                public void run() {
                    AZusLog.d(TAG2, " refresh");
                    if (adapter != null) {
                        adapter.setItems(dataList);
                    }
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                        footerView.setHasMore(true);
                    }
                }
            });
        }

        /**
         * Hides the footer and takes it out of the list. With hasMore false, the scroll listener
         * stops paging.
         */
        private void showNoMore() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                        footerView.setHasMore(false);
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    }
                }
            });
            AZusLog.d(TAG2, "no more topic");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bounds are set each time the window gains focus.
        if (hasFocus) {
            this.listView.setViewsBounds(2.0);
        }
    }
}
