/*
 * Converts chat message models to and from the Wire protobuf payloads carried over the chat
 * socket, and builds quoted-message records for replies. On the sending side, fillSendRequest
 * pairs getSubItemType with buildItemData, and buildRelateMsg gets preview thumbnails through
 * getThumbBytes and the GIF cache helpers. On the receiving side, parseNotify calls
 * createMessageModel to build the typed content, which can also start downloads or prefetches, and
 * then copies header fields from the notify. cloneToTypedModel turns a generic stored model into
 * the subclass its type code names. Two numbering schemes are in play: the model's getMsgtype
 * codes and the wire type codes that createMessageModel switches on.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.FileCacheStore;
import com.sollezo.javaserver.chatserver.proto.EChatSubItemType;
import com.sollezo.javaserver.chatserver.proto.IMChatAudioItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatGeoItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatGifItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatNamecardItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatOrigImageItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatRTCItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatRichMediaItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatShareStickerItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatStickerItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatVideoItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatVoipItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatWebClipItemPB;
import com.sollezo.javaserver.chatserver.proto.MultiRichMediaItemPB;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.braranor.sollezo.activity.chat.FullScreenTipManager;
import com.braranor.sollezo.activity.chat.download.ChatDownloadHelper;
import com.braranor.sollezo.activity.chat.navigation.ChatImageConstants;
import com.braranor.sollezo.activity.chat.mention.GifBlob;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.RtcChatMessage;
import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.blobs.MutiRichMediaBlob;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatFirstP2PSysMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GeoChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.GroupNearbySysMessageUpdated;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessage;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageAdd;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageFromServer;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageLeave;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageNotActive;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageRefuse;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageRemove;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageRename;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.MutiRichMediaChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.RichMediaChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.SayHiChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ShareStickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.UnkownChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VideoChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VoiceMailChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.WebclipChatMessage;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.utils.GifCacheHolder;
import com.braranor.sollezo.utils.NetworkBroadcastReceiver;
import com.squareup.wire.Wire;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * Holds only static helpers and no fields; the only state involved lives in the DAO, download
 * helpers and file caches these methods reach.
 */
public class MessageProtoConverter {

    /**
     * A message counts as stored when the session DAO holds a row with the same sender uid and
     * msgtime; a null message is never stored.
     */
    public static boolean isMessageStored(ChatMessageModel message) {
        if (message == null)
            return false;
        return isMessageStoredByIds(message.getFromuid(), message.getMsgtime());
    }

    /**
     * Returns false both when no matching row exists and when DaoManager has no session DAO yet,
     * so a false result does not show which case occurred.
     */
    public static boolean isMessageStoredByIds(long fromuid, long msgtime) {
        ChatMessageDao dao = DaoManager.getInstance().getSessionDao();
        if (dao == null)
            return false;
        return dao.findMessage(fromuid, msgtime) != null;
    }


    /**
     * Sets the request's sub-item type and payload from the same model type code. For an unknown
     * type the builder gets -1 and a null payload; codes 110, 111 and 112 get a sub-type, but
     * buildItemData has no branch for them and returns null data.
     */
    public static void fillSendRequest(ChatMessageModel message, SendP2PMessageRequest.Builder builder) {
        builder.type(getSubItemType(message));
        builder.data(buildItemData(message));
    }

    /**
     * Never returns null: a null message, a non-text message, or a text message without mention
     * ids all yield a new empty list. For a text message with ids, the list returned is the one
     * getAtIds gives.
     */
    public static List<Long> getMentionIds(ChatMessageModel message) {
        List<Long> ret = null;
        if (message != null && message instanceof TextChatMessage)
            ret = ((TextChatMessage) message).getAtIds();
        if (ret == null)
            ret = new ArrayList<Long>();
        return ret;
    }

    /**
     * 计算出发送时使用的消息子类型，未知类型返回-1
     */
    public static int getSubItemType(ChatMessageModel message) {
        // Starts at -1, so any model type that no case lists keeps this value and is reported as
        // unknown.
        int msgSubType = -1;
        switch (message.getMsgtype()) {
            case 0:
                msgSubType = EChatSubItemType.EChatSubItemType_Text.getValue();
                break;
            case 1:
                msgSubType = EChatSubItemType.EChatSubItemType_Image.getValue();
                break;
            case 6:
                msgSubType = EChatSubItemType.EChatSubItemType_Gif.getValue();
                break;
            // Types 2 and 16 share the Audio sub-type. buildItemData tells them apart only by
            // adding voice_mail_id for 16, and createMessageModel rebuilds a VoiceMailChatMessage
            // when that id is present.
            case 2:
            case 16:
                msgSubType = EChatSubItemType.EChatSubItemType_Audio.getValue();
                break;
            case 3:
                msgSubType = EChatSubItemType.EChatSubItemType_Video.getValue();
                break;
            case 4:
                msgSubType = EChatSubItemType.EChatSubItemType_OrigImage.getValue();
                break;
            case 14:
                msgSubType = EChatSubItemType.EChatSubItemType_RTC.getValue();
                break;
            case 7:
                msgSubType = EChatSubItemType.EChatSubItemType_Geo.getValue();
                break;
            case 5:
                msgSubType = EChatSubItemType.EChatSubItemType_Webclip.getValue();
                break;
            case 8:
                msgSubType = EChatSubItemType.EChatSubItemType_Voip.getValue();
                break;
            case 10:
                msgSubType = EChatSubItemType.EChatSubItemType_Namecard.getValue();
                break;
            case 11:
                msgSubType = EChatSubItemType.EChatSubItemType_Sticker.getValue();
                break;
            case 12:
                msgSubType = EChatSubItemType.EChatSubItemType_ShareSticker.getValue();
                break;
            // Codes 110 to 112 map to TYPING, SPEAKING and RECEIVED. buildItemData has no branch
            // for them, so they go out with null data.
            case 110:
                msgSubType = EChatSubItemType.EChatSubItemType_TYPING.getValue();
                break;
            case 111:
                msgSubType = EChatSubItemType.EChatSubItemType_SPEAKING.getValue();
                break;
            case 112:
                msgSubType = EChatSubItemType.EChatSubItemType_RECEIVED.getValue();
                break;
        }
        return msgSubType;
    }

    /**
     * 构造发送数据包的实际数据区
     */
    public static ByteString buildItemData(ChatMessageModel message) {
        // Each branch casts the model to the subclass its type code implies, copies fields into
        // the matching Wire builder and returns the encoded bytes. A model whose class does not
        // match its type code fails with ClassCastException. Types without a branch, including 110
        // to 112, return null.
        byte[] ret = null;
        switch (message.getMsgtype()) {
            case 0: {
                TextChatMessage textChatMessage = (TextChatMessage) message;
                // A null text body is sent as an empty UTF-8 payload rather than null, so the text
                // case never yields null data.
                return textChatMessage.getContent() == null ? ByteString.encodeUtf8("") : ByteString.encodeUtf8(textChatMessage.getContent());
            }
            case 1: {
                ImageChatMessage imageChatMessage = (ImageChatMessage) message;
                IMChatImageItemPB.Builder builder = new IMChatImageItemPB.Builder();
                builder.filesize(imageChatMessage.getImgSize());
                builder.imgurl(imageChatMessage.getImgUrl());
                builder.imgprevurl(imageChatMessage.getPrevUrl());
                builder.imgwidth(imageChatMessage.getImgWidth());
                builder.imgheight(imageChatMessage.getImgHeight());
                // Thumbnails are kept on models as base64 strings. okio's decodeBase64 returns
                // null for input that is not valid base64, and in that case thumb_bytes is given
                // null rather than bytes.
                if (imageChatMessage.getThumb_bytes() != null) {
                    builder.thumb_bytes(ByteString.decodeBase64(imageChatMessage.getThumb_bytes()));
                }
                // Every protobuf branch ends the same way: the built item is encoded to bytes and
                // wrapped with ByteString.of.
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 2: {
                AudioChatMessage audioChatMessage = (AudioChatMessage) message;
                IMChatAudioItemPB.Builder builder = new IMChatAudioItemPB.Builder();
                builder.filesize(audioChatMessage.getFileSize());
                builder.playduration(audioChatMessage.getPlayTime());
                builder.fileurl(audioChatMessage.getFileUrl());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 16: {
                VoiceMailChatMessage voiceMailChatMessage = (VoiceMailChatMessage) message;
                IMChatAudioItemPB.Builder builder = new IMChatAudioItemPB.Builder();
                builder.filesize(voiceMailChatMessage.getFileSize());
                builder.playduration(voiceMailChatMessage.getPlayTime());
                builder.fileurl(voiceMailChatMessage.getFileUrl());
                // This is the only difference from the plain audio case; the receiving side uses
                // this field to choose VoiceMailChatMessage over AudioChatMessage.
                builder.voice_mail_id(voiceMailChatMessage.getVmailId());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 3: {
                VideoChatMessage videoChatMessage = (VideoChatMessage) message;
                IMChatVideoItemPB.Builder builder = new IMChatVideoItemPB.Builder();
                builder.videourl(videoChatMessage.getVideourl());
                builder.videosize(videoChatMessage.getVideosize());
                builder.videotype(videoChatMessage.getVideotype());
                builder.playduration(videoChatMessage.getPlayduration());
                builder.imgurl(videoChatMessage.getImgurl());

                if (videoChatMessage.thumb_bytes != null) {
                    builder.thumb_bytes(ByteString.decodeBase64(videoChatMessage.thumb_bytes));
                }
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 4: {
                // The original-image payload carries the original image's URL and size along with
                // the same display fields that case 1 sends.
                OrignalImageChatMessage imageChatMessage = (OrignalImageChatMessage) message;
                IMChatOrigImageItemPB.Builder builder = new IMChatOrigImageItemPB.Builder();
                builder.origimgheight(imageChatMessage.getOrigImgHeight());
                builder.origimgurl(imageChatMessage.getOrigImgUrl());
                builder.origimgwidth(imageChatMessage.getOrigImgWidth());
                builder.filesize(imageChatMessage.getImgSize());
                builder.imgurl(imageChatMessage.getImgUrl());
                builder.imgprevurl(imageChatMessage.getPrevUrl());
                builder.imgwidth(imageChatMessage.getImgWidth());
                builder.imgheight(imageChatMessage.getImgHeight());
                if (imageChatMessage.getThumb_bytes() != null) {
                    builder.thumb_bytes(ByteString.decodeBase64(imageChatMessage.getThumb_bytes()));
                }
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 14: {
                // The RTC payload sends the call setup fields, including the TURN server address
                // and the username and password, plus the call's timing values.
                RtcChatMessage messageBlob = (RtcChatMessage) message;
                IMChatRTCItemPB.Builder builder = new IMChatRTCItemPB.Builder();
                builder.action_type(messageBlob.getActiontype());
                builder.room_id(messageBlob.getRoomId());
                builder.rtc_type(messageBlob.getRtcType());
                builder.duration(messageBlob.getDuration());
                builder.password(messageBlob.getPassword());
                builder.username(messageBlob.getUsername());
                builder.turnserver_ip(messageBlob.getTurnserverIp());
                builder.turnserver_port(messageBlob.getTurnserverPort());
                builder.rtc_msg(messageBlob.getRtcMsg());
                // These five values are assigned directly to the builder's fields rather than
                // through its setter methods; build() reads them the same way.
                builder.caller = messageBlob.isCaller();
                builder.created = messageBlob.getCreated();
                builder.connected_time = messageBlob.getConnected_time();
                builder.begin_time = messageBlob.getBegin_time();
                builder.closed_time = messageBlob.getClosed_time();
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 7: {
                GeoChatMessage geoChatMessage = (GeoChatMessage) message;
                IMChatGeoItemPB.Builder builder = new IMChatGeoItemPB.Builder();
                builder.lat(geoChatMessage.getLat());
                builder.lngt(geoChatMessage.getLngt());
                builder.poiname(geoChatMessage.getAddrName());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 8: {
                // Only four VoIP fields are sent. anychat_port and anychat_server_ip, which
                // createMessageModel reads on receive, are not set here.
                VoipChatMessage messageBlob = (VoipChatMessage) message;
                IMChatVoipItemPB.Builder builder = new IMChatVoipItemPB.Builder();
                builder.action_type(messageBlob.getActiontype());
                builder.anychat_room_id(messageBlob.getAnychatroomid());
                builder.voip_type(messageBlob.getVoiptype());
                builder.duration(messageBlob.getDuration());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 5: {
                // The model's description and image map to the wire fields desc and imgurl.
                WebclipChatMessage webclipChatMessage = (WebclipChatMessage) message;
                IMChatWebClipItemPB.Builder builder = new IMChatWebClipItemPB.Builder();
                builder.url(webclipChatMessage.getUrl());
                builder.title(webclipChatMessage.getTitle());
                builder.desc(webclipChatMessage.getDescription());
                builder.imgurl(webclipChatMessage.getImage());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 10: {
                NamecardChatMessage namecardChatMessage = (NamecardChatMessage) message;
                IMChatNamecardItemPB.Builder builder = new IMChatNamecardItemPB.Builder();
                builder.uid(namecardChatMessage.getUid());
                builder.avatarurl(namecardChatMessage.getAvatarUrl());
                builder.nickname(namecardChatMessage.getName());
                // The model's username goes out in the cocoid field, and createMessageModel reads
                // it back into setUsername.
                builder.cocoid(namecardChatMessage.getUsername());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 11: {
                // Stickers send only the set id and sticker id. Share-stickers send the set id and
                // a title instead of a sticker id.
                StickerChatMessage stickerChatMessage = (StickerChatMessage) message;
                IMChatStickerItemPB.Builder builder = new IMChatStickerItemPB.Builder();
                builder.setid(stickerChatMessage.getSetID());
                builder.stickerid(stickerChatMessage.getStickerID());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 12: {
                ShareStickerChatMessage shareStickerChatMessage = (ShareStickerChatMessage) message;
                IMChatShareStickerItemPB.Builder builder = new IMChatShareStickerItemPB.Builder();
                builder.setid(shareStickerChatMessage.getSetID());
                builder.stickertitle(shareStickerChatMessage.getStickerTitle());
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
            }
            case 6:
                // The GIF fields live in the model's GifBlob rather than on the message itself;
                // width and height are copied as they stand.
                GifBlob gifBlob = ((GifChatMessage) message).getBlobObj();
                IMChatGifItemPB.Builder builder = new IMChatGifItemPB.Builder();
                builder.gifid(gifBlob.gifid);
                builder.prevurl(gifBlob.prevUrl);
                builder.url(gifBlob.url);
                builder.mp4url(gifBlob.mp4url);
                builder.width(gifBlob.width);
                builder.height(gifBlob.height);
                if (gifBlob.thumb_bytes != null) {
                    builder.thumb_bytes(ByteString.decodeBase64(gifBlob.thumb_bytes));
                }
                ret = builder.build().toByteArray();
                return ByteString.of(ret);
        }
        return null;
    }


    /**
     * Builds a model from an incoming wire type and payload. Wire codes differ from model codes:
     * for example, wire 2 builds the TextChatMessage that buildItemData sends as type 0, and wire
     * 33 builds a GifChatMessage. Several media branches start downloads or prefetches as a side
     * effect. Group system types keep the raw bytes as blob data. Malformed protobuf data makes
     * Wire throw IOException, which propagates to the caller.
     */
    public static ChatMessageModel createMessageModel(int type, ByteString data) throws IOException {
        ChatMessageModel ret;
        // Type 106 is checked before the null test, so it yields a GroupSysMessageNotActive even
        // when no payload arrived; any other type with null data returns null.
        if (106 == type) {
            return new GroupSysMessageNotActive();
        }
        if (data == null) {
            return null;
        }
        switch (type) {
            case 2: {
                TextChatMessage text = new TextChatMessage();
                ret = text;
                text.setContent(data.utf8());
            }
            break;
            case 3: {
                ImageChatMessage chatMessage = new ImageChatMessage();
                ret = chatMessage;
                IMChatImageItemPB image = new Wire().parseFrom(data.toByteArray(), IMChatImageItemPB.class);
                String prevUrl = image.imgurl;
                // The preview URL replaces everything from the last dot onward with
                // ChatImageConstants.sizeSuffix. For example, "p/a.jpg" becomes "p/a" followed by
                // that suffix; a URL with no dot is used unchanged.
                int start = prevUrl.lastIndexOf(".");
                if (start != -1)
                    prevUrl = prevUrl.substring(0, start) + ChatImageConstants.sizeSuffix;
                chatMessage.setPrevUrl(prevUrl);
                // The preview is queued for download at once, while the full image URL is only
                // prefetched under cacheUrlIfWifi's network condition.
                ChatDownloadHelper.getInstance().checkAndDownload(prevUrl);
                chatMessage.setImgUrl(image.imgurl);

                cacheUrlIfWifi(image.imgurl);
                // Optional protobuf fields arrive as null when absent, so each is copied only when
                // present and the model keeps its own default otherwise.
                if (image.thumb_bytes != null) {
                    chatMessage.setThumb_bytes(image.thumb_bytes.base64());
                }

                if (image.filesize != null) {
                    chatMessage.setImgSize(image.filesize);
                }

                if (image.imgwidth != null) {
                    chatMessage.setImgWidth(image.imgwidth);
                }

                if (image.imgheight != null) {
                    chatMessage.setImgHeight(image.imgheight);
                }
            }
            break;
            case 33: {
                IMChatGifItemPB image = new Wire().parseFrom(data.toByteArray(), IMChatGifItemPB.class);
                GifChatMessage chatMessage = new GifChatMessage();
                ret = chatMessage;
                // Fields are written into the blob returned by getBlobObj; nothing is set back on
                // the message afterwards. No download or prefetch is started for GIFs here.
                GifBlob gifBlob = chatMessage.getBlobObj();
                gifBlob.gifid = image.gifid;
                gifBlob.prevUrl = image.prevurl;
                gifBlob.url = image.url;
                gifBlob.mp4url = image.mp4url;

                if (image.width != null)
                    gifBlob.width = image.width;
                if (image.height != null)
                    gifBlob.height = image.height;
                if (image.thumb_bytes != null) {
                    gifBlob.thumb_bytes = image.thumb_bytes.base64();
                }
            }
            break;
            case 1: {
                IMChatAudioItemPB audio = new Wire().parseFrom(data.toByteArray(), IMChatAudioItemPB.class);
                AudioChatMessage audioMessage = null;
                // The presence of voice_mail_id decides the class: absent gives AudioChatMessage,
                // and present gives VoiceMailChatMessage with the id stored. The remaining fields
                // are then filled through the shared AudioChatMessage reference.
                if (audio.voice_mail_id == null) {
                    audioMessage = new AudioChatMessage();
                    ret = audioMessage;
                } else {
                    VoiceMailChatMessage voiceMessage = new VoiceMailChatMessage();
                    audioMessage = voiceMessage;
                    ret = voiceMessage;
                    voiceMessage.setVmailId(audio.voice_mail_id);
                }
                audioMessage.setFileUrl(audio.fileurl);
                // Audio files are prefetched whatever the network type, unlike the image and video
                // URLs, which go through cacheUrlIfWifi.
                ChatDownloadHelper.prefetchUrl(audio.fileurl);
                if (audio.filesize != null) {
                    audioMessage.setFileSize(audio.filesize);
                }
                if (audio.playduration != null) {
                    audioMessage.setPlayTime(audio.playduration);
                }
            }
            break;
            case 14: {
                VideoChatMessage video = new VideoChatMessage();
                ret = video;
                IMChatVideoItemPB videoBlob = new Wire().parseFrom(data.toByteArray(), IMChatVideoItemPB.class);
                video.setVideourl(videoBlob.videourl);
                // The video file itself is prefetched only under cacheUrlIfWifi's condition, but
                // its cover image at imgurl is queued for download unconditionally.
                cacheUrlIfWifi(videoBlob.videourl);
                if (videoBlob.videosize != null) {
                    video.setVideosize(videoBlob.videosize);
                }
                if (videoBlob.playduration != null) {
                    video.setPlayduration(videoBlob.playduration);
                }
                if (videoBlob.videotype != null) {
                    video.setVideotype(videoBlob.videotype);
                }
                if (videoBlob.thumb_bytes != null) {
                    video.thumb_bytes = videoBlob.thumb_bytes.base64();
                }
                video.setImgurl(videoBlob.imgurl);
                ChatDownloadHelper.getInstance().checkAndDownload(videoBlob.imgurl);
            }
            break;
            case 15: {
                OrignalImageChatMessage originalimgMessage = new OrignalImageChatMessage();
                ret = originalimgMessage;
                IMChatOrigImageItemPB origimgBlob = new Wire().parseFrom(data.toByteArray(), IMChatOrigImageItemPB.class);
                // Both display URLs are derived from origimgurl. The preview swaps the extension
                // for sizeSuffix and the display URL swaps it for thumbSuffix, so "x/o.png" gives
                // "x/o" plus each suffix. The payload's own imgurl and imgprevurl are not read.
                String prevUrl = origimgBlob.origimgurl;
                int start = prevUrl.lastIndexOf(".");
                if (start != -1) {
                    prevUrl = prevUrl.substring(0, start) + ChatImageConstants.sizeSuffix;
                }
                originalimgMessage.setPrevUrl(prevUrl);
                ChatDownloadHelper.getInstance().checkAndDownload(prevUrl);
                String imgUrl = origimgBlob.origimgurl;
                start = imgUrl.lastIndexOf(".");
                if (start != -1) {
                    imgUrl = imgUrl.substring(0, start) + ChatImageConstants.thumbSuffix;
                }
                originalimgMessage.setImgUrl(imgUrl);

                cacheUrlIfWifi(imgUrl);

                if (origimgBlob.thumb_bytes != null) {
                    originalimgMessage.setThumb_bytes(origimgBlob.thumb_bytes.base64());
                }

                if (origimgBlob.filesize != null) {
                    originalimgMessage.setImgSize(origimgBlob.filesize);
                }

                if (origimgBlob.imgwidth != null) {
                    originalimgMessage.setImgWidth(origimgBlob.imgwidth);
                }

                if (origimgBlob.imgheight != null) {
                    originalimgMessage.setImgHeight(origimgBlob.imgheight);
                }

                // The unmodified original URL is stored separately from the two derived URLs.
                originalimgMessage.setOrigImgUrl(origimgBlob.origimgurl);

                if (origimgBlob.origimgwidth != null) {
                    originalimgMessage.setOrigImgWidth(origimgBlob.origimgwidth);
                }

                if (origimgBlob.origimgheight != null) {
                    originalimgMessage.setOrigImgHeight(origimgBlob.origimgheight);
                }
            }
            break;
            case 21: {
                RtcChatMessage messageBlob = new RtcChatMessage();
                ret = messageBlob;
                IMChatRTCItemPB message = new Wire().parseFrom(data.toByteArray(), IMChatRTCItemPB.class);
                // Every RTC field is optional and copied only when present. broadbandnet is read
                // here, but buildItemData does not send it.
                if (message.room_id != null) {
                    messageBlob.setRoomId(message.room_id);
                }
                if (message.duration != null) {
                    messageBlob.setDuration(message.duration);
                }
                if (message.rtc_type != null) {
                    messageBlob.setRtcType(message.rtc_type);
                }
                if (message.turnserver_ip != null) {
                    messageBlob.setTurnserverIp(message.turnserver_ip);
                }

                if (message.turnserver_port != null) {
                    messageBlob.setTurnserverPort(message.turnserver_port);
                }

                if (message.username != null) {
                    messageBlob.setUsername(message.username);
                }

                if (message.password != null) {
                    messageBlob.setPassword(message.password);
                }

                if (message.action_type != null) {
                    messageBlob.setActiontype(message.action_type);
                }

                if (message.rtc_msg != null) {
                    messageBlob.setRtcMsg(message.rtc_msg);
                }

                if (message.caller != null) {
                    messageBlob.setCaller(message.caller);
                }

                if (message.created != null) {
                    messageBlob.setCreated(message.created);
                }
                if (message.connected_time != null) {
                    messageBlob.setConnected_time(message.connected_time);
                }

                if (message.begin_time != null) {
                    messageBlob.setBegin_time(message.begin_time);
                }

                if (message.closed_time != null) {
                    messageBlob.setClosed_time(message.closed_time);
                }
                if (message.broadbandnet != null) {
                    messageBlob.setBroadbandnet(message.broadbandnet);
                }
            }
            break;
            case 12: {
                GeoChatMessage geoChatMessage = new GeoChatMessage();
                ret = geoChatMessage;
                IMChatGeoItemPB g = new Wire().parseFrom(data.toByteArray(), IMChatGeoItemPB.class);
                // Latitude, longitude and place name map directly onto the model, with poiname
                // becoming the address name.
                geoChatMessage.setLat(g.lat);
                geoChatMessage.setLngt(g.lngt);
                geoChatMessage.setAddrName(g.poiname);

            }
            break;
            case 20: {
                VoipChatMessage messageBlob = new VoipChatMessage();
                ret = messageBlob;
                IMChatVoipItemPB message = new Wire().parseFrom(data.toByteArray(), IMChatVoipItemPB.class);
                if (message.action_type != null) {
                    messageBlob.setActiontype(message.action_type);
                }
                if (message.duration != null) {
                    messageBlob.setDuration(message.duration);
                }
                if (message.anychat_room_id != null) {
                    messageBlob.setAnychatroomid(message.anychat_room_id);
                }
                if (message.voip_type != null) {
                    messageBlob.setVoiptype(message.voip_type);
                }
                if (message.anychat_port != null) {
                    messageBlob.setAnychatPort(message.anychat_port);
                }
                if (message.anychat_server_ip != null) {
                    messageBlob.setAnychatServerIp(message.anychat_server_ip);
                }
            }
            break;
            case 17: {
                WebclipChatMessage clip = new WebclipChatMessage();
                ret = clip;
                IMChatWebClipItemPB g = new Wire().parseFrom(data.toByteArray(), IMChatWebClipItemPB.class);
                clip.setUrl(g.url);
                clip.setTitle(g.title);
                clip.setDescription(g.desc);
                clip.setImage(g.imgurl);
            }
            break;
            case 13: {
                NamecardChatMessage clip = new NamecardChatMessage();
                ret = clip;
                IMChatNamecardItemPB g = new Wire().parseFrom(data.toByteArray(), IMChatNamecardItemPB.class);
                clip.setUid(g.uid);
                clip.setAvatarUrl(g.avatarurl);
                clip.setName(g.nickname);
                clip.setUsername(g.cocoid);
            }
            break;
            case 18: {
                StickerChatMessage clip = new StickerChatMessage();
                ret = clip;
                IMChatStickerItemPB g = new Wire().parseFrom(data.toByteArray(), IMChatStickerItemPB.class);
                clip.setSetID(g.setid);
                clip.setStickerID(g.stickerid);
            }
            break;
            case 19: {
                ShareStickerChatMessage clip = new ShareStickerChatMessage();
                ret = clip;
                IMChatShareStickerItemPB g = new Wire().parseFrom(data.toByteArray(), IMChatShareStickerItemPB.class);
                clip.setSetID(g.setid);
                clip.setStickerTitle(g.stickertitle);
            }
            break;
            case 22: {
                // A new RichMediaBlob is attached to the message and then filled in place. Width
                // and height are set only as a pair, so a payload that has just one of them leaves
                // both at the blob's defaults.
                IMChatRichMediaItemPB data1 = new Wire().parseFrom(data.toByteArray(), IMChatRichMediaItemPB.class);
                RichMediaChatMessage richMediaChatMessage = new RichMediaChatMessage();
                ret = richMediaChatMessage;
                RichMediaBlob blob = new RichMediaBlob();
                richMediaChatMessage.setBlobObj(blob);
                blob.title = data1.title;
                blob.setImgurl(data1.imgurl);
                if (data1.imgWidth != null && data1.imgHeight != null) {
                    blob.setWidthAndHeight(data1.imgWidth, data1.imgHeight);
                }
                blob.desc = data1.desc;
                blob.setUrl(data1.url);
                if (data1.urltype != null) {
                    blob.urltype = data1.urltype;
                }
            }
            break;
            case 24: {
                MultiRichMediaItemPB data1 = new Wire().parseFrom(data.toByteArray(), MultiRichMediaItemPB.class);
                MutiRichMediaChatMessage richMediaChatMessage = new MutiRichMediaChatMessage();
                ret = richMediaChatMessage;
                MutiRichMediaBlob blob = new MutiRichMediaBlob();
                richMediaChatMessage.setBlobObj(blob);
                // The first item and the optional others list are flattened into one list so that
                // each goes through the same conversion. Position 0 becomes the blob's first rich
                // media, and each later item is appended in order. For example, first plus two
                // others gives one setFirstRichMedia call and two addOtherRichMedias calls.
                List<IMChatRichMediaItemPB> items = new ArrayList<IMChatRichMediaItemPB>();
                items.add(data1.first);
                if (data1.others != null && data1.others.size() > 0) {
                    items.addAll(data1.others);
                }
                int index = 0;
                for (IMChatRichMediaItemPB data2: items) {
                    RichMediaBlob richBlob = new RichMediaBlob();
                    richBlob.title = data2.title;
                    richBlob.desc = data2.desc;
                    richBlob.url = data2.url;
                    richBlob.setImgurl(data2.imgurl);
                    if (data2.imgWidth != null && data2.imgHeight != null) {
                        richBlob.setWidthAndHeight(data2.imgWidth, data2.imgHeight);
                    }
                    if (data2.urltype != null) {
                        richBlob.urltype = data2.urltype;
                    }
                    if (index == 0) {
                        blob.setFirstRichMedia(richBlob);
                    } else {
                        blob.addOtherRichMedias(richBlob);
                    }
                    index++;
                }
            }
            break;
            // Group system notices are not parsed here; the raw payload is stored as blob data on
            // the model. Wire codes 51 and 101 both give GroupSysMessageAdd, and 52 and 103 both
            // give GroupSysMessageRemove.
            case 51:
            case 101:
                GroupSysMessageAdd groupSysMessageAdd = new GroupSysMessageAdd();
                ret = groupSysMessageAdd;
                groupSysMessageAdd.setBlobdata(data.toByteArray());
                break;
            case 53:
                GroupSysMessageRename rename = new GroupSysMessageRename();
                ret = rename;
                rename.setBlobdata(data.toByteArray());
                break;
            case 52:
            case 103:
                GroupSysMessageRemove groupSysMessageRemove = new GroupSysMessageRemove();
                ret = groupSysMessageRemove;
                groupSysMessageRemove.setBlobdata(data.toByteArray());
                break;
            case 102:
                GroupSysMessageLeave leave = new GroupSysMessageLeave();
                ret = leave;
                leave.setBlobdata(data.toByteArray());
                break;
            case 107:
                GroupSysMessageFromServer remove = new GroupSysMessageFromServer();
                ret = remove;
                remove.setBlobdata(data.toByteArray());
                break;
            case 104:
                GroupNearbySysMessageUpdated sysMessage = new GroupNearbySysMessageUpdated();
                ret = sysMessage;
                sysMessage.setBlobdata(data.toByteArray());
                break;
            // Any unlisted wire type becomes UnkownChatMessage with no payload kept here;
            // parseNotify stores the whole notify when the model's type is -1.
            default:
                ret = new UnkownChatMessage();
                break;
        }
        return ret;
    }

    /**
     * Prefetches the URL only when NetworkBroadcastReceiver reports network type 1. Null or empty
     * URLs are ignored, so absent optional URLs in the payload do nothing here.
     */
    private static void cacheUrlIfWifi(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (NetworkBroadcastReceiver.getNetworkType() == 1) {
            ChatDownloadHelper.prefetchUrl(url);
        }
    }

    /**
     * Turns a server P2P notify into a model: createMessageModel builds the typed content, then
     * header fields from the notify are copied onto it. A null result, which happens for null data
     * with any type other than 106, is passed back as null.
     */
    public static ChatMessageModel parseNotify(P2PMessageNotify notify) throws IOException {
        ChatMessageModel p2PMessageModel = createMessageModel(notify.type, notify.data);

        if (p2PMessageModel == null) {
            return null;
        }

        // For a model reporting type -1, the serialized notify itself, not only its data field, is
        // stored as blob data, so everything that was received is kept.
        if (p2PMessageModel.getMsgtype() == -1) {
            p2PMessageModel.setBlobdata(notify.toByteArray());
        }
        if (notify.touid != null) {
            p2PMessageModel.setTouid(notify.touid);
        }

        if (notify.fromuid != null) {
            p2PMessageModel.setFromuid(notify.fromuid);
        }

        if (notify.msgtime != null) {
            p2PMessageModel.setMsgtime(notify.msgtime);
        }

        if (notify.msgsrvtime != null) {
            p2PMessageModel.setDisplaytime(notify.msgsrvtime);
        }

        // The session id is the sender uid as text. This line runs even when fromuid is absent,
        // and in that case String.valueOf yields the string "null".
        p2PMessageModel.setSessionid(String.valueOf(notify.fromuid));

        if (notify.friends != null) {
            p2PMessageModel.setFriendrelation(notify.friends);
        }
        // Marks the model with setFromP2PTable. A quoted message, when present, is then stored as
        // serialized RelateMsgPB bytes.
        p2PMessageModel.setFromP2PTable();
        if (notify.relatemsg != null) {
            p2PMessageModel.setRelatedPbData(notify.relatemsg.toByteArray());
        }
        // Only a model whose type is 15 and which really is a RichMediaChatMessage is handed to
        // FullScreenTipManager.
        if (p2PMessageModel.getMsgtype() == 15 && p2PMessageModel instanceof RichMediaChatMessage) {
            FullScreenTipManager.getInstance().onRichMediaMessage((RichMediaChatMessage) p2PMessageModel);
        }

        return p2PMessageModel;
    }

    /**
     * 根据消息类型把通用的model复制为对应子类的实例，未知类型原样返回
     */
    public static ChatMessageModel cloneToTypedModel(ChatMessageModel src) {
        // Switches on the model's own type code, the same numbering getSubItemType uses, and also
        // covers system codes in the 500s. Each known code gets a new instance of its subclass
        // filled by copyModel. An unknown code returns src itself, not a copy, so callers cannot
        // assume they received a distinct object.
        ChatMessageModel dest = null;
        switch (src.getMsgtype()) {
            case 1:
                dest = copyModel(new ImageChatMessage(), src);
                break;
            case 6:
                dest = copyModel(new GifChatMessage(), src);
                break;
            case 0:
                dest = copyModel(new TextChatMessage(), src);
                break;
            case 514:
                dest = copyModel(new SayHiChatMessage(), src);
                break;
            case 10:
                dest = copyModel(new NamecardChatMessage(), src);
                break;
            case 11:
                dest = copyModel(new StickerChatMessage(), src);
                break;
            case 12:
                dest = copyModel(new ShareStickerChatMessage(), src);
                break;
            case 2:
                dest = copyModel(new AudioChatMessage(), src);
                break;
            case 16:
                dest = copyModel(new VoiceMailChatMessage(), src);
                break;
            case 3:
                dest = copyModel(new VideoChatMessage(), src);
                break;
            case 4:
                dest = copyModel(new OrignalImageChatMessage(), src);
                break;
            case 5:
                dest = copyModel(new WebclipChatMessage(), src);
                break;
            case 14:
                dest = copyModel(new RtcChatMessage(), src);
                break;
            case 7:
                dest = copyModel(new GeoChatMessage(), src);
                break;
            case 17:
                dest = copyModel(new MutiRichMediaChatMessage(), src);
                break;
            case 15:
                dest = copyModel(new RichMediaChatMessage(), src);
                break;
            case 8:
                dest = copyModel(new VoipChatMessage(), src);
                break;
            // Several system codes share one class: 507 and 509 map to GroupSysMessageRefuse, 501
            // to 503 and 510 map to GroupSysMessage, and 504 and 508 map to
            // ChatFirstP2PSysMessage.
            case 507:
            case 509:
                dest = copyModel(new GroupSysMessageRefuse(), src);
                break;
            case 501:
            case 502:
            case 503:
            case 510:
                dest = copyModel(new GroupSysMessage(), src);
                break;
            case 504:
            case 508:
                dest = copyModel(new ChatFirstP2PSysMessage(), src);
                break;
        }
        if (dest == null) {
            dest = src;
        }
        return dest;
    }

    /**
     * Copies src into target with clone, then runs decodeBlob and decodeRelatedPb on the filled
     * target. If either argument is null, nothing is done and target is returned as given.
     */
    private static ChatMessageModel copyModel(ChatMessageModel target, ChatMessageModel src) {
        if (target != null && src != null) {
            target.clone(src);
            target.decodeBlob();
            target.decodeRelatedPb();
        }
        return target;
    }

    /**
     * Builds the quote record for a reply. The quoted message is identified by sender uid and
     * msgtime, the same pair isMessageStoredByIds looks up. Each supported type sets the relate
     * type, and some also add a small preview such as text, a thumbnail or a web clip URL. Other
     * types, such as 8, 14 and 16, return null, so no quote is built.
     */
    public static RelateMsgPB buildRelateMsg(ChatMessageModel origin) {
        if (origin == null)
            return null;

        RelateMsgPB.Builder builder = new RelateMsgPB.Builder();
        builder.sender_uid(origin.getFromuid());
        builder.relate_msg_id(origin.getMsgtime());
        switch (origin.getMsgtype()) {
            case 0:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Text.getValue());
                builder.txt(origin.getContent());
                break;
            case 1:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Image.getValue());
                IMChatImageItemPB.Builder image = new IMChatImageItemPB.Builder();
                // getThumbBytes may return the stored thumbnail or a freshly blurred one taken
                // from the cache; a null result leaves thumb_bytes unset.
                image.thumb_bytes(getThumbBytes(origin));
                image.imgprevurl(origin.getPrevUrl());
                builder.img(image.build());
                break;
            case 6:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Gif.getValue());
                IMChatGifItemPB.Builder gif = new IMChatGifItemPB.Builder();
                // If the cast or the thumbnail step throws, the GIF item is left out but the
                // relate type is still set, so the quote goes out without a GIF preview.
                try {
                    gif.thumb_bytes(getThumbBytes((GifChatMessage) origin));
                    builder.gif(gif.build());
                } catch (Throwable ex) {

                }
                break;
            case 2:
                // Audio, geo, namecard, sticker, share-sticker and the two rich-media types send
                // only the relate type, with no preview payload.
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Audio.getValue());
                break;
            case 3:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Video.getValue());
                IMChatVideoItemPB.Builder video = new IMChatVideoItemPB.Builder();
                video.thumb_bytes(getThumbBytes(origin));
                video.imgurl(origin.getPrevUrl());
                builder.video(video.build());
                break;
            case 4:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_OrigImage.getValue());
                IMChatOrigImageItemPB.Builder builder1 = new IMChatOrigImageItemPB.Builder();
                builder1.thumb_bytes(getThumbBytes(origin));
                builder1.imgprevurl(origin.getPrevUrl());
                builder.org_img(builder1.build());
                break;
            case 7:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Geo.getValue());
                break;
            case 5:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Webclip.getValue());
                WebclipChatMessage webclipChatMessage = (WebclipChatMessage) origin;
                IMChatWebClipItemPB.Builder builder3 = new IMChatWebClipItemPB.Builder();
                builder3.url(webclipChatMessage.getUrl());
                // The image URL is attached only when it is non-null and starts with "http"; any
                // other value is dropped, and only the page URL is sent.
                if (!(webclipChatMessage.getImage() == null || !webclipChatMessage.getImage().startsWith("http"))) {
                    builder3.imgurl(webclipChatMessage.getImage());
                }
                builder.clip(builder3.build());
                break;
            case 10:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Namecard.getValue());
                break;
            case 11:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_Sticker.getValue());
                break;
            case 12:
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_ShareSticker.getValue());
                break;
            case 15: {
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_RichMedia.getValue());
            }
            break;
            case 17: {
                builder.relate_msg_type(EChatSubItemType.EChatSubItemType_MultiRichMedia.getValue());
            }
            break;
            default:
                return null;
        }
        return builder.build();

    }

    /**
     * Chooses a thumbnail in this order: the stored base64 thumbnail if it decodes to a bitmap
     * wider than 60 pixels; otherwise one rebuilt from the cache and blurred to JPEG; finally the
     * stored thumbnail at any width. GIFs are rebuilt through getGifThumbBase64 and other types
     * from the cached reply image. Every exception is caught, so each step just falls through. For
     * example, a 40-pixel stored thumbnail with a cached reply image yields the blurred cache
     * thumbnail; with no cache, it yields the 40-pixel one.
     */
    private static ByteString getThumbBytes(ChatMessageModel msg) {
        if (msg == null)
            return null;
        try {

            if (msg.getBase64ThumbData() != null) {
                Bitmap one = ImageUtil.createBitmapFromBase64ThumbString(msg.getBase64ThumbData());

                if (one != null) {
                    // A width of 60 or less, or a string that does not decode to a bitmap, sends
                    // control on to the cache-based rebuild.
                    if (one.getWidth() > 60) {
                        return ByteString.decodeBase64(msg.getBase64ThumbData());
                    }
                }
            }

            if (msg instanceof GifChatMessage) {
                String b64 = getGifThumbBase64(((GifChatMessage) msg).getBlobObj());

                if (!TextUtils.isEmpty(b64)) {
                    return ByteString.decodeBase64(b64);
                }
            } else {
                // For non-GIF messages, the rebuild source is the local cache file for
                // getReplyImage's URL; an empty path means nothing is cached, and the step is
                // skipped.
                String cachePath = FileCacheStore.getCacheFilePathByUrl(msg.getReplyImage());
                if (!TextUtils.isEmpty(cachePath)) {
                    Bitmap one = ImageLoader.getThumbnail2(cachePath, 3);

                    if (one != null) {
                        return ByteString.of(ImageUtil.Bitmap2BlurThumbJPEGBytes(one));
                    }
                }
            }
        } catch (Throwable ex) {

        }
        // This is the last resort, reached when the earlier steps found nothing or threw. The
        // stored thumbnail is sent even if it is small, and any decode failure yields null.
        try {
            if (msg.getBase64ThumbData() != null) {
                return ByteString.decodeBase64(msg.getBase64ThumbData());
            }
        } catch (Throwable ex) {
        }


        return null;
    }

    /**
     * Returns a base64 blurred JPEG thumbnail for a GIF. If a file is already cached for prevUrl,
     * it is thumbnailed directly. Otherwise, when the playable media file is cached, a thumbnail
     * is made from it and written at quality 100 to the target cache path for prevUrl, then
     * blurred for the return value. Null is returned when nothing usable is cached or any step
     * throws.
     */
    public static String getGifThumbBase64(GifBlob bb) {
        try {
            String thumbPath = GifCacheHolder.getCacheStore().getCacheFilePathByUrl(bb.prevUrl);

            if (TextUtils.isEmpty(thumbPath)) {
                String localThumbPath = GifCacheHolder.getCacheStore().getTargetCacheFilePath(bb.prevUrl);
                String playPath = GifCacheHolder.getCacheStore().getCacheFilePathByUrl(bb.getPlayAbleUrl());
                if (!TextUtils.isEmpty(playPath)) {
                    File pf = new File(playPath);
                    if (pf.exists()) {
                        // canUseMp4 chooses the source: either a video frame from the MP4 scaled
                        // to 90 by 90, or a thumbnail decoded from the GIF file.
                        if (bb.canUseMp4()) {

                            Bitmap vp = ThumbnailUtils.createVideoThumbnail(pf.getAbsolutePath(), 2);

                            if (vp != null) {

                                Bitmap out = ImageLoader.scaleBitmap(vp, 90, 90, 0);
                                if (out != null) {
                                    // The unblurred bitmap is what gets written to disk; only the
                                    // returned string is blurred.
                                    ImageUtil.writeBitmap(localThumbPath, out, 100);

                                    return ByteString.of(ImageUtil.Bitmap2BlurThumbJPEGBytes(out)).base64();
                                }
                            }


                        } else {

                            Bitmap one = ImageLoader.getThumbnail2(pf.getAbsolutePath(), 3);
                            if (one != null) {

                                ImageUtil.writeBitmap(localThumbPath, one, 100);

                                return ByteString.of(ImageUtil.Bitmap2BlurThumbJPEGBytes(one)).base64();
                            }


                        }
                    }
                }
            } else {
                Bitmap one = ImageLoader.getThumbnail2(thumbPath, 3);


                if (one != null) {

                    return ByteString.of(ImageUtil.Bitmap2BlurThumbJPEGBytes(one)).base64();
                }
            }

        } catch (Throwable ex) {
        }
        return null;
    }

    /**
     * Uses the same lookup and generation as getGifThumbBase64, but returns a file path. That path
     * is the cached prevUrl file when one exists, or otherwise the target path after a thumbnail
     * has been written there. Null is returned when the playable file is missing, no bitmap could
     * be made, or anything throws.
     */
    public static String getGifCachePath(GifBlob bb) {
        try {
            String thumbPath = GifCacheHolder.getCacheStore().getCacheFilePathByUrl(bb.prevUrl);

            if (TextUtils.isEmpty(thumbPath)) {
                String localThumbPath = GifCacheHolder.getCacheStore().getTargetCacheFilePath(bb.prevUrl);
                String playPath = GifCacheHolder.getCacheStore().getCacheFilePathByUrl(bb.getPlayAbleUrl());
                if (!TextUtils.isEmpty(playPath)) {
                    File pf = new File(playPath);
                    if (pf.exists()) {
                        if (bb.canUseMp4()) {

                            Bitmap vp = ThumbnailUtils.createVideoThumbnail(pf.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);

                            if (vp != null) {

                                Bitmap out = ImageLoader.scaleBitmap(vp, 90, 90, 0);
                                if (out != null) {
                                    ImageUtil.writeBitmap(localThumbPath, out, 100);

                                    return localThumbPath;
                                }
                            }


                        } else {

                            Bitmap one = ImageLoader.getThumbnail2(pf.getAbsolutePath(), 3);
                            if (one != null) {

                                ImageUtil.writeBitmap(localThumbPath, one, 100);

                                return localThumbPath;
                            }


                        }
                    }
                }
            } else {
                // An existing cached preview path is returned as it is, without decoding the file.
                return thumbPath;
            }

        } catch (Throwable ex) {
        }
        return null;
    }
}
