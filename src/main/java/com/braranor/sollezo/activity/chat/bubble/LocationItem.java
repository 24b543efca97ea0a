/*
 * Renders a shared-location bubble: an address line and a map preview image, with a long-press
 * menu and a tap that opens the map screen. Both the constructor and setMessage compute the
 * address text and request the preview download, so a reused item picks up the new message. On
 * bind it shows the cached preview file when that exists and the chat context loads it. Otherwise,
 * or when that load fails, it falls back to a map bubble bitmap from the chat context, and only a
 * missing file triggers a download request.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.download.ChatDownloadHelper;
import com.braranor.sollezo.activity.map.MapActivity;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GeoChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

import java.io.File;

public class LocationItem extends BaseChatMessageItem
{
	private GeoChatMessage locationMessage;
	/**
	 * For an empty address name, latitude 12.5 and longitude 4.0 give "12.5 , 4.0".
	 */
	private String addressText;

	public LocationItem(ChatMessageModel message, ChatItemListeners listeners)
	{
		super(message, listeners);
		this.locationMessage = (GeoChatMessage) message;

		// Falls back to "lat , lng" when the address name is empty. It is computed here and again
		// in setMessage.
		addressText = TextUtils.isEmpty(locationMessage.getAddrName()) ? locationMessage.getLat() + " , "
				+ locationMessage.getLngt() : locationMessage.getAddrName();
		// Requests the preview early so it may already be cached by the first bind.
		ChatDownloadHelper.getInstance().checkAndDownload(locationMessage.getPrevUrl());
	}

	@Override
	public void setMessage(ChatMessageModel message)
	{
		super.setMessage(message);
		this.locationMessage = (GeoChatMessage) message;
		addressText = TextUtils.isEmpty(locationMessage.getAddrName()) ? locationMessage.getLat() + " , "
				+ locationMessage.getLngt() : locationMessage.getAddrName();

		ChatDownloadHelper.getInstance().checkAndDownload(locationMessage.getPrevUrl());
	}

	@Override
	public void buildMenu(ActionDialog menuDialog)
	{
		menuDialog.setTitle(R.string.send_location_title);
		if(isMenuEnabled()){
            menuDialog.addItem(1, R.string.coco_single_reply);
		}
        menuDialog.addItem(4, R.string.chat_forward);
        menuDialog.addItem(2, R.string.Delete);
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent)
	{
		View msgContent = holder.getView(R.id.msgContent);
		// The tag goes on the same view that createView gave the long-click listener: the reply
		// container when a related message exists, msgContent otherwise.
		if (message.getRelateMsgPB() != null)
		{
			holder.getView(R.id.rv_long_view).setTag(this);
		}
		else
		{
			msgContent.setTag(this);
		}
		
		TextView statusText = (TextView) holder.getView(R.id.location_text);
		statusText.setText(addressText);

		ImageView img = (ImageView) holder.getView(R.id.chatPicContent);

		String previewUrl = locationMessage.getPrevUrl();

		// Trying the cached preview needs both a non-empty URL and an existing cache file.
		String fPath = FileCacheStore.getCacheFilePathByUrl(previewUrl);
		File file = new File(fPath);
		if (!TextUtils.isEmpty(previewUrl) && file.exists())
		{
			Bitmap thumb = listeners.getChatContext().loadPicture(locationMessage, img);
			// If the chat context returns no bitmap, the plain map bubble is shown, and this path
			// requests no new download.
			if (thumb != null)
				img.setImageBitmap(thumb);
			else
			{
				Bitmap thumbBitmap = createThumbnail();
				img.setImageBitmap(thumbBitmap);
			}
		}
		else
		{
			Bitmap thumbBitmap = createThumbnail();
			img.setImageBitmap(thumbBitmap);
			// 开始下载预览图片
			ChatDownloadHelper.getInstance().checkAndDownload(previewUrl);
		}
		super.bindAdView(holder, position, convertView, parent);
	}

	private Bitmap createThumbnail()
	{
		// A self message gets the left bubble and others the right; the related-message flag is
		// passed along to both.
		boolean hasRelateMsg = message.hasRelatedMsg();
		return isSelfMessage() ? listeners.getChatContext().getLeftMapBubble(hasRelateMsg) : listeners.getChatContext()
				.getRightMapBubble(hasRelateMsg);
	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int position, ViewGroup parent)
	{
		View view = super.createView(ctx, holder, position, parent);
		View msgContent = view.findViewById(R.id.msgContent);
		// Reply layouts take long presses on the rv_long_view container and clear msgContent's
		// listener; plain layouts take them on msgContent.
		if (message.getRelateMsgPB() != null)
		{
			View longView = view.findViewById(R.id.rv_long_view);
			longView.setOnLongClickListener(listeners.getMenuLongClickListener());
			holder.putView(R.id.rv_long_view, longView);
			msgContent.setOnLongClickListener(null);
		}
		else
		{
			msgContent.setOnLongClickListener(listeners.getMenuLongClickListener());
		}
		holder.cacheView(view, R.id.location_text);
		holder.cacheView(view, R.id.chatPicContent);
		return view;
	}

	@Override
	public void openDetail(Context context)
	{
		Intent intent = new Intent();
		UserLocation location = new UserLocation();
		location.latitude = locationMessage.getLat();
		location.longitude = locationMessage.getLngt();
		// The raw address name is passed here, not the lat/lng fallback shown in the bubble.
		location.description = locationMessage.getAddrName();
		intent.putExtra("intent_location", location);
		intent.putExtra("intent_location_msg", locationMessage);
		intent.setClass(context, MapActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getContentLayoutId()
	{
		// The layout depends on both the direction and whether a related message exists, giving
		// four layouts.
		if (isSelfMessage())
			return message.getRelateMsgPB() != null ? R.layout.chat_location_recv_reply : R.layout.chat_location_recv;
		else
			return message.getRelateMsgPB() != null ? R.layout.chat_location_send_reply : R.layout.chat_location_send;
	}
}
