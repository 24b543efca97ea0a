/*
 * Shows a chat session's image messages, or a single GIF or single message, as full-screen
 * swipeable pages, and starts or follows their downloads. onCreate and onNewIntent run readIntent
 * and then initData, which build the sorted message list and the adapter. They then move the pager
 * to the page whose row id matches the chosen message and call showMessage. showMessage sets the
 * shared fields message and messageKey. The download callbacks compare each DownloadItem's
 * downloadId against those fields, so only the visible page's progress drives the shared progress
 * bar and full-image button. Pages first get a sampled preview; cached originals of type 4 load
 * later through ImageLoader into bitmapCache. A long press or the title action sheet lets the user
 * forward, save to PICTURE_DIR, or add a GIF.
 */
package com.braranor.sollezo.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.navigation.download.DownloadItem;
import com.braranor.sollezo.activity.chat.navigation.download.DownloadManager;
import com.braranor.sollezo.activity.chat.sendPicView.PicSelection;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.uiwidget.ImageLoadRequest;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.animated.AnimatedGifDrawable;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.uiwidget.photoview.HackyViewPager;
import com.braranor.sollezo.uiwidget.photoview.PhotoView;
import com.braranor.sollezo.uiwidget.photoview.PhotoViewAttacher;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.GifCacheHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the tap target for every page (a tap closes the viewer) and as the long-press target
 * (opens the menu). It also receives DownloadManager callbacks: initData registers it with
 * setListener and onCocoDestroy clears it.
 */
public class PictureViewerActivity extends BaseActivity implements
		View.OnLongClickListener , DownloadManager.DownloadListener2, PhotoViewAttacher.OnViewTapListener {
	
	/**
	 * Session chat type passed to ChatMessageSender.getMessagesBySession; readIntent keeps the
	 * previous value when the new intent has no CHAT_TYPE, which it reads as -1.
	 */
	private int chatType;
	/**
	 * Key of the current message from computeMessageKey. It is the downloadId of original-image
	 * (BigImage) downloads and the file name under PICTURE_DIR, so each message saves to one fixed
	 * name.
	 */
	private int messageKey;
	/**
	 * Set when the intent type is intent_picture_from_clear. The pager then holds only the one
	 * message, the title is empty, and no forward entry is offered; readIntent never sets it back
	 * to false.
	 */
	private boolean fromClearHistory = false;
	private HackyViewPager viewPager;
	/**
	 * Pager data ordered by row id. initData may replace it with the list from
	 * getMessagesBySession, and the adapter holds the same list reference, so positions here and
	 * in the adapter match.
	 */
	private List<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
	private PictureViewerActivity.PicturePagerAdapter adapter;
	/**
	 * Message on the current page; it starts as the intent's message and showMessage replaces it
	 * on every page change.
	 */
	private ChatMessageModel message;
	private ActionSheet actionMenu;
	private LayoutInflater inflater;
	/**
	 * One animated drawable, created for the first GIF page that finds a cached file and reused
	 * for any later GIF page; onCocoDestroy releases it.
	 */
	private AnimatedGifDrawable gifDrawable;
	private PictureItemData displayMode;


    private ProgressBar progressBar;
    /**
     * Last index reported by onPageSelected; onComplete re-runs showMessage for this index when
     * the current message's download finishes.
     */
    private int currentPosition;

    private View rootView;
    private View topLayout;
    private RelativeLayout fullImageLayout;
    private Button fullImageButton;
    private ImageButton viewAllButton;

    private ImageButtonWithText leftTitleButton;
    private ImageButtonWithText rightTitleButton;
    private TextView titleText;

    private ImageLoader imageLoader;

    /**
     * UiHandler that shows and hides the loading dialog and runs delayed or posted view updates;
     * onCocoDestroy empties it and sets it to null.
     */
    private Handler mHandler;

    /**
     * Decoded originals keyed by their cache file path. A present key makes loadOriginalImage
     * return without reloading; destroyItem drops a page's entry and recycleBitmaps clears the
     * whole map.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Screen size in pixels, read in initViews. Every decode asks for a width of screenWidth minus
     * AppUtils.compareDp(20) and a height of screenHeight.
     */
    private int  screenWidth;
    private int  screenHeight;
    /**
     * Folder for saved pictures. It ends with a slash, so a file name can be appended directly;
     * readIntent creates it if it is missing.
     */
    public static final String PICTURE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Coco/";

    /**
     * Receives originals decoded by loadOriginalImage and refreshCurrentPage. The bitmap is kept
     * only if its request's position is still the current item; otherwise it is recycled and
     * dropped. A kept bitmap is rotated with BitmapHelper using its path key, stored in
     * bitmapCache, and set on the request's view on the UI thread.
     */
    private ImageLoader.ImageLoadCallback  bitmapLoadCallback = new ImageLoader.ImageLoadCallback() {

            @Override
            public void onLoaded(final ImageLoadRequest req, Bitmap bmp, final String key) {
            // A bitmap already recycled elsewhere is ignored without touching the view or the
            // cache.
            if (bmp.isRecycled())
            {
                return;
            }
            // a page that is no longer shown does not keep its bitmap
            if (req.position != viewPager.getCurrentItem())
            {
                Log.d("Picture", " " + req.position + " " + viewPager.getCurrentItem());
                if (bmp != null && !bmp.isRecycled())
                {
                    bmp.recycle();
                }
                return;
            }
            // If rotation returns null, recycleBitmaps clears the picture caches and resets one
            // off-screen page, then rotation is tried once more. If it is still null, the
            // unrotated bitmap is used.
            Bitmap temp = BitmapHelper.rotateImage(bmp, key);
            if (temp == null)
            {
                recycleBitmaps();
                temp = BitmapHelper.rotateImage(bmp, key);
            }
            if (temp != null)
            {
                bmp = temp;
            }
            if (bmp != null)
            {
                bitmapCache.put(key, bmp);
            }
            final Bitmap _bmp = bmp;
            runOnUiThread(new Runnable()
            {

                @Override
                @SuppressLint({ "NewApi", "NewApi" })
                public void run()
                {
                    // The result is applied only when the decoded key is the path this request
                    // asked for; any other result leaves the view as it is.
                    if (key == null || !key.equals(req.path))
                    {
                        return;
                    }
                    // Fit rules, applied only when the view already shows a drawable. For
                    // 3000x1000, width exceeds twice the height, so fitToWidth is used; because a
                    // side is 2048 or more, the view also switches to a software layer on API 11
                    // and up. For 100x80, both sides are under 120, so CENTER_INSIDE is used. For
                    // 500x1200, fitToHeight is used. For 800x600, the scale type is left
                    // unchanged.
                    if (_bmp != null && req.imageView.getDrawable() != null)
                    {
                        float pictureWidth = _bmp.getWidth();
                        float pictureHeight = _bmp.getHeight();
                        if (pictureWidth >= 2048 || pictureHeight >= 2048)
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            {
                                ((PhotoView) req.imageView).setLayerType(View.LAYER_TYPE_SOFTWARE,
                                        null);
                            }
                        }
                        if (pictureWidth > (pictureHeight * 2))
                        {
                            ((PhotoView) req.imageView).fitToWidth(pictureWidth, pictureHeight, viewPager);
                        }
                        else if (pictureWidth < 120 && pictureHeight < 120)
                        {
                            req.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        else if (pictureHeight > (pictureWidth * 2))
                        {
                            ((PhotoView) req.imageView).fitToHeight(pictureWidth, pictureHeight, viewPager);
                        }
                    }
                    if (_bmp != null)
                    {
                        req.imageView.setImageBitmap(_bmp);
                    }

                }
            });
        }

    };

	/**
	 * Handles the long-press dialog; item ids are the same string resources used as labels.
	 * Forward starts ForwardActivity with request code 9010, which onActivityResult answers with a
	 * success dialog.
	 */
	private ActionDialog.ItemClickListener menuListener = new ActionDialog.ItemClickListener() {

		@Override
		public void onItemClick(View v, int id) {

			switch (id) {
			case R.string.chat_forward:
				Intent intent = new Intent();
				intent.putExtra("forward_msg", message);
				intent.setClass(PictureViewerActivity.this.getContext(), ForwardActivity.class);
				startActivityForResult(intent, 9010);
				break;
			case R.string.chat_photo_savetophone:
				savePicture();
				break;
			case R.string.coco_chats_savetogifs:
				saveGif();
				break;
			case R.string.Cancel:
				break;
			}
		}
	};
    
	/**
	 * Appends msgtime, fromuid and touid as text with no separator and returns String.hashCode of
	 * the result. For example, time 1000, sender 12 and receiver 34 hash the string "10001234".
	 * The result is compared as text against DownloadItem.downloadId.
	 */
	private static int computeMessageKey(ChatMessageModel msg) {
		StringBuffer hash = new StringBuffer();
		hash.append(msg.getMsgtime());
		hash.append(msg.getFromuid());
		hash.append(msg.getTouid());
		return hash.toString().hashCode();
	}

	/** {@inheritDoc} */
	@Override
	public void finish() {
		// Closes with a zoom_out exit animation and no enter animation for the screen underneath.
		super.finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	/**
	 * Must run after setContentView, because all lookups are by id in pic_view_main. It also
	 * records the screen size used for every decode.
	 */
	private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.HackyViewPager);
        fullImageButton = (Button) findViewById(R.id.view_full_image);
        fullImageLayout = (RelativeLayout) findViewById(R.id.view_full_image_view);
        viewAllButton = (ImageButton) findViewById(R.id.view_all_image);
        progressBar = (ProgressBar) findViewById(R.id.image_progressbar);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}
   
    /**
     * isBack takes precedence over isText. In every case the button becomes visible and calls
     * onBackKey when clicked. A layout without the button makes this a no-op.
     */
    public void setupLeftTitle(int resId, Boolean isText, Boolean isBack)
    {
        if (leftTitleButton == null)
        {
            return;
        }
        if (isBack)
        {
            leftTitleButton.setBack(resId);
        }
        else if (isText)
        {
            leftTitleButton.setOnlyText(resId);
        }
        else
        {
            leftTitleButton.setOnlyImage(resId);
        }

        leftTitleButton.setVisibility(View.VISIBLE);
        leftTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKey();
            }
        });
    }

    /**
     * Only sets the look and visibility; initListeners later attaches the click that opens
     * actionMenu.
     */
    public void setupRightTitle(int resId, Boolean isText)
    {
        if (rightTitleButton == null)
        {
            return;
        }
        
        if (isText)
        {
            rightTitleButton.setOnlyText(resId);
        }
        else
        {
            rightTitleButton.setOnlyImage(resId);
        }

        rightTitleButton.setVisibility(View.VISIBLE);

    }
    

    /**
     * Set to true by every page selection and cleared once the settled page's cached original is
     * requested, so each selection starts at most one original load from the scroll listener.
     */
    private boolean needsReload = false;

    
	@Override
    public void onViewTap(View view, float x, float y)
    {
        finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.pic_view_main);
	    mHandler = new UiHandler(this);
	    topLayout = findViewById(R.id.top_layout);
	    rootView = findViewById(R.id.root_view);
        leftTitleButton = (ImageButtonWithText) findViewById(R.id.iphone_title_left);
        rightTitleButton = (ImageButtonWithText) findViewById(R.id.iphone_title_right);
        titleText = (TextView) findViewById(R.id.iphone_title_text);
        setupLeftTitle(R.string.Back, true, true);
        setupRightTitle(R.drawable.btn_layer_threedots_selector, false);
	    initViews();
	    readIntent();
	    initData();
	    initListeners();

        if (message == null) {
		    finish();
		    return;
	    }
        for(int i = 0; i < messages.size(); i++)
        {
            if (message.getRowid() == messages.get(i).getRowid()) {
                viewPager.setCurrentItem(i, false);
                showMessage(i);
                break;
            }
        }
	}

	@Override
	public boolean onLongClick(View v) {
		if (PermissionHelper.requestStorageAccessPermission(this)) {
			return true;
		}
		
		ActionDialog dialog = DialogFactory.createActionDialog(v.getContext());
		dialog.setItemClickListener(menuListener);
		if(!fromClearHistory)
			dialog.addItem(R.string.chat_forward, R.string.chat_forward);
		
		// 6: GIF message
		if (6 == message.getMsgtype())
		{
			dialog.addItem(R.string.coco_chats_savetogifs, R.string.coco_chats_savetogifs);
		}
		else
		{
			dialog.addItem(R.string.chat_photo_savetophone, R.string.chat_photo_savetophone);
		}	
	
		dialog.addItem(R.string.Cancel, R.string.Cancel);
		dialog.show();

		return true;
	}

    /**
     * Reloads the session and, for each pair with the same row id, copies imgUrl and prevUrl into
     * the existing object when either differs. For type 4 it also copies origImgUrl. It returns
     * true if any message changed. Objects are updated in place, so the adapter's list sees the
     * new URLs without being replaced; every matched pair is cast to ImageChatMessage.
     */
    boolean refreshImageMessages()
    {
        boolean needsRefresh = false;
        List<ChatMessageModel> list = ChatMessageSender.getMessagesBySession(message.getSessionid(), chatType);
        if (list != null)
        {
            for (ChatMessageModel model1 : messages)
            {
                for (ChatMessageModel model2 : list)
                {
                    if (model1.getRowid() == model2.getRowid())
                    {
                        ImageChatMessage msg1 = (ImageChatMessage) model1;
                        ImageChatMessage msg2 = (ImageChatMessage) model2;

                        if (!msg2.getPrevUrl().equals(msg1.getPrevUrl()) ||
                                !msg2.getImgUrl().equals(msg1.getImgUrl()))
                        {
                            msg1.setImgUrl(msg2.getImgUrl());
                            msg1.setPrevUrl(msg2.getPrevUrl());
                            // 4: original image message
                            if (msg1.getMsgtype() == 4)
                            {
                                OrignalImageChatMessage orignalMsg1 = (OrignalImageChatMessage) msg1;
                                orignalMsg1.setOrigImgUrl(((OrignalImageChatMessage) msg2).getOrigImgUrl());
                            }
                            needsRefresh = true;
                        }
                    }
                }
            }
        }
        return needsRefresh;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent();
		initData();
		if (message == null) {
			finish();
			return;
		}
        for(int i = 0; i < messages.size(); i++)
        {
            if (message.getRowid() == messages.get(i).getRowid()) {
                viewPager.setCurrentItem(i, false);
                showMessage(i);
                break;
            }
        }
	}

	@Override
	public void onResume() {
        super.onResume();
        try
        {
            if (refreshImageMessages()) {
                Log.d("PictureViewerActivity", " update image message  ");
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                ChatMessageModel imageMessage = messages.get(
                        viewPager.getCurrentItem());
                if (4 == imageMessage.getMsgtype()
                        && new File(getCachePath(((OrignalImageChatMessage)imageMessage).getOrigImgUrl())).exists()) {
                needsReload = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The argument is ignored; loadOriginalImage always uses the pager's
                        // current item.
                        loadOriginalImage(-1);
                    }

                }, 200);

                }
            }
        }
        catch (Exception ex)
        {
            Log.d("PictureViewerActivity", ex.toString());
        }
	}

	/**
	 * Returns false when the copy fails; a partly written copy is deleted then.
	 */
	private boolean copyImageFile(File srcFile, File dstFile) {
		try {
			FileUtil.copyFile(srcFile, dstFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			dstFile.delete();
			return false;
		}
	}
	
    public ImageButtonWithText getRightTitleButton() {

        return  rightTitleButton;
    }

	/**
	 * When external storage is missing, it shows a toast and calls finish, but the method keeps
	 * running. A null extra does not replace an existing message, and a CHAT_TYPE of -1 keeps the
	 * old chatType.
	 */
	private void readIntent() {
		if (!FileUtil.isExternalStorage()) {
			toast(R.string.NoSDCard);
			finish();
		}
		if(!(new File(PICTURE_DIR).exists())){
			new File(PICTURE_DIR).mkdirs();
		}
		
		ChatMessageModel msg = (ChatMessageModel) getIntent()
				.getSerializableExtra("intent_picture_msg");
		if (message == null || msg != null)
			message = msg;

		int type = getIntent().getIntExtra("CHAT_TYPE",
				-1);
		if (-1 != type)
			chatType = type;

		if ("intent_picture_from_clear"
				.equals(getIntent().getStringExtra(
						"intent_picture_type"))) {
			fromClearHistory = true;
		}

		displayMode = PictureItemData.lastSelected;

	}

	@Override
	public void setTitle(CharSequence title)
	{
		if(titleText != null)
		{
			titleText.setText(title);
		}		
		super.setTitle(title);
	}
	
	/**
	 * Creates a fresh ImageLoader and registers this activity as the download listener on each
	 * call. In clear-history mode the list is only that message. A GIF message is appended on its
	 * own. Otherwise the list is replaced by the whole session from ChatMessageSender.
	 */
	private void initData() {
		
		imageLoader = new ImageLoader(this.getApplicationContext(), null, null);
		DownloadManager.setListener(this);
		if (fromClearHistory) {
			messages.clear();
			messages.add(message);

		} else {
			if (message.getMsgtype() == 6) {
				messages.add(message);
			} else {
				messages = ChatMessageSender.getMessagesBySession(
						message.getSessionid(), chatType);
			}
		}
		// Orders pages by AppUtils.compare of row ids, so page indexes and the onCreate and
		// onNewIntent searches follow row-id order.
		Collections.sort(messages, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRowIds((ChatMessageModel)lhs, (ChatMessageModel)rhs);
            }

            public int compareRowIds(ChatMessageModel lhs, ChatMessageModel rhs) {
                return AppUtils.compare(lhs.getRowid(), rhs.getRowid());
            }
		});
		// The adapter is created once. An offscreen limit of 1 keeps at most the current page and
		// one neighbour on each side alive. Later calls hand the new list to the adapter, which
		// then rebuilds its pages.
		if (adapter == null) {
			adapter = new PictureViewerActivity.PicturePagerAdapter(
					messages);
			viewPager.setAdapter(adapter);
			viewPager.setOffscreenPageLimit(1);
		} else {
			adapter.setMessages(messages);
		}
		// The title-bar sheet is rebuilt on every call and mirrors the long-press dialog. Its
		// button ids are 0 for forward, 1 for save photo, 2 for save GIF and 3 for cancel, and
		// only one of the two save buttons is added, depending on message type 6.
		actionMenu = new ActionSheet(this);
		if(!fromClearHistory)
			actionMenu.addButton(0, getString(R.string.chat_forward),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							actionMenu.dismiss();
							Intent intent = new Intent();
							intent.putExtra("forward_msg", message);
							intent.setClass(PictureViewerActivity.this.getContext(), ForwardActivity.class);
							startActivityForResult(intent, 9010);
					}
				});

		if (6 == message.getMsgtype()) {
			actionMenu.addButton(2, getString(R.string.coco_chats_savetogifs),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							actionMenu.dismiss();
							saveGif();
						}
					});
		} else {
			actionMenu.addButton(1, getString(R.string.chat_photo_savetophone),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							actionMenu.dismiss();
							savePicture();
						}
					});
		}

		actionMenu.addCancelButton(3);

	}

	/**
	 * Only a GifChatMessage is added, by passing its blob to GifService.addGif; any other message
	 * type does nothing.
	 */
	private void saveGif() {
		if (message instanceof GifChatMessage) {
			GifService.addGif(((GifChatMessage) message).getBlobObj(), true);
		}
	}

	/**
	 * Saves to PICTURE_DIR/<messageKey>.jpg. An existing file is not overwritten; only the tip
	 * toast is shown. A type 4 message whose original is cached copies the original; anything else
	 * copies the cached image. The broadcast asks the media scanner to index the new file. A failed
	 * copy shows the Failed toast instead.
	 */
	private void savePicture() {
		if (!new File(PICTURE_DIR, messageKey + ".jpg").exists()) {
			if (4 == message.getMsgtype()
					&& new File(getCachePath(((OrignalImageChatMessage) message).getOrigImgUrl())).exists()) {
				if (!copyImageFile(new File(getCachePath(((OrignalImageChatMessage) message).getOrigImgUrl())), new File(PICTURE_DIR,
						messageKey + ".jpg"))) {
					toastLong(getString(R.string.Failed));
					return;
				}
				// PICTURE_DIR ends with a slash, so this concatenation names the same file as new
				// File(PICTURE_DIR, messageKey + ".jpg").
				scanMediaFile(getContext(), PICTURE_DIR + messageKey + ".jpg");
				toastLong(getString(R.string.photo_saved_tips) + PICTURE_DIR
						+ messageKey + ".jpg");

			} else {
				if (!copyImageFile(new File(getCachePath(message.getImgUrl())), new File(PICTURE_DIR,
						messageKey + ".jpg"))) {
					toastLong(getString(R.string.Failed));
					return;
				}
				scanMediaFile(getContext(), PICTURE_DIR + messageKey + ".jpg");
				toastLong(getString(R.string.photo_saved_tips) + PICTURE_DIR
						+ messageKey + ".jpg");
			}
		} else {
			toastLong(getString(R.string.photo_saved_tips) + PICTURE_DIR
					+ messageKey + ".jpg");
		}
	}

	/**
	 * True when the string has no URI scheme. "/sdcard/a.jpg" parses with a null scheme and counts
	 * as local; a string starting with "http:" does not. Local paths are never handed to
	 * DownloadManager.
	 */
	private boolean isLocalPath(String url) {
		return Uri.parse(url).getScheme() == null;
	}
	
	private void onImageUnavailable() {
		hideLoadingUi();
	}

	@Override
	public void onProgress(final DownloadItem task) {
		post(new Runnable() {
			public void run() {
				if (task.type == DownloadItem.DownloadKind.BigImage) {
                    if(!String.valueOf(messageKey).equals(task.downloadId))
					{
						return;
					}
					updateDownloadProgress(task);
				} else {
					if(!String.valueOf(message.getRowid()).equals(task.downloadId))
					{
						return;
					}
					updateDownloadProgress(task);
				}
			}
		});
	}

	@Override
	public void onComplete(final DownloadItem item) {
		post(new Runnable() {
			public void run() {
			    if (("" + message.getRowid()).equals(item.downloadId)) {
				    showMessage(currentPosition);
			    }
                // A finished original refreshes the current page and re-enables the title button
                // once some message in the list has that key. Any other finished download just
                // refreshes the current page.
                if (item.type == DownloadItem.DownloadKind.BigImage) {
                    for (ChatMessageModel msg : messages) {
                        if(("" + computeMessageKey(msg)).equals(item.downloadId))
                        {
                            Log.d("Picture", " notifyDataSetChanged" + 1);
                            refreshCurrentPage();
                            getRightTitleButton().setEnabled(true);
                            break;
                        }
                    }
                } else {
                    Log.d("Picture", " notifyDataSetChanged" + 2);
                    refreshCurrentPage();
                }
				AZusLog.d("alexsmith", "path = " + item.localPath);
				// Handed on as MESSAGE_WHAT_DOWNLOADFINISH with the item as obj; processMessage
				// handles that code.
				Message message = new Message();
				message.obj = item;
				message.what = MESSAGE_WHAT_DOWNLOADFINISH;
				getHandler().sendMessage(message);
			}
		});
	}
	
	/**
	 * processMessage handles DOWNLOADFINISH first, then re-posts the same item as
	 * LOAD_IMAGE_NOTIFY_DATA 200 ms later to hide the spinners.
	 */
	private static final int MESSAGE_WHAT_LOAD_IMAGE_NOTIFY_DATA = 1000;
	private static final int MESSAGE_WHAT_DOWNLOADFINISH = MESSAGE_WHAT_LOAD_IMAGE_NOTIFY_DATA + 1;

	@Override
	public void onFailed(DownloadItem item) {
		if (item.retryCount < 3) {
			item.retryCount++;
			DownloadManager.startDownload(item);
			return;
		}
	}

	@Override
	public void onStart2(final DownloadItem item) {
		post(new Runnable() {
			public void run() {
				if (item.type == DownloadItem.DownloadKind.BigImage) {
                    if(!String.valueOf(messageKey).equals(item.downloadId))
					{
						return;
					}
					updateDownloadProgress(item);
                    if (item.totalSize == 0) {
                        fullImageButton.setVisibility(View.INVISIBLE);
                        mHandler.sendEmptyMessage(UI_CMD_HIDE_LOAD_DIALOG);
                    }
				} else {
					if(!String.valueOf(message.getRowid()).equals(item.downloadId))
					{
						return;
					}
					updateDownloadProgress(item);
                    if (item.totalSize == 0) {
                        fullImageButton.setVisibility(View.INVISIBLE);
                        mHandler.sendEmptyMessage(UI_CMD_HIDE_LOAD_DIALOG);
                    }

				}
			}
		});
	}
	
	/**
	 * Asks the media scanner to index the saved file so gallery apps can list it.
	 */
	private void scanMediaFile(Context aContext, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		aContext.sendBroadcast(intent);
	}
	
	/**
	 * Commands for UiHandler; they are separate from the MESSAGE_WHAT_ codes, which go to
	 * processMessage.
	 */
	private static final int UI_CMD_SHOW_LOAD_DIALOG = 1;
	private static final int UI_CMD_HIDE_LOAD_DIALOG = 2;
	
	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
	 * memory. A cleared reference, or an interrupted thread, makes the message a no-op.
	 */
	static class UiHandler extends Handler {
		private final WeakReference<PictureViewerActivity> activityRef;
		UiHandler(final PictureViewerActivity activity) {
			activityRef = new WeakReference<PictureViewerActivity>(activity);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			
			final PictureViewerActivity activity = activityRef.get();
			if (activity == null) {
				
				return;
			}
			
			switch (msg.what) {
			case UI_CMD_SHOW_LOAD_DIALOG:
				activity.showLoadingDialog(activity.getString(R.string.please_wait), -1, true, false);
				break;
			case UI_CMD_HIDE_LOAD_DIALOG:
				activity.hideLoadingDialog();
				break;				
			}
		}
	}
	
	@Override
	public void processMessage(final Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case MESSAGE_WHAT_LOAD_IMAGE_NOTIFY_DATA:
			if ((""+messageKey).equals(((DownloadItem)msg.obj).downloadId)) {
				hideLoadingUi();
				hideCurrentPageProgress();
			}

			if ((""+message.getRowid()).equals(((DownloadItem)msg.obj).downloadId)) {
				progressBar.setVisibility(View.INVISIBLE);
                hideCurrentPageProgress();
			}

			break;
		case MESSAGE_WHAT_DOWNLOADFINISH:
			if (((DownloadItem)msg.obj).type == DownloadItem.DownloadKind.BigImage) {
				if ((""+messageKey).equals(((DownloadItem)msg.obj).downloadId)) {
		            progressBar.setMax(1);
				    progressBar.setProgress(1);

				}
			} else if ((""+message.getRowid()).equals(((DownloadItem) msg.obj).downloadId))
            {
                progressBar.setMax(1);
                progressBar.setProgress(1);
			}
			Message dbmsg = new Message();
			dbmsg.obj = msg.obj;
			dbmsg.what = MESSAGE_WHAT_LOAD_IMAGE_NOTIFY_DATA;
			if (getHandler() != null) {
				getHandler().removeMessages(MESSAGE_WHAT_LOAD_IMAGE_NOTIFY_DATA,
					dbmsg);
				getHandler().sendMessageDelayed(dbmsg, 200);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the shared progress bar and full-image button, and asks UiHandler to close the loading
	 * dialog.
	 */
	private void hideLoadingUi() {
		progressBar.setVisibility(View.INVISIBLE);
		fullImageButton.setVisibility(View.INVISIBLE);
		mHandler.sendEmptyMessage(UI_CMD_HIDE_LOAD_DIALOG);
	}

	/**
	 * Must run after initData, since the click handlers use actionMenu, message and the pager set
	 * up there.
	 */
	private void initListeners() {

        getRightTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.show();
            }
        });
       
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Resets zoom on any pager child that is itself a PhotoView before the new page's
                // state is shown.
                for (int i = 0; i < viewPager.getChildCount(); i++)
                {
                    if (viewPager.getChildAt(i) instanceof PhotoView)
                    {
                        ((PhotoView)viewPager.getChildAt(i)).attacher.resetScale();
                    }
                }
                currentPosition = position;
                showMessage(position);
                needsReload = true;
                Log.d("Picture", "setOnPageChangeListener :" + position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // once scrolling has settled, load the original image of the new page
                if (arg0 == 0 && needsReload)
                {
                    Log.d("Picture", "onPageScrollStateChanged :" + viewPager.getCurrentItem());
                    ChatMessageModel imageMessage = messages.get(
                            viewPager.getCurrentItem());
                    if (4 == imageMessage.getMsgtype()
                            && new File(getCachePath(((OrignalImageChatMessage)imageMessage).getOrigImgUrl())).exists()) {
                        needsReload = false;
                        loadOriginalImage(viewPager.getCurrentItem());
                    }
                }
                
            }

        });

	    fullImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a BigImage download of the original, with messageKey as its id and
				// imgSize as its expected total. The title button stays disabled until onComplete
				// re-enables it, so the menu cannot be used mid-download. The cast assumes the
				// current message is type 4, which is the only case where showMessage shows this
				// button.
				progressBar.setProgress(0);
				DownloadItem item = new DownloadItem();
				item.type = DownloadItem.DownloadKind.BigImage;
				item.url = ((OrignalImageChatMessage)message).getOrigImgUrl();
				item.localPath = PictureViewerActivity.this.getCachePath(((OrignalImageChatMessage)message).getOrigImgUrl());
				item.downloadId = "" + messageKey ;
				item.downloadedSize = 0;
				item.totalSize = ((OrignalImageChatMessage)message).getImgSize();
				DownloadManager.startDownload(item);
				getRightTitleButton().setEnabled(false);
                showDownloadPercent(item);
			}
		});
	    
	    // Opens PictureViewAllActivity for the same message and chat type.
	    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of starting a
	    // new one.
	    viewAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("intent_picture_msg", message);
                intent.putExtra("CHAT_TYPE", chatType);

                intent.setClass(getContext(), PictureViewAllActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, 0);
            }
        });
	}
	
	/**
	 * Shows the percentage on the disabled full-image button. A totalSize of 0 is changed to 1 on
	 * the item to avoid dividing by zero. For example, 300 of 1200 bytes shows "25%". A null item
	 * skips the button but still shows the layout when the top bar is visible.
	 */
	private void showDownloadPercent(final DownloadItem item) {
        if (item != null) {
            fullImageButton.setVisibility(View.VISIBLE);
            fullImageButton.setEnabled(false);
    		if (0 == item.totalSize) {
    			item.totalSize = 1;
    		}
    		fullImageButton.setText((item.downloadedSize*100/item.totalSize)+ "%");
        }
        if (topLayout.getVisibility() == View.VISIBLE)
        {
            fullImageLayout.setVisibility(View.VISIBLE);
        }

	}

	/**
	 * A missing or non-positive total hides the loading UI instead. Otherwise the bar runs from 0
	 * to 100 with item.progress and the button shows the byte ratio.
	 */
	private void updateDownloadProgress(final DownloadItem item) {
		if (item == null) {
			return;
		}
		if (item.totalSize <=0) {
			hideLoadingUi();
			return;
		}
		progressBar.setMax(100);
		progressBar.setProgress(item.progress);
		showDownloadPercent(item);
	}

    /**
     * Maps a URL or key to its file in FileCacheStore. The File.exists checks on this path decide
     * every cached versus download branch.
     */
    private String getCachePath(String key) {
        return FileCacheStore.getCacheFilePath(key);
    }

    /**
     * Finds the pager child whose PhotoView tag equals the current item; if none matches,
     * targetView is left as the last child's view. It returns early when the cache path is empty
     * or the original is already in bitmapCache. Otherwise it queues a scaled asynchronous load
     * whose result arrives in bitmapLoadCallback. Callers only use it for type 4 pages.
     */
    private void loadOriginalImage(int currentPosition) {
        int count = viewPager.getChildCount();
        if (count <= 0)
        {
            return;
        }
        int position = viewPager.getCurrentItem();
        PhotoView targetView = null;
        for (int i = 0; i < count; i++)
        {       
            View child = viewPager.getChildAt(i);
            PhotoView imageVIew = (PhotoView)child.findViewById(R.id.pic_view);
            targetView = imageVIew;
            Integer pageValue = (Integer)imageVIew.getTag();
            if (pageValue.intValue() == position)
            {
                break;
            }
        }
        if (targetView == null)
        {
            return;
        }

        OrignalImageChatMessage imageMessage = (OrignalImageChatMessage)messages.get(
                position);

        String path = getCachePath(imageMessage.getOrigImgUrl());
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        if (bitmapCache.containsKey(path))
        {
            return;
        }       
        
        ImageLoadRequest request = new ImageLoadRequest();
        request.imageView = targetView;
        request.path = path;
        request.position = position;

        imageLoader.loadBitmapScaled(path, bitmapLoadCallback, request,
                (int) (screenWidth - AppUtils.compareDp(10 * 2)), 0, screenHeight);

    }

    /**
     * Clears ChatPictureManager's cache and the references in bitmapCache. It then posts a
     * placeholder onto the first child that is not the current page, so that page stops holding
     * its bitmap. With no children, only the ChatPictureManager cache is cleared.
     */
    private void recycleBitmaps()
    {
        ChatPictureManager.clearCache();

        Log.d("Picture", " recyleBitmap ");
        int position = viewPager.getCurrentItem();
        int count = viewPager.getChildCount();
        if (count <= 0)
        {
            return;
        }
        
        bitmapCache.clear();        
        for (int i = 0; i < count; i++)
        {
            View child = viewPager.getChildAt(i);
            final PhotoView imageVIew = (PhotoView)child.findViewById(R.id.pic_view);
            Integer pageValue = (Integer)imageVIew.getTag();
            if (pageValue.intValue() != position)
            {
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        imageVIew.setImageResource(R.drawable.backgroud_loading);
                        
                    }
                    
                });
                break;
            }
        }

    }

    /**
     * Redraws the current page's view in place, following the same decode rules as
     * instantiateItem. For a type 4 page with a cached original, it asks loadBitmapScaled and uses
     * the preview when that returns null.
     */
    @SuppressLint({ "NewApi", "NewApi" })
    private void refreshCurrentPage() {
        int count = viewPager.getChildCount();
        if (count <= 0)
        {
            return;
        }
        int position = viewPager.getCurrentItem();
        PhotoView targetView = null;
        View targetParentView = null;
        for (int i = 0; i < count; i++)
        {       
            targetParentView = viewPager.getChildAt(i);
            targetView = (PhotoView)targetParentView.findViewById(R.id.pic_view);
            Integer pageValue = (Integer)targetView.getTag();
            if (pageValue.intValue() == position)
            {
                break;
            }
        }
        if (targetView == null)
        {
            return;
        }      
        if (targetParentView == null)
        {
            return;
        }
        // The progress bar is the page's own spinner, not the activity's field of the same name.
        final ProgressBar progressBar = (ProgressBar)targetParentView.findViewById(R.id.pic_viewer_loading_progress);
        targetView.setOnViewTapListener(this);
        targetView.setOnLongClickListener(this);

        ImageChatMessage imageMessage = (ImageChatMessage)messages.get(position);
        Bitmap bitmap = null;
        if (4 == messages.get(position).getMsgtype()
                && new File(getCachePath(((OrignalImageChatMessage)imageMessage).getOrigImgUrl())).exists()) {

        	OrignalImageChatMessage ImageMessage = (OrignalImageChatMessage)imageMessage;
            String path = getCachePath(ImageMessage.getOrigImgUrl());
            ImageLoadRequest request = new ImageLoadRequest();
            request.imageView = targetView;
            request.path = path;
            request.position = position;

            bitmap = imageLoader.loadBitmapScaled(path, bitmapLoadCallback, request,
                    (int) (screenWidth - AppUtils.compareDp(10 * 2)), 0, screenHeight);
            if (bitmap == null)
            {
                bitmap = imageLoader.decodeSampled(getCachePath(imageMessage.getPrevUrl()),
                        (int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
            }
        } else if (!new File(getCachePath(imageMessage.getImgUrl())).exists()) {

            bitmap = imageLoader.decodeSampled(getCachePath(imageMessage.getPrevUrl()),
                    (int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
            progressBar.setVisibility(View.VISIBLE);

        } else {

            bitmap = imageLoader.decodeSampled(
                    getCachePath(imageMessage.getImgUrl()),
                    (int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
            // A null first decode is tried once more with the same arguments; the spinner is
            // hidden only when the first decode succeeds.
            if (bitmap == null)
            {
                bitmap = imageLoader.decodeSampled(
                        getCachePath(imageMessage.getImgUrl()),
                        (int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
        }
        if (bitmap != null)
        {

            float pictureWidth = bitmap.getWidth();
            float pictureHeight = bitmap.getHeight();
            if (pictureWidth >= 2048 || pictureHeight >= 2048)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    targetView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                            null);
                }

            }
            // The same fit thresholds as in bitmapLoadCallback: more than 2:1 fits the width,
            // under 120 on both sides centers, and more than 1:2 fits the height.
            if (pictureWidth > (pictureHeight * 2))
            {
                targetView.fitToWidth(pictureWidth, pictureHeight, viewPager);
            }
            else if (pictureWidth < 120 && pictureHeight < 120)
            {
                targetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            }
            else if (pictureHeight > (pictureWidth * 2))
            {
                targetView.fitToHeight(pictureWidth, pictureHeight, viewPager);
            }

        }
        if (bitmap != null)
        {
            targetView.setImageBitmap(bitmap);

        }
        else
        {
            targetView.setImageResource(R.drawable.backgroud_loading);
        }
   
    }

	/**
	 * Makes position the current page. The title shows position + 1 over the list size, so index 2
	 * of 10 reads "3/10". It also updates message, messageKey and the download UI.
	 */
	private void showMessage(int position) {
		if (fromClearHistory) {
			setTitle("");
		} else {
			setTitle((position + 1) + "/" + messages.size());
		}
		message = messages.get(position);
        topLayout.setVisibility(View.GONE);
		messageKey = computeMessageKey(message);
		// Type 4 checks run in order: a cached original hides the loading UI; an original download
		// for messageKey, or an image download for the row id, shows its progress; a cached image
		// offers the full-image button with its size. Otherwise the image download starts, unless
		// the URL is empty or local, in which case the loading UI is hidden.
		if (4 == message.getMsgtype()) {
			if (new File(PictureViewerActivity.this.getCachePath(((OrignalImageChatMessage)message).getOrigImgUrl())).exists()) {
				hideLoadingUi();
				getRightTitleButton().setEnabled(true);
			} else if (DownloadManager.downloadingItems.containsKey(""+messageKey)) {
				DownloadItem task = DownloadManager.downloadingItems
						.get(""+messageKey);
				if (task != null) {
					updateDownloadProgress(task);
				}
				showDownloadPercent(task);
                getRightTitleButton().setEnabled(false);
			} else if (DownloadManager.downloadingItems.containsKey(""+message.getRowid())) {
				DownloadItem task = DownloadManager.downloadingItems
						.get(""+message.getRowid());
				if (task != null) {
					updateDownloadProgress(task);
				}
				showDownloadPercent(task);
                getRightTitleButton().setEnabled(false);
            } else if (new File(getCachePath(message.getImgUrl())).exists()) {
				getRightTitleButton().setEnabled(true);
				showFullImageButton();
			} else {
                getRightTitleButton().setEnabled(false);
                if (!TextUtils.isEmpty(message.getImgUrl())) {
					if (isLocalPath(message.getImgUrl())) {
						onImageUnavailable();
						return;
					}
					// Image downloads use the row id as downloadId, unlike BigImage downloads,
					// which use messageKey; the callbacks rely on this to tell them apart.
					DownloadItem task = new DownloadItem();
					task.downloadId = "" + message.getRowid();
					task.url = message.getImgUrl();
					task.type = DownloadItem.DownloadKind.Image;
					task.localPath = getCachePath(message.getImgUrl());
					DownloadManager.startDownload(task);
				} else {
					onImageUnavailable();
				}
			}

		} else if (6 == message.getMsgtype()) {
			hideLoadingUi();
			viewAllButton.setVisibility(View.INVISIBLE);
		} else {

			if (new File(getCachePath(message.getImgUrl())).exists()) {
				hideLoadingUi();
				getRightTitleButton().setEnabled(true);
			} else if (DownloadManager.downloadingItems.containsKey(""+message.getRowid())) {
				DownloadItem task = DownloadManager.downloadingItems
						.get(""+message.getRowid());
                if (task != null) {
					updateDownloadProgress(task);
				}
				showDownloadPercent(task);
                getRightTitleButton().setEnabled(false);
            } else {
                if (!TextUtils.isEmpty(message.getImgUrl())) {
					if (isLocalPath(message.getImgUrl())) {
						onImageUnavailable();
						return;
					}
					DownloadItem task = new DownloadItem();
					task.downloadId = "" + message.getRowid();
					task.url = message.getImgUrl();
					task.type = DownloadItem.DownloadKind.Image;
					task.localPath = getCachePath(message.getImgUrl());
					DownloadManager.startDownload(task);
				} else {
					onImageUnavailable();
				}
				// After starting or skipping the download, the loading UI is hidden and the menu
				// disabled; progress reappears through onStart2 and onProgress.
				hideLoadingUi();
                getRightTitleButton().setEnabled(false);
            }
		}
	}

	/**
	 * Offers the original download with its formatted size. The cast means it is only valid for
	 * type 4 messages, which is the only branch that calls it.
	 */
	private void showFullImageButton() {
		progressBar.setVisibility(View.INVISIBLE);
        mHandler.sendEmptyMessage(UI_CMD_HIDE_LOAD_DIALOG);

        fullImageButton.setVisibility(View.VISIBLE);
        fullImageButton.setEnabled(true);
        fullImageButton
                .setText(getString(R.string.pic_fullimage)
                        + "("
                        + PicSelection
                                .formatSize(((OrignalImageChatMessage) message)
                                        .getImgSize()) + ")");
        if (topLayout.getVisibility() == View.VISIBLE)
        {
            fullImageLayout.setVisibility(View.VISIBLE);
        }

	}

    /**
     * Hides the spinner inside the page whose PhotoView tag equals the current item; the other
     * pages are left unchanged.
     */
    void hideCurrentPageProgress() {
        int count = viewPager.getChildCount();
        if (count <= 0)
        {
            return;
        }
        int position = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++)
        {
            View child = viewPager.getChildAt(i);
            PhotoView imageVIew = (PhotoView)child.findViewById(R.id.pic_view);
            Integer pageValue = (Integer)imageVIew.getTag();
            if (pageValue.intValue() == position)
            {

                final ProgressBar progressBar = (ProgressBar)child
                        .findViewById(R.id.pic_viewer_loading_progress);
                progressBar.setVisibility(View.GONE);
                break;
            }
        }
    }
   
	/**
	 * Builds page views for the list it shares with the activity. Each PhotoView is tagged with
	 * its position, which the page lookups in the activity compare with the pager's current item.
	 */
	class PicturePagerAdapter extends PagerAdapter {

        private List<ChatMessageModel> items;

		public PicturePagerAdapter(List<ChatMessageModel> list) {
			items = list;
		}

		public void setMessages(List<ChatMessageModel> list) {
			items = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages,
			// which is how URL refreshes and new lists reach the screen.
			return POSITION_NONE;
		}

		@SuppressLint("NewApi")
		@Override	
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is created lazily and then kept in the activity field for later pages.
            if (inflater == null) {
                inflater = LayoutInflater.from(PictureViewerActivity.this);
            }
            Log.d("Picture", " instantiateItem " + position);
             
		    View contentView = inflater.inflate(
		            R.layout.pic_viewer_item, null);
            PhotoView imageView = (PhotoView)contentView.findViewById(R.id.pic_view);
            ProgressBar progressBar = (ProgressBar)contentView.findViewById(R.id.pic_viewer_loading_progress);

            imageView.setOnViewTapListener(PictureViewerActivity.this);
            imageView.setOnLongClickListener(PictureViewerActivity.this);
            imageView.setTag(position);
		    
		        // A GIF page plays the shared gifDrawable when the GIF cache has a file for its
		        // playable URL, and shows the placeholder otherwise. It is added and returned
		        // before any bitmap decoding.
		        if (6 == items.get(position)
		                .getMsgtype()) {
		            GifChatMessage gifMessage = (GifChatMessage) items
		                    .get(position);
		            AnimatedGifDrawable temp = null;
		            if (gifDrawable == null) {
		                String path = GifCacheHolder.getCacheStore()
		                        .getCacheFilePathByUrl(
		                                gifMessage.getBlobObj()
		                                        .getPlayAbleUrl());
		                if (!TextUtils.isEmpty(path)) {
		                    temp = new AnimatedGifDrawable(new File(path), true);
		                    temp.attachView(imageView);
		                    temp.start();
		                    gifDrawable = temp;
		                }
		            } else {
		                temp = gifDrawable;
		            }
		            if (temp != null) {
		                float pictureWidth = temp.getIntrinsicWidth();
		                float pictureHeight = temp.getIntrinsicHeight();
		                if ((pictureWidth >= 2048 || pictureHeight >= 2048))

		                {
		                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

		                        imageView.setLayerType(
		                                View.LAYER_TYPE_SOFTWARE, null);
		                    }

		                }
		                if (pictureWidth > (pictureHeight * 2)) {
		                    imageView.fitToWidth(pictureWidth, pictureHeight,
		                            viewPager);
		                } else if (pictureWidth < 120 && pictureHeight < 120) {
		                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		                } else if (pictureHeight > (pictureWidth * 2)) {
		                    imageView.fitToHeight(pictureWidth, pictureHeight,
		                            viewPager);
		                }
		            }

		            if (temp != null) {
		                imageView.setImageDrawable(temp);

		            } else {
		                imageView
		                        .setImageResource(R.drawable.backgroud_loading);
		            }
		            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.MATCH_PARENT);
                    contentView.setTag(position);
		            return contentView;

		        }
		    

			Bitmap bitmap = null;
			ImageChatMessage imageMessage = (ImageChatMessage)items.get(position);
			// A type 4 page with a cached original only gets its sampled preview here; the full
			// original is loaded later by loadOriginalImage once scrolling settles or on resume.
			if (4 == items
					.get(position).getMsgtype()
					&& new File(getCachePath(((OrignalImageChatMessage)imageMessage).getOrigImgUrl())).exists()) {

				String path = getCachePath(((OrignalImageChatMessage)imageMessage).getOrigImgUrl());
				ImageLoadRequest request = new ImageLoadRequest();
				request.imageView = imageView;
				request.path = path;
				request.position = position;

				bitmap = imageLoader.decodeSampled(getCachePath(imageMessage.getPrevUrl()),
						(int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
	
			} else if (!new File(getCachePath(imageMessage.getImgUrl())).exists()) {

				bitmap = imageLoader.decodeSampled(getCachePath(imageMessage.getPrevUrl()),
						(int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
				progressBar.setVisibility(View.VISIBLE);

		} else {

				bitmap = imageLoader.decodeSampled(
						getCachePath(imageMessage.getImgUrl()),
						(int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
					// A null first decode is retried once with the same arguments; the spinner is
					// hidden only when the first decode succeeds.
					if (bitmap == null)
					{
						bitmap = imageLoader.decodeSampled(
								getCachePath(imageMessage.getImgUrl()),
								(int) (screenWidth - AppUtils.compareDp(10 * 2)), 1, screenHeight);
					}
					else
					{
						progressBar.setVisibility(View.GONE);
					}			
		}
		if (bitmap != null)
		{

			float pictureWidth = bitmap.getWidth();
			float pictureHeight = bitmap.getHeight();
			if (pictureWidth >= 2048 || pictureHeight >= 2048)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                            null);
                }

            }
			// The same fit thresholds as the other two decode paths, applied to the sampled
			// preview or the cached image.
			if (pictureWidth > (pictureHeight * 2))
			{
				imageView.fitToWidth(pictureWidth, pictureHeight, viewPager);
			}
			else if (pictureWidth < 120 && pictureHeight < 120)
			{
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


			}
			else if (pictureHeight > (pictureWidth * 2))
			{
				imageView.fitToHeight(pictureWidth, pictureHeight, viewPager);

			}

		}
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);

		}
		else
		{
			imageView.setImageResource(R.drawable.backgroud_loading);
		}
		
		container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return contentView;
	}

		@Override
		public void destroyItem(ViewGroup container,
				int position, Object object) {
			// Removing the original's bitmapCache entry lets loadOriginalImage decode it again
			// when the page is recreated.
			ChatMessageModel msg = items.get(position);
            if (msg.getMsgtype() == 4)
            {
                String path = getCachePath(((OrignalImageChatMessage)msg).getOrigImgUrl());
                bitmapCache.remove(path);              
            }

			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so comparing by
			// identity is enough.
			return view == object;
		}
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9010 comes from forwarding. On success, a success dialog appears after 1000 ms
        // and closes 1500 ms later; other results are ignored, and other request codes go to the
        // base class.
        if (9010==requestCode) {
            if (Activity.RESULT_OK==resultCode) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSucessDialog(R.string.forward_sent_success);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                            }
                        }, 1500L);
                    }
                }, 1000L);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();

        if (gifDrawable != null)
        {
            gifDrawable.release();
            gifDrawable = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (imageLoader != null)
        {
            bitmapCache.clear();
        }
        DownloadManager.setListener((DownloadManager.DownloadListener2) null);
    }
}
