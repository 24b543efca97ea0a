package com.braranor.sollezo.httpservice;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A file upload to the app's servers (avatars, chat media, moment images): posts the file as a
 * multipart form to {@link #getUploadUrl()} with the signed-in user's token, and reports the
 * server's JSON answer, the failure code or the progress to the subclass.
 */
public abstract class HttpServiceTask extends CocoHttpRequestBase {

	protected final Context context;

	public HttpServiceTask(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Uploads the file at filePath in the form field paramName, named fileName (the file's own
	 * name when null), with the extra form fields in params. rowId (-1 for none) names the row the
	 * upload belongs to; it is sent as "rowid" so the server can tell a retry from a new upload.
	 */
	public void uploadFile(String paramName, String filePath, String fileName,
			Map<String, String> params, long rowId) {
		// Copied so adding rowid never changes the caller's map; a null map gives only the rowid
		// field.
		Map<String, String> fields = params == null ? new HashMap<String, String>()
				: new HashMap<String, String>(params);
		// Any negative rowId, not just -1, leaves rowid out.
		if (rowId >= 0) {
			fields.put("rowid", String.valueOf(rowId));
		}
		// fileName changes only the name sent; the content is still read from filePath.
		aPostFile(paramName, fileName != null ? fileName : new File(filePath).getName(), filePath, fields);
	}

	/** The address files are posted to. */
	public abstract String getUploadUrl();

	/** The server accepted the file; response is its JSON answer. */
	public abstract void onResponse(JSONObject response);

	public abstract void onFailure(int errorCode);

	/**
	 * uploadedLen of totalLen bytes so far; does nothing unless overridden.
	 */
	public void onProgress(long uploadedLen, long totalLen) {
	}

	@Override
	public String getUrl() {
		return getUploadUrl();
	}

	@Override
	public void processResult(JSONObject object) {
		onResponse(object);
	}

	@Override
	public void processFailed(EFailType failType, int failCode, String strReason, JSONObject jsonResult) {
		// Only the code reaches the subclass; the fail type, reason and JSON are dropped.
		onFailure(failCode);
	}

	@Override
	public void publishProgress(long current, long total) {
		onProgress(current, total);
	}
}
