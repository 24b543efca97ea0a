/*
 * Screen for composing a photo post: it seeds a list of image paths from the launching intent,
 * draws them as a grid of square thumbnails followed by an add tile, and hands the cleaned text,
 * the paths and an optional location to the draft service when the right title button is tapped.
 * selectedPaths is the single list that the grid, the browse screen, photo picking and publishing
 * all read, and refreshThumbnails rebuilds every tile from it after each change. Local broadcasts
 * report a photo deleted on the browse screen or a chosen location, and a publish-end broadcast
 * closes the screen. Height changes of the content layout are read as the keyboard opening or
 * closing and drive the emoji button bar.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PhotoPicker;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiPanel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the size-change callback of the content layout in findViews, so layout resizes
 * arrive in onSizeChanged.
 */
public class SnsUploadActivity extends BaseTitleActivity implements AdapterProvider {

	private static final String TAG = "SnsUploadActivity";

	/**
	 * Intent extra keys: EXTRA_PATHS carries the starting string list, and the three browse keys
	 * are filled when a thumbnail opens SnsUploadBrowseActivity.
	 */
	public static String EXTRA_PATHS = "extras_paths";
	public static String EXTRA_BROWSE_PATHS = "extras_browse_paths";
	public static String EXTRA_BROWSE_INDEX = "extras_browse_index";
	public static String EXTRA_BROWSE_FROM = "extras_browse_from";

	/**
	 * Request codes matched in onActivityResult; REQUEST_CAMERA is also handed to the camera
	 * launch.
	 */
	private static final int REQUEST_LOCAL_PHOTOS = 8030;
	private static final int REQUEST_CAMERA = 8031;

	/**
	 * Button ids for the photo action sheet, also used as the switch keys in addPhotoMenuItem.
	 */
	private static final int ACTION_TAKE_PHOTO = 3;
	private static final int ACTION_LOCAL_PHOTO = 4;
	private static final int ACTION_CANCEL = 5;

	private PhotoPicker photoPicker;
	private ImageLoader thumbnailLoader;

	private ScrollView scrollView;

	private RelativeLayout imageFrame;
	private EditText contentEdit;
	private TextView locationText;
	private com.braranor.sollezo.activity.map.UserLocation location;
	private ImageView locationIcon;
	private ResizeRelativeLayout contentLayout3;
	private View emojiBtnContainer, emojiButton;

	/**
	 * The add tile is only drawn while fewer than this many photos are selected.
	 */
	private final int maxPhotos = 9;
	/**
	 * Converted from dp to pixels with the screen density, e.g. density 3 gives 192 px thumbnails
	 * and 42 px gaps.
	 */
	private final int thumbSize = (int) (64 * ScreenUtil.getDensity());
	private final int thumbSpacing = (int) (14 * ScreenUtil.getDensity());

	private List<String> intentPaths;
	/**
	 * Order matters: a path's index here is the tag of its thumbnail and the start index passed to
	 * the browse screen.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>(10);
	private String locationAddress = "";
	/**
	 * Holds only the rotated thumbnails built for EXIF-rotated images, keyed by path; entries are
	 * dropped on delete and everything is cleared on destroy.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>(9);

	protected ActionSheet photoDialog;

	protected EmojiPanel emojiPanel;
	private boolean imeVisible;

	/**
	 * Static, so the last measured keyboard height outlives this screen and sizes the emoji panel
	 * the next time it opens; height changes under 50 dp are ignored.
	 */
	private static int keyboardHeight;
	private static final int imeThreshold = AppUtils.dpToPx(50);

	private boolean isLandscape = false;

	/**
	 * Divided by one thumbnail cell to get the number of columns in createThumbView.
	 */
	private int screenWidth = ScreenUtil.getScreenWidth();

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		// The base class delivers matching broadcasts to dealLocalBroadcast, which closes the
		// screen once publishing has ended.
		filter.addAction("ACTION_SNS_PUBLISHACTION_END");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_SNS_PUBLISHACTION_END".equals(action)) {
			finish();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is requested here and again in onResume.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		inflateContent(R.layout.activity_snsupload);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Post, true);
		findViews();
		bindListeners();
		// Only an intent with no extras at all aborts; a missing or empty path list still opens
		// the screen with just the add tile.
		if (!readIntentPaths()) {
			finish();
			return;
		}
		photoPicker = new PhotoPicker(this, null);
		// Also sets whether Post is enabled, because that depends on the number of selected paths.
		refreshThumbnails();

		initEmojiPanel();

		// A second receiver, separate from the base class filter, for browse deletions and
		// location picks; it is unregistered in onCocoDestroy.
		LocalBroadcastHelper.registerActions(broadcastReceiver, "DELETE_BROWSE_PHOTO_ACTION", "SELECTED_LOCATION_ACTION");

	}

	private void initEmojiPanel() {
		emojiPanel = new EmojiPanel(this, contentEdit, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			screenWidth = ScreenUtil.getScreenWidth();
		}else {
			screenWidth = ScreenUtil.getScreenHeight();
		}
		Log.d(TAG, newConfig.toString());
	}

	private void findViews() {
		imageFrame = (RelativeLayout) findViewById(R.id.image_frame);
		contentEdit = (EditText) findViewById(R.id.sns_edit);
		locationText = (TextView) findViewById(R.id.sns_location);
		locationIcon = (ImageView)findViewById(R.id.icon_location);
		emojiBtnContainer = findViewById(R.id.emoji_btn_contain);
		// The emoji bar starts hidden and is shown by showEmojiPanel once the keyboard is
		// detected.
		emojiBtnContainer.setVisibility(View.INVISIBLE);
		emojiButton = findViewById(R.id.showEmojiBtn);
		contentLayout3 = (ResizeRelativeLayout) findViewById(R.id.sns_upload_content);
		contentLayout3.setCallback(this);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
	}

	private DialogInterface.OnClickListener	discardListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both dialog buttons share this listener; only the positive one closes the screen,
			// Cancel does nothing here.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
				finish();
			}
		}
	};

	private void bindListeners() {

		getLeftButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new CocoDialog.AlertDialogBuilder(SnsUploadActivity.this).
						setTitle(R.string.NotificationAlert).
						setMessage(R.string.moments_discard).
						setPositiveButton(R.string.OK, discardListener).
						setNegativeButton(R.string.Cancel, discardListener).
						create().show();
			}
		});

		contentEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view.getId() == R.id.sns_edit) {
					// 禁止父View 点击导致的滚动
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							view.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						case MotionEvent.ACTION_DOWN:
							// Tapping into the text while the emoji panel is open resets the emoji
							// button and hides the panel 250 ms later, the same delay
							// toggleEmojiPanel uses.
							if (emojiPanel.isShown()) {
								showEmojiPanel();
								postDelayed(new Runnable() {

									@Override
									public void run() {
										emojiPanel.hideDelayed();
									}
								}, 250);
							}
							break;
					}
				}
				// Returning false leaves the touch to the EditText so focus and cursor placement
				// still work.
				return false;
			}
		});

		contentEdit.addTextChangedListener(textWatcher);
		getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Post does nothing with no photos selected; refreshThumbnails also greys out its
				// text in that case.
				if(selectedPaths.size() == 0){
					return;
				}
				Intent inten = new Intent("action_senddraf_end");
				LocalBroadcastHelper.sendLocalBroadcast(inten);


				ArrayList<String> array = selectedPaths;
				String content = filterString(contentEdit.getText().toString());
				ServiceRegistry.getSnsDraftService().publishDraft(content, array,location);
				// The screen stays open behind a non-cancelable loading dialog until the
				// publish-end broadcast finishes it.
				showLoadingDialogCantCancel();
			}
		});

		findViewById(R.id.location_item).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the helper returns true, the location screen is not opened on this tap.
				if(PermissionHelper.requestLocationPermissionIfNeeded(SnsUploadActivity.this, null)) {
					return;
				}
				Intent intent = new Intent(SnsUploadActivity.this, SnsLocationActivity.class);
				intent.putExtra("address", locationAddress);
				if (location != null)
					intent.putExtra("location", location);
				startActivity(intent);
			}
		});
		findViewById(R.id.location_item).setVisibility(View.GONE);

		emojiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleEmojiPanel();
			}
		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the scroll area closes the emoji panel and restores resize mode for
				// the keyboard, or, with no panel open, just hides the keyboard.
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					if (emojiPanel.isShown()) {
						emojiBtnContainer.setVisibility(View.INVISIBLE);

						emojiPanel.hide();
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					} else {
						BaseActivity.hideIME(contentEdit);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns "" for null, otherwise trims the text and collapses runs of line breaks, including
	 * ones separated only by whitespace, into a single break.
	 */
	private String filterString(String content){
		if(content == null){
			return "";
		}
		Log.d(TAG, "filteString " + content);
		String finalText = content.trim();
		Log.d(TAG, "filteString " + finalText);
		if(!TextUtils.isEmpty(finalText)){
			// The first group is the break style found, and the lazy run up to a repeat of it is
			// removed; e.g. "a\n\n  \nb" becomes "a\nb", while "a\n  b" stays as is because no
			// second break follows.
			finalText = finalText.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+","$1");
			Log.d(TAG, "filteString " + finalText);
			finalText = finalText.replaceAll("^((\r\n)|\n)","");
			Log.d(TAG, "filteString " + finalText);
		}
		return  finalText;
	}

	/**
	 * Copies the intent's path list into selectedPaths; returns false only when the intent has no
	 * extras.
	 */
	private boolean readIntentPaths() {
		if (getIntent().getExtras() == null) {
			return false;
		}
		intentPaths = getIntent().getExtras().getStringArrayList(
				EXTRA_PATHS);
		if (intentPaths == null || intentPaths.isEmpty()) {
		} else {
			selectedPaths.addAll(intentPaths);
		}
		return true;
	}

	/**
	 * onTextChanged records the range just edited; afterTextChanged then applies emoji spans to
	 * that range alone, or rebuilds the whole text when it is longer than 200 chars.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private int start = 0;
		private int count = 0;
		private boolean ignoreChange = false;
		private int maxLength = 500;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			this.start = start;
			this.count = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = contentEdit.getText().toString();
			if (content.length() > 0) {
				if (content.length() > 200) {
					// setText below calls afterTextChanged again synchronously; the flag makes
					// that nested call only reset itself instead of rebuilding again.
					if (!ignoreChange) {
						ignoreChange = true;
						int selectIndex = contentEdit.getSelectionStart();
						Spannable span = EmojiSpannableFactory
								.buildEmojiSpannable(content, contentEdit);
						contentEdit.setText(span);
						// An old cursor inside the text is restored; any other value, including
						// one at the very end, moves the cursor to the end.
						if (selectIndex >= 0 && selectIndex < content.length()) {
							contentEdit.setSelection(selectIndex);
						} else {
							contentEdit.setSelection(content.length());
						}
					} else {
						ignoreChange = false;
					}
				} else {
					ignoreChange = false;
					EmojiSpannableFactory.applyEmojiSpans(contentEdit, start,
							start + count);
				}
			}
		}
	};

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		// Releases the loader's cache, the emoji panel and the rotated bitmaps, and unregisters
		// the receiver registered in onCreate.
		if (thumbnailLoader != null) {
			thumbnailLoader.clearCache();
		}
		if (emojiPanel != null) {
			emojiPanel.release();
		}
		bitmapCache.clear();
		LocalBroadcastHelper.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onBackKey() {
		// Back first closes an open emoji panel; only when none is open does it ask whether to
		// discard the post.
		if (emojiPanel.isShown()) {
			emojiBtnContainer.setVisibility(View.INVISIBLE);

			emojiPanel.hide();
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			new CocoDialog.AlertDialogBuilder(this).
					setTitle(R.string.NotificationAlert).
					setMessage(R.string.moments_discard).
					setPositiveButton(R.string.OK, discardListener).
					setNegativeButton(R.string.Cancel, discardListener).
					create().show();

		}
	}

	/**
	 * Removes all tiles and recreates one per selected path, tagged with its index, then appends
	 * an add tile tagged with the list size.
	 */
	private void refreshThumbnails() {
		imageFrame.removeAllViews();

		for (int i = 0; i < selectedPaths.size(); i++) {
			String path = selectedPaths.get(i);
			ImageViewEx imageView = createThumbView(i);

			SoftReference<Bitmap> ref;
			// Lookup order is the shared soft-reference cache, locked on its map, then this
			// screen's bitmapCache; only when both miss is the file decoded.
			synchronized (ImageLoader.ThumbnailCache.cache) {
				ref = ImageLoader.ThumbnailCache.cache.get(path);
			}
			Bitmap cachedBitmap = null;
			if (ref != null) {
				cachedBitmap = ref.get();
			}
			if (cachedBitmap == null) {
				cachedBitmap = bitmapCache.get(path);
			}

			if (cachedBitmap != null) {
				imageView.setImageBitmap(cachedBitmap);
			} else {
				// An EXIF-rotated photo is decoded and rotated right here and kept in bitmapCache;
				// other photos are left to the view's own loadImage.
				if (BitmapHelper.getExifRotation(new File(path)) != 0) {
					// The loader is created only once a rotated photo appears, and its cache is
					// cleared in onCocoDestroy.
					if (thumbnailLoader == null) {
						thumbnailLoader = new ImageLoader(this, null, null);
					}
					Bitmap decoded = ImageLoader.decodeSampled(path, thumbSize,
							0, thumbSize);
					Bitmap bitmap = BitmapHelper.rotateImage(decoded, path);
					if (bitmap == null) {
						bitmap = BitmapHelper.rotateImage(decoded, path);
					}

					if (bitmap != null) {
						bitmapCache.put(path, bitmap);
						imageView.setImageBitmap(bitmap);
					} else {
						imageView
								.setImageResource(R.drawable.backgroud_loading);
					}
				} else {
					imageView.loadImage(path, thumbSize, thumbSize);
				}
			}

			imageView.setTag(i);
			imageView.setOnClickListener(itemClickListener);
			imageFrame.addView(imageView);
		}

		int size = selectedPaths.size();
		if (size <= 0) {
			getRightButton().setTextEnabled(false);
		} else {
			getRightButton().setTextEnabled(true);
		}

		// With 9 photos the grid has no add tile, so no more can be picked.
		if (size < maxPhotos) {
			ImageViewEx imageView = createThumbView(size);
			imageView.setImageResource(R.drawable.selector_btn_add);
			imageView.setOnClickListener(itemClickListener);
			imageView.setTag(size);
			imageFrame.addView(imageView);
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();

			BaseActivity.hideIME(contentEdit);
			// The add tile's tag equals the list size, so this branch opens the photo menu; any
			// other tag opens the browse screen at that index.
			if (tag == selectedPaths.size()) {
				showPhotoMenu();
			} else {
				Intent intent = new Intent(SnsUploadActivity.this,
						SnsUploadBrowseActivity.class);

				// Paths are wrapped as ImageBlob items with only imgUrl set, so the browse screen
				// gets them as parcelables.
				ArrayList<ImageBlob> list = new ArrayList<ImageBlob>(selectedPaths.size());
				for (String path : selectedPaths) {
					ImageBlob item = new ImageBlob();
					item.imgUrl = path;
					list.add(item);
				}
				intent.putParcelableArrayListExtra(EXTRA_BROWSE_PATHS, list);
				intent.putExtra(EXTRA_BROWSE_INDEX, tag);
				intent.putExtra(EXTRA_BROWSE_FROM, 1);
				startActivity(intent);
			}
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("SELECTED_LOCATION_ACTION".equals(intent.getAction())) {
				// An empty address clears the chosen location and restores the plain icon;
				// otherwise the serialized location from the same intent is kept for publishing.
				if (intent.getExtras() != null) {
					String address = intent.getExtras().getString("address");
					locationAddress = address;
					if (TextUtils.isEmpty(address)) {

						locationText.setText(R.string.send_location_title);
						locationIcon.setImageResource(R.drawable.moments_icon_location);
						location = null;
					} else {

						location = (UserLocation)intent.getSerializableExtra(
								"location");
						locationText.setText(address);
						locationIcon.setImageResource(R.drawable.moments_icon_location_on);
					}
				}
			} else if("DELETE_BROWSE_PHOTO_ACTION".equals(intent.getAction()) && intent.getExtras() != null){
				String path = intent.getExtras().getString("path");
				if(!TextUtils.isEmpty(path)){
					int pos = selectedPaths.indexOf(path);
					selectedPaths.remove(pos);
					bitmapCache.remove(path);
					refreshThumbnails();
				}
			}
		}
	};


	protected void showPhotoMenu() {

		// Any earlier sheet is dismissed and dropped, so a fresh sheet is built on every call with
		// take photo, choose photo and cancel in that order.
		if (photoDialog != null) {
			photoDialog.dismiss();
			photoDialog = null;
		}

		if (photoDialog == null) {
			AZusLog.d(TAG, "create new iphone dialog!");

			photoDialog = new ActionSheet(this);
			addPhotoMenuItem(ACTION_TAKE_PHOTO, 0, 0);
			addPhotoMenuItem(ACTION_LOCAL_PHOTO, 0, 0);
			addPhotoMenuItem(ACTION_CANCEL, 0, 0);
		}

		photoDialog.show();
	}

	private void addPhotoMenuItem(int action, long menuRes, long layoutRes) {
		// Each known action adds one button to photoDialog; other values add nothing.
		switch (action) {
			case ACTION_LOCAL_PHOTO:
				photoDialog.addButton(ACTION_LOCAL_PHOTO,
						getString(R.string.choose_photo),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								photoDialog.dismiss();
								// The picker is given the number of photos already selected.
								photoPicker.pickMultipleFromFolder(selectedPaths.size());
							}
						});
				break;
			case ACTION_TAKE_PHOTO:
				photoDialog
						.addButton(ACTION_TAKE_PHOTO,
								getString(R.string.take_photo),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										photoDialog.dismiss();
										photoPicker
												.launchCameraWithCode(
														SnsUploadActivity.this,
														REQUEST_CAMERA);
									}
								});

				break;
			case ACTION_CANCEL:
				photoDialog.addCancelButton(ACTION_CANCEL);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_LOCAL_PHOTOS:
					if (data != null) {

						// All returned paths are appended after the current ones, and the grid is
						// rebuilt once.
						ArrayList<String> selectedFilePaths = data.getStringArrayListExtra("KEY_PHOTO_MULTIPLE_FILES");
						if (selectedFilePaths != null && !selectedFilePaths.isEmpty()) {
							selectedPaths.addAll(selectedFilePaths);
							refreshThumbnails();
						}

					}
					break;
				case REQUEST_CAMERA:
					// The photo file comes from the picker that launched the camera; if it is
					// missing, a no-SD-card broadcast is sent instead of adding a path.
					File photo = photoPicker.getCurrentPhotoFile();
					if (photo != null && photo.exists()) {
						selectedPaths.add(photo.getAbsolutePath());
						// In landscape the grid refresh is deferred instead of running at once.
						if (isLandscape) {
							try {
								Thread.sleep(400);
							} catch (Exception e) {
							}

							this.postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshThumbnails();
								}
							}, 100);
						} else
							refreshThumbnails();
					} else {
						LocalBroadcastHelper.sendNoSdcardBroadcast();
					}

					break;
			}
		}
	}

	/**
	 * Tiles are placed by left and top margins in a RelativeLayout, row-major.
	 */
	private ImageViewEx createThumbView(int index) {
		ImageViewEx imageView = new ImageViewEx(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
		// E.g. width 1080 with 192 px thumbs and 42 px gaps gives 4 columns; index 5 lands in row
		// ceil(6/4)=2, column 1, so both margins are 234 px.
		int nImageNumberPerLine = screenWidth/(thumbSize+thumbSpacing);
		int nlineNumber = (int) (Math.ceil((float)(index + 1) / (float)nImageNumberPerLine));
		int nThumbImageInCurrentLine = index % nImageNumberPerLine;
		params.setMargins((thumbSize + thumbSpacing) * nThumbImageInCurrentLine, (thumbSize+thumbSpacing) * (nlineNumber - 1), 0, 0);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
		return imageView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Uses the height drop oldh - h as the keyboard size; changes smaller than imeThreshold in
		// either direction are ignored.
		if (!isActive()) {
			return;
		}
		int keyboardHeightTemp = oldh - h;
		if (Math.abs(keyboardHeightTemp) < imeThreshold) {
			return;
		}
		// The stored height is updated only when both heights are positive and the layout shrank,
		// e.g. 1800 to 1000 stores 800.
		if (oldh > 0 && h > 0 && oldh > h) {
			keyboardHeight = keyboardHeightTemp;
		}
		// A shrink shows the emoji bar; a growth hides it after 180 ms unless the emoji panel is
		// the reason the keyboard went away.
		imeVisible = keyboardHeightTemp > imeThreshold;
		if (imeVisible) {
			showEmojiPanel();
		} else {
			Log.e(TAG, "ime off ime off");
			if (!emojiPanel.isShown()){
				hideEmojiPanelDelayed();
			}
		}
	}

	/**
	 * The icon is chosen from the state before toggling, so opening the panel shows the on icon.
	 */
	private void toggleEmojiPanel() {
		if (emojiButton != null) {
			if (emojiPanel.isShown()) {
				emojiButton.setBackgroundResource(R.drawable.btn_emoji);

			} else {
				emojiButton.setBackgroundResource(R.drawable.btn_emoji_on);
			}
		}
		if (emojiPanel != null) {
			if (!emojiPanel.isShown()) {
				// Opening uses the last stored keyboard height; closing brings the keyboard back
				// and hides the panel 250 ms later.
				emojiPanel.toggleWithKeyboardHeight(contentEdit,
						keyboardHeight);
			} else {
				showIME(contentEdit);
				postDelayed(new Runnable() {

					@Override
					public void run() {
						emojiPanel.hideDelayed();
					}
				}, 250);
			}

		}
	}

	/**
	 * Only resets the emoji button icon and makes the button bar visible; the panel itself is not
	 * opened here.
	 */
	private void showEmojiPanel() {
		emojiButton.setBackgroundResource(R.drawable.btn_emoji);
		emojiBtnContainer.setVisibility(View.VISIBLE);
	}

	private void hideEmojiPanelDelayed() {
		// The bar is hidden 180 ms later instead of at once.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				emojiBtnContainer.setVisibility(View.INVISIBLE);
			}
		}, 180);
	}
}
