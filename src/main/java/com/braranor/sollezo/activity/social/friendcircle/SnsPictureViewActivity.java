/*
 * Shows the images of a list of topic models, passed in the intent, as full-screen swipeable
 * pages, with a top title bar and a bottom bar for the like, comment and count views of the topic
 * that owns the visible image. loadTopicList flattens the image blobs of every datatype-23 topic
 * into imageBlobs, maps each blob back to its topic in blobTopicMap and picks the start index.
 * setupPager feeds that list to the pager, and showPage refreshes the bars and starts a download
 * when the full image is not yet cached. DownloadManager callbacks redraw the visible page once
 * its file exists, and a long press offers forward and save. Local broadcasts about drafts and
 * replaced topic rows edit topicList and rerun the same rebuild: loadTopicList, then setupPager,
 * then setCurrentItem and showPage.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.navigation.download.DownloadItem;
import com.braranor.sollezo.activity.chat.navigation.download.DownloadManager;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsPictureViewData;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.ImageLoadRequest;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.uiwidget.photoview.HackyViewPager;
import com.braranor.sollezo.uiwidget.photoview.PhotoView;
import com.braranor.sollezo.uiwidget.photoview.PhotoViewAttacher;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnsPictureViewActivity extends BaseActivity implements View.OnLongClickListener, DownloadManager.DownloadListener2, PhotoViewAttacher.OnViewTapListener {
    
    
    private static final String TAG = "SnsPictureViewActivity";
    
    /**
     * Computed once, when the class loads. Saved copies are written to this folder, which
     * loadTopicList creates if it is missing.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + "/" + "Coco" + "/";
    
    /**
     * Every image of every image topic, in topic order; a pager position is an index into this
     * list.
     */
    private List<ImageBlob> imageBlobs = new ArrayList<ImageBlob>();
    /**
     * Keys are the blob objects, so lookups rely on ImageBlob's equals and hashCode; if two blobs
     * are equal, the one put last decides the topic.
     */
    private Map<ImageBlob, SnsTopicModel> blobTopicMap = new HashMap<ImageBlob, SnsTopicModel>();//所有子图所对应的话题
    /**
     * The topics exactly as received. Delete and replace broadcasts edit this list and rebuild
     * imageBlobs and blobTopicMap from it.
     */
    private List<SnsTopicModel> topicList = new ArrayList<SnsTopicModel>();
    
    private HackyViewPager viewPager;
    private ImagePagerAdapter adapter;
    private ActionSheet menu;
    private View topBar;
    private View bottomBar;
    private View allBottomBar;
    private TextView commentTextView;
    private View commentLayout;
    
    private Animation slideInTop;
    private Animation slideOutTop;
    private Animation slideInBottom;
    private Animation slideOutBottom;
    private ImageButtonWithText leftButton;
    private ImageButtonWithText rightButton;
    private TextView titleView;
    private TextView likeButton;
    private TextView commentButton;
    private TextView favorCountView;
    private TextView commentCountView;
    private View countLayout;
    private View failedView;

    private int screenWidth;
    private int screenHeight;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Index into imageBlobs of the page shown. loadTopicList sets it when a list is loaded,
     * onPageSelected sets it on swipes, and the bottom-bar handlers read it.
     */
    private int currentPos;
    /**
     * Holds the activity only through a weak reference; the destroy hook clears its queue and
     * drops it.
     */
    private Handler mHandler;
    /**
     * The slide animations need the measured heights of the bars, so they are built on the first
     * tap rather than in onCreate.
     */
    private boolean animationsReady = false;
    /**
     * Decided from the first image topic in loadTopicList; updateTopicInfo hides the bottom bar
     * when it is false.
     */
    private boolean canComment = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here: views must be looked up before the title buttons are set, and
        // currentPos is only valid after loadTopicList. An empty image list closes the activity
        // before setCurrentItem or showPage could index into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_pic_view_activity);
        
        mHandler = new MainHandler(this);
        initViews();
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.btn_layer_threedots_white_selector,false);
        // A missing extra reads as 0, so the first image is shown unless some topic's row id is 0.
        long messageRowId = getIntent().getLongExtra("extra_snstopicmodellist_rowid" ,0l);
        topicList.clear();
        // The extra is cast without a check, and addAll throws a NullPointerException if it is
        // absent, so every caller must supply the list.
        topicList.addAll((List<SnsTopicModel>)getIntent().getSerializableExtra("extra_snstopicmodellist"));
        loadTopicList(messageRowId, topicList);
        setupPager();
        bindListeners();
        if(imageBlobs == null || imageBlobs.size() < 1){
            finish();
            return;
        }
        viewPager.setCurrentItem(currentPos,false);
        showPage(currentPos);
    }
    
    /**
     * Mirrors the title into the custom top-bar text view as well as the framework title. The view
     * is null until initViews runs, hence the guard.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(null != titleView){
            titleView.setText(title);
        }
        super.setTitle(title);
    }
    
    /**
     * isBack wins over isText, so passing true for both gives text plus the back icon. Both
     * Boolean arguments are unboxed, so neither may be null.
     */
    public void setLeftButton(int resid, Boolean isText, Boolean isBack) {
        if (leftButton == null) {
            return;
        }

        if (isBack) {
            leftButton.setTextAndIcon(resid, R.drawable.icon_back_selector);
        } else if (isText) {
            leftButton.setOnlyText(resid);
        } else {
            leftButton.setOnlyImage(resid);
        }
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        leftButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets the icon or text but leaves the button invisible. Its click listener is attached later,
     * in bindListeners.
     */
    public void setRightButton(int resid, Boolean isText) {
        if (rightButton == null) {
            return;
        }
        if (isText) {
            rightButton.setOnlyText(resid);
        } else {
            rightButton.setOnlyImage(resid);
        }
        rightButton.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Looks up the views once. The screen size is captured here and later used as the decode bound
     * in loadPhotoView.
     */
    private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.HackyViewPager);
        topBar = findViewById(R.id.top_layout);
        bottomBar = findViewById(R.id.bottom_view);
        allBottomBar = findViewById(R.id.all_bottom_view);
        leftButton = (ImageButtonWithText) this.findViewById(R.id.iphone_title_left);
        rightButton = (ImageButtonWithText) this.findViewById(R.id.iphone_title_right);
        titleView = (TextView) this.findViewById(R.id.iphone_title_text);
        commentTextView = (TextView) findViewById(R.id.sns_pic_view_comment);
        likeButton = (TextView) findViewById(R.id.sns_pic_view_btn_cancel);
        commentButton = (TextView) findViewById(R.id.sns_pic_view_btn_comment);
        favorCountView = (TextView) findViewById(R.id.sns_pic_view_favor_count);
        commentCountView = (TextView) findViewById(R.id.sns_pic_view_comments_count);
        countLayout = findViewById(R.id.sns_pic_view_count_layout);
        failedView = findViewById(R.id.sns_pic_view_failed);//发送失败
        commentLayout = findViewById(R.id.sns_pic_view_comment_layout);
        
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }
    @Override
    public void onViewTap(View view, float x, float y) {
        // A visible top bar means this tap hides both bars; a hidden one means it shows them.
        toggleBars(topBar.getVisibility() == View.VISIBLE);
    }

    /**
     * initAnimations returns at once after its first run. Slide-in-top makes the top bar visible
     * when it starts and slide-out-top makes it GONE when it ends, so the next tap's visibility
     * check flips. The bottom bar is never made GONE; its out animation keeps it translated off
     * screen through fillAfter.
     */
    private void toggleBars(boolean hide) {
        initAnimations();
        topBar.startAnimation(hide ? slideOutTop : slideInTop);
        allBottomBar.startAnimation(hide ? slideOutBottom : slideInBottom);
    }

    @Override
    public boolean onLongClick(View v) {
        // When the permission helper returns true, the long press is consumed and no menu is
        // shown.
        if (PermissionHelper.requestStorageAccessPermission(this)) {
            return true;
        }
        // Each item uses its string resource as both label and id, which lets menuListener switch
        // on the string ids.
        ActionDialog menu = DialogFactory.create(v.getContext());
        menu.setItemClickListener(menuListener);
        menu.addItem(R.string.chat_forward, R.string.chat_forward);
        menu.addItem(R.string.chat_photo_savetophone, R.string.chat_photo_savetophone);
        menu.addItem(R.string.Cancel, R.string.Cancel);
        menu.show();
        return true;
    }

    /**
     * Asks the system media scanner to index the saved file, so it shows up in gallery apps.
     */
    private void scanMediaFile(final Context context, String filePath) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }


    /**
     * Rebuilds imageBlobs and blobTopicMap from the given list. currentPos is set to the running
     * image count at the moment the matching row id is reached, which is the index of that topic's
     * first image. For example, with topics A (3 images), B (2) and C (4), and B matching,
     * currentPos is 3.
     */
    private void loadTopicList(long messageRowId, List<SnsTopicModel> topicModelList){
        if (!FileUtil.isExternalStorage()) {
            this.toast(R.string.NoSDCard);
            finish();
        }

        File targetDir = new File(SAVE_DIR);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        
        // Cleared first so that a rebuild after a delete or replace leaves no stale blobs or
        // mappings.
        imageBlobs.clear();
        blobTopicMap.clear();
        
        boolean isFirstMomentModel = true;
        int blobImagecount = 0;//筛选方便排序的准确位置的count
        for(SnsTopicModel snsTopicModel : topicModelList){
            // Checked before this topic's images are added, so the count still equals the index of
            // its first image.
            if (snsTopicModel.getRowid() == messageRowId) {
                currentPos = blobImagecount;
            }
            if(snsTopicModel.getDatatype() == 23){
                MultiImagesBlob blob = (MultiImagesBlob)snsTopicModel.getBlob();
                imageBlobs.addAll(blob.getBlobs());
                blobImagecount = blobImagecount + blob.getBlobs().size();
                for(ImageBlob blob2 : blob.getBlobs()){
                    blobTopicMap.put(blob2, snsTopicModel);
                }
                // canComment is true unless the intent marks the viewer as a stranger; in that
                // case it is true only when the current user sent the first image topic. Without a
                // current user, the activity finishes and the method returns, leaving the lists
                // only partly built.
                if(isFirstMomentModel){
                    CurrentUser currentUser = CurrentUserManager.getCurrentUser();
                    if(currentUser == null){
                        finish();
                        return;
                    }
                    canComment = !getIntent().getBooleanExtra("intent_is_stranger", false)
                            || (currentUser.getUserId() == snsTopicModel.getSenderuid());
                    isFirstMomentModel=false;
                }
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the onCreate load sequence with the new intent. The row-replace broadcast also
        // calls it directly, after rewriting the activity's own intent.
        super.onNewIntent(intent);
        long messageRowId = intent.getLongExtra("extra_snstopicmodellist_rowid" ,0l);
        topicList.clear();
        topicList.addAll((List<SnsTopicModel>)intent.getSerializableExtra("extra_snstopicmodellist"));
        loadTopicList(messageRowId, topicList);
        setupPager();
        bindListeners();
        if(imageBlobs == null || imageBlobs.size() < 1){
            finish();
            return;
        }
        viewPager.setCurrentItem(currentPos,false);
        showPage(currentPos);
    }
    
    /**
     * A new ImageLoader is created on every call. The activity registers itself as the
     * DownloadManager listener, set through a class-level call, and the destroy hook unregisters
     * it with null.
     */
    private void setupPager() {
        imageLoader = new ImageLoader(getApplicationContext(), null, null);
        // 下载图片的时候先设置listener
        DownloadManager.setListener(this);
        // The adapter is created once. Later calls only swap its list, which rebuilds every page
        // because getItemPosition returns POSITION_NONE.
        if (adapter == null) {
            adapter = new ImagePagerAdapter(imageBlobs);
            viewPager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive, so the pager usually holds at
            // most three children.
            viewPager.setOffscreenPageLimit(1);
        } else {
            adapter.setImages(imageBlobs);
        }
        // The action sheet is recreated on each call; the right title button shows it.
        menu = new ActionSheet(this);
        menu.addButton(0, getString(R.string.chat_forward), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {}
        });

        menu.addButton(1, getString(R.string.chat_photo_savetophone), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        menu.addCancelButton(2);
    }
    /**
     * An IOException is printed, the partly written copy deleted, and false returned.
     */
    private boolean copyFileQuietly(File src, File dest) {
        try {
            FileUtil.copyFile(src, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }

    private void bindListeners() {
        // The bottom-bar handlers below find the topic of the page shown through blobTopicMap,
        // using the index in currentPos.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
        
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnsTopicModel model = blobTopicMap.get(imageBlobs.get(currentPos));
                // Returns early when isNotPendingDraft is false for this topic. Otherwise a topic
                // already favored by the user has its favor cancelled, and any other topic has the
                // draft with its topic id deleted through the draft service.
                if(!SnsHelper.isNotPendingDraft(model)){
                   return; 
                }
                if(SnsHelper.isFavoredByMe(model)){
                    SnsHelper.cancelFavor(model);
                }else{
                    ServiceRegistry.getSnsDraftService().deleteDraft(model.getTopicid());
                }
            }
        });
        
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnsTopicModel model = blobTopicMap.get(imageBlobs.get(currentPos));
                // The whole topic model travels as an extra to the comment screen.
                Intent intent = new Intent(SnsPictureViewActivity.this,SnsPicViewAddCommentActivity.class);
                intent.putExtra(SnsPicViewAddCommentActivity.extrasData, model);
                startActivity(intent);
            }
        });
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnsTopicModel model = blobTopicMap.get(imageBlobs.get(currentPos));
                if(null != model){
                    // Opens the detail view by row id, passing -1L as its second id.
                    SnsHelper.openMomentDetail(SnsPictureViewActivity.this, model.rowid,-1L);
                    AZusLog.d(TAG, "currentPos == " + currentPos);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Resets the zoom of any pager child that is a PhotoView, so a page scrolled back
                // into view does not keep its old scale.
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    if (viewPager.getChildAt(i) instanceof PhotoView) {
                        ((PhotoView) viewPager.getChildAt(i)).attacher.resetScale();
                    }
                }

                // currentPos must be updated before showPage, because the button handlers and
                // onComplete read it.
                currentPos = arg0;
                showPage(arg0);
                AZusLog.d(TAG, "onPageSelected :" + arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    AZusLog.d(TAG, "onPageScrollStateChanged : state == " + state + " getCurrentItem == " + viewPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * Refreshes the bars and the title. The right button is enabled only when the full image is
     * already in the local cache, and preloadImage starts a download otherwise. When that download
     * completes, onComplete calls back into this method.
     */
    private void showPage(int position) {
        updateTopicInfo(position);
        setTitle(R.string.moments);
        String targetPath = imageBlobs.get(position).imgUrl;
        final File targetFile = new File(getLocalPath(targetPath));

        if (targetFile.exists()) {
            rightButton.setEnabled(true);
        } else {
            rightButton.setEnabled(false);
        }

        preloadImage(position);
    }
    
    
    /**
     * A topic id of 0 hides the like and comment buttons, and it keeps the text area visible even
     * when the content is empty; for any other id, empty content hides the text area. In getData,
     * element 1 is the favor count and element 0 the comment count; a value of 0 or less clears
     * the view. For example, {5, 0} shows "5" comments and a blank favor count.
     */
    private void updateTopicInfo(int position) {
        SnsTopicModel model = blobTopicMap.get(imageBlobs.get(position));
        String content = model.getContent();//文字内容
        bottomBar.setVisibility(canComment ? View.VISIBLE : View.GONE);
        if(TextUtils.isEmpty(content) && model.getTopicid() != 0l){
            commentLayout.setVisibility(View.GONE);
        }else{
            commentLayout.setVisibility(View.VISIBLE);
            EmojiSpannableFactory.setEmojiText(commentTextView,content);
        }
        if(model instanceof SnsDraftModel && ((SnsDraftModel)model).isFailStatus()){
            failedView.setVisibility(View.VISIBLE);
        }else{
            failedView.setVisibility(View.GONE);
        }
        
        likeButton.setVisibility(model.getTopicid() == 0l ? View.GONE : View.VISIBLE);
        commentButton.setVisibility(model.getTopicid() == 0l ? View.GONE : View.VISIBLE);
        SnsPictureViewData data = SnsHelper.buildPictureViewData(model);
        boolean isFavored = data.isMeFavored();
        setTextDrawable(likeButton,isFavored ? R.drawable.sns_pic_view_like_red : R.drawable.sns_pic_view_like_white);//点赞
        likeButton.setText(isFavored ? R.string.Cancel : R.string.winks_like);
        int[] like_comment = data.getData();
        if(like_comment[1] > 0){
            favorCountView.setText(like_comment[1] + "");
        }else{
            favorCountView.setText( null);
        }
        if(like_comment[0] > 0){
            commentCountView.setText(like_comment[0] + "");
        }else{
            commentCountView.setText(null);
        }
    }

    /**
     * Does nothing when the cached file exists. If a download for this URL is already in progress,
     * it is reused and not restarted; otherwise a new one is started, unless the URL is empty. The
     * URL serves as the download id, which lets onComplete match a finished item to the current
     * page.
     */
    public void preloadImage(int index) {
        String targetPath = imageBlobs.get(index).imgUrl;
        final File targetFile = new File(getLocalPath(targetPath));

        if (!targetFile.exists()) {
            DownloadItem downloadItem = null;

            if (DownloadManager.downloadingItems.containsKey(targetPath)) {
                downloadItem = DownloadManager.downloadingItems.get(targetPath);
            } else if (!TextUtils.isEmpty(targetPath)) {
                downloadItem = new DownloadItem();
                downloadItem.downloadId = targetPath;
                downloadItem.url = targetPath;
                downloadItem.type = DownloadItem.DownloadKind.Image;
                downloadItem.localPath = getLocalPath(targetPath);
                DownloadManager.startDownload(downloadItem);
            }
        }
    }

    @Override
    public void onStart2(DownloadItem item) {
    }

    @Override
    public void onProgress(final DownloadItem item) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onComplete(final DownloadItem item) {
        // The refresh goes through the activity's post. showPage runs only when the finished item
        // is the current page's image, but reloadCurrentPhoto runs for any completed download and
        // re-decodes the visible page.
        post(new Runnable() {
            @Override
            public void run() {
                AZusLog.d(TAG, "DownLoadSucceedCallBack mDownHolder == " + item.toString());
                if (imageBlobs.get(currentPos).imgUrl.equals(item.downloadId)) {
                    showPage(currentPos);
                }
                reloadCurrentPhoto();
            }
        });
    }

    /**
     * Bitmaps keyed by local file path. imageLoadListener fills it, setImages drops the old list's
     * entries and the destroy hook clears it.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Clears the chat picture cache and bitmapCache, then posts the loading placeholder onto the
     * first pager child whose tag differs from the current item. The loop stops after that one
     * child. Tags hold the positions set in createItemView.
     */
    private void recycleBitmaps() {
        ChatPictureManager.clearCache();
        
        AZusLog.d(TAG, " recyleBitmap ");
        int current = viewPager.getCurrentItem();
        ViewGroup viewGrop = viewPager;
        int childCount = viewGrop.getChildCount();
        if (childCount <= 0) {
            return;
        }
        bitmapCache.clear();

        for (int index = 0; index < childCount; index++) {
            View view = viewGrop.getChildAt(index);
            final PhotoView childView = (PhotoView) view.findViewById(R.id.pic_view);
            int tag = ((Integer) childView.getTag()).intValue();
            if (tag != current) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        childView.setImageResource(R.drawable.backgroud_loading);
                    }
                });

                break;
            }
        }

    }

    /**
     * 重新加载并显示当前页的图片
     */
    @SuppressLint("NewApi")
    private void reloadCurrentPhoto() {
        // Finds the pager child whose PhotoView tag equals the current item and reruns
        // loadPhotoView on it. This is needed because the page was built before its file existed
        // and showed the preview or the placeholder.
        ViewGroup viewGrop = viewPager;
        int childCount = viewGrop.getChildCount();
        if (childCount <= 0) {
            return;
        }
        PhotoView photoView = null;
        View main = null;

        int current = viewPager.getCurrentItem();
        for (int index = 0; index < childCount; index++) {
            main = viewGrop.getChildAt(index);
            photoView = (PhotoView) main.findViewById(R.id.pic_view);
            int tag = ((Integer) photoView.getTag()).intValue();
            if (tag == current) {
                break;
            }
        }
        if (photoView == null || main == null) {
            return;
        }

        loadPhotoView(current, main, photoView);
    }

    @Override
    public void onFailed(DownloadItem item) {
        // Each failure with a count below 3 increments the count and restarts the same item; if
        // the count starts at 0, that allows three retries before giving up without notice.
        if (item.retryCount < 3) {
            item.retryCount += 1;
            DownloadManager.startDownload(item);
        }
    }

    /**
     * Builds one inflated item view per position, and reads the image at each position from the
     * activity's imageBlobs.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<ImageBlob> images;

        public ImagePagerAdapter(List<ImageBlob> images) {
            this.images = images;
        }

        /**
         * Removes the cached bitmaps of the outgoing list's paths before switching lists, then
         * notifies the pager so that every page is rebuilt.
         */
        public void setImages(List<ImageBlob> images) {
            for (ImageBlob image : this.images) {
                String path = getLocalPath(image.imgUrl);
                bitmapCache.remove(path);
            }
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageBlobs.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container,position);
        }

        /**
         * The inflater is created once and reused. The position is stored as the PhotoView's tag
         * for recycleBitmaps and reloadCurrentPhoto to read, and the image is decoded
         * synchronously through loadPhotoView before the view is added.
         */
        public View createItemView(ViewGroup container, int position) {
            if (inflater == null) {
                inflater = LayoutInflater.from(SnsPictureViewActivity.this);
            }
            AZusLog.d(TAG, " instantiateItem " + position);
            AZusLog.d(TAG, "imgUrl == " + imageBlobs.get(position).imgUrl);
            AZusLog.d(TAG, "prevUrl == " + imageBlobs.get(position).prevUrl);

            View itemView = inflater.inflate(R.layout.pic_viewer_item, null);
            PhotoView photoView = (PhotoView) itemView.findViewById(R.id.pic_view);

            photoView.setOnViewTapListener(SnsPictureViewActivity.this);

            photoView.setOnLongClickListener(SnsPictureViewActivity.this);
            photoView.setTag(position);
            loadPhotoView(position,itemView, photoView);
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }
        
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, so a new list never shows stale views.
            return PagerAdapter.POSITION_NONE;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
    
    

    
    
    
    /**
     * Maps a URL to its cache file path. Whether that file exists is what decides "downloaded"
     * everywhere in this class.
     */
    private String getLocalPath(String url) {
        return FileCacheStore.getCacheFilePath(url);
    }
    
    /**
     * Drops recycled bitmaps and recycles results for any page that is no longer current. It
     * rotates the bitmap with BitmapHelper, and if rotation returns null it frees memory with
     * recycleBitmaps and tries once more; if that also fails, the unrotated bitmap is kept. The
     * result is cached by path and applied on the UI thread only when the path still matches the
     * request.
     */
    private ImageLoader.ImageLoadCallback imageLoadListener = new ImageLoader.ImageLoadCallback() {

        @Override
        public void onLoaded(final ImageLoadRequest request, final Bitmap bitmap1, final String imagePath) {
            Bitmap bitmap = bitmap1;
            if (bitmap.isRecycled()) {
                return;
            }
            if (request.position != viewPager.getCurrentItem()) {
                AZusLog.d(TAG, " " + request.position + " " + viewPager.getCurrentItem());
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return;
            }
            Bitmap rotateBitmap = BitmapHelper.rotateImage(bitmap, imagePath);
            if (rotateBitmap == null) {
                recycleBitmaps();
                rotateBitmap = BitmapHelper.rotateImage(bitmap, imagePath);
            }
            if (rotateBitmap != null) {
                bitmap = rotateBitmap;
            }
            if (null != bitmap) {
                bitmapCache.put(imagePath, bitmap);
            }
            final Bitmap finalBitmap = bitmap;
            runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if (imagePath != null && imagePath.equals(request.path)) {
                        if (null != finalBitmap && null != request.imageView.getDrawable()) {

                            float w = finalBitmap.getWidth();
                            float h = finalBitmap.getHeight();
                            // Sizing follows the same rules as in loadPhotoView, applied only when
                            // the image view already holds a drawable.
                            if ((w >= 2048.0F || h >= 2048.0F) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // 硬件加速 要不然大图不能显示
                                ((PhotoView) request.imageView).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }

                            if (w > h * 2.0F) {
                                ((PhotoView) request.imageView).fitToWidth(w, h, viewPager);
                            } else if (w < 120.0F && h < 120.0F) {
                                request.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else if (h > 2.0F * w) {
                                ((PhotoView) request.imageView).fitToHeight(w, h, viewPager);
                            }
                        }
                        if (finalBitmap != null) {
                            request.imageView.setImageBitmap(finalBitmap);
                        }
                    }
                }
            });
        }
    };
    
    /**
     * Prefers the cached full image and hides the spinner. Failing that, it shows the cached
     * preview with the spinner still visible, and with neither it shows the loading placeholder.
     * Decoding happens synchronously on the calling thread, bounded by the screen size captured in
     * initViews.
     */
    @SuppressLint("NewApi")
    public void loadPhotoView(int position, View itemView, PhotoView child) {
        
        ProgressBar loadingProgress = (ProgressBar) itemView.findViewById(R.id.pic_viewer_loading_progress);
        Bitmap bm = null;
        if(new File(getLocalPath(imageBlobs.get(position).imgUrl)).exists()) {
            AZusLog.d(TAG, " setPhotoView imgUrl existed");
            String path = getLocalPath(imageBlobs.get(position).imgUrl);
            ImageLoadRequest request = new ImageLoadRequest();
            request.imageView = child;
            request.path = path;
            request.position = position;
            bm = imageLoader.decodeSampled(getLocalPath(imageBlobs.get(position).imgUrl), screenWidth, 1, screenHeight);
            loadingProgress.setVisibility(View.GONE);
        } else if(new File(getLocalPath(imageBlobs.get(position).prevUrl)).exists()) {
            AZusLog.d(TAG, " setPhotoView prevUrl existed");
            bm = imageLoader.decodeSampled(getLocalPath(imageBlobs.get(position).prevUrl), screenWidth, 1, screenHeight);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            AZusLog.d(TAG, " setPhotoView no url bitmap existed");
            loadingProgress.setVisibility(View.VISIBLE);
        }
        
        if(null != bm){
            float w = bm.getWidth();
            float h = bm.getHeight();
            // A bitmap with either side at 2048 px or more switches the view to a software layer
            // on Honeycomb and later.
            if((w >= 2048.0F || h >= 2048.0F) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                // 硬件加速 要不然大图不能显示
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // For example, 3000x1000 is more than twice as wide as tall and fits to width. 100x80
            // is under 120 px on both sides and is centered without upscaling. 500x1200 is more
            // than twice as tall as wide and fits to height. 800x600 keeps the view's default
            // scaling.
            if(w > h*2.0F){
                child.fitToWidth(w,h,viewPager);
            }else if(w < 120.0F && h < 120.0F){
                child.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else if(h > 2.0F*w){
                child.fitToHeight(w, h,viewPager);
            }
        }
        if (null != bm) {
            child.setImageBitmap(bm);
        } else {
            child.setImageResource(R.drawable.backgroud_loading);
         }
    }
    
    /**
     * left
     * @param view
     * @param resId r.drawable
     */
    private void setTextDrawable(TextView view, int resId){
        // The bounds must be set explicitly, because setCompoundDrawables draws using each
        // drawable's existing bounds.
        Drawable drawable1 = view.getContext().getResources().getDrawable(resId);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
        view.setCompoundDrawables(drawable1, null, null, null);
    }
    
    /**
     * Message 1 shows the please-wait loading dialog and message 2 hides it. The weak reference
     * lets the activity be collected while messages are still queued.
     */
    static class MainHandler extends Handler {

        private final WeakReference<SnsPictureViewActivity> activityRef;

        MainHandler(SnsPictureViewActivity activity) {

            activityRef = new WeakReference<SnsPictureViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns when the thread handling the message has been interrupted.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            SnsPictureViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
            case 1: {
                activity.showLoadingDialog(activity.getString(R.string.please_wait), -1, true, false);
            }
                break;

            case 2: {
                activity.hideLoadingDialog();
            }
                break;
            default:
                break;
            }
        }
    }
    
    private ActionDialog.ItemClickListener menuListener = new ActionDialog.ItemClickListener() {
        @Override
        public void onItemClick(View view, int id) {
            // The ids are the string resources passed to addItem in onLongClick.
            switch (id) {
            case R.string.Cancel:
                break;

            case R.string.chat_forward:
                
                // Forwarding requires a non-empty URL that starts with "http" and whose file is
                // already cached; anything else shows the bad-picture toast.
                if(TextUtils.isEmpty((imageBlobs.get(viewPager.getCurrentItem()).imgUrl))
                        || !new File(getLocalPath(imageBlobs.get(viewPager.getCurrentItem()).imgUrl)).exists()
                        || !imageBlobs.get(viewPager.getCurrentItem()).imgUrl.startsWith("http")
                        ){
                    SnsPictureViewActivity.this.toast(R.string.bad_picture);
                    return;
                }
                String imgUrl = imageBlobs.get(viewPager.getCurrentItem()).imgUrl;
                String prevUrl = imageBlobs.get(viewPager.getCurrentItem()).prevUrl;
                // Only the two URLs are carried over; ForwardActivity receives them wrapped in an
                // image chat message.
                ImageChatMessage msg = new ImageChatMessage();
                msg.setImgUrl(imgUrl);
                msg.setPrevUrl(prevUrl);
                Intent intent = new Intent();
                intent.putExtra("forward_msg", msg);
                intent.setClass(SnsPictureViewActivity.this, ForwardActivity.class);
                startActivity(intent);
                break;

            case R.string.chat_photo_savetophone:
                SnsTopicModel topicModel = blobTopicMap.get(imageBlobs.get(viewPager.getCurrentItem()));
                // Saving applies only to datatype-23 topics, because only their blob can be cast
                // to MultiImagesBlob.
                if(topicModel.getDatatype() != 23){
                    return;
                }
                MultiImagesBlob blob = (MultiImagesBlob)topicModel.getBlob();
                int index = 0;
                // Counts the blobs before the first one equal to the current image. If no blob is
                // equal, index ends at the blob count.
                for(ImageBlob el : blob.getBlobs()){
                    if(!el.equals(imageBlobs.get(viewPager.getCurrentItem()))){
                        index++;
                    }else{
                        break;
                    }
                }
                // The name comes from the hash of the server time, sender id and index joined as
                // one string. The same image of the same topic therefore always maps to the same
                // file, which the exists check below relies on.
                int hashcode = (""+topicModel.getSrvtime() + topicModel.getSenderuid() + index).hashCode();//处理重复问题
                if (new File(getLocalPath(imageBlobs.get(viewPager.getCurrentItem()).imgUrl)).exists()) {
                    String targetPath = SAVE_DIR + hashcode+ ".jpg";
                    File target = new File(targetPath);
                    // An existing file is not overwritten, but the success toast with the path is
                    // shown either way. A failed copy shows the Failed toast instead.
                    if(!target.exists()){
                        if (!copyFileQuietly(new File(getLocalPath(imageBlobs.get(viewPager.getCurrentItem()).imgUrl)), target)) {
                            toastLong(getString(R.string.Failed));
                            break;
                        }
                        scanMediaFile(getContext(), targetPath);
                    }
                    toastLong(getString(R.string.save_picture_tip, targetPath));
                } else {
                    toastLong(getString(R.string.Failed));
                }
                break;
              
                
            default:
                break;
            }
        }

    };
    
    /**
     * Built once, with the bar heights measured at the first tap. Each slide lasts 300 ms and
     * moves a bar by its own height, out through the nearest screen edge.
     */
    private void initAnimations(){
        if(animationsReady){
            return;
        }
        // Starts one full top-bar height above its place and ends in place.
        slideInTop = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
        slideInTop.setDuration(300);
        slideInTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                topBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });

        slideOutTop = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
        slideOutTop.setDuration(300);
        slideOutTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.GONE);
            }
        });

        // Slide-in-bottom has no visibility change, because the bottom bar is only translated away
        // and never made GONE.
        slideInBottom = new TranslateAnimation(0, 0, bottomBar.getHeight(), 0);
        slideInBottom.setDuration(300);
        slideInBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        slideOutBottom = new TranslateAnimation(0, 0, 0, bottomBar.getHeight());
        slideOutBottom.setDuration(300);
        slideOutBottom.setFillAfter(true);
        slideOutBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        animationsReady = true;
    }
    
    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
        bitmapCache.clear();
        imageBlobs.clear();
        blobTopicMap.clear();
        topicList.clear();
        DownloadManager.setListener((DownloadManager.DownloadListener2)null);
    }
    
    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SNS_DRAFT_ADD");
        filter.addAction("ACTION_DELETE");
        filter.addAction("action_ackSnsEvt_end");
        filter.addAction("kDAOAction_SnsTopicModelTable");
        filter.addCategory("kDAOCategory_RowReplace");
    }
    
    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        // Handles three cases. Draft-add and ack refresh the current page's info. Delete removes a
        // topic and rebuilds the pages. A topic-table row replace swaps the topic in and replays
        // the intent.
        String action = intent.getAction();
        intent.getIntExtra("extra_errcode", 834);
        Set<String> categorySet = intent.getCategories();
        AZusLog.d(TAG, "action== " + action);
        if("ACTION_SNS_DRAFT_ADD".equals(action) || "action_ackSnsEvt_end".equals(action)){
            post(new Runnable() {
                @Override
                public void run() {
                    updateTopicInfo(viewPager.getCurrentItem());
                }
            });
        }else if("ACTION_DELETE".equals(action)){//删除草稿或者仅本地话题
            Bundle data = intent.getExtras();
            final SnsDraftModel draft = (SnsDraftModel)data.get("SNSDRAFT");
            if(draft == null){
                return;
            }
            AZusLog.d(TAG, "ACTION_DELETE = draft id = " + draft.rowid + "getDraftype == " + draft.getDraftype() + "getDrafstatus == " + draft.getDrafstatus());
            // Draft types 3, 4 and 5 only refresh the bottom bar; the image list stays unchanged.
            if(draft.getDraftype() == 4
                    || draft.getDraftype() == 3
                    || draft.getDraftype() == 5){//草稿删除
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateTopicInfo(viewPager.getCurrentItem());
                    }
                });
                return;
            }
            // The topic is removed from topicList here, while imageBlobs and blobTopicMap still
            // describe the old list until loadTopicList runs.
            long[] result = removeDraftTopic(draft);
            int index = (int)result[0];
            long newRowid = result[1];
            if(index == -1 || newRowid == -1l){
                return;
            }
            if(topicList.size() < 1){
                finish();
                return;
            }
            // If the removed topic was the one shown, the topic before it is reopened, or the new
            // first topic when index 0 was removed. Otherwise the current topic's row id is kept.
            // For example, with [A, B, C] while viewing B, removing B leaves [A, C] and reopens A.
            long oldRowId = blobTopicMap.get(imageBlobs.get(viewPager.getCurrentItem())).getRowid();
            boolean isKeepRowId = newRowid == oldRowId;
            loadTopicList(isKeepRowId?
                    topicList.get(index > 0 ? index-1 : index).getRowid() : oldRowId, topicList);
            setupPager();
            if(imageBlobs == null || imageBlobs.size() < 1){
                finish();
                return;
            }
            viewPager.setCurrentItem(currentPos,false);
            showPage(currentPos);
        }else if("kDAOAction_SnsTopicModelTable".equals(action)){
            // Only broadcasts that carry the row-replace category are handled.
            if(null == categorySet || !categorySet.contains("kDAOCategory_RowReplace")){
                return;
            }
            Bundle data = intent.getExtras();
            final SnsTopicModel snsTopicModel = (SnsTopicModel)data.get("KEY_SNSTOPICMODEL");
            if(null == snsTopicModel){
                return;
            }
            // Only image topics are swapped in; each is matched to an existing entry by message
            // time, and only the first match is replaced. The activity's own intent is then
            // rewritten with the current topic's row id and replayed, which reopens that topic at
            // its first image.
            if(snsTopicModel.getDatatype() == 23 && topicList.size()>0){
                int i = 0 ;
                for(SnsTopicModel el:topicList){
                    if(el.msgtime == snsTopicModel.msgtime){
                        topicList.set(i, snsTopicModel);
                        break;
                    }
                    i++;
                }
                long rowId = blobTopicMap.get(imageBlobs.get(viewPager.getCurrentItem())).getRowid();
                Intent newIntent = getIntent();
                newIntent.putExtra("extra_snstopicmodellist_rowid", rowId);
                // Copies the list into an ArrayList, which is Serializable, before putting it into
                // the intent.
                List<SnsTopicModel> list = new ArrayList<SnsTopicModel>();
                list.addAll(topicList);
                newIntent.putExtra("extra_snstopicmodellist", (Serializable)list);
                onNewIntent(newIntent);
            }
        }
    }
    

    /**
     *
     * @param draft
     * @return[过滤的位置，话题rowID]
     */
    private long[] removeDraftTopic(SnsDraftModel draft){
        // Draft type 1 is matched by row id and type 2 by topic id. Any other type, or no match,
        // returns {-1, -1}, and the list is left untouched. On a match, the result holds the index
        // and the removed topic's row id.
        long[] result = new long[2];
        result[0] = -1;
        result[1] = -1l;
        if(draft.getDraftype() != 1 
            && draft.getDraftype() != 2){
            return result;
        }
        int index = draft.getDraftype() == 1 ? indexOfRowid(draft.rowid)
                :  indexOfTopicId(draft.topicid);
        if(index == -1){
            return result;
        }
        long newRowId = topicList.get(index).getRowid();
        result[0] = index;
        result[1] = newRowId;
        topicList.remove(index);
        return result;
    }
    
    /**
     * Linear scan that returns the first index with this row id, or -1 when none matches.
     */
    private int indexOfRowid(long rowid){
        if(topicList == null){
            return -1;
        }
        AZusLog.d(TAG, "snsTopicModelList = " + topicList.size());
        for (int i = 0; i < topicList.size(); i++) {
            AZusLog.d(TAG, "snsTopicModelList getRowid = " + topicList.get(i).getRowid());
            if (rowid == topicList.get(i).getRowid()) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Same linear scan, matched by topic id; it returns the first matching index or -1, and is
     * synchronized on the activity.
     */
    private synchronized int indexOfTopicId(long topicid){
        if(topicList == null){
            return -1;
        }
        AZusLog.d(TAG, "snsTopicModelList = " + topicList.size());
        for (int i = 0; i < topicList.size(); i++) {
            AZusLog.d(TAG, "snsTopicModelList getTopicid = " + topicList.get(i).getTopicid());
            if (topicid == topicList.get(i).getTopicid()) {
                return i;
            }
        }
        return -1;
    }
}
