/*
 * Shows one user's profile pictures full screen in a swipeable pager and downloads them on demand.
 * onCreate reads the user id and the requested picture slot, loadPictures builds parallel lists of
 * full and preview URLs and positions the pager, and updatePreview decides whether the current
 * page still needs a download. Each page prefers the cached full picture, then the cached preview,
 * then a default avatar. A finished download calls notifyDataSetChanged, so pages are rebuilt from
 * the cache. currentIndex is shared by the page listener, the download callbacks and the progress
 * logic, so it must stay a valid position in pictureUrls.
 */
package com.braranor.sollezo.activity.setting.showpicture;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.navigation.download.DownloadItem;
import com.braranor.sollezo.activity.chat.navigation.download.DownloadManager;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.photoview.PhotoView;
import com.braranor.sollezo.uiwidget.photoview.PhotoViewAttacher;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.util.LinkedList;

public class PreviewPicturesActivity extends BaseActivity implements
        PhotoViewAttacher.OnViewTapListener, DownloadManager.DownloadListener2 {
    private ViewPager pager;
    private ProgressBar progressBar;

    /**
     * These are parallel lists: position n in each holds the full and the preview URL of the same
     * picture, and the pager's page count follows pictureUrls.
     */
    private final LinkedList<String> pictureUrls = new LinkedList<String>();
	private final LinkedList<String> prevPictureUrls = new LinkedList<String>();

    private long userId;

    /**
     * Starts as the requested picture slot (0 to 3), and loadPictures turns it into a pager
     * position. After that the page listener keeps it equal to the selected page.
     */
    private int currentIndex;

    private PictureAdapter adapter = null;
	private ImageButtonWithText titleLeftButton;
	/**
	 * onViewTap hides or shows topLayout, and the exit animation's listener also hides it when
	 * that animation ends.
	 */
	private View titleView, topLayout;
	Animation enterAnimation;
	Animation exitAnimation;
	
	private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_pictures);

		enterAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_top);
		exitAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_top);
		this.rootView = findViewById(R.id.root_view);
		this.topLayout = findViewById(R.id.top_layout);
		this.titleView = findViewById(R.id.iphone_title);
		this.setupTitleButton(R.string.Back, true, true);
		
        // Without a user id there is nothing to show, so the activity closes before any
        // user-dependent setup. Indexes outside slots 0 to 3 fall back to the main picture.
        userId = getIntent().getLongExtra("intent_uid", -1);
        currentIndex = getIntent().getIntExtra("intent_index", -1);
        if (userId == -1) {
            finish();
            return;
        }
        if (currentIndex < 0 || currentIndex >= 4)
            currentIndex = 0;

        pager = (ViewPager)findViewById(R.id.preview_wink_pager);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);

        // Registers this activity for download events; onProgress and onStart2 react only to items
        // whose id equals the current full picture URL.
        DownloadManager.setListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentIndex = arg0;
                updatePreview();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topLayout.setVisibility(View.GONE);

			}
		});
        // Order matters: loadPictures fills the lists and converts currentIndex to a pager
        // position before updatePreview reads both.
        loadPictures();
        updatePreview();
    }
    /**
     * A back button takes priority over isTextButton. The view is looked up once and reused, and
     * every click is routed to onBackKey.
     */
    public void setupTitleButton(int buttonId, Boolean isTextButton,
			Boolean isBackBtn) {
		if (titleLeftButton == null) {
			titleLeftButton = (ImageButtonWithText) findViewById(R.id.iphone_title_left);
		}
		if (isBackBtn) {
			titleLeftButton.setBack(buttonId);
		} else {
			if (isTextButton) {
				titleLeftButton.setOnlyText(buttonId);
			} else {
				titleLeftButton.setOnlyImage(buttonId);
			}
		}
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}
    /**
     * Returns null for a null or empty URL. Callers test the result with TextUtils.isEmpty and
     * treat an empty path as not yet cached.
     */
    String getCachedPicturePath(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        return FileCacheStore.getCacheFilePathByUrl(url);
    }

    /**
     * Decides only whether the progress bar shows and whether a download starts for the current
     * page. A cached full picture needs nothing. Otherwise the full URL is downloaded if present;
     * only when it is missing is the preview URL downloaded, and only if not cached. With neither
     * URL the bar is hidden.
     */
    private void updatePreview() {
        String url = currentIndex < pictureUrls.size() ? pictureUrls.get(currentIndex) : null;
        String prevUrl = currentIndex < prevPictureUrls.size() ? prevPictureUrls.get(currentIndex): null;
        if (!TextUtils.isEmpty(getCachedPicturePath(url)))
            progressBar.setVisibility(View.GONE);
        else {
            if (TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(prevUrl)){
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                if (TextUtils.isEmpty(getCachedPicturePath(prevUrl)))
                    loadPreviewImage(prevUrl);
                else
                    progressBar.setVisibility(View.GONE);
            }
            else
                loadPreviewImage(url);
        }
    }

    /**
     * Downloads url through a resource request that drives the progress bar. On success the
     * adapter is notified, so the page is rebuilt and can pick up the newly cached file.
     */
    void loadPreviewImage(final String url) {
        Log.d("PreView", url);
        final ResourceAsyncHttpRequestBase r = new ResourceAsyncHttpRequestBase(
                getApplicationContext()) {
            // Counts retries for this request object. Each failure re-issues the same request
            // until three retries have run, giving at most four attempts in total.
            int retryCount = 0;
            @Override
            public void processResult(String result) {
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void launchProgress() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void publishProgress(long current, long total) {
                // Scales bytes to a percentage, e.g. 300 of 1200 gives 25.
                int p = (int) ((current * 100) / total);
                progressBar.setProgress(p);
            }

            @Override
            public void processCanceled() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType failtype, int statusCode,
                                      String responseBody) {
                if (retryCount < 3) {
                    retryCount++;
                    aGet(null);
                }
            }
        };
        r.aGet(null);
    }

    /**
     * Rebuilds both lists from the user model. For index 0 they hold only the main picture.
     * Otherwise they hold the pictures 1..3 that have both URLs, with gaps skipped, and
     * currentIndex moves down by one plus the number of skipped earlier pictures. For example,
     * requested picture 2 becomes pager position 1 when picture 1 is present.
     */
    private void loadPictures() {
        final UserModel userModel = UserManager2.getUserById(userId);
        pictureUrls.clear();
        prevPictureUrls.clear();
        if (currentIndex == 0) {
            final String url = userModel.getPicture(0);
            final String urlPrev = userModel.getPrevPicture(0);
            currentIndex = 0;
            pictureUrls.add(url);
            prevPictureUrls.add(urlPrev);
        }
        else
        {
            final int requested = currentIndex;
            // A missing picture before the requested one shifts the target down; a missing
            // requested picture does not, so the pager lands on the next present one. For example,
            // requesting 2 with picture 1 present, 2 missing and 3 present leaves currentIndex at
            // 2. The final decrement then gives position 1, which is picture 3.
            for (int i = 1; i < 4; i++) {
                final String url = userModel.getPicture(i);
                final String urlPrev = userModel.getPrevPicture(i);
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlPrev)) {
                    pictureUrls.add(url);
                    prevPictureUrls.add(urlPrev);
                }
                else if (i < requested)
                    currentIndex--;
            }
            currentIndex--;
        }

        // If the requested picture and all later ones are missing, the position falls past the end
        // and the activity finishes. For example, requesting 3 with only 1 and 2 present gives
        // position 2 of a two-item list. The guard further down keeps setCurrentItem off that
        // position.
        if (pictureUrls.size() <= currentIndex)
            finish();

        // The adapter is created once; later calls only refresh it.
        if (adapter == null) {
            adapter = new PictureAdapter();
            pager.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();
        if (currentIndex < pictureUrls.size())
            pager.setCurrentItem(currentIndex);
    }

    /**
     * Builds pages from the two URL lists. Each page shows the cached full picture scaled to the
     * screen width, else the cached preview, else the default avatar.
     */
    private class PictureAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(
                    PreviewPicturesActivity.this);
            // Taps on any page toggle the title area through onViewTap.
            photoView.setOnViewTapListener(PreviewPicturesActivity.this);

            final String url = pictureUrls.size() > position ? pictureUrls.get(position) : null;
            final String urlPrev = prevPictureUrls.size() > position ? prevPictureUrls.get(position) : null;
            if (!TextUtils.isEmpty(url))
            {
                final String path = getCachedPicturePath(url);
                if (!TextUtils.isEmpty(path))
                    photoView.setImageBitmap(ImageLoader.decodeFileLimitWidth(path, ScreenUtil.getScreenWidth(), 0));
                else
                {
                    if (!TextUtils.isEmpty(urlPrev)) {
                        if (TextUtils.isEmpty(getCachedPicturePath(urlPrev)))
                            photoView.setImageResource(R.drawable.default_avatar);
                        else
                            photoView.setImageBitmap(ImageLoader.decodeFileLimitWidth(
                                    FileCacheStore.getCacheFilePathByUrl(urlPrev), ScreenUtil.getScreenWidth(), 0));
                    }
                    else
                        photoView.setImageResource(R.drawable.default_avatar);
                }
            }
            else
            {
                // With no full URL the preview is the only candidate, and it follows the same
                // cached-or-default rule as the branch above.
                if (!TextUtils.isEmpty(urlPrev)) {
                    if (TextUtils.isEmpty(getCachedPicturePath(urlPrev)))
                        photoView.setImageResource(R.drawable.default_avatar);
                    else
                        photoView.setImageBitmap(ImageLoader.decodeFileLimitWidth(
                                FileCacheStore.getCacheFilePathByUrl(urlPrev), ScreenUtil.getScreenWidth(), 0));
                }
                else
                    photoView.setImageResource(R.drawable.default_avatar);
            }

            container.addView(photoView,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public int getCount() {
            return pictureUrls.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages. That is
         * how a finished download replaces the avatar or preview with the cached picture.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Each tap toggles between a visible title area on a light background and the bare picture on
     * black.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
    	Log.d("TAG","onViewTap+++++");
		if (topLayout.getVisibility() == View.VISIBLE) {
			topLayout.setVisibility(View.GONE);
			rootView.setBackgroundColor(getResources().getColor(R.color.black));
		}else{
			rootView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
			topLayout.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Exceptions of these two types from the view hierarchy are printed, and the event is reported
     * as unhandled instead of ending the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The work is queued with post before it touches the progress bar. Progress shows only for the
     * current page's full picture, and the bar hides once the downloaded size equals the total
     * size.
     */
    @Override
    public void onProgress(final DownloadItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex < pictureUrls.size() && item.downloadId.equals(pictureUrls.get(currentIndex))) {
                    if (item.totalSize == item.downloadedSize)
                        progressBar.setVisibility(View.GONE);
                    else {
                        progressBar.setVisibility(View.VISIBLE);
                        updateProgress(item);
                    }
                }
            }
        });
    }

    /**
     * Any finished download refreshes all pages, since the cached file may belong to any of them.
     */
    @Override
    public void onComplete(final DownloadItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFailed(DownloadItem item) {
    }

    @Override
    public void onStart2(final DownloadItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex < pictureUrls.size() && item.downloadId.equals(pictureUrls.get(currentIndex)))
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Null items are ignored; otherwise the item's own progress value is applied unchanged.
     */
    private void updateProgress(DownloadItem item) {
        if (item == null)
            return;

        progressBar.setProgress(item.progress);
    }
}
