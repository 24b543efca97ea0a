/*
 * Uploads one image of a social draft and writes the server URL back into the draft. A reply for a
 * multi-image draft (datatype 23) updates the matching image's URL and preview URL, moves its
 * cached files, and saves the draft. A bad reply, a missing DAO or a deleted draft all go through
 * onFailure(1002). onFailure marks the draft as status 3 and broadcasts a refresh once the failure
 * counts as final. Otherwise it registers the draft with the row listener manager.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.text.TextUtils;

import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.social.friendcircle.SnsDraftBroadcaster;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsImageUploader extends HttpServiceTask {
	protected SnsDraftModel draft;
	protected ImageBlob image; 
	
	public SnsImageUploader(SnsDraftModel draft, ImageBlob image) {
		super(CocoApplication.getAppContext());
		this.draft = draft;
		this.image = image;
	}

	@Override
	public void onResponse(JSONObject response) {
		
		JSONObject data = null;
		try {
			data = response.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(data == null){
			onFailure(1002);
			return;
		}
		String url = JSONUtils.getJSONString(data, "url");
		if (TextUtils.isEmpty(url)) {
			onFailure(1002);
			return;
		}
		SnsDao dao = DaoManager.getInstance().getSnsDraftDao();
		if(dao == null){
			onFailure(1002);
			return;
		}
		// If the draft was deleted during the upload, onFailure finds it missing too, removes its
		// listener and stops.
		if(dao.getSnsDraft(draft.getRowid()) == null){
			onFailure(1002);
			return;
		}
		// Only datatype 23 drafts are updated; any other type ends here without saving or
		// reporting.
		if(23 == draft.getDatatype()){
			List<ImageBlob> imgs = ((MultiImagesBlob) draft.getBlob()).getBlobs();
			if(imgs != null && imgs.size() > 0){
				for (ImageBlob img : imgs) {
					// Matches on the local imgUrl, and only the first matching image is changed.
					if(image.imgUrl.equals(img.imgUrl)){
						FileCacheStore.migrateFile(img.imgUrl,url);
						img.imgUrl = url;
						
						String prevUrl = url;
						// For example, url "a/b.png" with preview 200x150 gives "a/b_200x150.jpg".
						// A url without a dot keeps prevUrl equal to url.
						int index = url.lastIndexOf(".");
						if(index != -1){
							prevUrl = url.substring(0,index) + "_" + image.preWidth + "x" + image.preHeight + ".jpg";
						}
						// The old preview file moves only when the image allows it and a preview
						// path exists; the new preview URL is assigned either way.
						if(img.canMigratePreUrl && !TextUtils.isEmpty(img.prevUrl)){
							FileCacheStore.migrateFile(img.prevUrl,prevUrl);
						}
						img.prevUrl = prevUrl;
						break;
					}
				}
			}
			ServiceRegistry.getSnsDraftService().updateDraft(draft);
		}
	}
	
	

	@Override
	public void onFailure(int errorCode) {
		SnsDao dao = DaoManager.getInstance().getSnsDraftDao();
		if(dao == null){
			ServiceRegistry.getRowListenerManager().removeListener(draft);
			return;
		}
		if(dao.getSnsDraft(draft.getRowid()) == null){
			ServiceRegistry.getRowListenerManager().removeListener(draft);
			return;
		}
		boolean isFailed = false;
		// Codes 1001 and 1002 are always final. Any other code is final when the network is up, or
		// when more than 120000 ms have passed since sending started. If the network is down
		// within those two minutes, the draft waits on the row listener instead.
		if (errorCode == 1001 ||errorCode == 1002) {
			isFailed = true;
		} else if (AppUtils.isNetworkAvailable(CocoApplication.getAppContext())
				|| (System.currentTimeMillis() - draft.getStartSendTime() > 2 * 60 * 1000)) {
			isFailed = true;
		}
		if(isFailed){
			ServiceRegistry.getRowListenerManager().removeListener(draft);
			draft.setDrafstatus(3);
			dao.saveSnsDraftAsync(draft, new SnsDao.Callback2() {
				@Override
				public void onComplete() {
					SnsDraftBroadcaster.sendRefresh(draft);
				}
			});
		} else {
			ServiceRegistry.getRowListenerManager().addListener(draft);
		}
	}

	@Override
	public String getUploadUrl() {
		return context.getString(R.string.url_upload_securesharesend, UrlConfig.httpUrl);
	}

}
