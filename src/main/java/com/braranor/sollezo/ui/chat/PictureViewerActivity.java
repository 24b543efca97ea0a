/*
 * Full-screen pager for browsing chat pictures. It loads the message passed in the intent, gathers
 * the related picture messages, sorts them and shows them through a PicturePagerAdapter. The set
 * is one user's pictures or one session's, or only the passed picture in clear mode. Each page
 * change runs showPage, which reloads the message from the database and checks whether the normal
 * or big image is on disk, already downloading or still to be fetched. It then sets the progress
 * bar, the view-full button and the menu button to match. Downloads use two key strings: the row
 * id for the normal image and computeKey's hash for the big image. TransferManager callbacks and
 * handleMessage compare task keys against these to update the page on screen.
 */
package com.braranor.sollezo.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.storage.AppStorage;
import com.braranor.sollezo.component.storage.StickerValidator;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.chat.sendPicView.FileSizeFormatter;
import com.braranor.sollezo.util.ClearListener;
import com.braranor.sollezo.util.FileCleaner;
import com.braranor.sollezo.util.PreferenceStore;
import com.braranor.sollezo.util.transfer.DownloadListener;
import com.braranor.sollezo.util.transfer.TransferManager;
import com.braranor.sollezo.util.transfer.TransferTask;
import com.braranor.sollezo.util.transfer.TransferType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;

public class PictureViewerActivity extends BaseActivity implements
		DownloadListener {
	/**
	 * Root folder for pictures on external storage; initData creates it when it does not exist
	 * yet.
	 */
	static final String cocoDir = Environment.getExternalStorageDirectory()
			.getPath() + "/Coco/";
	ProgressBar progressBar;
	TextView downloadText;
	private Button viewFullButton;
	private RelativeLayout fullImageContainer;
	HackyViewPager viewPager;
	ChatMessage pictureMsg;
	/**
	 * Pages of the pager in sorted order; showPage replaces an entry with a fresh database copy
	 * each time that page is shown.
	 */
	List<ChatMessage> pictureMsgs = new ArrayList<ChatMessage>();
	PicturePagerAdapter pagerAdapter;
	int screenWidth;
	int screenHeight;

	ActionMenu actionMenu;
	FileCleaner imageLoader;

	/**
	 * True when the intent type is intent_picture_from_clear. Then only the passed picture is
	 * shown, the title stays empty and the forward menu item is left out.
	 */
	private boolean fromClear = false;

	/**
	 * Big-image key of the current page, from computeKey; used both as the big-image file name and
	 * as its download task key.
	 */
	int currentKey;
	int unusedCounter;

	ClearListener sendListener = new PictureClearListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLeftButton(R.string.Back, true, true);
		setupRightButton(R.drawable.btn_layer_threedots, false);
		setContentLayout(R.layout.pic_view_main);
		initViews();
		initData();
		initAdapter();
		initListeners();
		// Finds the passed picture by row id so the pager opens on it. showPage is called directly
		// to set the title and controls for that first page.
		if (pictureMsg != null) {
			for (int i = 0; i < pictureMsgs.size(); i++) {
				if (pictureMsg.getRowId() == pictureMsgs.get(i).getRowId()) {
					viewPager.setCurrentItem(i);
					showPage(i);
					break;
				}
			}
		} else {
			// Without a picture in the intent there is nothing to show.
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the base layout's background, leaving the black background set on the pager in
		// initAdapter.
		contentRoot.setBackgroundDrawable(null);
	}

	private void initViews() {
		viewPager = (HackyViewPager) findViewById(R.id.HackyViewPager);
		viewFullButton = (Button) findViewById(R.id.view_full_image);
		fullImageContainer = (RelativeLayout) findViewById(R.id.view_full_image_view);
		progressBar = (ProgressBar) findViewById(R.id.image_progressbar);
		downloadText = (TextView) findViewById(R.id.download);
		// Screen size in pixels, read once when the views are set up.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	private void initData() {
		// Pictures are stored on external storage, so the viewer closes when it is not available.
		if (!StickerValidator.isSdCardAvailable()) {
			showToast(R.string.NoSDCard);
			finish();
		}

		if (!new File(cocoDir).exists()) {
			new File(cocoDir).mkdirs();
		}
		// The picture to open arrives serialized in the intent. It may be null, which onCreate
		// handles by finishing.
		pictureMsg = (ChatMessage) getIntent().getSerializableExtra(
				"intent_picture_msg");

		String type = getIntent().getStringExtra("intent_picture_type");
		if ("intent_picture_from_clear".equals(type)) {
			this.fromClear = true;
		}
	}

	private void initAdapter() {
		imageLoader = new FileCleaner(this.getApplicationContext(), null, null);
		viewPager.setBackgroundColor(getResources().getColor(R.color.black));
		// Registers this activity for download callbacks before any page can start a download.
		TransferManager.addListener(this);
		ChatLocationUtil.setActivity(this);
		if (this.fromClear) {
			pictureMsgs.clear();
			pictureMsgs.add(pictureMsg);
		} else if (pictureMsg != null) {
			if (UserManager.isKnownUser(pictureMsg.getFromUid()))
				pictureMsgs = MessageFactory.getPicturesOfUser(pictureMsg.getFromUid());
			else if (UserManager.isKnownUser(pictureMsg.getToUid()))
				pictureMsgs = MessageFactory.getPicturesOfUser(pictureMsg.getToUid());
			else
				pictureMsgs = MessageFactory.getPicturesOfSession(pictureMsg.getSessionId());
		}

		// Sorted before the adapter is built, so page indexes follow this order, and onCreate's
		// search runs over the same sorted list.
		Collections.sort(pictureMsgs, new PictureMessageComparator(this));
		pagerAdapter = new PicturePagerAdapter(this, pictureMsgs);
		viewPager.setAdapter(pagerAdapter);

		actionMenu = new ActionMenu(this);
		// Menu ids 0 to 2: forward (not offered in clear mode), save to phone, and a styled cancel
		// item.
		if (!fromClear) {
			actionMenu.addItem(0, getString(R.string.chat_forward), new ForwardPictureListener(
					this));
		}
		actionMenu.addItem(1, getString(R.string.chat_photo_savetophone),
				new SavePictureListener(this));
		actionMenu.addStyledItem(2, getString(R.string.Cancel),
				2, 1, new CancelMenuListener(this));
	}

	private void initListeners() {
		getRightButton().setOnClickListener(new MoreButtonClickListener(this));
		viewPager
				.setOnPageChangeListener(new PictureViewerPageListener(this));
		viewFullButton.setOnClickListener(new ViewFullImageClickListener(this));
	}

	/**
	 * Returns null when the preference store is not available or the key is unset.
	 */
	static String getSessionKey() {
		PreferenceStore prefs = CocoApplication.getPrefs();
		if (prefs != null) {
			return prefs.getString("CocoSessionKey", null);
		} else {
			return null;
		}
	}

	/**
	 * Title is position plus one over the count; for example, page index 2 of 7 shows 3/7.
	 */
	final void showPage(int position) {
		
		if (this.fromClear) {
			setTitle("");
		} else {
			setTitle((position + 1) + "/" + pictureMsgs.size());
		}
		// Re-reads the message by row id so file paths and flags reflect downloads done since the
		// list was loaded, then reads the fresh copy back from the list.
		pictureMsg = pictureMsgs.get(position);
		pictureMsgs.set(position,
				MessageFactory.getMessage(pictureMsg.getRowId()));
		pictureMsg = pictureMsgs.get(position);
		currentKey = computeKey(pictureMsg);

		// own pictures need no download
		if (pictureMsg.getFromUid() == UserManager.getCurrentUser().getUid()) {
			fullImageContainer.setVisibility(View.GONE);
			this.getRightButton().setEnabled(true);
			return;
		}

		// Big-image case, checked in this order: big file already saved; big-image download
		// running (keyed by currentKey); normal-image download running (keyed by row id); normal
		// image saved (offer the view-full button); nothing local.
		if (pictureMsg.hasBigImage()) {
			File file = new File(AppStorage.getBigImageDir(), currentKey + "");
			if (file.exists()) {
				hideAllControls();
				this.getRightButton().setEnabled(true);
			} else if (TransferManager.tasks
					.containsKey(currentKey + "")) {
				TransferTask task = TransferManager.tasks
						.get(currentKey + "");
				if (task != null)
					updateProgress(task);
				showProgress();
				this.getRightButton().setEnabled(false);
			} else if (TransferManager.tasks
					.containsKey(pictureMsg.getRowId() + "")) {
				TransferTask task = TransferManager.tasks
						.get(pictureMsg.getRowId() + "");
				if (task != null)
					updateProgress(task);
				showProgress();
				this.getRightButton().setEnabled(false);

			} else if (pictureMsg.getImagePath() != null
					&& new File(pictureMsg.getImagePath()).exists()) {
				this.getRightButton().setEnabled(true);
				showViewFullButton();
			} else {
				this.getRightButton().setEnabled(false);
				// Only an incoming picture with no local path starts a normal-image download keyed
				// by row id. The menu stays disabled until a file exists.
				if (!pictureMsg.isFromSelf()
						&& TextUtils.isEmpty(pictureMsg.getImagePath())) {
					TransferTask task = new TransferTask();
					task.key = pictureMsg.getRowId() + "";
					task.type = TransferType.Image;
					ChatLocationUtil.startDownload(pictureMsg, task);
				} else {
					hideAllControls();
				}
				
			}
		} else {
			
			// Normal-image case: show the saved file, show the progress of a running download, or
			// start a download for an incoming picture with no path.
			if (pictureMsg.getImagePath() != null
					&& new File(pictureMsg.getImagePath()).exists()) {
				hideControls();
				this.getRightButton().setEnabled(true);
			} else if (TransferManager.tasks
					.containsKey(pictureMsg.getRowId() + "")) {
				TransferTask task = TransferManager.tasks
						.get(pictureMsg.getRowId() + "");
				if (task != null)
					updateProgress(task);
				showProgress();
				this.getRightButton().setEnabled(false);

			} else {
				if (!pictureMsg.isFromSelf()
						&& TextUtils.isEmpty(pictureMsg.getImagePath())) {
					TransferTask task = new TransferTask();
					task.key = pictureMsg.getRowId() + "";
					task.type = TransferType.Image;

					ChatLocationUtil.startDownload(pictureMsg, task);
				} else {
					hideAllControls();
				}
				hideControls();
				this.getRightButton().setEnabled(false);
			}
		}
	}

	private void hideAllControls() {
		hideControls();

	}

	/**
	 * Hashes the concatenated ids into the big-image key; for example, msgId 5, fromUid 12 and
	 * toUid 3 hash the string 5123.
	 */
	private static int computeKey(ChatMessage msg) {
		return ("" + msg.getMsgId() + msg.getFromUid() + msg.getToUid()).hashCode();
	}

	@Override
	public void onDownloadStarted(TransferTask mTask) {
		// Download callbacks hand the task to a runnable through runOnUi, where the views are
		// changed; onDownloadProgress does nothing.
		runOnUi(new DownloadStartedRunnable(this, mTask));
	}

	@Override
	public void onDownloadFinished(final TransferTask mTask) {
		runOnUi(new DownloadFinishedRunnable(this, mTask));

	}

	@Override
	public void onDownloadProgress(TransferTask task) {
	}

	@Override
	public void onDownloadFailed(final TransferTask mTask) {
		runOnUi(new DownloadFailedRunnable(this, mTask));
	}

	/**
	 * Asks the media scanner to index the file so it shows up in gallery apps.
	 */
	public void scanFile(Context context, String filePath) {
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// A what of 1000 carries a TransferTask. When its key is the current big-image key, all
		// controls are hidden; when it is the current row id, only the progress bar is hidden.
		case 1000: {
			 
			if (new StringBuilder(currentKey + "").toString().equals(((TransferTask) msg.obj).key)) {
				hideControls();
			}

			if (new StringBuilder(pictureMsg.getRowId() + "").toString().equals(
					((TransferTask) msg.obj).key)) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			
		}
			break;
		// A what of 1001 fills the progress bar when the task matches the current page, choosing
		// the key to compare by the task type. It then posts a 1000 with the same task 200 ms
		// later, so the full bar stays visible for that time before being hidden.
		case 1001: {

			if (((TransferTask) msg.obj).type == TransferType.BigImage) {
				 
				if (new StringBuilder(currentKey + "").toString().equals(((TransferTask) msg.obj).key)) {
					progressBar.setMax(1);
					progressBar.setProgress(1);
					progressBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (new StringBuilder(pictureMsg.getRowId() + "").toString().equals(((TransferTask) msg.obj).key)) {
					progressBar.setMax(1);
					progressBar.setProgress(1);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			
			Message mess = new Message();
			mess.obj = msg.obj;
			mess.what = 1000;
			if (getUiHandler() != null) {
				getUiHandler().removeMessages(mess.what, mess);
				getUiHandler().sendMessageDelayed(mess, 200);
			}
		}
			break;
		default:
			break;
		}
	}

	private void hideControls() {
		progressBar.setVisibility(View.INVISIBLE);
		downloadText.setVisibility(View.INVISIBLE);
		viewFullButton.setVisibility(View.INVISIBLE);
		fullImageContainer.setVisibility(View.GONE);
	}

	private void showViewFullButton() {
		progressBar.setVisibility(View.INVISIBLE);
		downloadText.setVisibility(View.INVISIBLE);
		viewFullButton.setVisibility(View.VISIBLE);
		fullImageContainer.setVisibility(View.VISIBLE);
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		downloadText.setVisibility(View.VISIBLE);
		viewFullButton.setVisibility(View.INVISIBLE);
		fullImageContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the text current/total, with both values formatted by FileSizeFormatter; the blue
	 * span covers only the length of the first value.
	 */
	private SpannableStringBuilder buildProgressText(int progress, int max) {
		SpannableStringBuilder result = new SpannableStringBuilder(
				FileSizeFormatter.format(progress) + "/"
						+ FileSizeFormatter.format(max));
		result.setSpan(new ForegroundColorSpan(Color.parseColor("#2180f7")), 0,
				FileSizeFormatter.format(progress).length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return result;
	}

	private void updateProgress(TransferTask task) {
		if (task == null)
			return;
		// A task with no known total cannot scale the bar, so the controls are hidden instead of
		// setting a max of zero.
		if (task.total <= 0) {
			hideControls();
		} else {
			progressBar.setMax(task.total);
			progressBar.setProgress(task.current);
			downloadText.setText(this.buildProgressText(task.current, task.total));
			showProgress();
		}
	}

	
}
