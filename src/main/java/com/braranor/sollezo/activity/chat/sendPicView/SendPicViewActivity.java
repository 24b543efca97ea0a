/*
 * Full-screen pager that previews the picture paths passed in the intent and lets the user select
 * pictures into PicSelection.selectedPaths, up to a cap. onCreate finds the views, reads the
 * extras, builds the pager, then wires the listeners. Each tap or page change updates the shared
 * PicSelection state and then calls refreshUi, which repaints the title, check box, full-image row
 * and send button. Each page first shows a scaled bitmap or a small fallback, and an async
 * callback later replaces it. Leaving by Back or the left button returns RESULT_OK; leaving by
 * send sets PicSelection.sendRequested and returns RESULT_CANCELED.
 */
package com.braranor.sollezo.activity.chat.sendPicView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.uiwidget.ImageLoadRequest;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.ImageLoader.ImageLoadCallback;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.uiwidget.photoview.HackyViewPager;
import com.braranor.sollezo.uiwidget.photoview.PhotoView;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SendPicViewActivity extends BaseTitleActivity {
    private HackyViewPager viewPager;
    private PicPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    /**
     * Index into picPaths of the page on screen; it starts from the "pic_path" extra and is
     * updated in onPageSelected.
     */
    private int currentIndex;
    /**
     * Upper bound on PicSelection.selectedPaths from the "pic_capacity" extra, defaulting to 9;
     * the right button refuses to add past it.
     */
    private int maxCount;
    /**
     * Read from "pic_from_index"; when it is 2, the full-image row is hidden and the button reads
     * Done instead of send.
     */
    private int sourceIndex;
    private ImageLoader imageLoader;
    private LinearLayout fullViewLayout;
    private ImageView checkIcon;
    private TextView fullSizeText;
    private TextView sendText;
    private int screenWidth, screenHeight;
    private TextView maxToast;
    /**
     * Messages 3 and 4 drive the limit toast: 3 shows it when the selection is at the cap, and 4,
     * posted 2000 ms later, calls refreshUi, which hides it again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Dropping the pending 4 restarts the 2-second timer, so repeated taps at the
                    // cap keep the toast up until 2 s after the last tap.
                    removeMessages(4);
                    if (PicSelection.selectedPaths.size() == maxCount) {
                        maxToast.setVisibility(View.VISIBLE);
                    }
                    sendEmptyMessageDelayed(4, 2000);
                    break;
                case 4:
                    refreshUi();
                    break;
            }
        }
    };
    /**
     * The pager's data; loadIntentExtras may swap in the list from the extras, so setupPager must
     * run after it, because the adapter keeps whichever list object exists at that time.
     */
    private ArrayList<String> picPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.send_pic_view_main);
        findViews();
        loadIntentExtras();
        setupPager();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root background is cleared on every resume, not just once at creation.
        rootView.setBackgroundDrawable(null);
    }

    private void findViews() {
        viewPager = (HackyViewPager) findViewById(R.id.HackyViewPager);
        fullViewLayout = (LinearLayout) findViewById(R.id.full_view);
        checkIcon = (ImageView) findViewById(R.id.image_pic);
        fullSizeText = (TextView) findViewById(R.id.full_size);
        sendText = (TextView) findViewById(R.id.send_text);
        maxToast = (TextView) findViewById(R.id.max_toast);
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.getSerializable("pic_paths") != null) {
                picPaths = (ArrayList<String>) bundle.getSerializable("pic_paths");
            }
        }

        currentIndex = getIntent().getIntExtra("pic_path", -1);
        maxCount = getIntent().getIntExtra("pic_capacity", 9);
        // Bundle.getInt yields 0 when the key is absent, so only an explicit 2 triggers the Done
        // mode.
        sourceIndex = bundle.getInt("pic_from_index");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressLint("NewApi")
    private void setupPager() {
        setLeftButton(R.string.Back, true, true);
        pagerAdapter = new PicPagerAdapter(picPaths);
        viewPager.setAdapter(pagerAdapter);
        imageLoader = new ImageLoader(getApplicationContext(), null, null);
        // This must follow setAdapter; the pager has no pages to move to before the adapter is
        // attached.
        viewPager.setCurrentItem(currentIndex, true);
        maxToast.setText(getString(R.string.max_photos, 9));
        // The Done mode is set up here as well as in refreshUi, which the next call repeats with
        // the same text.
        if (sourceIndex == 2) {
            fullViewLayout.setVisibility(View.INVISIBLE);
            sendText.setText(getString(R.string.Done) + "(" + PicSelection.selectedPaths.size() + ")");
        }
        refreshUi();
    }

    /**
     * Shows the checked or unchecked drawable on the right title button according to whether the
     * current page's path is selected; currentIndex must be a valid picPaths index.
     */
    private void updateCheckState() {
        if (PicSelection.selectedPaths.contains(picPaths.get(currentIndex))) {
            setRightButton(R.drawable.checkbox_general_checked, false);
        } else {
            setRightButton(R.drawable.checkbox_general_unchecked, false);
        }
    }

    /**
     * Called from setup, every tap, every page change and the delayed message 4. The title counts
     * from one, so the third of five pictures reads "3/5".
     */
    private void refreshUi() {
        updateCheckState();
        setTitle((viewPager.getCurrentItem() + 1) + "/" + picPaths.size());

        if (maxToast == null || sendText == null || checkIcon == null || fullSizeText == null) {
            return;
        }

        // Any count at or under the cap hides the toast, which is how message 4 dismisses it.
        if (PicSelection.selectedPaths.size() <= maxCount) {
            maxToast.setVisibility(View.GONE);
        }

        if (PicSelection.selectedPaths.size() == 0) {
            sendText.setEnabled(true);
        } else {
            sendText.setEnabled(true);
        }

        // When the full-image flag is set, the label adds the current page's file size, for
        // example "(500KB)", so it changes as the user swipes.
        if (PicSelection.fullImageChecked) {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.radio_pressed));
            fullSizeText.setTextColor(getResources().getColor(R.color.text_black));
            fullSizeText.setText(getString(R.string.pic_fullimage) + "(" + PicSelection.getFileSizeText(picPaths.get(currentIndex)) + ")");
        } else {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
            fullSizeText.setTextColor(Color.parseColor("#767676"));
            fullSizeText.setText(getString(R.string.pic_fullimage));
        }

        if (sourceIndex == 2) {
            sendText.setText(getString(R.string.Done) + "(" + PicSelection.selectedPaths.size() + ")");
        } else {
            sendText.setText(getString(R.string.send) + "(" + PicSelection.selectedPaths.size() + ")");
        }
    }

    @Override
    public void onBackKey() {
        setResult(Activity.RESULT_OK);
        super.onBackKey();
    }

    private void bindListeners() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // Toggles the current picture. At the cap, an unselected picture is not added and message
        // 3 shows the toast instead, for example with maxCount 9 and 9 selected. A selected
        // picture can always be removed. The contains check keeps this button from adding a
        // duplicate path.
        getRightButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!PicSelection.selectedPaths.contains(picPaths.get(currentIndex))) {
                    if (PicSelection.selectedPaths.size() >= maxCount) {
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    PicSelection.selectedPaths.add(picPaths.get(currentIndex));
                } else {
                    PicSelection.selectedPaths.remove(picPaths.get(currentIndex));
                }
                refreshUi();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The field is updated before refreshUi, because refreshUi and updateCheckState
                // read the path at currentIndex.
                currentIndex = position;
                refreshUi();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        fullViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching full-image on with nothing selected first selects the current picture.
                // That refreshUi still sees the old false flag, so the lines below then repaint
                // the checked look before the flag flips.
                if (!PicSelection.fullImageChecked) {
                    if (PicSelection.selectedPaths.size() == 0) {
                        PicSelection.selectedPaths.add(picPaths.get(currentIndex));
                        refreshUi();
                    }
                    checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.radio_pressed));
                    fullSizeText.setTextColor(getResources().getColor(R.color.text_black));
                    fullSizeText.setText(getString(R.string.pic_fullimage) + "(" + PicSelection.getFileSizeText(picPaths.get(currentIndex)) + ")");
                } else {
                    checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
                    fullSizeText.setTextColor(Color.parseColor("#767676"));
                    fullSizeText.setText(getString(R.string.pic_fullimage));
                }
                // The flag is flipped last, after the views are painted for its new value.
                PicSelection.fullImageChecked = !PicSelection.fullImageChecked;
            }
        });

        // The send button ensures at least the current picture is selected, raises
        // PicSelection.sendRequested and finishes with RESULT_CANCELED, so the caller has to read
        // the flag rather than the result code to know a send was asked for.
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PicSelection.selectedPaths.size() == 0) {
                    PicSelection.selectedPaths.add(picPaths.get(currentIndex));
                }

                ChatNavigator.startCallIfAllowed();
                PicSelection.sendRequested = true;
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onCocoDestroy() {
        // Only delegates to the base class.
        super.onCocoDestroy();
    }

    /**
     * Per-page holder created fresh in createPage; pages are not reused.
     */
    class PhotoHolder {
        ImageView imageView;
    }

    /**
     * Builds one PhotoView page per path in the list it was given.
     */
    class PicPagerAdapter extends PagerAdapter {
        private List<String> photoPaths;

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public PicPagerAdapter(List<String> photoPaths) {
            super();
            this.photoPaths = photoPaths;
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @SuppressLint("NewApi")
        public View createPage(ViewGroup container, int position) {
            // The inflater is created lazily on first page and then kept in the activity field.
            if (inflater == null) {
                inflater = LayoutInflater.from(SendPicViewActivity.this);
            }
            // Inflated with no parent; the size comes from the MATCH_PARENT params passed to
            // addView below.
            View itemView = inflater.inflate(R.layout.photo_view_item, null);
            PhotoHolder holder = new PhotoHolder();
            holder.imageView = (PhotoView) itemView.findViewById(R.id.photo_view);

            ImageLoadRequest request = new ImageLoadRequest();
            request.imageView = holder.imageView;
            request.path = photoPaths.get(position);

            // Requests a bitmap scaled to the screen width less AppUtils.dipToPx(30.0F) and the
            // screen height. The request carries the image view and path, so loadListener can
            // later put the result into the right view.
            Bitmap bitmap = imageLoader.loadBitmapScaled(photoPaths.get(position), loadListener, request, (int) (screenWidth - AppUtils.dipToPx(30.0F)), 1, screenHeight);
            if (bitmap == null) {
                // fall back to a small decoded preview while the full image loads
                bitmap = BitmapHelper.rotateImage(ImageLoader.decodeFileLimitWidth(photoPaths.get(position), 100, 1), photoPaths.get(position));
            }
            holder.imageView.setImageBitmap(bitmap);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
            // destroy and rebuild all its pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * Receives asynchronously loaded bitmaps. It rotates the bitmap off the UI thread, then posts
     * the image-view update to the UI thread.
     */
    private ImageLoadCallback loadListener = new ImageLoadCallback() {
        @Override
        public void onLoaded(final ImageLoadRequest request, Bitmap bitmap, String path) {
            // A result whose path is null or differs from the request's path is discarded, so a
            // view only shows the picture it asked for.
            if (path == null || (path != null && !path.equals(request.path))) {
                return;
            }

            final Bitmap scaled = BitmapHelper.rotateImage(bitmap, path);
            runOnUiThread(new Runnable() {
                public void run() {
                    request.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    request.imageView.setImageBitmap(scaled);
                    if (scaled != null) {
                        float w = scaled.getWidth();
                        float h = scaled.getHeight();
                        // setLayerType exists only from Honeycomb on, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Pictures with either side at 2048 px or more get a software layer
                            // and smaller ones a hardware layer; for example, 3000×2000 goes to
                            // software and 1920×1080 to hardware.
                            if (w >= 2048 || h >= 2048) {
                                request.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            } else {
                                request.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        }
                    }
                }
            });
        }
    };
}
