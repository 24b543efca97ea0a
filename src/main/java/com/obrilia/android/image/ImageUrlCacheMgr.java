/*
 * Tracks, per image URL, the views waiting for that image and the set of URLs already marked as
 * having a download task. Every instance method locks on the instance. Both records for a URL last
 * until removeAllSameUrl clears them.
 */
package com.obrilia.android.image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ImageUrlCacheMgr {

	private static ImageUrlCacheMgr s_ins = null;

	public static ImageUrlCacheMgr getInstance() {
		synchronized (ImageUrlCacheMgr.class) {
			if (s_ins != null)
				return s_ins;
			s_ins = new ImageUrlCacheMgr();
			return s_ins;
		}
	}

	ImageUrlCacheMgr() {

	}
	
	public static class CachedUrlImageView{
		private ImageViewEx imgView;
		private String url;
		public ImageViewEx getImgView() {
			return imgView;
		}
		public void setImgView(ImageViewEx imgView) {
			this.imgView = imgView;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}

	private HashSet<String> urlDownDaskMap = new HashSet<String>();
	private HashMap<String, ArrayList<CachedUrlImageView>> urlImgViewMap = new HashMap<String, ArrayList<CachedUrlImageView>>();

	/**
	 * Returns true when another view was already registered for this URL before this one was
	 * added.
	 */
	public boolean putImageView(final String url,final ImageViewEx imgView) {
		synchronized (this) {
			ArrayList<CachedUrlImageView> imgViewList = urlImgViewMap.get(url);
			if (imgViewList == null) {
				imgViewList = new ArrayList<CachedUrlImageView>();
				urlImgViewMap.put(url, imgViewList);
			}
			boolean ret=imgViewList.size()>0;
			CachedUrlImageView cachedUrlImageView = new CachedUrlImageView();
			cachedUrlImageView.setImgView(imgView);
			cachedUrlImageView.setUrl(url);
			imgViewList.add(cachedUrlImageView);
			return ret;
		}
	}



	public void removeImageView(final String url, final ImageViewEx imgView) {
		synchronized (this) {
			ArrayList<CachedUrlImageView> imgViewList = urlImgViewMap.get(url);
			if (imgViewList == null)
				return;
			// Matches by reference and removes only the first match; breaking right after the
			// removal ends the for-each before its iterator touches the changed list.
			for (CachedUrlImageView cachedUrlImageView: imgViewList) {
				if(cachedUrlImageView.getImgView()==imgView){
					imgViewList.remove(cachedUrlImageView);
					break;
				}
			}
			if (imgViewList.size() == 0) {
				urlImgViewMap.remove(url);
			}
		}

	}

	public void removeAllSameUrl(String url) {
		synchronized (this) {
			urlImgViewMap.remove(url);
			urlDownDaskMap.remove(url);
		}

	}

	public ArrayList<CachedUrlImageView> getUrlImageViews(String url) {
		synchronized (this) {
			// Hands back the stored list itself, not a copy, so later puts and removes change what
			// the caller holds.
			return urlImgViewMap.get(url);
		}
	}

	/**
	 * Marks the URL and returns whether it was already marked; false means no earlier call had
	 * marked it.
	 */
	public boolean addUrlDownTask(final String url) {
		synchronized (this) {
			boolean containsKey = urlDownDaskMap.contains(url);
			urlDownDaskMap.add(url);
			return containsKey;
		}
	}
}
