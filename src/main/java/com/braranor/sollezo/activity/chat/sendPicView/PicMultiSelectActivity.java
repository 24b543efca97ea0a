/*
 * Shows one folder's images in a four-column grid with a checkbox on each, lets the user tick up
 * to the remaining capacity, and previews either the whole folder or the current selection. Ticks
 * go straight into the static PicSelection.selectedPaths, which the adapter, updateSelectionUi and
 * the preview screen all read. onCreate must run readIntent before making the ImageLoader, because
 * the loader takes the path and id lists from the intent. Cancel and send both finish with
 * RESULT_OK; send also sets PicSelection.sendRequested so the folder list returns the chosen
 * paths.
 */
package com.braranor.sollezo.activity.chat.sendPicView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.uiwidget.ImageLoadRequest;
import com.braranor.sollezo.uiwidget.ImageLoader;

import java.util.ArrayList;

public class PicMultiSelectActivity extends BaseTitleActivity {

    private GridView gridView;

    private int screenWidth;
    private String folderName;
    private TextView maxToast;        //最大选择量提示

    /**
     * Shows the limit notice only when the selection is exactly at capacity, then after 2000 ms
     * refreshTask calls updateSelectionUi, which hides it again since the count is then not above
     * capacity.
     */
    private Runnable maxToastTask = new Runnable() {
        @Override
        public void run() {
            if (PicSelection.selectedPaths.size() == capacity) {
                maxToast.setVisibility(View.VISIBLE);
            }
            postDelayedOnce(refreshTask, 2000);
        }
    };

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateSelectionUi();
        }
    };

    private LinearLayout fullView;
    private TextView fullSize;
    private TextView sendText;

    private ImageView picImage;

    /**
     * Starts at 9 and is lowered in readIntent by the number of images already attached.
     */
    private int capacity = 9; //最大选择数
    private int fromIndex;


    /**
     * Empty until readIntent replaces them with the folder's lists; the two lists are parallel and
     * are handed together to the ImageLoader.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    private ArrayList<Integer> ids = new ArrayList<Integer>();

    //图片加载
    private ImageLoader imageLoader;

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupViews must come after the loader is created, because the grid adapter's getView
        // calls imageLoader without a null check.
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.pic_multi_select_activity);
        initViews();
        readIntent();
        imageLoader = new ImageLoader(getApplicationContext(), paths, ids);
        setupViews();
        setListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        //Activity不使用background
        rootView.setBackgroundDrawable(null);
    }

    /**
     * The preview screen may have changed the shared selection, so the checkmarks and counts are
     * refreshed. RESULT_CANCELED is answered with RESULT_OK, which makes the folder list run
     * returnSelection and close as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1024:
                adapter.notifyDataSetChanged();
                updateSelectionUi();
                if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_OK, null);
                    finish();
                }
            default:
                break;
        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        fullView = (LinearLayout) findViewById(R.id.full_view);
        picImage = (ImageView) findViewById(R.id.image_pic);
        fullSize = (TextView) findViewById(R.id.full_size);
        sendText = (TextView) findViewById(R.id.send_text);
        maxToast = (TextView) findViewById(R.id.max_toast);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (((ArrayList<String>) bundle
                        .getSerializable("pic_paths")) != null) {
                    paths = (ArrayList<String>) bundle
                            .getSerializable("pic_paths");
                }

                if ((ArrayList<Integer>) bundle.getSerializable("pic_ids") != null) {
                    ids = (ArrayList<Integer>) bundle.getSerializable("pic_ids");
                }
                // getInt returns 0 for a missing key. capacity is 9 minus picNum, e.g. pic_number
                // 3 leaves 6 more images to pick.
                int picNum = bundle.getInt("pic_number");
                fromIndex = bundle.getInt("pic_from_index");
                if (fromIndex == 2) {
                    //现在的需求，都是9个图片
                    capacity = 9;

                }
                capacity = capacity - picNum;

            }
            folderName = intent.getStringExtra("pic_name");
        }
    }

    private void setupViews() {
        setTitle(folderName);
        setLeftButton(R.string.Back, true, true);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        adapter = new PicGridAdapter();
        gridView.setAdapter(adapter);
        // Scrolls to the end of the grid; folder lists come oldest-modified first, so the newest
        // images are in view.
        gridView.setSelection(adapter.getCount());
        gridView.setOnItemClickListener(itemClickListener);
        inflater = LayoutInflater.from(this);
        updateSelectionUi();
        // The notice text always states 9, not the reduced capacity.
        maxToast.setText(getString(R.string.max_photos, 9));
        if (fromIndex == 2) {
            sendText.setText(getString(R.string.Done) + "("
                    + PicSelection.selectedPaths.size() + ")");
        }
        fullView.setVisibility(View.VISIBLE);

    }

    /**
     * The send label shows the current count, e.g. three ticks give the send string followed by
     * "(3)", using Done instead when fromIndex is 2. Send is enabled only when at least one image
     * is ticked, and the notice is hidden whenever the count is at or below capacity.
     */
    private void updateSelectionUi() {
        if (PicSelection.selectedPaths.size() <= capacity) {
            maxToast.setVisibility(View.GONE);
        }
        if (PicSelection.selectedPaths.size() != 0) {
            sendText.setEnabled(true);
        } else {
            sendText.setEnabled(false);
        }

        if (PicSelection.selectedPaths.size() > 0) {
            fullSize.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            fullSize.setTextColor(Color.parseColor("#767676"));
        }
        if (fromIndex == 2) {
            sendText.setText(getString(R.string.Done) + "("
                    + PicSelection.selectedPaths.size() + ")");
        } else {
            sendText.setText(getString(R.string.send) + "("
                    + PicSelection.selectedPaths.size() + ")");
        }
    }


    private void setListeners() {
        // Cancel empties the shared selection and returns RESULT_OK with no data; the folder list
        // then runs returnSelection, which returns no paths unless sendRequested is set, and
        // closes as well.
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSelection.bitmaps.clear();
                PicSelection.selectedPaths.clear();
                setResult(RESULT_OK, null);
                finish();
            }
        });
        setRightButton(R.string.Cancel, true);
        // Opens the preview on the ticked images only, starting at index 0, and does nothing when
        // none are ticked. It reuses this screen's own intent, so its other extras such as pic_ids
        // and pic_name go along too.
        fullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PicSelection.selectedPaths == null
                        || PicSelection.selectedPaths.size() <= 0) {
                    return;
                }
                if (PicSelection.selectedPaths.size() > 0) {
                    fullSize.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    fullSize.setTextColor(Color.parseColor("#767676"));
                }
                Intent intent = getIntent();
                intent.setClass(getApplicationContext(), SendPicViewActivity.class);
                intent.putExtra("pic_paths", PicSelection.selectedPaths);
                intent.putExtra("pic_path", 0);
                intent.putExtra("pic_capacity", capacity);
                intent.putExtra("pic_frome", fromIndex);
                startActivityForResult(intent, 1024);
            }
        });

        sendText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // sendRequested is what returnSelection in the folder list checks before putting
                // the paths into its result.
                ChatNavigator.startCallIfAllowed();
                PicSelection.sendRequested = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Tapping a cell, rather than its checkbox, previews the whole folder starting at the tapped
     * position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = getIntent();
            intent.putExtra("pic_paths", paths);

            intent.setClass(getApplicationContext(), SendPicViewActivity.class);
            intent.putExtra("pic_path", position);
            intent.putExtra("pic_capacity", capacity);
            intent.putExtra("pic_frome", fromIndex);
            startActivityForResult(intent, 1024);
        }
    };

    private PicGridAdapter adapter;

    private LayoutInflater inflater = null;

    /**
     * Grid cells over paths; the checked state of each is read again from PicSelection on every
     * bind.
     */
    class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ImageLoadRequest loadRequest;
            /**
             * 初始化
             */
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(PicMultiSelectActivity.this);
                }
                convertView = inflater.inflate(R.layout.gridview_item, null);
                loadRequest = new ImageLoadRequest();
                loadRequest.imageView = (ImageView) convertView
                        .findViewById(R.id.gridview_item);

                loadRequest.overlayView = (ImageView) convertView.findViewById(R.id.select_on);

                // Each cell is a quarter of the screen width minus 10, e.g. (1080 - 10) / 4 = 267
                // px tall.
                RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (screenWidth - 10) / 4);
                loadRequest.imageView.setLayoutParams(layoutP);
                loadRequest.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                convertView.setTag(loadRequest);
            } else {
                loadRequest = (ImageLoadRequest) convertView.getTag();
            }

            // path is set before loading so that imageCallback can tell whether a late bitmap
            // still belongs to this cell.
            loadRequest.path = paths.get(position);

            Bitmap bmp = imageLoader.loadBitmap(paths.get(position), imageCallback, loadRequest);
            if (bmp != null) {
                loadRequest.visible = true;
                loadRequest.imageView.setImageBitmap(bmp);
            } else {
                loadRequest.visible = false;
                loadRequest.imageView.setImageDrawable(getResources().getDrawable(R.drawable.picfolder_item_default));
            }

            if (PicSelection.selectedPaths.contains(paths.get(position))) {
                loadRequest.overlayView.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_general_checked));
            } else {
                loadRequest.overlayView.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_general_unchecked));
            }

            // A new listener is set on each bind so that it holds this bind's position; a recycled
            // cell then toggles its current image, not an earlier one.
            loadRequest.overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PicSelection.selectedPaths.contains(paths.get(position))) {
                        // A new tick at capacity is refused and the limit notice is posted
                        // instead; removing a tick is always allowed.
                        if (PicSelection.selectedPaths.size() >= capacity) {
                            PicMultiSelectActivity.this.post(maxToastTask);
                            return;
                        }

                        PicSelection.selectedPaths.add(paths.get(position));
                    } else {
                        PicSelection.selectedPaths.remove(paths.get(position));
                    }
                    updateSelectionUi();
                    // Rebinding refreshes every checkbox after the shared selection changes.
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Runs on the UI thread and shows the bitmap only if the cell still shows the same path;
     * visible records whether the cell now has a real image.
     */
    private ImageLoader.ImageLoadCallback imageCallback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onLoaded(final ImageLoadRequest loadRequest, final Bitmap bitmap, final String path) {

            PicMultiSelectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (path != null && path.equals(loadRequest.path)) {
                        loadRequest.imageView.setImageBitmap(bitmap);
                        loadRequest.visible = true;
                    } else {
                        loadRequest.visible = false;
                    }

                }
            });
        }
    };

}
