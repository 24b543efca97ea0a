/*
 * Image message (msgtype 1) whose preview URL, image URL, size, width, height and base64 thumbnail
 * are serialized into blobdata as one JSON object. Each setter except setThumb_bytes re-encodes at
 * once, so blobdata follows the fields. decodeBlob restores the fields from the bytes, and the
 * reply text and thumbnail getters read them.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;

import org.json.JSONObject;

public class ImageChatMessage extends GroupNearbyMessageModel {

	private static final long serialVersionUID = 4986305633040113944L;
	
	/**
	 * The URLs start as empty strings rather than null, so encoding writes both keys even before
	 * they are set.
	 */
	String prevUrl = "";
	String imgUrl = "";
	long  imgSize;
	int   imgWidth;
	int   imgHeight;
    protected String thumb_bytes;

	public ImageChatMessage(){
		super();
		msgtype=1;
	}
	
	@Override
	public String getPrevUrl() {
		return prevUrl;
	}

	public void setPrevUrl(String prevUrl) {
		this.prevUrl = prevUrl;
		encodeBlob();
	}
	
	@Override
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		encodeBlob();
	}
	
	public long getImgSize() {
		return imgSize;
	}

	public void setImgSize(long imgSize) {
		this.imgSize = imgSize;
		encodeBlob();
	}
	
	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
		encodeBlob();
	}	
	
	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
		encodeBlob();
	}
	
	public String getThumb_bytes() {
		return thumb_bytes;
	}

	/**
	 * Does not re-encode, so the thumbnail reaches blobdata only at the next encodeBlob call.
	 */
	public void setThumb_bytes(String thumb_bytes) {
		this.thumb_bytes = thumb_bytes;
	}

	@Override
	public void decodeBlob() {
		try {
			// Fields are read in order inside one try block. A missing key or wrong type stops
			// decoding at that point, leaving earlier fields updated and later ones unchanged, and
			// the exception is only printed.
			JSONObject obj = new JSONObject(new String(blobdata));
			prevUrl = (String) obj.get("prevUrl");
			imgUrl = (String) obj.get("imgUrl");
			imgSize = (Integer) obj.get("imgSize");
			imgWidth=(Integer) obj.get("imgWidth");
			imgHeight=(Integer) obj.get("imgHeight");
            // optString yields an empty string when the key is absent.
            thumb_bytes=obj.optString("thumb_bytes");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] encodeBlob() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("prevUrl", prevUrl);
			obj.put("imgUrl", imgUrl);
			obj.put("imgSize", imgSize);
			obj.put("imgWidth", imgWidth);
			obj.put("imgHeight", imgHeight);
			// A null thumbnail leaves no key in the JSON, since org.json removes entries put with
			// a null value.
			obj.put("thumb_bytes", thumb_bytes);
			blobdata = obj.toString().getBytes();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return blobdata;
	}

    @Override
    public String getReplyDesc() {
        return AppUtils.getString(R.string.Photo);
    }
	@Override
	public String getBase64ThumbData() {
		return thumb_bytes;
	}

}
