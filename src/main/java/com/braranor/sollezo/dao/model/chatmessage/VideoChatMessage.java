/*
 * Video chat message whose size, URL, play duration, type, image URL and thumbnail text travel as
 * a JSON object serialized into the inherited blobdata bytes. encodeBlob writes the six fields
 * under fixed keys and decodeBlob reads the same keys back, so a field added to one must be added
 * to the other. getBase64ThumbData exposes the stored thumbnail string, and getReplyDesc returns a
 * localized label instead of message content.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;

import org.json.JSONObject;

public class VideoChatMessage extends GroupNearbyMessageModel
{
    private static final long serialVersionUID = 1L;
    private long videosize;
    private String videourl;
    private int playduration;
    private int videotype;
    private String imgurl;
    public String thumb_bytes;

    public VideoChatMessage()
    {
        // Every instance made through this constructor carries message kind 3 in the inherited
        // msgtype.
        this.msgtype = 3;
    }

    @Override
    public void decodeBlob()
    {
        try
        {
            // Decodes blobdata with the platform default charset, matching the getBytes() call in
            // encodeBlob; missing keys yield 0 or an empty string, and a null blob or malformed
            // JSON lands in the catch with the fields left as they were.
            JSONObject json = new JSONObject(new String(blobdata));
            this.videosize = json.optLong("videosize");
            this.videourl = json.optString("videourl");
            this.playduration = json.optInt("playduration");
            this.videotype = json.optInt("videotype");
            this.imgurl = json.optString("imgurl");
            this.thumb_bytes = json.optString("thumb_bytes");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encodeBlob()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("videosize", this.videosize);
            json.put("videourl", this.videourl);
            json.put("playduration", this.playduration);
            json.put("videotype", this.videotype);
            json.put("imgurl", this.imgurl);
            json.put("thumb_bytes",this.thumb_bytes);
            // blobdata is replaced only after every put has succeeded, so on failure the previous
            // bytes are returned unchanged.
            blobdata = json.toString().getBytes();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return blobdata;
    }

    public long getVideosize()
    {
        return videosize;
    }

    public void setVideosize(long videosize)
    {
        this.videosize = videosize;
    }

    public String getVideourl()
    {
        return videourl;
    }

    public void setVideourl(String videourl)
    {
        this.videourl = videourl;
    }

    public int getPlayduration()
    {
        return playduration;
    }

    public void setPlayduration(int playduration)
    {
        this.playduration = playduration;
    }

    public int getVideotype()
    {
        return videotype;
    }

    public void setVideotype(int videotype)
    {
        this.videotype = videotype;
    }

    public String getImgurl()
    {
        return imgurl;
    }

    public void setImgurl(String imgurl)
    {
        this.imgurl = imgurl;
    }

    @Override
    public String getReplyDesc()
    {
        return AppUtils.getString(R.string.VIDEO);
    }

    public String getThumb_bytes() {
        return thumb_bytes;
    }

    public void setThumb_bytes(String thumb_bytes) {
        this.thumb_bytes = thumb_bytes;
    }

    @Override
    public String getBase64ThumbData() {
        // Hands back the thumb_bytes string exactly as held in the JSON, with no decoding.
        return thumb_bytes;
    }
}
