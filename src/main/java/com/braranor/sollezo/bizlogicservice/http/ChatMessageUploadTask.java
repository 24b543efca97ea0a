/*
 * Base for upload tasks that send a chat message's media and then record the result. onResponse
 * reads the server's data object, moves locally cached files to the returned urls, rewrites the
 * message's media fields and saves the message through the DAO a subclass supplies. onFailure
 * decides between marking the message failed and re-registering it with the row listener manager.
 * Subclasses choose the message table with getMessageDao and gate all work with canSend; both are
 * checked on entry, and the DAO is fetched again before the final lookup.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.navigation.ChatImageConstants;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VideoChatMessage;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for uploading chat message with multimedia parts
 */
abstract class ChatMessageUploadTask extends HttpServiceTask {
    protected ChatMessageModel message;

    protected ChatMessageUploadTask(Context context, ChatMessageModel message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onResponse(JSONObject userData) {
        ChatMessageDao chatCache = getMessageDao();
        if (chatCache == null) {
            return;
        }

        if (!canSend()) {
            return;
        }

        JSONObject responseData = null;
        try {
            responseData = userData.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing data object or url is reported as failure 1002, which onFailure marks failed
        // outright once its DAO and canSend checks pass.
        if (responseData == null) {
            onFailure(1002);
            return;
        }

        String fileUrl = JSONUtils.getJSONString(responseData, "url");
        if (TextUtils.isEmpty(fileUrl)) {
            onFailure(1002);
            return;
        }

        // move cached files over to the uploaded urls
        if (message instanceof AudioChatMessage) {
            AudioChatMessage audioMessage = (AudioChatMessage) message;
            FileCacheStore.migrateFile(audioMessage.getFileUrl(), fileUrl);
            audioMessage.setFileUrl(fileUrl);
        } else if (message instanceof ImageChatMessage) {
            // The preview url swaps the extension for ChatImageConstants.sizeSuffix, so
            // "p/abc.jpg" becomes "p/abc" plus the suffix; a url with no dot is used unchanged.
            int dotIndex = fileUrl.lastIndexOf('.');
            String imgurl = (dotIndex != -1) ? fileUrl.substring(0, dotIndex)
                    + ChatImageConstants.sizeSuffix
                    : fileUrl;
            ImageChatMessage picMessage = (ImageChatMessage) message;

            FileCacheStore.migrateFile(picMessage.getImgUrl(), fileUrl);
            // The old preview is moved only when it is non-empty and differs from the image url
            // already moved above.
            if (!picMessage.getImgUrl().equals(picMessage.getPrevUrl())
                    && !TextUtils.isEmpty(picMessage.getPrevUrl())) {
                ChatPictureManager.migrateLegacyPicture(picMessage, imgurl);
                FileCacheStore.migrateFile(picMessage.getPrevUrl(), imgurl);
            }

            picMessage.setImgUrl(fileUrl);
            picMessage.setPrevUrl(imgurl);
        } else if (message instanceof VideoChatMessage) {
            VideoChatMessage videoMessage = (VideoChatMessage) message;
            FileCacheStore.migrateFile(videoMessage.getVideourl(), fileUrl);
            videoMessage.setVideourl(fileUrl);

            String thumbUrl = JSONUtils.getJSONString(responseData, "thumburl");
            // The thumbnail url is optional; without it the video keeps its current image url.
            if (!TextUtils.isEmpty(thumbUrl)) {
                if (!TextUtils.isEmpty(videoMessage.getImgurl())) {
                    FileCacheStore.migrateFile(videoMessage.getImgurl(), thumbUrl);
                }
                videoMessage.setImgurl(thumbUrl);
            }
        }

        // Checked outside the else-if chain, so it also runs after one of the branches above has
        // matched.
        if (message instanceof OrignalImageChatMessage) {
            ((OrignalImageChatMessage) message).setOrigImgUrl(fileUrl);
        }

        (ServiceRegistry.getRowListenerManager()).removeListener(message);

        // Re-read rather than reusing the earlier value, so a DAO that went away in the meantime
        // stops the save.
        chatCache = getMessageDao();
        if (chatCache == null) {
            return;
        }

        ChatMessageModel messageRow = chatCache.findMessage(message.getFromuid(),
                message.getMsgtime());
        // Without a stored row, the updated urls stay only on the in-memory message and nothing is
        // saved.
        if (messageRow == null) {
            return;
        }

        // optInt yields 0 when the key is absent or not numeric, so a response without sendMessage
        // counts as success.
        int sendMessage = responseData.optInt("sendMessage");
        if (sendMessage == 0) {
            // success
            if (messageRow.getStatus() < 2) {
                message.setStatus(2);
            }
            if (10000L == message.getTouid()) {
                message.setStatus(3);
            }
            message.encodeBlob();
        } else if (sendMessage < 0) {
            // -1 is neither 1001 nor 1002, so onFailure then decides by network state and elapsed
            // time.
            onFailure(-1);
            return;
        } else {
            onFailure(1002);
            return;
        }

        chatCache.saveMessage(message);
        ChatMessageHelper.insertMessage(message);
    }

    @Override
    public void onFailure(int statusCode) {
        ChatMessageDao chatCache = getMessageDao();
        if (chatCache == null) {
            (ServiceRegistry.getRowListenerManager()).removeListener(message);
            return;
        }

        if (!canSend()) {
            (ServiceRegistry.getRowListenerManager()).removeListener(message);
            return;
        }

        // The message is marked failed for code 1001 or 1002, when a network is reported
        // available, or once more than 300000 ms have passed since getStartSendTime; otherwise it
        // is re-added as a listener. Example: code -1 with no network, 120000 ms after the start,
        // is re-added.
        boolean isStatusFailed = statusCode == 1001
                || statusCode == 1002
                || AppUtils.isNetworkAvailable(CocoApplication.getAppContext())
                || System.currentTimeMillis() - message.getStartSendTime() > 300000L;

        if (isStatusFailed) {
            // failed
            (ServiceRegistry.getRowListenerManager()).removeListener(message);
            message.setStatus(0);
            message.encodeBlob();
            chatCache.saveMessage(message);
            ChatMessageHelper.insertMessage(message);
        } else {
            // retry
            (ServiceRegistry.getRowListenerManager()).addListener(message);
        }
    }

    @Override
    public void onProgress(long processedSize, long totalSize) {
        message.setProcessBytes(processedSize);
        DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowProgress", message);
    }

    @Override
    public String getUploadUrl() {
        return context.getString(R.string.url_upload_securesharesend,
                UrlConfig.httpUrl);
    }

    protected abstract ChatMessageDao getMessageDao();

    protected abstract boolean canSend();

}
