/*
 * Builds outgoing chat messages to one recipient uid (mention text, image, full-size image, audio,
 * voicemail, video, namecard, location, sticker and GIF models) and pushes them all through one
 * shared send path. Each sender checks for a logged-in user and its required inputs, fills a
 * model, stamps it with initMessage, then hands it to processAndSend, either directly or through
 * dispatchMessage. processAndSend marks the message as sending and stores it in the DAO and
 * ChatMessageHelper. It then uploads a local media file, calls sendWithoutUpload, or stores the
 * message with status 0 when offline or over-long. Subclasses supply the DAO, per-message
 * preparation, chat type, upload task and direct send.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.FileUtil;
import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.mention.GifBlob;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.BaseMessageService;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GeoChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VideoChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VoiceMailChatMessage;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PhotoPicker;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okio.ByteString;

/**
 * Shared base for sending chat messages: builds each message type, stores it
 * and uploads local media files before the message is sent.
 */
abstract class ChatMessageSender implements BaseMessageService {

    /**
     * Builds a TextChatMessage whose content is text and whose id list is mentionUids, encodes its
     * blob, stamps it with initMessage and sends it through dispatchMessage, so both the text
     * event and the general send event are logged. Nothing happens when no user is logged in.
     */
    @Override
    public void sendMentionMessage(long toUid, String text, List<Long> mentionUids, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        TextChatMessage textchatmessage = new TextChatMessage();
        textchatmessage.setTouid(toUid);
        textchatmessage.setContent(text);
        textchatmessage.addIds(mentionUids);
        textchatmessage.setSessionid(String.valueOf(toUid));
        textchatmessage.encodeBlob();
        initMessage(textchatmessage);
        textchatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(textchatmessage);
        AnalyticsTracker.getInstance().logSendText();
    }

    /**
     * Sends the local image at imagePath as an ImageChatMessage; a missing user or an empty path
     * returns silently. Here initMessage runs before any field is set, and this method makes no
     * encodeBlob call.
     */
    @Override
    public void sendTextMessage(long toUid, String imagePath, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Builds an ImageChatMessage from the local file at imagePath. A square preview and a
        // blurred base64 thumbnail are made first, then the dimensions and byte size of the file
        // itself are recorded.
        ImageChatMessage imagechatmessage = new ImageChatMessage();
        initMessage(imagechatmessage);
        imagechatmessage.setTouid(toUid);
        imagechatmessage.setSessionid(String.valueOf(toUid));
        try {
            // The image is decoded with its width limited to the screen width, then center-cropped
            // to a square; when the cropped result is null, no preview file, thumbnail or cache
            // entry is made.
            Bitmap preview = ChatPictureManager.centerCropSquare(ImageLoader.decodeFileLimitWidth(imagePath, ScreenUtil.getScreenWidth(), 0));
            if (preview != null) {
                String previewPath = FileStore.genNewFilePath();
                // The preview goes to a fresh path from FileStore, and prevUrl is set only when
                // that file exists afterward, so a failed write leaves prevUrl unset.
                ImageUtil.writeBitmap(previewPath, preview, 40);
                if (new File(previewPath).exists()) {
                    imagechatmessage.setPrevUrl(previewPath);
                }
                // The thumbnail is read back from the written preview file, not from the in-memory
                // bitmap, then turned into blurred JPEG bytes and stored as a base64 string in
                // thumb_bytes.
                Bitmap thumbnail = ImageLoader.getThumbnail2(previewPath, 3);
                if (thumbnail != null) {
                    imagechatmessage.setThumb_bytes(ByteString.of(ImageUtil.Bitmap2BlurThumbJPEGBytes(thumbnail)).base64());
                }
                // The square preview bitmap is cached against this message model.
                ChatPictureManager.cachePicture(imagechatmessage, preview);
            }
        } catch (Exception e) {
            // A failure while making the preview is printed and ignored; the message is still sent
            // with imgUrl and the size fields, lacking whatever preview data was not set before
            // the failure.
            e.printStackTrace();
        }
        imagechatmessage.setImgUrl(imagePath);
        // Width, height and size come from the file at imagePath, not from the square preview.
        ImageUtil.CGSize imageSize = ImageUtil.getImageSize(imagePath);
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        long fileSize = FileUtil.getFileSize(imagePath);
        imagechatmessage.setImgHeight(height);
        imagechatmessage.setImgSize(fileSize);
        imagechatmessage.setImgWidth(width);
        imagechatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(imagechatmessage);
        AnalyticsTracker.getInstance().logSendImage();
    }

    /**
     * Sends the local image at imagePath as an OrignalImageChatMessage. It follows the same
     * preview steps as sendTextMessage, but rotates the decoded bitmap by the angle BitmapHelper
     * reads from the file's EXIF data before the square crop.
     */
    @Override
    public void sendReplyMessage(long toUid, String imagePath, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        OrignalImageChatMessage orignalimagechatmessage = new OrignalImageChatMessage();
        initMessage(orignalimagechatmessage);
        orignalimagechatmessage.setTouid(toUid);
        orignalimagechatmessage.setSessionid(String.valueOf(toUid));
        try {
            Bitmap preview = ChatPictureManager.centerCropSquare(AppUtils.rotateBitmap(ImageLoader.decodeFileLimitWidth(imagePath, ScreenUtil.getScreenWidth(), 0), BitmapHelper.getExifRotation(new File(imagePath))));
            if (preview != null) {
                String previewPath = FileStore.genNewFilePath();
                ImageUtil.writeBitmap(previewPath, preview, 40);
                if (new File(previewPath).exists()) {
                    orignalimagechatmessage.setPrevUrl(previewPath);
                }
                Bitmap thumbnail = ImageLoader.getThumbnail2(previewPath, 3);
                if (thumbnail != null) {
                    orignalimagechatmessage.setThumb_bytes(ByteString.of(ImageUtil.Bitmap2BlurThumbJPEGBytes(thumbnail)).base64());
                }
                ChatPictureManager.cachePicture(orignalimagechatmessage, preview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // imgUrl and origImgUrl both point at the same local path, and the original width and
        // height equal the image ones, all read from the file rather than the preview.
        // processAndSend uploads from imgUrl, while resendMessage reads origImgUrl.
        orignalimagechatmessage.setImgUrl(imagePath);
        ImageUtil.CGSize imageSize = ImageUtil.getImageSize(imagePath);
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        long fileSize = FileUtil.getFileSize(imagePath);
        orignalimagechatmessage.setImgHeight(height);
        orignalimagechatmessage.setImgWidth(width);
        orignalimagechatmessage.setImgSize(fileSize);
        orignalimagechatmessage.setOrigImgUrl(imagePath);
        orignalimagechatmessage.setOrigImgWidth(width);
        orignalimagechatmessage.setOrigImgHeight(height);
        orignalimagechatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(orignalimagechatmessage);
        AnalyticsTracker.getInstance().logSendImage();
    }

    /**
     * Sends the local audio file at filePath; playTime is stored as given and the byte size is
     * read from the file. The blob is encoded from these fields before initMessage stamps the
     * message.
     */
    @Override
    public void sendVoiceMessage(long toUid, String filePath, int playTime, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        AudioChatMessage audiochatmessage = new AudioChatMessage();
        audiochatmessage.setTouid(toUid);
        audiochatmessage.setSessionid(String.valueOf(toUid));
        audiochatmessage.setPlayTime(playTime);
        audiochatmessage.setFileUrl(filePath);
        audiochatmessage.setFileSize(FileUtil.getFileSize(filePath));
        audiochatmessage.encodeBlob();
        initMessage(audiochatmessage);
        audiochatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(audiochatmessage);
        AnalyticsTracker.getInstance().logSendVoice();
    }

    /**
     * Sends an audio file tied to a voicemail id; an empty filePath or vmailId returns without
     * sending. It takes no related message and logs only the general send event from
     * dispatchMessage. processAndSend later adds vmailId as the voicemailid upload field.
     */
    @Override
    public void sendTextWithSource(long toUid, String filePath, int playTime, String vmailId) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (TextUtils.isEmpty(vmailId)) {
            return;
        }
        VoiceMailChatMessage voicemailchatmessage = new VoiceMailChatMessage();
        voicemailchatmessage.setTouid(toUid);
        voicemailchatmessage.setSessionid(String.valueOf(toUid));
        voicemailchatmessage.setPlayTime(playTime);
        voicemailchatmessage.setFileUrl(filePath);
        voicemailchatmessage.setFileSize(FileUtil.getFileSize(filePath));
        voicemailchatmessage.setVmailId(vmailId);
        voicemailchatmessage.encodeBlob();
        initMessage(voicemailchatmessage);
        dispatchMessage(voicemailchatmessage);
    }

    /**
     * Sends the video at videoPath; an empty path, or one with no file behind it, returns before
     * any model is made. imgUrl, playDuration and videoType are stored unchanged.
     */
    @Override
    public void sendMediaMessage(long toUid, long videoSize, String videoPath, int playDuration, int videoType, String imgUrl, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        VideoChatMessage videochatmessage = new VideoChatMessage();
        videochatmessage.setTouid(toUid);
        videochatmessage.setSessionid(String.valueOf(toUid));
        videochatmessage.setVideourl(videoPath);
        // A videoSize of 0 means the size is taken from the file. For example, videoSize = 0 with
        // a 5,242,880-byte file gives a videosize of 5,242,880, while any nonzero videoSize is used
        // as given.
        videochatmessage.setVideosize(videoSize == 0 ? file.length() : videoSize);
        videochatmessage.setPlayduration(playDuration);
        videochatmessage.setImgurl(imgUrl);
        videochatmessage.setVideotype(videoType);
        videochatmessage.encodeBlob();
        initMessage(videochatmessage);
        videochatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(videochatmessage);
    }

    /**
     * Sends a card model describing user uid (username, display name, avatar URL) to toUid; toUid
     * is the recipient and uid is the card's subject, so they are separate values.
     */
    @Override
    public void sendLinkMessage(long toUid, long uid, String username, String name, String avatarUrl, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        NamecardChatMessage namecardchatmessage = new NamecardChatMessage();
        namecardchatmessage.setTouid(toUid);
        namecardchatmessage.setSessionid(String.valueOf(toUid));
        namecardchatmessage.setUid(uid);
        namecardchatmessage.setUsername(username);
        namecardchatmessage.setName(name);
        namecardchatmessage.setAvatarUrl(avatarUrl);
        namecardchatmessage.encodeBlob();
        initMessage(namecardchatmessage);
        namecardchatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(namecardchatmessage);
        AnalyticsTracker.getInstance().logSendNamecard();
    }

    /**
     * Sends a location model with lat and lngt as given; a null addrName becomes an empty string,
     * so the address set before encodeBlob is never null.
     */
    @Override
    public void sendLocationMessage(long toUid, double lat, double lngt, String addrName, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        GeoChatMessage geochatmessage = new GeoChatMessage();
        geochatmessage.setTouid(toUid);
        geochatmessage.setSessionid(String.valueOf(toUid));
        geochatmessage.setLat(lat);
        geochatmessage.setLngt(lngt);
        geochatmessage.setAddrName(addrName == null ? "" : addrName);
        geochatmessage.encodeBlob();
        initMessage(geochatmessage);
        geochatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(geochatmessage);
        AnalyticsTracker.getInstance().logSendLocation();
    }

    /**
     * Sends a sticker model identified by setId and stickerId. Unlike most senders here, this
     * method makes no encodeBlob call.
     */
    @Override
    public void sendForwardMessage(long toUid, long setId, long stickerId, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        StickerChatMessage stickerchatmessage = new StickerChatMessage();
        stickerchatmessage.setTouid(toUid);
        stickerchatmessage.setSessionid(String.valueOf(toUid));
        stickerchatmessage.setSetID(setId);
        stickerchatmessage.setStickerID(stickerId);
        initMessage(stickerchatmessage);
        stickerchatmessage.setRelateMsgPB(relateMsg);
        dispatchMessage(stickerchatmessage);
        AnalyticsTracker.getInstance().logSendSticker();
    }

    /**
     * Sends a GIF model copied from gifModel. A null model, or one with an empty gifid or url,
     * returns with nothing sent.
     */
    @Override
    public void sendGifMessage(long toUid, GifModel gifModel, RelateMsgPB relateMsg) {
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        if (gifModel == null) {
            return;
        }
        if (TextUtils.isEmpty(gifModel.getGifid())) {
            return;
        }
        if (TextUtils.isEmpty(gifModel.getUrl())) {
            return;
        }
        GifChatMessage gifchatmessage = new GifChatMessage();
        gifchatmessage.setTouid(toUid);
        gifchatmessage.setSessionid(String.valueOf(toUid));
        // Fields are written straight into the model's blob object, and the thumbnail is computed
        // from that filled blob, so it must come after the other assignments.
        GifBlob blobObj = gifchatmessage.getBlobObj();
        blobObj.gifid = gifModel.getGifid();
        blobObj.prevUrl = gifModel.getPrevUrl();
        blobObj.url = gifModel.getUrl();
        blobObj.mp4url = gifModel.getMp4url();
        blobObj.width = gifModel.getWidth();
        blobObj.height = gifModel.getHeight();
        blobObj.thumb_bytes = MessageProtoConverter.getGifThumbBase64(blobObj);
        gifchatmessage.encodeBlob();
        initMessage(gifchatmessage);
        gifchatmessage.setRelateMsgPB(relateMsg);
        // Calls processAndSend directly rather than dispatchMessage, so neither the general send
        // event nor a GIF-specific event is logged.
        processAndSend(gifchatmessage, true);
    }

    /**
     * Every sender except sendGifMessage goes through here, always with saveToHelper set to true.
     */
    private void dispatchMessage(ChatMessageModel chatmessagemodel) {
        processAndSend(chatmessagemodel, true);
        // The general send event is logged after processAndSend returns, whether the message was
        // uploaded, sent, or stored with status 0.
        AnalyticsTracker.getInstance().logSendMsg();
    }

    /**
     * Common send path; a null model or no logged-in user returns with nothing done. Row id and
     * message time are filled only when zero, so a model already stamped by initMessage keeps
     * them, while sender uid and display time are always overwritten. The subclass then prepares
     * the message before it is stored and routed.
     */
    protected void processAndSend(ChatMessageModel chatMessageModel, boolean saveToHelper) {
        if (chatMessageModel == null) {
            return;
        }
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        long touid = chatMessageModel.getTouid();
        if (chatMessageModel.getRowid() == 0) {
            chatMessageModel.setRowid(nextRowId());
        }
        if (chatMessageModel.getMsgtime() == 0) {
            chatMessageModel.setMsgtime(SessionManager.getInstance().getServerTime());
        }
        chatMessageModel.setFromuid(currentUser.getUserId());
        // Display time is reset to the current server time on every pass, even for a model that
        // already has one, such as one passed again through updateMessageStatus.
        chatMessageModel.setDisplaytime(SessionManager.getInstance().getServerTime());
        if (TextUtils.isEmpty(chatMessageModel.getSessionid())) {
            chatMessageModel.setSessionid(String.valueOf(touid));
        }
        prepareMessage(chatMessageModel);
        ChatMessageDao messageDao = getMessageDao();
        // Without a DAO the message is neither stored nor sent; prepareMessage has already run by
        // this point.
        if (messageDao == null) {
            return;
        }
        // Only a model not yet at status 1 is switched to 1, given a fresh start-send time and
        // saved. A model already at status 1 keeps its earlier start time and is not saved again
        // here. Message types 8 and 14 are never written to the DAO in this step.
        if (1 != chatMessageModel.getStatus()) {
            chatMessageModel.setStatus(1);
            chatMessageModel.setStartSendTime(System.currentTimeMillis());
            if (messageDao != null && chatMessageModel.getMsgtype() != 8 && chatMessageModel.getMsgtype() != 14) {
                messageDao.saveMessage(chatMessageModel);
            }
        }
        // saveToHelper gates only this helper save. dispatchMessage always passes true, while
        // updateMessageStatus passes the caller's value.
        if (saveToHelper && chatMessageModel.getMsgtype() != 8 && chatMessageModel.getMsgtype() != 14 && chatMessageModel.getMsgtype() != 16) {
            ChatMessageHelper.saveMessage(chatMessageModel);
        }
        // Text over 2048 chars, or a positive AppUtils check, skips sending and stores the message with status 0
        if ((chatMessageModel.getMsgtype() == 0 && chatMessageModel.getContent() != null && chatMessageModel.getContent().length() > 2048 ? 1 : 0) == 0 && !AppUtils.isNetworkUnavailable(CocoApplication.getAppContext())) {
            // In each media branch below, an empty path stores the message with status 0 and
            // stops; a path not starting with "http" is uploaded through the subclass task and the
            // method returns; a path already starting with "http" falls through to
            // sendWithoutUpload.
            if (chatMessageModel instanceof ImageChatMessage) {
                ImageChatMessage imageChatMessage = (ImageChatMessage) chatMessageModel;
                if (TextUtils.isEmpty(imageChatMessage.getImgUrl())) {
                    chatMessageModel.setStatus(0);
                    chatMessageModel.encodeBlob();
                    messageDao.saveMessage(chatMessageModel);
                    ChatMessageHelper.insertMessage(chatMessageModel);
                    return;
                } else if (!imageChatMessage.getImgUrl().startsWith("http")) {
                    // isRelatemsg is added only when a related message is attached; language code,
                    // chat type, message time and recipient id are always included.
                    HttpServiceTask uploadTask = createUploadTask(imageChatMessage);
                    HashMap<String, String> fields = new HashMap<>();
                    if (imageChatMessage.getRelateMsgPB() != null) {
                        fields.put("isRelatemsg", "1");
                    }
                    fields.put("languagecode", LanguageManager.getInstance().getCurrentLanguage());
                    fields.put("chatType", String.valueOf(getChatType()));
                    fields.put("msgTime", String.valueOf(imageChatMessage.getMsgtime()));
                    fields.put("toID", String.valueOf(touid));
                    // Type 1 is uploaded with msgType 0 plus width and height, type 4 with msgType
                    // 1 plus orgWidth and orgHeight; any other image type gets no msgType or size
                    // fields.
                    if (1 == imageChatMessage.getMsgtype()) {
                        fields.put("msgType", String.valueOf(0));
                        fields.put("width", String.valueOf(imageChatMessage.getImgWidth()));
                        fields.put("height", String.valueOf(imageChatMessage.getImgHeight()));
                    } else if (4 == imageChatMessage.getMsgtype()) {
                        fields.put("msgType", String.valueOf(1));
                        fields.put("orgWidth", String.valueOf(imageChatMessage.getImgWidth()));
                        fields.put("orgHeight", String.valueOf(imageChatMessage.getImgHeight()));
                    }
                    // The row id travels with the upload. The method returns right after, so a
                    // local image never reaches sendWithoutUpload here and stays at status 1.
                    uploadTask.uploadFile("image", imageChatMessage.getImgUrl(), "image.jpg", fields, chatMessageModel.getRowid());
                    return;
                }
            } else if (chatMessageModel instanceof AudioChatMessage) {
                AudioChatMessage audioChatMessage = (AudioChatMessage) chatMessageModel;
                if (TextUtils.isEmpty(audioChatMessage.getFileUrl())) {
                    chatMessageModel.setStatus(0);
                    chatMessageModel.encodeBlob();
                    messageDao.saveMessage(chatMessageModel);
                    ChatMessageHelper.insertMessage(chatMessageModel);
                    return;
                } else if (!audioChatMessage.getFileUrl().startsWith("http")) {
                    HttpServiceTask uploadTask = createUploadTask(audioChatMessage);
                    HashMap<String, String> fields = new HashMap<>();
                    if (audioChatMessage.getRelateMsgPB() != null) {
                        fields.put("isRelatemsg", "1");
                    }
                    fields.put("languagecode", LanguageManager.getInstance().getCurrentLanguage());
                    fields.put("chatType", String.valueOf(getChatType()));
                    fields.put("msgTime", String.valueOf(audioChatMessage.getMsgtime()));
                    // Audio always uses msgType 2 with its play time as playDuration; a
                    // VoiceMailChatMessage also adds its voicemail id.
                    fields.put("msgType", String.valueOf(2));
                    fields.put("toID", String.valueOf(touid));
                    fields.put("playDuration", String.valueOf(audioChatMessage.getPlayTime()));
                    if (audioChatMessage instanceof VoiceMailChatMessage) {
                        fields.put("voicemailid", ((VoiceMailChatMessage) audioChatMessage).getVmailId());
                    }
                    uploadTask.uploadFile("audio", audioChatMessage.getFileUrl(), "audio.amr", fields, chatMessageModel.getRowid());
                    return;
                }
            } else if (chatMessageModel instanceof VideoChatMessage) {
                VideoChatMessage videochatmessage = (VideoChatMessage) chatMessageModel;
                if (TextUtils.isEmpty(videochatmessage.getVideourl())) {
                    chatMessageModel.setStatus(0);
                    chatMessageModel.encodeBlob();
                    messageDao.saveMessage(chatMessageModel);
                    ChatMessageHelper.insertMessage(chatMessageModel);
                    return;
                } else if (!videochatmessage.getVideourl().startsWith("http")) {
                    HttpServiceTask uploadTask = createUploadTask(videochatmessage);
                    HashMap<String, String> fields = new HashMap<>();
                    if (videochatmessage.getRelateMsgPB() != null) {
                        fields.put("isRelatemsg", "1");
                    }
                    fields.put("languagecode", LanguageManager.getInstance().getCurrentLanguage());
                    fields.put("chatType", String.valueOf(getChatType()));
                    fields.put("msgTime", String.valueOf(videochatmessage.getMsgtime()));
                    // Video uses msgType 3 with its playduration; size, video type and image URL
                    // are not sent as fields.
                    fields.put("msgType", String.valueOf(3));
                    fields.put("toID", String.valueOf(touid));
                    fields.put("playDuration", String.valueOf(videochatmessage.getPlayduration()));
                    uploadTask.uploadFile("video", videochatmessage.getVideourl(), "video.mp4", fields, chatMessageModel.getRowid());
                    return;
                }
            }
            // Reached for non-media messages and for media whose path already starts with "http".
            sendWithoutUpload(chatMessageModel);
            return;
        }
        // Offline or over-long text: status 0, the blob re-encoded from current fields, saved to
        // the DAO and inserted into ChatMessageHelper with no send attempted. This save runs even
        // for types 8 and 14.
        chatMessageModel.setStatus(0);
        chatMessageModel.encodeBlob();
        messageDao.saveMessage(chatMessageModel);
        ChatMessageHelper.insertMessage(chatMessageModel);
    }

    /**
     * Runs the full send path again for an existing model; saveToHelper lets the caller skip the
     * ChatMessageHelper save. A model already at status 1 is routed again but not re-saved to the
     * DAO.
     */
    @Override
    public void updateMessageStatus(ChatMessageModel chatMessageModel, boolean saveToHelper) {
        processAndSend(chatMessageModel, saveToHelper);
    }

    /**
     * Resends a message to toUid. Local images become brand-new messages through the image
     * senders, leaving the old model untouched and dropping any related message; everything else
     * is cloned and re-stamped.
     */
    @Override
    public void resendMessage(long toUid, ChatMessageModel chatMessageModel) {
        if (chatMessageModel == null) {
            return;
        }
        // A model with msgtype 1 must be an ImageChatMessage, and one with msgtype 4 an
        // OrignalImageChatMessage; both casts depend on it.
        if (chatMessageModel.getMsgtype() == 1) {
            String imgUrl = ((ImageChatMessage) chatMessageModel).getImgUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }
            if (!imgUrl.startsWith("http")) {
                // A local image is recompressed with the arguments 1280, 1920 and 40; when
                // compressImageSafe returns null nothing is sent.
                File compressed = PhotoPicker.compressImageSafe(imgUrl, 1280, 1920, 40);
                if (compressed != null) {
                    sendTextMessage(toUid, compressed.getAbsolutePath(), null);
                }
                return;
            }
        } else if (chatMessageModel.getMsgtype() == 4) {
            String origImgUrl = ((OrignalImageChatMessage) chatMessageModel).getOrigImgUrl();
            if (TextUtils.isEmpty(origImgUrl)) {
                return;
            }
            if (!origImgUrl.startsWith("http")) {
                // A local original is copied to a fresh FileStore path and the copy is sent, so
                // the new message does not share a file with the old one; a failed copy sends
                // nothing.
                String copyPath = FileStore.genNewFilePath();
                try {
                    FileUtil.copyFile(new File(origImgUrl), new File(copyPath));
                    sendReplyMessage(toUid, copyPath, null);
                    return;
                } catch (IOException e) {
                    return;
                }
            }
        }
        // Everything else, including images whose URL already starts with "http", is resent as a
        // clone addressed to toUid.
        ChatMessageModel clone = chatMessageModel.clone();
        if (clone == null) {
            return;
        }
        // GIF clones (type 6) have updateFav cleared on their blob before sending.
        if (clone.getMsgtype() == 6) {
            ((GifChatMessage) clone).getBlobObj().updateFav = false;
        }
        // Related-message data is cleared and the clone is re-addressed; initMessage then gives it
        // a new row id, times and a zero retry count, so it is stored as a separate row.
        clone.setRelatedPbData(null);
        clone.setTouid(toUid);
        clone.setSessionid(String.valueOf(toUid));
        initMessage(clone);
        // Status 0 makes processAndSend treat the clone as unsent, so it sets status 1, stamps the
        // start time and saves it.
        clone.setStatus(0);
        dispatchMessage(clone);
    }

    /**
     * Row ids come from SessionManager; both initMessage and processAndSend take new ids through
     * this method.
     */
    protected long nextRowId() {
        return SessionManager.getInstance().nextRowId();
    }

    /**
     * Stamps the sender uid, message and display time from server time, a new row id and a zero
     * retry count, overwriting earlier values. With no logged-in user the model is left unchanged.
     */
    protected void initMessage(ChatMessageModel chatMessageModel) {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        chatMessageModel.setFromuid(currentUser.getUserId());
        long serverTime = SessionManager.getInstance().getServerTime();
        chatMessageModel.setMsgtime(serverTime);
        chatMessageModel.setRowid(nextRowId());
        chatMessageModel.setDisplaytime(serverTime);
        chatMessageModel.setRetryCount(0);
    }

    /**
     * Store used by processAndSend; returning null stops the send after prepareMessage, with
     * nothing saved or sent.
     */
    protected abstract ChatMessageDao getMessageDao();

    /**
     * Called once per processAndSend pass, after ids and times are set and before the DAO lookup
     * and status change.
     */
    protected abstract void prepareMessage(ChatMessageModel chatMessageModel);

    /**
     * Sent as the chatType field of every media upload.
     */
    protected abstract int getChatType();

    /**
     * Called only for image, audio or video messages whose path is local, with the model being
     * uploaded.
     */
    protected abstract HttpServiceTask createUploadTask(ChatMessageModel chatMessageModel);

    /**
     * Sends messages that need no upload: non-media types and media whose path already starts with
     * "http".
     */
    protected abstract void sendWithoutUpload(ChatMessageModel chatMessageModel);
}
