/*
 * Lets the user choose a background for one chat, identified by the "cocoIdIndex" extra. A cached
 * url list is shown at once, or loaded on a background thread when none exists. The server is then
 * asked for a list sized to the screen through ChatBackgroundListRequest, which replaces thumbUrls
 * and imageUrls when they differ. Both url arrays keep an empty entry at index 0, and the selected
 * index counts from it. A header item opens the gallery with request code 2. A non-zero result for
 * request code 3 saves photoFile's path as the chat background and finishes.
 */
package com.braranor.sollezo.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollezo.account.GetChatBackgroundList;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatBackgroundCache;
import com.braranor.sollezo.component.db.ChatBackgroundCacheManager;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.social.plugin.ItemActionListener;
import com.braranor.sollezo.util.ImageFileUtil;
import com.braranor.sollezo.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class WallPaperChooseActivity extends BaseActivity  implements View.OnClickListener{
	private ListView gridView;
	ShakeUserItem adapter;
	CachedUser userInfo;
	private File photoFile;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Ascending buckets; computeSizes rounds the computed thumbnail width up to one of these.
	 */
	private int thumbWidths[] = { 150, 200, 300 };
	private int screenWidth;
	private int screenHeight;
	/**
	 * Paired by index with screenHeights; the ascending order is also what Arrays.binarySearch in
	 * computeSizes requires.
	 */
	private int screenWidths[] = { 320, 480, 640, 800 };
	private int screenHeights[] = { 480, 800, 1008, 1280 };
	/**
	 * Parallel to imageUrls: a thumbnail and its full image share an index, and index 0 holds the
	 * empty entry.
	 */
	String[] thumbUrls;
	String[] imageUrls;
	List<Integer> selectedIds;
	private ItemActionListener adapterListener=new HelpOutAnimationListener(this);
	private View headerView;
	FrameLayout.LayoutParams frameParams;
	LinearLayout.LayoutParams itemParams;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * This function initializes the wall page choose view.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.circleview_setbackground);
		setContentLayout(R.layout.wallpaper_choose_main);
		setLeftButton(R.string.Back, true, true);
		selectedIds = new ArrayList<Integer>();
		initImageLoader();
		checkIntentExtras();
		// finish() does not stop onCreate, so this return keeps the rest of the setup from running
		// for a missing chat.
		if(userInfo==null){
			return;
		}
		createCacheFile();
		gridView = (ListView) findViewById(R.id.gridview_background);
		headerView=View.inflate(getActivityContext(), R.layout.wallpaper_head, null);
		gridView.addHeaderView(headerView);
		headerView.findViewById(R.id.choose_photo_item).setOnClickListener(this);
		// Sizes must be computed before requestBackgroundList, which sends them to the server.
		computeSizes();
		computeThumbLayout();
		// Loading the cache first leaves thumbUrls non-null when a cache exists, which keeps
		// requestBackgroundList from showing the spinner.
		loadCachedList();
		requestBackgroundList();
	}

	/**
	 * Get ImageLoader instance.
	 */
	private void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
        displayOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.backgroud_loading)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
	}

	/**
	 * Calculates the thumbnail size.
	 */
	private void computeThumbLayout() {
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// Three square cells across; for example, a 720-pixel-wide screen gives (720 - 24) / 3 =
		// 232.
		int sideLength=(dm.widthPixels-3*8)/3;
		itemParams=new LinearLayout.LayoutParams(sideLength, sideLength);
	}

	/**
	 * Opens the gallery to pick a photo.
	 */
	@Override
	public void onClick(View v) {
		Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
		photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(photoIntent, 2);
	}

	/**
	 * Runs the base cleanup and then the image loader's cleanup.
	 */
	@Override
	protected void cleanup() {
		super.cleanup();
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}

	/**
	 * This function Calculate the width and height for background and thumbnail.
	 */
	private void computeSizes() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		thumbWidth = (screenWidth - 3*8) / 3;
		// Rounds up to the next bucket, or caps at the largest. Example: width 720 picks 800 and
		// its paired height 1280; width 1080 is capped at 800 x 1280.
		if (screenWidths[screenWidths.length - 1] > screenWidth) {
			for (int ww : screenWidths) {
				if (screenWidth <= ww) {
					screenWidth = ww;
					screenHeight = screenHeights[Arrays.binarySearch(screenWidths, ww)];
					break;
				}
			}
		} else {
			screenWidth = screenWidths[screenWidths.length - 1];
			screenHeight = screenHeights[screenHeights.length - 1];
		}
		// Example: a 720 screen gives thumbWidth 232, which rounds up to 300; a 1080 screen gives
		// 352, which is capped at 300.
		if (thumbWidths[thumbWidths.length - 1] > thumbWidth) {
			for (int wt : thumbWidths) {
				if (thumbWidth <= wt) {
					thumbWidth = wt;
					break;
				}
			}
		} else {
			thumbWidth = thumbWidths[thumbWidths.length - 1];
		}
		thumbHeight = thumbWidth;
		Logger.log(TAG, " width :"+screenWidth+" height:"+screenHeight+" widthThumb:"+thumbWidth+" heightThumb:"+thumbHeight);
	}

	/**
	 * This function creates cache directory and file for background image.
	 */
	private void createCacheFile() {
		ImageFileUtil.DIR.mkdirs();
		// Only a File path is built here; the directory is created first so later writes to this
		// path have a parent.
		photoFile = new File(ImageFileUtil.DIR.getPath()
				+ File.separator + ImageFileUtil.newFileName());
	}

	/**
	 * Loads the chat for the id passed in the intent; finishes when it is missing.
	 */
	private void checkIntentExtras() {
		// Each failure path cleans up and finishes; userInfo stays null, which onCreate checks.
		if(getIntent().getExtras()==null){
			cleanup();
			finish();
		}
		else{
			int userId=getIntent().getIntExtra("cocoIdIndex", -1);
			if(-1 == userId){
				cleanup();
				finish();
			}
			userInfo=UserManager.getUser(userId);
			if(userInfo==null){
				cleanup();
				finish();
			}
		}
	}

	/**
	 * This function sends a new request to get background list.
	 */
	private void requestBackgroundList() {
		// The spinner is shown only when nothing is displayed yet.
		if(null == thumbUrls){
			showLoading();
		}
		GetChatBackgroundList request = new ChatBackgroundListRequest(this);
		request.width = screenWidth;
		request.height = screenHeight;
		request.widthThumb = thumbWidth;
		request.heightThumb = thumbHeight;
		RpcClient.send((SimpleRPCRunnable) request);
	}

	/**
	 * This function loads the cached backgound list.
	 */
	private void loadCachedList(){
		if(ChatBackgroundCacheManager.load()!=null){
			ChatBackgroundCache cache = ChatBackgroundCacheManager.load();
			thumbUrls=cache.getThumbs();
			imageUrls=cache.getImages();
			refreshAdapter();
		}else{
			// With no cache, the list is loaded by a DrawerOpenListener on a new thread.
			fetchBackgroundList();
		}
	}

	/**
	 * Runs the list loader on a background thread.
	 */
	private void fetchBackgroundList() {
		new Thread(new DrawerOpenListener(this)).start();
	}

	/**
	 * Prepends an empty entry to both url arrays.
	 */
	final void prependEmptyEntry(){
		// Example: {a, b} becomes {"", a, b}, and a null array becomes {""}. imageUrls must have
		// at least as many entries as thumbUrls, because it is read at each thumbnail position.
		if(thumbUrls!=null){
			String[] newArray = new String[thumbUrls.length+1];
			newArray[0] = "";
			String[] imagesNewArray = new String[imageUrls.length+1];
			imagesNewArray[0] = "";
			int i = 0;
			for(String str:thumbUrls){
				newArray[i+1] = str;
				imagesNewArray[i+1] = imageUrls[i];
				i++;
			}
			thumbUrls = newArray;
			imageUrls = imagesNewArray;
		}else{
			thumbUrls = new String[]{""};
			imageUrls = new String[]{""};
		}
	}

	/**
	 * This function refreshes the adapter.
	 */
	final void refreshAdapter(){
		// selectCurrentItem needs the adapter assigned first, because it calls setSelectedIndex on
		// it.
		if(adapter==null){
			adapter=new ShakeUserItem(this,this, thumbUrls);
			adapter.setItemListener(adapterListener);
			adapter.setColumnCount(3);
			selectCurrentItem();
			gridView.setAdapter(adapter);
		}else if(adapter.getDataSize()<3){
			adapter=new ShakeUserItem(this,this, thumbUrls);
			adapter.setItemListener(adapterListener);
			adapter.setColumnCount(3);
			selectCurrentItem();
			gridView.removeHeaderView(headerView);
			gridView.setAdapter(null);
			headerView=View.inflate(getActivityContext(), R.layout.wallpaper_head, null);
			headerView.findViewById(R.id.choose_photo_item).setOnClickListener(this);
			gridView.addHeaderView(headerView);
			gridView.setAdapter(adapter);
		}else{
			selectCurrentItem();
			adapter.setData(thumbUrls);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selects the item that matches the current chat background.
	 */
	private void selectCurrentItem(){
		//determine currently selected index
		String curPicPath=userInfo.getChatBackground();
		// Index 0 is the empty entry and is chosen when the chat has no background. -1 means a
		// background is set but no cached image matches it.
		int curIndex=0;
		if(curPicPath!=null){
			curIndex=-1;
			for(int i=1;i<imageUrls.length;i++){
				if(imageUrls[i]!=null)
				{
					// Matching works by comparing the stored background path with the disk-cache
					// file for each image url.
					File file=com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(imageUrls[i], imageLoader.getDiskCache());
					if(file!=null&&file.exists()){
						if(curPicPath.equals(file.getAbsolutePath())){
							curIndex=i;
							break;
						}
					}
				}
			}
		}

		adapter.setSelectedIndex(curIndex);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so the right title view stays hidden after returning from the
		// gallery.
		getRightView().setVisibility(View.GONE);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	private boolean hasCachedImage(String picPath){
		boolean hasCachedPic=true;
		List<Bitmap> sourceCache=com.nostra13.universalimageloader.utils.MemoryCacheUtils.findCachedBitmapsForImageUri(picPath, imageLoader.getMemoryCache());
		// The memory cache is checked first; the disk cache is consulted only when no bitmap is
		// held in memory.
		if(sourceCache==null||sourceCache.size()<=0){
			File file=com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(picPath, imageLoader.getDiskCache());
			if(file==null||!file.exists()){
				hasCachedPic=false;
			}
		}
		return hasCachedPic;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// data is null when the gallery closes without a pick.
			if (data != null) {
				ImageFileUtil.handlePickResult(data, this, photoFile);
			}
			break;
		case 3:
			// 0 is Activity.RESULT_CANCELED; any other result saves the background.
			if (resultCode != 0) {
				if (photoFile != null) {
					userInfo.backgroundChanged = true;
					userInfo.setChatBackground(photoFile.getPath());
					userInfo.save();
					finish();
				}
				break;
			}
			// A cancelled request code 3 returns without calling super.onActivityResult, unlike
			// every other path.
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
