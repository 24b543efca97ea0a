/*
 * Location message that round-trips latitude, longitude, accuracy and address name through a JSON
 * blob and builds a cached Google Static Maps image URL as its preview.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatImageConstants;
import com.braranor.sollezo.utils.AppUtils;

import org.json.JSONObject;

/**
 * 地理位置消息
 * 
 */
public class GeoChatMessage extends GroupNearbyMessageModel {

	private static final long serialVersionUID = 7447515270627947511L;

	private String staticMapPreUrl;

	private double lat;// 纬度

	private double lngt;// 经度

	private double accuracy;// 精准度

	private String addrName;// 地址名

	public GeoChatMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_Geo;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLngt() {
		return lngt;
	}

	public void setLngt(double lngt) {
		this.lngt = lngt;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String address) {
		this.addrName = address;
	}

	@Override
	public void decodeBlob() {
		// Delegates so that raw bytes can also be decoded without first assigning blobdata.
		decodeSubData(blobdata);
	}

	@Override
	public byte[] encodeBlob() {
		JSONObject json = new JSONObject();
		try {
			json.put("lat", lat);
			json.put("lngt", lngt);
			json.put("accuracy", accuracy);
			json.put("addrName", addrName);

			blobdata = json.toString().getBytes();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return blobdata;
	}

	/**
	 * Null data returns early; a missing lat or lngt becomes NaN through optDouble, a missing
	 * address becomes an empty string, and parse failures are printed.
	 */
	public void decodeSubData(byte[] data) {
		if (data == null) {
			return;
		}

		try {
			JSONObject json = new JSONObject(new String(data));
			this.lat = json.optDouble("lat");
			this.lngt = json.optDouble("lngt");
			this.accuracy = JSONUtils.getDouble(json, "accuracy");

			this.addrName = json.optString("addrName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPrevUrl() {
		// The URL is built once and cached, so later lat or lngt changes do not alter the preview.
		if (staticMapPreUrl == null) {
			staticMapPreUrl = getStaticMapUrl();
		}
		return staticMapPreUrl;
	}

	private String getStaticMapUrl() {
		
		// Centers the map on lat,lngt at zoom 15, sized bigImageWidth by smallImageWidth pixels.
		String bstring = "http://maps.googleapis.com/maps/api/staticmap?center="
				+ lat + "," + lngt + "&zoom=15&size=" + ChatImageConstants.bigImageWidth+ "x"
				+ ChatImageConstants.smallImageWidth + "&maptype=roadmap&sensor=false&key=YOUR_API_KEY";
		return bstring;
	}

	@Override
	public String getReplyDesc() {
				// Reply previews show a fixed location label.
				int resId = R.string.send_location_title;

		return AppUtils.getString(resId);
	}
}
