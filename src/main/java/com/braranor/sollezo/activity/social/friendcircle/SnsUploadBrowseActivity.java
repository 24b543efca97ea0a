/*
 * Shows the image blobs passed in the intent as a swipeable pager, either as an upload preview
 * that allows deletion (edit mode) or as a full-screen viewer with page dots and a long-press menu
 * to forward or save (view mode). parseIntentExtras must run first, because bindViews, the title
 * counter and the adapter all read imageBlobs and startIndex. Each page is built in
 * instantiateItem and passed to loadImage. loadImage either decodes a cached file or starts
 * downloadImage, and both paths end in showBitmap. The imageBlobs list, the measured
 * screenWidth/screenHeight used as decode bounds, and the two loading maps that merge downloads of
 * the same url are shared by the pager, the dialogs and the download callbacks.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.uiwidget.photoview.HackyViewPager;
import com.braranor.sollezo.uiwidget.photoview.PhotoView;
import com.braranor.sollezo.uiwidget.photoview.PhotoViewAttacher;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SnsUploadBrowseActivity extends BaseActivity implements View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * Set from the intent in parseIntentExtras, where a missing, zero or negative value becomes
     * MODE_EDIT; onCreate takes its view-mode branches only for exactly MODE_VIEW.
     */
    private int mode = 1;
    // 上传预览,可删除
    private final static int MODE_EDIT = 1;
    // 仅查看
    private final static int MODE_VIEW = 2;
    /**
     * Shared by the adapter, the title counter and the delete listener; deletion removes from this
     * list in place, so getCount shrinks with it.
     */
    private List<ImageBlob> imageBlobs;
    /**
     * Page shown first; also feeds the initial "n/total" title set in bindViews.
     */
    private int startIndex;
    private ImageLoader imageLoader;
    private ImageButtonWithText titleLeftButton, titleRightButton;
    private TextView titleText;
    private PhotoPagerAdapter pagerAdapter;
    private HackyViewPager viewPager;
    private LayoutInflater inflater;
    /**
     * Width and height bounds handed to decodeSampled; they start as screen guesses and are
     * replaced by the pager's real size once the layout listener sees it.
     */
    private int screenWidth;
    private int screenHeight;
    private LinearLayout dotIndexLayout;
    private View topLayout, rootView;
    /**
     * Dot currently marked selected and enabled; selectDot clears it before marking the next one.
     */
    private View selectedDot;
    /**
     * Keyed by download url, these two maps hold the PhotoView and ProgressBar that the running
     * download for that url will update; an entry exists only while that download is running or
     * retrying.
     */
    private HashMap<String, PhotoView> loadingViews = new HashMap<>();
    private HashMap<String, ProgressBar> loadingBars = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras or a browse list the activity closes before any view is bound, so nothing
        // below runs on a null imageBlobs.
        if (!parseIntentExtras()) {
            finish();
            return;
        }
        if (mode == MODE_VIEW) {
            setContentView(R.layout.activity_upload_browse);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setContentView(R.layout.activity_upload_browse);
        }
        bindViews();
        // Both title helpers return early when their button is missing, so they must run after
        // bindViews has looked the buttons up.
        initTitleLeft(R.string.Back, true, true);
        initTitleRight(R.string.Delete, true);
        imageLoader = new ImageLoader(getApplicationContext(), null, null);
        screenWidth = ScreenUtil.getScreenWidth();
        // First guess of the usable height: 25 dp is taken off the screen height, e.g. 75 px at
        // density 3, so a 1920 px screen gives 1845.
        screenHeight = ScreenUtil.getScreenHeight() - (int) (25 * ScreenUtil.getDensity());
        // Keeps one page on each side of the current one alive, so at most three pages are
        // instantiated at once.
        viewPager.setOffscreenPageLimit(1);
        // Runs on every layout pass; a zero width or height is ignored so the earlier value stays.
        // In view mode a further 16 dp comes off the height. Pages decoded before the first pass
        // use the guessed bounds.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("SnsUploadBrowseActivity", " " + viewPager.getWidth() + " " + viewPager.getHeight());
                if (viewPager.getWidth() > 0) {
                    screenWidth = viewPager.getWidth();
                }
                if (viewPager.getHeight() > 0) {
                    screenHeight = viewPager.getHeight();
                    if (SnsUploadBrowseActivity.this.mode == MODE_VIEW) {
                        screenHeight = screenHeight - (int) AppUtils.dpToPx(16);
                    }
                }
            }
        });
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        } else {
            viewPager.setAdapter(pagerAdapter);
        }

        // Jumps without animation; the page listener is attached later, so no onPageSelected
        // arrives for this start page.
        viewPager.setCurrentItem(startIndex, false);

        // With zero or one image there is nothing to swipe to, so the pager is locked.
        if (imageBlobs.size() <= 1) {
            viewPager.setLocked(true);
        }

        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to delete once the list is empty; the dialog's OK and Cancel both go to
                // deleteClickListener, which acts only on OK.
                if (imageBlobs.size() == 0) {
                    return;
                }
                CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(SnsUploadBrowseActivity.this);
                builder.setTitle(R.string.NotificationAlert).setMessage(R.string.moments_delete_photo)
                        .setPositiveButton(R.string.OK, deleteClickListener)
                        .setNegativeButton(R.string.Cancel, deleteClickListener).create().show();
            }
        });

        // View mode hides the delete button and title bar and shows dots only for two or more
        // images; edit mode shows the bar on the color_ebebeb background with the dots hidden.
        if (mode == MODE_VIEW) {
            titleRightButton.setVisibility(View.INVISIBLE);
            topLayout.setVisibility(View.GONE);
            if (imageBlobs.size() > 1) {
                dotIndexLayout.setVisibility(View.VISIBLE);
                initDots();
            } else {
                dotIndexLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            topLayout.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
            dotIndexLayout.setVisibility(View.INVISIBLE);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // In edit mode the first scroll movement hides a visible title bar and turns the
                // background black, the same state a tap produces; scrolling never shows the bar
                // again.
                if (SnsUploadBrowseActivity.this.mode == MODE_EDIT && SnsUploadBrowseActivity.this.topLayout.getVisibility() == View.VISIBLE) {
                    if (positionOffset > 0.0f) {
                        SnsUploadBrowseActivity.this.topLayout.setVisibility(View.GONE);
                        SnsUploadBrowseActivity.this.rootView.setBackgroundColor(getResources().getColor(R.color.black));
                    }

                }
            }

            @Override
            public void onPageSelected(int i) {
                // Counter is 1-based, e.g. page index 0 of 3 images reads 1/3; the matching dot is
                // selected too.
                titleText.setText((i + 1) + "/" + imageBlobs.size());
                SnsUploadBrowseActivity.this.selectDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }


    @Override
    public boolean onLongClick(View view) {
        // When the permission helper returns true, the press is consumed and no menu appears. Edit
        // mode returns false, leaving the press unconsumed.
        boolean result = PermissionHelper.requestStorageAccessPermission(this);
        if (result) {
            return true;
        }
        if (mode == MODE_EDIT) {
            return false;
        }
        // Each item's id is its own string resource id, which menuItemListener switches on; Cancel
        // matches no case there.
        ActionDialog dialog = DialogFactory.createActionDialog(view.getContext());
        dialog.setItemClickListener(menuItemListener);
        dialog.addItem(R.string.chat_forward, R.string.chat_forward);
        dialog.addItem(R.string.chat_photo_savetophone, R.string.chat_photo_savetophone);
        dialog.addItem(R.string.Cancel, R.string.Cancel);
        dialog.show();
        return true;
    }

    DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The blob at the current page is removed and its imgUrl sent in a local broadcast
                // under the "path" extra, before the empty check decides whether to close.
                int currentIndex = viewPager.getCurrentItem();
                String path = imageBlobs.remove(currentIndex).imgUrl;
                Intent intent = new Intent("DELETE_BROWSE_PHOTO_ACTION");
                intent.putExtra("path", path);
                LocalBroadcastHelper.sendLocalBroadcast(intent);
                if (imageBlobs.size() == 0) {
                    finish();
                } else {
                    // getItemPosition always returns POSITION_NONE, so every page is rebuilt. The
                    // pager keeps the current index or clamps it to the last page: deleting page
                    // index 2 of 3 leaves index 1, and the title reads 2/2.
                    pagerAdapter.notifyDataSetChanged();
                    titleText.setText((viewPager.getCurrentItem() + 1) + "/" + imageBlobs
                            .size());
                }
            }
        }
    };

    private ActionDialog.ItemClickListener menuItemListener = new ActionDialog.ItemClickListener() {
        @Override
        public void onItemClick(View view, int resId) {
            switch (resId) {
                case R.string.chat_forward:
                    // Forwarding needs a non-empty url, an existing cached file for it, and a url
                    // starting with "http" (so https passes too); the checks run in that order, so
                    // an empty url never reaches getCacheFilePath.
                    if (TextUtils.isEmpty(imageBlobs.get(viewPager.getCurrentItem()).imgUrl)
                            || !new File(getCacheFilePath(imageBlobs.get(viewPager.getCurrentItem()).imgUrl)).exists()
                            || !imageBlobs.get(viewPager.getCurrentItem()).imgUrl.startsWith("http")) {
                        toast(R.string.bad_picture);
                        return;
                    }
                    String mediaId = imageBlobs.get(viewPager.getCurrentItem()).imgUrl;
                    String prevMediaId = imageBlobs.get(viewPager.getCurrentItem()).prevUrl;
                    // Only the full and preview urls are copied into the message handed to
                    // ForwardActivity.
                    ImageChatMessage message = new ImageChatMessage();
                    message.setImgUrl(mediaId);
                    message.setPrevUrl(prevMediaId);
                    Intent intent = new Intent();
                    intent.putExtra("forward_msg", message);
                    intent.setClass(SnsUploadBrowseActivity.this, ForwardActivity.class);
                    startActivity(intent);


                    break;

                case R.string.chat_photo_savetophone:
                    // The file name comes from the hash of the image url, so each image gets its
                    // own file.
                    int hashCode = ("" + imageBlobs.get(viewPager.getCurrentItem()).imgUrl).hashCode();
                    // The save copies the already cached file; if no cached file exists, Failed is
                    // shown and nothing is written.
                    File df = new File(getCacheFilePath(imageBlobs.get(viewPager.getCurrentItem()).imgUrl));
                    if (df.exists()) {
                        File dst = new File(SnsPictureViewActivity.SAVE_DIR, hashCode + ".jpg");
                        // An existing file of that name is kept, and the toast still reports its
                        // path. A failed copy shows the Failed toast instead.
                        if (!dst.exists()) {
                            if (!copyFile(new File(getCacheFilePath(imageBlobs.get(viewPager.getCurrentItem()).imgUrl)), new File(SnsPictureViewActivity.SAVE_DIR, hashCode + ".jpg"))) {
                                toastLong(getString(R.string.Failed));
                                break;
                            }
                            // Only a newly copied file is announced to the media scanner.
                            notifyMediaScanner(getContext(), SnsPictureViewActivity.SAVE_DIR + "" + hashCode + ".jpg");
                        }
                        toastLong(getString(R.string.save_picture_tip, SnsPictureViewActivity.SAVE_DIR + "" + hashCode + ".jpg"));
                    } else {
                        toastLong(getString(R.string.Failed));
                    }
                    break;

            }
        }
    };

    private void notifyMediaScanner(Context context, String filepath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filepath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * A failed copy is logged, its partly written file deleted, and false returned.
     */
    private boolean copyFile(File sourceFile, File targetFile) {
        try {
            FileUtil.copyFile(sourceFile, targetFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
            return false;
        }
    }

    /**
     * Used by the forward and save checks; page loading instead goes through
     * getCacheFilePathByUrl.
     */
    private String getCacheFilePath(String originalPath) {
        return FileCacheStore.getCacheFilePath(originalPath);
    }

    /**
     * Builds one 5 dp square dot per image, 7 dp apart, all starting unselected and disabled;
     * selectDot later marks one as selected and enabled.
     */
    private void initDots() {
        dotIndexLayout.removeAllViews();
        int width = (int) AppUtils.dpToPx(5);
        for (int i = 0; i < imageBlobs.size(); i++) {
            View dot = new View(SnsUploadBrowseActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.rightMargin = (int) AppUtils.dpToPx(7);
            dot.setBackgroundResource(R.drawable.selector_dot);
            dot.setFocusable(true);
            dot.setEnabled(false);
            dotIndexLayout.addView(dot, params);
        }
    }

    /**
     * Dots are built on demand when the layout is empty, so onResume builds them in edit mode too,
     * inside the invisible layout. A position at or past the dot count is ignored and the previous
     * selection stays.
     */
    private void selectDot(int pos) {
        if (dotIndexLayout.getChildCount() <= 0) {
            initDots();
        }
        if (dotIndexLayout.getChildCount() <= pos) {
            return;
        }
        if (selectedDot != null) {
            selectedDot.setSelected(false);
            selectedDot.setEnabled(false);
        }
        selectedDot = dotIndexLayout.getChildAt(pos);
        selectedDot.setSelected(true);
        selectedDot.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page listener is attached only after setCurrentItem, so the starting page's dot is
        // marked here, and again on every resume.
        this.selectDot(viewPager.getCurrentItem());
    }

    /**
     * Returns false only when extras or the browse list are missing. The index and mode default to
     * 0 when absent, and a mode of 0 becomes MODE_EDIT.
     */
    private boolean parseIntentExtras() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return false;
        }
        imageBlobs = getIntent().getExtras().getParcelableArrayList(SnsUploadActivity.EXTRA_BROWSE_PATHS);
        if (imageBlobs == null) {
            return false;
        }
        startIndex = getIntent().getExtras().getInt(SnsUploadActivity.EXTRA_BROWSE_INDEX);
        mode = getIntent().getExtras().getInt(SnsUploadActivity.EXTRA_BROWSE_FROM);
        if (mode <= 0) {
            mode = MODE_EDIT;
        }
        return true;
    }

    private void bindViews() {
        titleLeftButton = (ImageButtonWithText) findViewById(R.id.iphone_title_left);
        titleRightButton = (ImageButtonWithText) findViewById(R.id.iphone_title_right);
        viewPager = (HackyViewPager) findViewById(R.id.HackyViewPager);
        titleText = (TextView) findViewById(R.id.iphone_title_text);
        topLayout = findViewById(R.id.top_layout);
        rootView = findViewById(R.id.root_view);
        dotIndexLayout = (LinearLayout) findViewById(R.id.dot_index_layout);
        // Reads imageBlobs and startIndex, so it has to follow a successful parseIntentExtras.
        titleText.setText((startIndex + 1) + "/" + imageBlobs.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including deleting the last image and a tap in view mode, plays
        // pic_zoom_out instead of the default exit animation.
        overridePendingTransition(0, R.anim.pic_zoom_out);
    }

    /**
     * isBack is checked before isText, so a back button ignores isText; its click goes to
     * onBackKey.
     */
    public void initTitleLeft(int resId, Boolean isText, Boolean isBack) {
        if (titleLeftButton == null) {
            return;
        }
        if (isBack) {
            titleLeftButton.setBack(resId);
        } else if (isText) {
            titleLeftButton.setOnlyText(resId);
        } else {
            titleLeftButton.setOnlyImage(resId);
        }
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    public void initTitleRight(int resId, Boolean isText) {
        if (titleRightButton == null) {
            return;
        }
        if (isText) {
            titleRightButton.setOnlyText(resId);
        } else {
            titleRightButton.setOnlyImage(resId);
        }
        titleRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * In view mode a tap closes the viewer. In edit mode it toggles the title bar, with a black
     * background while the bar is hidden and color_ebebeb while it shows.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        Log.d("TAG", "onViewTap+++++");
        if (mode == MODE_VIEW) {
            finish();
        } else {
            if (topLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.GONE);
                rootView.setBackgroundColor(getResources().getColor(R.color.black));
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                topLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Because getItemPosition always returns POSITION_NONE, every page is destroyed and rebuilt
     * from imageBlobs on each notifyDataSetChanged.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageBlobs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The inflater is created on first use and reused for later pages.
            if (inflater == null) {
                inflater = LayoutInflater.from(SnsUploadBrowseActivity.this);
            }
            View imageLayout = inflater.inflate(R.layout.pic_viewer_item, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.pic_view);
            final ProgressBar progressBar = (ProgressBar) imageLayout
                    .findViewById(R.id.pic_viewer_loading_progress);
            // Each page starts with its spinner hidden; downloadImage shows it only when a fetch
            // is needed.
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnViewTapListener(SnsUploadBrowseActivity.this);
            imageView.setOnLongClickListener(SnsUploadBrowseActivity.this);

            ImageBlob imgBlob = imageBlobs.get(position);

            // Loading may start a download that later updates this PhotoView through the loading
            // maps.
            loadImage(imgBlob.prevUrl, imgBlob.imgUrl, imageView, progressBar);

            view.addView(imageLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View)
                container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Returns null for an empty url; loadImage treats an empty result as not cached and starts a
     * download.
     */
    String getCacheFilePathByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileCacheStore.getCacheFilePathByUrl(url);
    }

    /**
     * Order of choice: a cached full image wins. Otherwise a cached preview is shown while the
     * full image downloads. With no full url, an uncached preview is downloaded instead. For
     * example, if imgUrl is uncached and prevUrl is cached, the preview shows with isPrev true and
     * imgUrl is fetched. EXIF rotation is applied only in edit mode and only to a cached full
     * image.
     */
    @SuppressLint("NewApi")
    private void loadImage(String prevUrl, String imgUrl, final PhotoView photoView, final ProgressBar progressBar) {
        boolean isPrev = false;
        Bitmap b = null;
        File f;
        if (TextUtils.isEmpty(imgUrl) == false) {
            String path = getCacheFilePathByUrl(imgUrl);
            if (TextUtils.isEmpty(path) == false) {
                b = ImageLoader.decodeSampled(path, screenWidth, 0, screenHeight);
                if (mode == MODE_EDIT) {
                    f = new File(path);
                    b = fixBitmapOrientation(b, f);
                }
            } else {
                // 加载缩略图
                if (TextUtils.isEmpty(prevUrl) == false) {
                    path = getCacheFilePathByUrl(prevUrl);
                    if (TextUtils.isEmpty(path)) {
                        photoView.setImageResource(R.drawable.backgroud_loading);
                    } else {
                        b = ImageLoader.decodeSampled(path, screenWidth, 0, screenHeight);
                        isPrev = true;
                    }
                } else {
                    photoView.setImageResource(R.drawable.backgroud_loading);
                }
                downloadImage(imgUrl, photoView, progressBar);
            }

        } else {
            // 图片url为空的时候,加载缩略图的url
            if (TextUtils.isEmpty(prevUrl) == false) {
                String path = getCacheFilePathByUrl(prevUrl);
                if (TextUtils.isEmpty(path)) {
                    photoView.setImageResource(R.drawable.backgroud_loading);
                    downloadImage(prevUrl, photoView, progressBar);
                } else {
                    b = ImageLoader.decodeSampled(path, screenWidth, 0, screenHeight);
                    isPrev = true;
                }
            } else {
                photoView.setImageResource(R.drawable.backgroud_loading);
            }
        }

        // A null bitmap, from a failed decode or a pending download, leaves the loading drawable
        // in place.
        if (b != null) {
            showBitmap(b, photoView, isPrev);
        } else {
            photoView.setImageResource(R.drawable.backgroud_loading);
        }
    }

    /**
     * Rotates only when the file reports a non-zero EXIF rotation and a bitmap exists; if rotation
     * returns null, the unrotated bitmap is kept.
     */
    private Bitmap fixBitmapOrientation(Bitmap b, File file) {
        // Check the Orientation
        int orientation = BitmapHelper.getExifRotation(file);
        if (orientation != 0) {
            if (b != null) {
                Bitmap rotateBitmap = BitmapHelper.rotateImage(b, file.getAbsolutePath());
                if (rotateBitmap != null) {
                    return rotateBitmap;
                }
                return b;
            }
        }
        return b;
    }

    @SuppressLint("NewApi")
    private void showBitmap(Bitmap b, PhotoView photoView, boolean isPrev) {
        if (b != null) {
            float width = b.getWidth();
            float height = b.getHeight();
            // A bitmap 2048 px or more on either side puts the view on a software layer, on
            // Honeycomb and later only.
            if ((width >= 2 * 1024) || (height >= 2 * 1024)) {
                // 2048及以上的图片使用软件绘制
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }

            // Below 100 dp on both sides, the image is centred without upscaling. Otherwise a
            // ratio above 2:1 fits the long side to the pager, e.g. 3000x1000 uses fitToWidth and
            // 1000x1000 uses FIT_CENTER.
            if (width < AppUtils.dpToPxInt(100) && height < AppUtils.dpToPxInt(100)) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                if (width > height * 2) {
                    photoView.fitToWidth(width, height, viewPager);
                } else if (height > width * 2) {
                    photoView.fitToHeight(width, height, viewPager);
                } else {
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }

            photoView.setImageBitmap(b);
        }
    }

    void downloadImage(final String url, final PhotoView photoView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        // One download per url. Only the PhotoView registered last receives the bitmap.
        if (loadingViews.containsKey(url)) {
            //已经在下啦了
            loadingViews.put(url, photoView);
            loadingBars.put(url, progressBar);
            return;
        }

        loadingViews.put(url, photoView);
        loadingBars.put(url, progressBar);
        // The first failure and the next two each trigger a new request, so up to four requests
        // are made in all. After the last failure the url's map entries are dropped, so a later
        // page can start the download again.
        new ResourceAsyncHttpRequestBase(CocoApplication.getAppContext()) {
            int retryCount = 0;

            @Override
            public void processCanceled() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType failType, int caughtStatus, String msg) {
                if (retryCount < 3) {
                    retryCount++;
                    aGet(null);
                } else {
                    loadingViews.remove(url);
                    loadingBars.remove(url);
                }
            }

            @Override
            public void processResult(String result) {
                // Takes the most recently registered view and bar for the url, falling back to
                // this call's own view if no entry remains; both this call's bar and the
                // registered bar are hidden.
                PhotoView targetView = loadingViews.remove(url);
                ProgressBar targetBar = loadingBars.remove(url);
                if (targetView == null) {
                    targetView = photoView;
                }
                progressBar.setVisibility(View.GONE);
                if (targetBar != null) {
                    targetBar.setVisibility(View.GONE);
                }
                // The response string is unused; the picture is decoded from the cache path for
                // the url, and nothing is shown if that path is empty or decoding fails.
                String path = getCacheFilePathByUrl(url);
                if (TextUtils.isEmpty(path) == false) {
                    Bitmap b = ImageLoader.decodeSampled(path, screenWidth, 0, screenHeight);
                    if (b != null) {
                        showBitmap(b, targetView, false);
                    }
                }
            }

            @Override
            public void publishProgress(long uploadSize, long totalSize) {
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void launchProgress() {
                progressBar.setVisibility(View.VISIBLE);
            }
        }.aGet(null);
    }


    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        // imageLoader is still null when onCreate finished early for missing extras, hence the
        // check.
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

}
