/*
 * Uploads a local image file as an avatar through HttpServiceTask, and maps the server's reply
 * back onto the local file cache. The caller builds the task and then calls upload(). On a
 * response, a 160x160 thumbnail is written to a new file and migrated under the returned
 * "thumburl" key. The original file is migrated under the "url" key, and then the callback gets
 * both URLs. A failure is retried once with the same parameters before it reaches the callback.
 * Both success and final failure are dropped silently when no user is logged in.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.graphics.Bitmap;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.R;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.PageTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploader extends HttpServiceTask {

    /**
     * Selects both the upload URL and the "updateuseravatar" flag. Only 1, 2 and 3 give non-null
     * URLs and paths.
     */
    private int type;
    
    private String filePath;
    
    private UploadCallback listener;
    
    private static final String TAG = "h";
    
    /**
     * Counts retries for this instance. It is never reset, so at most one automatic retry happens
     * per task.
     */
    private int retryCount = 0;
	
    public AvatarUploader(int type, String filePath, UploadCallback listener) {
    	super(ApplicationHelper.getContext());
        this.type = type;
        this.filePath = filePath;
        this.listener = listener;
    } 

	@Override
    public void onProgress(long uploadedLen, long totalLen) {
        listener.onProgress(uploadedLen, totalLen);
    }
    
    @Override
    public void onResponse(JSONObject response) {
    	AZusLog.e(TAG, "processResult " + response.toString());
    	// With no logged-in user the response is dropped and the listener is never called.
    	if (CurrentUserManager.getCurrentUser() == null) {
    		return;
    	}


        JSONObject data = null;
        try {
            // getJSONObject throws on a missing or non-object "data"; that is caught here, and the
            // null check below then ends the method without any callback.
            data = response.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(data == null){
            return;
        }        
        String url = JSONUtils.getJSONString(data, "url");
        final String prevUrl = JSONUtils.getJSONString(data, "thumburl");
        AZusLog.e(TAG, "processResult url:" + url + "  prevUrl:" + prevUrl);
        boolean serverUploaded = JSONUtils.getBoolean(data, "severuploaded");
			
		try {
			// Decodes a reduced bitmap first, then scales it to exactly 160x160. If scaling
			// returns null, the decoded bitmap is written as it is.
			Bitmap origin = ImageUtil.fileToBitmapThumb(filePath, 160, 160);
			if (origin != null) {
				Bitmap thumb = ImageUtil.createScaledBitmap(origin, 160, 160, true);
				if(thumb == null){
					thumb = origin;
				}
				final String thumbnail = FileStore.genNewFilePath();
				ImageUtil.writeBitmap(thumbnail, thumb, 90);
				// Registers the freshly written thumbnail under the server's thumbnail URL, so
				// cache lookups for that URL resolve locally.
				FileCacheStore.migrateFile(thumbnail, prevUrl);
			}
		} catch (Exception e) {
			// Thumbnail errors are only logged; the original file is still migrated and success is
			// still reported.
			AZusLog.e(TAG, e);
		}
		FileCacheStore.migrateFile(filePath, url);

        listener.onSuccess(serverUploaded, filePath, url, prevUrl);
    }

    public void upload() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The flag is "true" only for type 1; types 2 and 3 send "false".
		params.put("updateuseravatar", String.valueOf(type == 1));
		super.uploadFile(getUploadPath(), filePath, null, params, -1);
	}
	
    @Override
    public void onFailure(int errorCode) {
    	// retry once before reporting the failure
    	if (retryCount < 1) {
    		retryCount ++;
    		upload();
    		return;
    	}
    	if (CurrentUserManager.getCurrentUser() == null) {
    		return;
    	}
		PageTracker.trackPage("kUploadAvatarFail");
        listener.onFailure(errorCode);
    }
    
    public interface UploadCallback {
        
        public void onFailure(int errorCode);
        
        public void onProgress(long uploadedLen, long totalLen);
        
        public void onSuccess(final boolean serverUploaded, final String filePath, final String url, final String prevUrl);
    }

	@Override
	public String getUploadUrl() {
		// Types 1, 2 and 3 all resolve to the same string resource; any other type returns null.
		String url = null;
		switch (type) {
    	case 1:
    		url = context.getString(R.string.url_upload_securesharesend, UrlConfig.httpUrl);
    		break;
    	case 2:
    	case 3:
    		url = context.getString(R.string.url_upload_securesharesend, UrlConfig.httpUrl);
    		break;
    	}
		return url;
	}
	
	private String getUploadPath(){
		String path = null;
		switch (type) {
    	case 1:
    	case 3:
    		path = "avatar";
    		break;
    	case 2:
    		path = "avatar";
    		break;
    	}
		return path;
		
	}
	
}
