/*
 * An ImageView that shows pictures loaded by URL (http links or absolute file paths) and shares
 * decoded bitmaps between views through a reference-counted cache held in static state. A load
 * first looks for the URL, then any backup URLs, in the cache. On a miss it registers the view
 * with ImageUrlCacheMgr under that URL and starts an AsyncLoadImageTask on a shared thread pool,
 * which tries the disk cache and then the network. The task stores the bitmap in the cache,
 * delivers it to every view registered for the URL and takes one reference per view. The URL a
 * view currently wants is kept as a view tag, and results that no longer match it are dropped;
 * setting an image any other way gives the URL bitmap's reference back.
 */
package com.obrilia.android.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.HttpResourceRequest;
import com.obrilia.android.http.HttpUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * anti recycled
 * 
 */
public class ImageViewEx extends ImageView implements ImageViewBase{
	/**
	 * Layout handler called once the bitmap arrives in onLoadImageResult; set by
	 * loadCustLayoutImage and cleared by cancelLoad.
	 */
	private WeakReference<CustLayoutHandler> mLayout = null;
	private CustLayoutHandler mLayoutHolder = null;
	
	/**
	 * Bounded at 1000 queued loads; once it is full, extra tasks make the pool grow and then be
	 * rejected.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(1000);
	
	/**
	 * With a bounded LinkedBlockingQueue, the pool stays at 4 threads until 1000 tasks are
	 * waiting, grows to 8 only after that, and then rejects new tasks with
	 * RejectedExecutionException. Callers of customExecute catch that.
	 */
	public static Executor THREAD_POOL_EXECUTOR
    = new ThreadPoolExecutor(4, 8, 0,
            TimeUnit.SECONDS, sPoolWorkQueue);	

	protected Context mContext = null;
	/**
	 * Holds each bitmap as a BitmapRef in one of two LRU maps: mDataMap for bitmaps still
	 * referenced by views, and mReleasedBitmaps for bitmaps given back but kept for reuse. memSize
	 * is the summed byte size of both maps and is adjusted by hand on every move or removal.
	 */
	static public class BitmapRefCache extends BroadcastReceiver{
		protected static final int DEFAULT_MAX_CAPACITY = 100;
		protected static final int DEFAULT_MAX_HEAPSIZE = 6*1000*1000;
		protected transient int maxCapacity;
		protected transient long maxHeapSize;
		/**
		 * Running byte total checked against maxHeapSize by put, isFull and checkCacheAndRecycle.
		 */
		protected transient int memSize = 0;
		/**
		 * Candidates freed first by removeOutValues and all freed by onReceive; get moves an entry
		 * from here back to mDataMap.
		 */
		private LRUBitmap mReleasedBitmaps = new LRUBitmap();
		private LRUBitmap mDataMap = new LRUBitmap();
		private static BitmapRefCache s_cache = null;
		
		/**
		 * Created lazily on first call; the static mCache field triggers that call when the outer
		 * class is initialised.
		 */
		public static BitmapRefCache Instance(){
			if ( BitmapRefCache.s_cache == null ){
				BitmapRefCache.s_cache = new BitmapRefCache();
			}
			return BitmapRefCache.s_cache;
		}
		/**
		 * Starts from a cap of 100 entries and 6,000,000 bytes. On Honeycomb and later, the byte
		 * cap becomes the runtime's current total memory, limited to 8,388,608 bytes.
		 */
		public BitmapRefCache(){
			this(DEFAULT_MAX_CAPACITY, DEFAULT_MAX_HEAPSIZE);
			if ( Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB ) {
				maxHeapSize = Runtime.getRuntime().totalMemory();
				if ( maxHeapSize>8*1024*1024 ){
					maxHeapSize = 8*1024*1024;
				}
			}
		}
		public void setCachedMaxHeapSize(long hsize){
			this.maxHeapSize = hsize;
		}
		public BitmapRefCache(int max) {
			this(max, DEFAULT_MAX_HEAPSIZE);
		}
		
		/**
		 * max must be at least 1, and any heap size under 1024 falls back to the default.
		 */
		public BitmapRefCache(int max, int maxHeapSize) {
			if (max < 1) {
				throw new IllegalArgumentException(
						"LRUMap max size must be greater than 1");
			}
			this.maxCapacity = max;
			this.maxHeapSize = maxHeapSize < 1024 ? DEFAULT_MAX_HEAPSIZE : maxHeapSize;
			
			// Registers with the local broadcast manager on the application context, so a local
			// broadcast of this action drops every released bitmap (see onReceive).
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ACTION_BITMAPSYSTEM_OUTOF_MEMORY");
			LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).registerReceiver(this, intentFilter);
		}

		/**
		 * Frees at least intNeedFreedSize bytes. It drops least recently used released bitmaps
		 * first, then least recently used referenced ones, and only removes map entries; it does
		 * not recycle the bitmaps.
		 */
		protected void removeOutValues(int intNeedFreedSize) {
			// also free whatever is over the heap limit
			if (memSize - intNeedFreedSize > maxHeapSize) {
				intNeedFreedSize += (memSize - maxHeapSize);
			}
			int intFreedSize = 0;
			// first from bitmap released by other
			ArrayList<String> list = new ArrayList<String>();
			// Iterates from the list head, which is the least recently used key. getNoLRU is used
			// because the reordering done by get would change the list while it is being iterated.
			Iterator<String> it = mReleasedBitmaps.getBeginIterator();
			if (it != null) {
				while (it.hasNext() && intFreedSize < intNeedFreedSize) {
					String key = it.next();
					Bitmap bitmap = mReleasedBitmaps.getNoLRU(key).getBitmap();
					intFreedSize += ImageUtil.getBitmapSize(bitmap);
					list.add(key);
					AZusLog.i("imageView", "removeOutValues,bitmap is recycled url = "+key);
				}
			}
			// Keys are removed in a second pass because removing them during the walk would
			// invalidate the live iterator.
			if (it != null) {
				it = list.iterator();
				while ( it.hasNext() ){
					String key = it.next();
					mReleasedBitmaps.remove(key);	
				}
			}
			// change size
			memSize -= intFreedSize;
			// second from data bitmap
			if (intFreedSize < intNeedFreedSize) {
				intNeedFreedSize = intNeedFreedSize - intFreedSize;
				intFreedSize = 0;
				it = mDataMap.getBeginIterator();
				list = new ArrayList<String>();
				if (it != null) {
					while (it.hasNext() && intFreedSize < intNeedFreedSize) {
						String key = it.next();
						Bitmap bitmap = mDataMap.getNoLRU(key).getBitmap();
						intFreedSize += ImageUtil.getBitmapSize(bitmap);
						list.add(key);
						AZusLog.i("imageView", "removeOutValues,bitmap is recycled url = "+key);
					}
					
				}
				it = list.iterator();
				if ( it != null ){
					while ( it.hasNext() ){
						String strUrl = it.next();
						mDataMap.remove(strUrl);
					}
				}
				// change size
				memSize -= intFreedSize;
			}
		}

		public int size() {
			return mDataMap.size() + mReleasedBitmaps.size();
		}

		/**
		 * A new key enters mDataMap with a reference count of 1, owned by the caller. A key that
		 * is already there and unreferenced gets the new bitmap and a count of 1; a key that is
		 * still referenced makes it throw.
		 */
		public Bitmap put(String key, Bitmap value) throws Exception{
			BitmapRef oldBM = mDataMap.get(key);
			if (oldBM == null) {
				// Example: 99 entries with a cap of 100 trigger eviction. The amount requested is
				// rowBytes times height times 20, so a bitmap with 400 row bytes and 100 rows asks
				// for 800,000 bytes.
				if (size() + 1 >= maxCapacity
						|| memSize + ImageUtil.getBitmapSize(value) >= maxHeapSize) {
					removeOutValues(value.getRowBytes() * 20
							* value.getHeight());
				}
				BitmapRef ref = new BitmapRef(value);
				ref.addRef();
				mDataMap.put(key, ref);
				// change size
				
				memSize += getValueMemSize(ref);
				AZusLog.i("ImageViewEx","put key="+key+",refCount="+ref.getRefCount()+",memSize="+memSize);
				return value;
			}
			// memSize is switched from the old bitmap's size to the new one's before the reference
			// count is checked.
			Bitmap oldBitmap = oldBM.getBitmap();
			memSize -= ImageUtil.getBitmapSize(oldBitmap);
			memSize += ImageUtil.getBitmapSize(value);			
			if ( oldBM.getRefCount() == 0 ){	
				AZusLog.e("ImageViewEx", "bug oldBM is recycled when put,url="+key);
				oldBM.addRef();
				oldBM.setBitmap(value);
			}else{
				throw new Exception("BUG,should not put key="+key);
			}
			return value;
		}

		/**
		 * Each successful get adds one reference, which the caller must balance with one release.
		 * A hit in the released map moves the entry back to mDataMap without changing memSize,
		 * because memSize already counts both maps.
		 */
		public Bitmap get(String key) {
			BitmapRef value = mDataMap.get(key);
			if (value == null) {
				value = mReleasedBitmaps.get(key);
				if (value == null) {
					return null;
				}
				
				mReleasedBitmaps.remove(key);
				mDataMap.put(key, value);
			}
			value.addRef();
			AZusLog.i("ImageViewEx","get key="+key+",refCount="+value.getRefCount()+",dataSize="+mDataMap.size()+",memSize="+memSize);
			return value.getBitmap();
		}

		/**
		 * For a key found only in the released map, release drops it entirely and subtracts its
		 * size. For a referenced key, it decrements the count and takes the entry out of mDataMap.
		 */
		public void release(String key) {
			BitmapRef value = mDataMap.get(key);
			if (value == null) {
				value = mReleasedBitmaps.get(key);
				if (value == null) {
					return;
				}
				memSize -= getValueMemSize(value);
				AZusLog.w("ImageViewEx", "bitmap not release by anyone is recycled,  key = "+key);
				mReleasedBitmaps.remove(key);
			}else{
				value.delRef();
				
				AZusLog.i("ImageViewEx","release key="+key+",refCount="+value.getRefCount()+",dataSize="+mDataMap.size()+",memSize="+memSize);
				// If the cache still has room, the bitmap is parked in the released map for reuse.
				// If the cache is at its entry or byte cap, the bitmap is dropped and its size is
				// subtracted.
				if (isFull() == false){
					
					mDataMap.remove(key);
					AZusLog.i("ImageViewEx","remove full key="+key+",refCount="+value.getRefCount()+",dataSize="+mDataMap.size()+",memSize="+memSize);
					mReleasedBitmaps.put(key, value);
				}else{
					mDataMap.remove(key);
					memSize -= getValueMemSize(value);
					AZusLog.i("ImageViewEx","recycle key="+key+",refCount="+value.getRefCount()+",dataSize="+mDataMap.size()+",memSize="+memSize);
				}
			}
		}

		/**
		 * Returns 0 for null or for anything other than a BitmapRef.
		 */
		public int getValueMemSize(Object value)
		{
			if (value == null)
			{
				return 0;
			}

			if ( value instanceof BitmapRef ){
				return ((BitmapRef)value).getSize();
			}
			return 0;
		}

		// size is over
		public boolean isFull()
		{
			// True when either cap is reached; the entry count covers both maps.
			return ( size() >= maxCapacity || memSize >= maxHeapSize);
		}

		public int maxSize()
		{
			return maxCapacity;
		}

		public long maxHeapSize()
		{
			return maxHeapSize;
		}

		public long memSize()
		{
			return memSize;
		}
		/**
		 * Drops every released bitmap, the same way the first stage of removeOutValues does but
		 * with no size target; referenced bitmaps are kept.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			
			ArrayList<String> list = new ArrayList<String>();
			Iterator<String> it = mReleasedBitmaps.getBeginIterator();
			int intFreedSize = 0;
			if (it != null) {
				while (it.hasNext() ) {
					String key = it.next();
					Bitmap bitmap = mReleasedBitmaps.getNoLRU(key).getBitmap();
					intFreedSize += ImageUtil.getBitmapSize(bitmap);
					list.add(key);
					AZusLog.i("imageView", "removeOutValues,bitmap is recycled url = "+key);
				}
			}
			
			it = list.iterator();
			if (it != null) {
				while ( it.hasNext() ){
					String key = it.next();
					mReleasedBitmaps.remove(key);	
				}
			}
			memSize -= intFreedSize;
			
		}
	
	}
	/**
	 * Bitmap plus a manual reference count that starts at 0. Callers in the cache raise it when a
	 * view takes the bitmap and lower it on release.
	 */
	private static class BitmapRef {
		private Bitmap bitmap;
		private int refCount;

		BitmapRef(Bitmap value) {
			this.bitmap = value;
			refCount = 0;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setBitmap(Bitmap value) {
			bitmap = value;
		}
		

		public int getRefCount() {
			return refCount;
		}

		public int addRef() {
			refCount++;
			return refCount;
		}

		public int delRef() {
			refCount--;

			return refCount;
		}
		public int getSize(){
			return ImageUtil.getBitmapSize(bitmap);
		}
	};

	/**
	 * Insertion-ordered map: the HashMap gives lookup and the LinkedList keeps keys from least to
	 * most recently used. Removing and reordering keys walks the list, so those steps take linear
	 * time.
	 */
	private static class LRUBitmap {
		private HashMap<String, BitmapRef> keyValMap;
		private LinkedList<String> valList;

		public LRUBitmap() {
			keyValMap = new HashMap<String, BitmapRef>();
			valList = new LinkedList<String>();
		}

		/**
		 * A key that is already present keeps its old value and position; the new value is
		 * ignored.
		 */
		public void put(String key, BitmapRef value) {
			if (keyValMap.containsKey(key)) {
				return;
			} else {
				keyValMap.put(key, value);
				valList.add(key);
			}
		}

		/**
		 * Moves the key to the tail, marking it most recently used.
		 */
		public BitmapRef get(String key) {
			if (!keyValMap.containsKey(key)) {
				return null;
			} else {
				BitmapRef value = keyValMap.get(key);
				valList.remove(key);
				valList.add(key);
				return value;
			}
		}
		/**
		 * Looks up a value without touching the order; safe to call while iterating over valList.
		 */
		public BitmapRef getNoLRU(String key) {
			if (!keyValMap.containsKey(key)) {
				return null;
			} else {
				BitmapRef value = keyValMap.get(key);
				return value;
			}
		}
		public void remove(String key) {
			BitmapRef rf = keyValMap.get(key);
			if ( rf == null ){
				return;
			}
			valList.remove(key);
			keyValMap.remove(key);
		}

		/**
		 * Head first, so the least recently used keys come out first.
		 */
		public Iterator<String> getBeginIterator() {
			return valList.iterator();
		}

		public int size() {
			return keyValMap.size();
		}
	}

	/**
	 * Tag key under which the view stores its current URL string.
	 */
	public int getTagKey() {
		return tagKey;
	}

	public void setTagKey(int tagKey) {
		this.tagKey = tagKey;
	}

	public ImageViewEx(Context context) {
		super(context);
		mContext = context;
		mMaxWidth = ApplicationHelper.getScreenWidth();
		mMaxHeight = ApplicationHelper.getScreenHeight();
	}


	public ImageViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}



	/**
	 * In the layout editor it returns before touching ApplicationHelper. android:src and
	 * android:background resource ids are read from the raw attributes, and a non-zero src marks
	 * the view as resource-backed.
	 */
	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		mContext = context;
		mMaxWidth = ApplicationHelper.getScreenWidth();
		mMaxHeight = ApplicationHelper.getScreenHeight();

		mImgResId = attrs.getAttributeResourceValue(namespace, "src", 0);
		mImgBgResId = attrs.getAttributeResourceValue(namespace, "background", 0);
		if ( mImgResId !=0 ){
			mImgType = EImageType.EImageType_ID;
		}
	}
	/*
	 * only support ImageView load url, request, tagKey.
	 */
	protected HttpResourceRequest urlRequest = null;
	/**
	 * Key passed to setTag and getTag for the URL; getUrl reads it.
	 */
	protected int tagKey = 0x7B000000;
	public HttpResourceRequest getUrlRequest() {
		return urlRequest;
	}
	public void setUrlRequest(HttpResourceRequest urlRequest) {
		this.urlRequest = urlRequest;
	}
	
	/**
	 * Static counter changed only through addImageSize and decImageSize.
	 */
	private static int gImgSize = 0;
	public static int getImageSize() {
		int tmpSize = gImgSize;
		// Adds the number of cache entries, not their byte size, to the counter.
		return tmpSize + mCache.size();
	}
	public static void addImageSize(int size) {
		gImgSize += size;
	}
	public static void decImageSize(int size) {
		gImgSize -= size;
	}
	
	/**
	 * only can be set by load
	 */
	public String getUrl() {
		return (String)getTag(getTagKey());
	}
	protected void setImageType(EImageType type) {
		mImgType = type;
	}

	/** Sets a maximum width for the image
     *
     * @param maxWidth Maximum width for the image.
     *
     */
	public void setMaxWidth(int maxWidth) {
		this.mMaxWidth = maxWidth;
	}
	/** Sets a maximum height for the image.
    *
    * @param maxHeight Maximum height for the image.
    *
    */
	public void setMaxHeight(int maxHeight) {
		this.mMaxHeight = maxHeight;
	}

	// cache image to improve performance
	static BitmapRefCache mCache = BitmapRefCache.Instance();

	/**
	 * Re-fetches the singleton if the static field is null.
	 */
	private static BitmapRefCache getImageCache() {
		if ( mCache == null ){
			mCache = BitmapRefCache.Instance();
		}
		return mCache;
	}
	/**
	 * Set just before an internal setter call, so that setter does not release the URL bitmap or
	 * cancel the load it belongs to. Each setter resets it to false afterwards.
	 */
	protected boolean isSetUrlBitmap = false;
	/**
	 * A call from outside treats the view as no longer URL-backed: it releases the cached bitmap,
	 * cancels any pending load and marks the type as a plain image.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (!isSetUrlBitmap) {
			recycleImage();
			cancelLoad();
			mImgType = EImageType.EImageType_IMG;	
		}
		isSetUrlBitmap = false;
        // Any Throwable from the platform setter, including OutOfMemoryError, is printed and
        // swallowed, so a failed set leaves the view without the new bitmap.
        try {
            super.setImageBitmap(bm);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private void inerSetImageBitmap(Bitmap bm) {
		isSetUrlBitmap = true;
		setImageBitmap(bm);
	}
	/**
	 * Called by the load task for every registered view. A view that has been cancelled (no URL
	 * tag) or reused for another URL ignores the result.
	 */
	void onLoadImageResult(Bitmap bitmap, String url) {
		if (getUrl() == null) {
			return;
		}
		if (!url.equals(getUrl())) {
			AZusLog.d("ImageViewEx", "onLoadImageResult fail not same, tagurl="+ getUrl()+" , url="+url);
			return;
		}
		AZusLog.i("ImageViewEx", "onLoadImageResult, url=" + getUrl());
		mImgType = EImageType.EImageType_URL;
		inerSetImageBitmap(bitmap);
		// The weak reference is kept reachable by mLayoutHolder until cancelLoad clears both.
		if ( mLayout != null && mLayout.get() != null){
			(mLayout.get()).layout(bitmap);
		}
	}
	private void inersetImageDrawable(Drawable mErrBM) {
		isSetUrlBitmap = true;
		setImageDrawable(mErrBM);
	}
	@Override
	public void setImageDrawable(Drawable drawable) {
		if(!isSetUrlBitmap){
			recycleImage();
			cancelLoad();
			mImgType = EImageType.EImageType_IMG;
			mImgUri = null;
		}
		isSetUrlBitmap = false;
        try {
            super.setImageDrawable(drawable);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();

		}
	}

	/**
	 * Unlike the drawable and bitmap setters, this one leaves isSetUrlBitmap unchanged.
	 */
	@Override
	public void setImageResource(int resId) {
		if (!isSetUrlBitmap) {
			recycleImage();
			mImgType = EImageType.EImageType_ID;
			mImgUri = null;
			mImgResId = resId;
			cancelLoad();
		}
        try {
            super.setImageResource(resId);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected int mImgResId = 0;
	protected int mImgBgResId = 0;
	protected Uri mImgUri = null;
	protected String namespace = "http://schemas.android.com/apk/res/android";

	@Override
	public void setImageURI(Uri uri) {
		if (!isSetUrlBitmap) {
			recycleImage();
			mImgType = EImageType.EImageType_URI;
			mImgUri = uri;
			cancelLoad();
		}
        try {
            super.setImageURI(uri);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();

		}
	}

	/**
	 * Gives back the cache reference but keeps the tag and the drawable shown. The REUSEURL type
	 * stops recycleImage from releasing it a second time and lets reloadImageAfterActivityRestart
	 * load it again.
	 */
	public void recycleFromActivityStop() {
		if (EImageType.EImageType_URL == mImgType ) {
			String url = getUrl();
			
			if ( url == null ){
				return;
			}
			AZusLog.i("ImageViewEx::releaseFromActivityStop", url);
			mImgType = EImageType.EImageType_REUSEURL;
			getImageCache().release(url);
		} else if (EImageType.EImageType_ID == mImgType) {

		} else if (EImageType.EImageType_URI == mImgType) {

		}
	}

	/**
	 * Takes a new cache reference for the URL given back in recycleFromActivityStop.
	 */
	public void reloadImageAfterActivityRestart() {
		if (EImageType.EImageType_REUSEURL == mImgType) {
			String url = (String) getTag(getTagKey());
			if ( url == null ){
				return;
			}
			// The tag is cleared first, so cancelLoad inside loadImage finds no URL and returns
			// without releasing the reference a second time.
			try {
				setTag(getTagKey(),null);
			}catch(Throwable e) {
				e.printStackTrace();
			}
			
			AZusLog.i("ImageViewEx::reloadImageAfterActivityRestart", url);
			loadImage(url);
		} else if (EImageType.EImageType_ID == mImgType) {

		} else if (EImageType.EImageType_URI == mImgType) {

		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
        try {
            super.setBackgroundDrawable(background);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
        try {
            super.setBackgroundResource(resid);
		}catch(Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public enum EImageType {
		EImageType_IMG(0), EImageType_ID(1), EImageType_URI(2), EImageType_URL(
				3), EImageType_DEFAULTIMG(4), EImageType_REUSEURL(5)/*
																	 * mark for
																	 * release
																	 * url img
																	 */;
		int type = 0;

		EImageType(int type) {
			this.type = type;
		}
	}

	private EImageType mImgType = null;

	/**
	 * Releases whatever the view currently holds. Only the URL case touches the cache: it clears
	 * the tag and the drawable and releases one reference. Default placeholders and REUSEURL views
	 * are left as they are.
	 */
	private void recycleImage() {
		if ( mImgType == EImageType.EImageType_ID || EImageType.EImageType_URI == mImgType) {
			mImgType = null;
			mImgUri = null;
		} else if (EImageType.EImageType_URL == mImgType ) {
			mImgType = null;
			String url = getUrl();
			
			if ( url == null ){
				return;
			}
			try {
				setTag(getTagKey(),null);
			}catch(Exception e) {
				e.printStackTrace();
			}
			// Calls the superclass setter directly, so the override does not run recycleImage and
			// cancelLoad again.
			super.setImageDrawable(null);
			AZusLog.d("ImageViewEx", "releaseImage URL "+ url);
			getImageCache().release(url);
		}else if (EImageType.EImageType_DEFAULTIMG == mImgType ) {
		}
	}
	private int mMaxWidth = ApplicationHelper.getScreenWidth();
	private int mMaxHeight = ApplicationHelper.getScreenHeight();

	/**
	 * With bCache false the result never enters the shared cache, so no reference is counted for
	 * it, and a later release of this URL finds nothing in the cache.
	 */
	public void loadImageNoCache(String url) {
		isSetUrlBitmap = false;
		cancelLoad();
		recycleImage();
		setTag(getTagKey(), url);
		ImageUrlCacheMgr.getInstance().putImageView(url, this);
        try {
            new AsyncLoadImageTask(url, false).customExecute(url);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void loadImage(String url) {
		loadImage(url, (Drawable)null);
	}
	@Override
	public void loadImage( String url, Drawable errorDrawable) {
		// With no backup URL the errorDrawable lands in the last slot of the six-argument
		// loadImage, so it is shown right away as the placeholder and for an empty or unsupported
		// URL.
		loadImage(url, (String)null, (Drawable)null, mMaxWidth, mMaxHeight, errorDrawable);
	}
	public void loadImageWithUrls( String url, List<String> urlList, Drawable emptyDrawable, Drawable errorDrawable) {
		// Passes emptyDrawable into the last slot, which the six-argument method shows as the
		// placeholder, and errorDrawable into the third slot, which goes to the load task.
		loadImageWithUrls(url, urlList, errorDrawable, mMaxWidth, mMaxHeight, emptyDrawable);
	}
	/**
	 * The third drawable is handed only to the AsyncLoadImageTask; the last one is shown
	 * immediately, both as the placeholder during the load and for empty or unsupported URLs.
	 */
	public void loadImageWithUrls(String url, List<String> urlList, Drawable emptyDrawable, int maxWidth, int maxHeight, Drawable errorDrawable) 
	{
		// Must run on the main thread, because the tag, the cache and ImageUrlCacheMgr are used
		// without locks; a call from any other thread is logged and ignored.
		if (Looper.myLooper() != Looper.getMainLooper()) 
		{
            AZusLog.e("ImageViewEx", new Throwable("Error:   LoadImage method was called on thread '" + Thread.currentThread().getName() + "'. LoadImage must be called on the UI thread. "));
            return;
        }
		isSetUrlBitmap = false;
		if (TextUtils.isEmpty(url)) 
		{
			cancelLoad();
			if ( errorDrawable !=null ){
				mImgType = EImageType.EImageType_DEFAULTIMG;
				inersetImageDrawable(errorDrawable);
			}
			return;
		}
		AZusLog.i("ImageViewEx::LoadImage", url);
		cancelLoad();
		
		// Only URLs starting with "http" or "/" are loaded; anything else just shows the
		// placeholder.
		if (!url.startsWith("http") && !url.startsWith("/"))
		{
			if ( errorDrawable !=null ){
				mImgType = EImageType.EImageType_DEFAULTIMG;
				inersetImageDrawable(errorDrawable);
			}
			return;
		}
		// cancelLoad has already released the old bitmap, so reloading the same URL brings its
		// entry back from the released map with a fresh reference.
		Bitmap bm = getImageCache().get(url);
		if (bm != null) {
			
			recycleImage();
			mImgType = EImageType.EImageType_URL;
			// set to the downing image
			setTag(getTagKey(), url);
			inerSetImageBitmap(bm);
			return;
		}

		// On a backup hit, the tag records the backup URL so that a later release targets the
		// entry that was actually referenced.
		if ( urlList!=null )
		{
			for ( String realurl:urlList)
			{
				bm = getImageCache().get(realurl);
				if ( bm!=null )
				{
					recycleImage();
					mImgType = EImageType.EImageType_URL;
					// set to the downing image
					setTag(getTagKey(), realurl);
					inerSetImageBitmap(bm);
					return;
				}
			}
		}
		
		
		if ( errorDrawable != null ){
			mImgType = EImageType.EImageType_DEFAULTIMG;
			inersetImageDrawable(errorDrawable);
		}
		
		this.mMaxWidth = maxWidth;
		this.mMaxHeight = maxHeight;
		setTag(getTagKey(), url);
		// If other views already wait on this URL, this view is only added to that group and is
		// served by the task already running.
		ArrayList<ImageUrlCacheMgr.CachedUrlImageView> list = ImageUrlCacheMgr.getInstance().getUrlImageViews(url);
		if (list != null && list.size() > 0) {
			ImageUrlCacheMgr.getInstance().putImageView(url, this);
		}else{
			ImageUrlCacheMgr.getInstance().putImageView(url, this);
			// When addUrlDownTask returns true, no task is started here.
			if ( ImageUrlCacheMgr.getInstance().addUrlDownTask(url) ){
                return;
			}

			// don't set layout handler when loadImage
			AsyncLoadImageTask tast = new AsyncLoadImageTask(url, urlList, emptyDrawable); 
			try {
				tast.customExecute(url);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void loadImage(String url, int width, int height) {
		mMaxWidth = width;
		mMaxHeight = height;
		loadImage(url, (String)null, (Drawable)null, width, height);
	}
	public void loadImage(String url, Drawable errorDrawable, int width, int height) {
		mMaxWidth = width;
		mMaxHeight = height;
		loadImage(url, (String)null, errorDrawable, width, height);
	}
	
	public void  loadImage(String url, String backupUrl, Drawable errorDrawable, int width, int height){
		loadImage(url, backupUrl, errorDrawable, width, height, null);
	}
	
	/**
	 * A non-empty backupUrl becomes a one-element list of fallback URLs.
	 */
	public void  loadImage(String url, String backupUrl, Drawable errorDrawable, int width, int height, Drawable dimDrawable){
		List<String> list = null;
		if ( !TextUtils.isEmpty(backupUrl)){
			list = new ArrayList<String>();
			list.add(backupUrl);	
		}
		loadImageWithUrls(url, list, errorDrawable, width, height, dimDrawable);
	}
	public void loadCustLayoutImage(String url, CustLayoutHandler hd) {
		loadCustLayoutImage(url, (List<String>)null, hd, null, null);
	}
	/**
	 * Same flow as loadImageWithUrls but with no main-thread check. On a cache hit the handler
	 * sizes the layout at once; otherwise the handler is kept so the layout is sized when the
	 * bitmap arrives. A load is started whenever no other view waits on the URL.
	 */
	public void loadCustLayoutImage(String url, 
			List<String> urlList,
			CustLayoutHandler hd, 
			Drawable emptyDrawable, 
			Drawable errorDrawable) {
		isSetUrlBitmap = false;
		
		if (TextUtils.isEmpty(url)) {
			cancelLoad();
			return;
		}
		AZusLog.i("ImageViewEx::loadCustLayoutImage", url);
		cancelLoad();
		if (!url.startsWith("http") && !url.startsWith("/")) {
			if ( emptyDrawable!=null ){
				mImgType = EImageType.EImageType_DEFAULTIMG;
				inersetImageDrawable(emptyDrawable);
			}
			return;
		}
		Bitmap bm = getImageCache().get(url);
		if (bm != null) {
			recycleImage();
			mImgType = EImageType.EImageType_URL;
			// set to the downing image
			setTag(getTagKey(), url);
			inerSetImageBitmap(bm);
			if( hd != null){
				hd.layout(bm);
		    }
			return;
		}
		if ( urlList!=null )
		{
			for ( String realurl:urlList)
			{
				bm = getImageCache().get(realurl);
				if ( bm!=null )
				{
					recycleImage();
					mImgType = EImageType.EImageType_URL;
					// set to the downing image
					setTag(getTagKey(), realurl);
					inerSetImageBitmap(bm);
					if( hd != null){
						hd.layout(bm);
				    }
					return;
				}
			}
		}
		
		if ( emptyDrawable != null ){
			mImgType = EImageType.EImageType_DEFAULTIMG;
			inersetImageDrawable(emptyDrawable);
		}
		setTag(getTagKey(), url);
		// Held until the load is cancelled or replaced, and used in onLoadImageResult to size the
		// layout once the bitmap arrives.
		mLayoutHolder = hd;
		mLayout = new WeakReference<CustLayoutHandler>(hd);
		ArrayList<ImageUrlCacheMgr.CachedUrlImageView> list = ImageUrlCacheMgr.getInstance().getUrlImageViews(url);
		if (list != null && list.size() > 0) {
			ImageUrlCacheMgr.getInstance().putImageView(url, this);
		}else{
			ImageUrlCacheMgr.getInstance().putImageView(url, this);
			AsyncLoadImageTask tast = new AsyncLoadImageTask(url, urlList, hd, errorDrawable); 
			try {
				tast.customExecute(url);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * A view with no URL tag returns at once, keeping any layout handler it holds. Otherwise it
	 * leaves the URL's waiting group, gives back its cache reference and clears the tag.
	 */
	public void cancelLoad() {
		if ( getUrl() == null){
			return;
		}
		try {
			ImageUrlCacheMgr.getInstance().removeImageView(getUrl(), this);
			recycleImage();
			setTag(getTagKey(), null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mLayout = null;
		mLayoutHolder = null;
	}
	
	public static void checkCacheAndRecycle()
	{
		// 0x200000 requests 2,097,152 bytes.
		checkCacheAndRecycle(0x200000);
	}
	
	// for image view thumbnail
	public static void checkCacheAndRecycle(int needMore) {
		BitmapRefCache cache = getImageCache();
		// Example: with an 8 MiB cap nothing is freed below 4 MiB; at 5 MiB it asks
		// removeOutValues for needMore bytes.
		if (cache.memSize() < cache.maxHeapSize() / (2)) {
			return;
		}

		cache.removeOutValues(needMore);
	}
	/**
	 * Callback that sizes a layout from the bitmap once it is known.
	 */
	public interface CustLayoutHandler {
		abstract void layout(Bitmap bitmap);
	}
	/**
	 * Inner (non-static) class, so each handler also holds the enclosing view.
	 */
	public class CustLayoutListViewHandler implements CustLayoutHandler {
		final ViewGroup layout;
		int maxWidth;
		public CustLayoutListViewHandler(ViewGroup layout, int maxWidth){
			this.layout = layout;
			this.maxWidth = maxWidth;
		}
		@Override
		public void layout(Bitmap bitmap) {
			ImageUtil.initLayout(bitmap, layout, maxWidth);
		}
	}
	public class CustLayoutDetailHandler implements CustLayoutHandler {
		final ViewGroup layout;
		int maxWidth;
		public CustLayoutDetailHandler(ViewGroup layout, int maxWidth){
			this.layout = layout;
			this.maxWidth = maxWidth;
		}
		@Override
		public void layout(Bitmap bitmap) {
			ImageUtil.initLayoutDetail(bitmap, layout, maxWidth);
		}
	}
	
	/**
	 * With a known width and height, the layout is sized now and a plain load follows. If either
	 * is 0, sizing waits for the bitmap through a list-view handler.
	 */
	public void loadListImage(String url, ViewGroup vlayout,
			int w, int h, int mw,List<String> urlList, Drawable emptyDrawable, Drawable errorDrawable) {
		if (w == 0 || h == 0) {
			this.loadCustLayoutImage(url, 
					urlList,
					new CustLayoutListViewHandler(vlayout, mw), 
					emptyDrawable, 
				errorDrawable);
			return;
		}
		ImageUtil.initLayout(w, h, vlayout, mw);
		loadImageWithUrls(url, urlList, emptyDrawable, errorDrawable);
	}
	/**
	 * Same as loadListImage, but sizes the layout with the detail variant of ImageUtil.
	 */
	public void setDetailImage(String url, ViewGroup vlayout,
			int w, int h, int mw,List<String> urlList, Drawable emptyDrawable, Drawable errorDrawable) {
		if (w == 0 || h == 0) {
			this.loadCustLayoutImage(url, 
					urlList,
					new CustLayoutDetailHandler(vlayout, mw), 
					emptyDrawable, 
				errorDrawable);
			return;
		}
		ImageUtil.initLayoutDetail(w, h, vlayout, mw);
		loadImageWithUrls(url, urlList, emptyDrawable, errorDrawable);
	}

	/**
	 * Inner task that reads the outer view's urlRequest and maximum dimensions from its background
	 * thread, so those values are read when the task runs, not when it was created.
	 */
	class AsyncLoadImageTask extends AsyncTask<String, Integer, Object> {

		private String url;
		
		private List<String> localUrls = null;
		/**
		 * False only for loadImageNoCache; it controls whether onResultBitmap goes through the
		 * shared cache.
		 */
		private boolean bCache = true;
		private Bitmap resultBitmap = null;
		private String anotherUrl;
		/**
		 * True when the bitmap came from the disk cache; anotherUrl then names the candidate URL
		 * that decoded.
		 */
		private boolean bAnotherUrlGeted = false;

		private Drawable mErrBM;
		/**
		 * Shadows the outer view's mLayout field; it is set only by the handler constructor.
		 */
		private CustLayoutHandler mLayout = null;

		public AsyncLoadImageTask(String url, List<String> localUrls, Drawable errorBM) {
			this.url = url;
			this.localUrls = localUrls;
			this.mErrBM = errorBM;
		}
		public AsyncLoadImageTask(String url, List<String> localUrls, CustLayoutHandler layout,Drawable errorBM) {
			this.url = url;
			this.localUrls = localUrls;
			mLayout = layout;
			this.mErrBM = errorBM;
		}
		public AsyncLoadImageTask(String url, boolean bNeedCache) {
			this.url = url;
			bCache = bNeedCache;
		}
		/**
		 * On Honeycomb and later it uses the shared pool, so loads run in parallel; on older
		 * versions it uses AsyncTask's default execute.
		 */
		public void customExecute(String... params) {
			if ( Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB ) {
				super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
			}else{
				super.execute(params);
			}
		}

		public String getUrl() {
			return url;
		}
		public Drawable getErrorDrawable(){
			return mErrBM;
		}
		public CustLayoutHandler getLayout() {
			return mLayout;
		}

		/**
		 * Only the second argument is requested, through the view's urlRequest if one is set or
		 * HttpUtil otherwise. The file is decoded no larger than the view's maximum width and
		 * height.
		 */
		private Bitmap loadImage(String url, String reUrl) throws Exception{
			String path = null;
			Bitmap bmp = null;
			if ( urlRequest == null){
				path = HttpUtil.syncRequestResource2File(reUrl, this);	
			}else{
				path = urlRequest.syncRequestResource2File(reUrl,this);
			}
			if (path != null) {
				bmp = ImageUtil.fileToBitmapThumb(path, mMaxWidth, mMaxHeight);
				// A file that fails to decode is deleted, so a later load requests it again
				// instead of reusing it.
				if (bmp == null){
					// file could not be decoded, drop it
					FileUtil.deleteFile(path);
				}
			}

			return bmp;
		}
		/**
		 * Tries the main URL first, then each local URL in list order, against FileCacheStore's
		 * cached file; the first one that decodes wins. Errors for one candidate are swallowed so
		 * the next is still tried.
		 */
		private Bitmap loadLocalDiskImage(){
			ArrayList<String> urlList = new ArrayList<String>();
			Bitmap bmp = null;
			urlList.add(0,url);
			if(localUrls!=null){
				for(String url:localUrls){
					urlList.add(url);
				}
			}
			for(String downloadUrl:urlList){
				try{
					if (this.isCancelled()) {
						return null;
					}
					bmp = ImageUtil.fileToBitmapThumb(FileCacheStore.getCacheFilePath(downloadUrl), mMaxWidth, mMaxHeight);
					if (bmp!=null) {
						anotherUrl =downloadUrl;
						return bmp;
					}
				}catch (Throwable e) {
				}
			}
			
			return bmp;
		}

		/**
		 * The disk cache is tried before any network request. Cancellation is checked between the
		 * two steps, and an empty URL skips the network.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try{
				resultBitmap = loadLocalDiskImage();
				if (resultBitmap != null) {
					bAnotherUrlGeted = true;
					return resultBitmap;
				}
			}catch (Throwable e) {
			}
			if (this.isCancelled()) {
				return null;
			}
			if ( TextUtils.isEmpty(url)){
				return null;
			}
			String reUrl = url;
			String fileUrl =url;
			int index = url.indexOf("\r");
			if (index != -1) {
				reUrl = reUrl.replace("\r", "");
				fileUrl = reUrl.substring(0, index);
			}
			try {
				resultBitmap = loadImage(reUrl, fileUrl);
				bAnotherUrlGeted = false;
				return resultBitmap;
			}catch(Exception e) {
				e.printStackTrace();
			}catch (Throwable e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * AsyncTask runs this instead of onPostExecute after a cancel, so this task never notifies
		 * the waiting views.
		 */
		@Override
		protected void onCancelled() {
			if (resultBitmap != null) {
				resultBitmap = null;
			}
			
			super.onCancelled();
		}
		
		
		/**
		 * Stores or reuses the cached bitmap, hands it to each registered view and leaves one
		 * cache reference per view served.
		 */
		void onResultBitmap(Bitmap bitmap, String reUrl) throws Exception {
			// A null result still succeeds if another path has cached the URL in the meantime. A
			// new bitmap is put with one reference; an existing entry's get has already added one.
			if ( bCache ){
				Bitmap bm = mCache.get(this.url);
				if ( bitmap == null ){
					if ( bm == null ){
						ImageUrlCacheMgr.getInstance().removeAllSameUrl(this.url);
						return;
					}
					bitmap = bm;
				}else{
					if ( bm == null ){
						mCache.put(this.url, bitmap);
					}else{
						bitmap = bm;
					}
				}
			}
			
			ArrayList<ImageUrlCacheMgr.CachedUrlImageView> list = ImageUrlCacheMgr.getInstance()
					.getUrlImageViews(url);
			int count = 0;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ImageUrlCacheMgr.CachedUrlImageView obj = list.get(i);
					if (obj.getImgView() != null) {
						obj.getImgView().onLoadImageResult(bitmap, this.url);
						count++;	
					}	
				}
			}
			// one reference per extra view showing the bitmap
			for (int i = 0; i < count - 1; i++) {
				// Example: three views served gives one reference from put or get plus two here,
				// three in all, so each view's later release removes one.
				mCache.get(this.url);
			}
			ImageUrlCacheMgr.getInstance().removeAllSameUrl(this.url);
		}

		/**
		 * Keys the result on this.url even when the disk hit came from a backup URL.
		 */
		@Override
		protected void onPostExecute(Object result) {
			Bitmap bitmap = null;
            try {
            	if (result != null) {
    				bitmap = (Bitmap)result;
    	        }
				if ( bAnotherUrlGeted == true ){
					onResultBitmap(bitmap, this.anotherUrl);
				}else{
					onResultBitmap(bitmap, this.url);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}catch (Throwable e) {
				e.printStackTrace();

			}
	        // Unregisters the URL's views here as well, so a failure inside onResultBitmap still
	        // leaves no view waiting on this URL.
	        ImageUrlCacheMgr.getInstance().removeAllSameUrl(this.url);
	        super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	
}
