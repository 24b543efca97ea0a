/*
 * Builds one row of the recent-chats list from a stored session record. The constructor resolves
 * the session's counterpart (user, group, nearby group, platform account, greeting bucket or ad
 * slot) into a ChatTarget and keeps a copy of the draft and mention flag. createView caches the
 * row's child views in the ViewHolder, and bindAdView then fills in the avatar, name colour,
 * badge, pin marker, background and preview text from that copy. A tap goes through onBind to open
 * a chat, the greetings screen or a fullscreen ad, and a long press goes through isSelectable,
 * which builds an action dialog handled by menuListener. For type 102 rows, setNativeAdHolder has
 * to be called before binding or tapping, because both paths dereference the holder.
 */
package com.braranor.sollezo.activity.session.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanex.mdt.sdk.bean.AdInfo;
import com.obrilia.android.util.AZusLog;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.FullscreenAdsActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.greet.ReceivedGreetingActivity;
import com.braranor.sollezo.bizlogicservice.ActiveUserRegistry;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.uiwidget.BadgeTextView;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per session row; draft, mentioned and data are assigned only in the constructor, so
 * they reflect the session and the caches as they were at construction time.
 */
public class ChatItemData extends SessionItem {

    /**
     * Numeric form of the session id, used for cache lookups, info requests and starting chats.
     */
    private long sessionId;

    /**
     * Public so callers can reach the backing record; getSessionModel returns this same object.
     */
    public SessionModel session;
    /**
     * Resolved counterpart of the session, whose display name, avatar URL, pinned flag, group flag
     * and type drive rendering and navigation; every constructor branch assigns it, falling back
     * to an empty ChatTarget.
     */
    private ChatTarget data;

    private Context context;
    /**
     * Draft preview text; the constructor clears it for unresolved groups, groups the user is no
     * longer in and blocked users.
     */
    private String draft = null;
    /**
     * When set, the draft preview is suppressed and non-user, non-platform previews start with the
     * mention label instead of the unread count.
     */
    private boolean mentioned = false;
    /**
     * Ad source for type 102 rows; it is set only through setNativeAdHolder.
     */
    private AdLoader2 nativeAdHolder;

    // session types: 0 user, 1 group, 3 nearby group, 4 public account, 101 greetings, 102 native ad
    public ChatItemData(SessionModel _session, Context _context){
        super(-1);

        // The id string is parsed once here, so "12345" becomes 12345L for every later lookup.
        sessionId = Long.parseLong(_session.getSessionId());
        context = _context;
        session = _session;
        // The draft is read first, and the branches below may clear it depending on the target's
        // state.
        draft = session.getDraft();
        if (session.getSessionType() == 1) {
            GroupModel group = GroupHelper.getGroup(sessionId);
            // With no cached group, a placeholder is built from the session's preview image and
            // name, and the generic group-chat label is used when the name is empty.
            if (group == null) {
                group = new GroupModel();
                group.setId(sessionId);
                group.setGroupAvatar(session.getPrevImgUrl());
                if (TextUtils.isEmpty(session.getSessionName())) {
                    group.setDisplayName(CocoApplication.getAppContext().getString(R.string.group_chat));
                } else {
                    group.setDisplayName(session.getSessionName());
                }
                // Drafts stay hidden while the group is unresolved.
                draft = null;
                // The registry's id set guards the request, so rebuilding rows does not ask for
                // the same id again while it is still in the set; the id is added before the
                // request is sent.
                if (!ActiveUserRegistry.getActiveUserIds().contains(sessionId)) {
                    ActiveUserRegistry.getActiveUserIds().add(sessionId);
                    GroupHelper.requestGroupInfo(sessionId);
                }
            } else if (!group.isMeInGroup()) {
                // Drafts are hidden for a cached group that the current user is no longer in.
                draft = null;
            }
            // The 1 passed here matches the session type tested above.
            data = ChatTarget.fromGroup(group, 1);
            // Even a cached group is refreshed when its avatar is empty or its update time is 0. A
            // placeholder that was just requested above is skipped here because its id is already
            // in the registry set.
            if ((TextUtils.isEmpty(group.getGroupAvatar()) || group.getGroupUpdateTime() == 0) && !ActiveUserRegistry.getActiveUserIds().contains(sessionId)) {
                ActiveUserRegistry.getActiveUserIds().add(sessionId);
                GroupHelper.requestGroupInfo(sessionId);
            }

        } else if (session.getSessionType() == 3) {
            // Same resolution as the group branch, but it uses the nearby-group cache and its own
            // info request.
            GroupNearByModel groupNearBy = GroupNearbyHelper.getGroupNearby(sessionId);
            if (groupNearBy == null) {
                groupNearBy = new GroupNearByModel();
                groupNearBy.setId(sessionId);
                groupNearBy.setGroupAvatar(session.getPrevImgUrl());
                if (TextUtils.isEmpty(session.getSessionName())) {
                    groupNearBy.setDisplayName(CocoApplication.getAppContext().getString(R.string.group_chat));
                } else {
                    groupNearBy.setDisplayName(session.getSessionName());
                }
                draft = null;
                if (!ActiveUserRegistry.getActiveUserIds().contains(sessionId)) {
                    ActiveUserRegistry.getActiveUserIds().add(sessionId);
                    GroupNearbyHelper.requestGroupInfo(sessionId);
                }
            } else if (!groupNearBy.isMeInGroup()) {
                draft = null;
            }
            data = ChatTarget.fromNearbyGroup(groupNearBy, 3);
            if ((TextUtils.isEmpty(groupNearBy.getGroupAvatar()) || groupNearBy.getGroupUpdateTime() == 0) && !ActiveUserRegistry.getActiveUserIds().contains(sessionId)) {
                ActiveUserRegistry.getActiveUserIds().add(sessionId);
                GroupNearbyHelper.requestGroupInfo(sessionId);
            }

        } else if (session.getSessionType() == 0) {
            // An uncached user gets a placeholder holding only the id and session name, and no
            // info request is made in this branch.
            UserModel user = UserManager2.getUserById(sessionId);
            if (user == null) {
                user = new UserModel();
                user.setUserId(sessionId);
                user.setName(session.getSessionName());
            }

            // Blocked users never show a draft, whether or not they are cached.
            if (BlockHelper.isBlocked(sessionId)) {
                draft = null;
            }

            data = ChatTarget.fromUser(user, 0);
        } else if (session.getSessionType() == 101) {
            // Greeting buckets are told apart by id suffix: "-101" gets the look-around label,
            // "-102" the shake label, and any other id an unnamed target.
            if (session.getSessionId().endsWith("-101")) {
                data = new ChatTarget();
                data.setDisplayName(context.getString(R.string.social_look_around));
            }
            else if (session.getSessionId().endsWith("-102")) {
                data = new ChatTarget();
                data.setDisplayName(context.getString(R.string.social_shake));
            }
            else {
                data = new ChatTarget();
            }

        } else if (session.getSessionType() == 4) {
            // A platform account falls back to an empty target when the platform cache has no
            // entry for the id.
            PlatformInfoModel platform = PlatformInfoHelper.getPlatformInfo(Long.parseLong(session.getSessionId()));
            if (platform != null) {
                data = ChatTarget.fromPlatform(platform, 4);
            } else {
                data = new ChatTarget();
            }
        } else if (session.getSessionType() == 102) {
            // Ad rows take their display name straight from the session name.
            data = new ChatTarget();
            data.setDisplayName(_session.getSessionName());
        } else {
            data = new ChatTarget();
        }

        // Read once; later binds use this copy and do not read the session's flag again.
        mentioned = _session.isMentioned();
    }

    /**
     * Fills every cached child view for this row, so it has to run after createView has cached
     * them in the same holder, since each lookup goes through getView2.
     */
    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        // Only logs and carries on with rendering.
        if (data == null) {
            AZusLog.e("ChatItemData", "USER IS NULL");
        }
        LinearLayout recent_item_layout = (LinearLayout) holder.getView2(R.id.list_recent_item_layout);
        RoundedImageView user_avatar = (RoundedImageView) holder.getView2(R.id.user_avatar);
        TextView user_name = (TextView) holder.getView2(R.id.user_name);
        TextView last_msg_time = (TextView) holder.getView2(R.id.last_msg_time);
        TextView last_msg_content = (TextView) holder.getView2(R.id.last_msg_content);
        TextView unread_voice_msg_content = (TextView) holder.getView2(R.id.unread_voice_msg_content);
        View ringoff = holder.getView2(R.id.ringoff);

        // The default avatar image depends on type: users get the default avatar, greeting buckets
        // a fixed icon with no URL, platform accounts the public-account placeholder, ad rows an
        // ad icon, and every other type (groups, nearby groups, unknown) the group placeholder.
        if (session.getSessionType() == 0) {
            user_avatar.loadImage(data.getAvatarUrl(), context.getResources().getDrawable(R.drawable.default_avatar));
        } else if (session.getSessionType() == 101) {
            if (session.getSessionId().endsWith("-101")) {
                user_avatar.loadImage(null, context.getResources().getDrawable(R.drawable.chat_icon_groupnearby));
            }
            else if (session.getSessionId().endsWith("-102")) {
                user_avatar.loadImage(null, context.getResources().getDrawable(R.drawable.icon_shakeshake));
            }

        } else if (session.getSessionType() == 4) {
            user_avatar.loadImage(data.getAvatarUrl(), context.getResources().getDrawable(R.drawable.cocopublic_default_avatar));
        } else if (session.getSessionType() == 102) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_appoftheday);
            // Each branch first requires isCurrentShown, so the bundled icon stays unless a native
            // ad that is currently shown supplies one.
            if (nativeAdHolder.isCurrentShown() && nativeAdHolder.getFacebookAd() != null) {
                // Facebook ad keeps the default icon
            } else if (nativeAdHolder.isCurrentShown() && nativeAdHolder.getAdmobNativeAd() != null) {
                NativeAd admobAd = nativeAdHolder.getAdmobNativeAd();
                // App-install ads supply their icon directly, while content ads have an optional
                // logo, so a null logo keeps the default drawable.
                if (admobAd instanceof NativeAppInstallAd) {
                    drawable = ((NativeAppInstallAd) admobAd).getIcon().getDrawable();
                } else if (admobAd instanceof NativeContentAd) {
                    NativeAd.Image logo = ((NativeContentAd) admobAd).getLogo();
                    if (logo != null) {
                        drawable = logo.getDrawable();
                    }
                }
            } else if (nativeAdHolder.isCurrentShown() && nativeAdHolder.getTimAd() != null) {
                AdInfo adInfo = nativeAdHolder.getTimAd().adInfo;
            }
            // No URL is passed, so the drawable picked above is what gets displayed.
            user_avatar.loadImage(null, drawable);
        } else {
            user_avatar.loadImage(data.getAvatarUrl(), context.getResources().getDrawable(R.drawable.default_groupavatar));
        }

        // Nearby groups are the only type whose name is drawn in green.
        if (session.getSessionType() == 3) {
            user_name.setTextColor(context.getResources().getColor(R.color.green_46bb22));
        } else {
            user_name.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        ImageView status = (ImageView) holder.getView2(R.id.status);
        // The numeric badge and the small marker image are updated together, because updateBadge
        // shows at most one of them.
        updateBadge((BadgeTextView) holder.getView2(R.id.user_badge), (ImageView) holder.getView2(R.id.small_bg));

        // The ringoff view is visible only when the target reports itself as pinned.
        ringoff.setVisibility(data.isPinned() ? View.VISIBLE : View.GONE);

        // Rows flagged as top get a state-list background built fresh on each bind, and all others
        // use the regular list-item background.
        if (session.isTop()) {
            recent_item_layout.setBackgroundDrawable(createBackground());
        } else {
            recent_item_layout.setBackgroundResource(R.drawable.list_item_background);
        }
        EmojiSpannableFactory.setEmojiText(user_name, data.getDisplayName());
        // Preview text, send-status icon and time label are set last, after the name.
        updateStatusAndContent(status, last_msg_content, last_msg_time, unread_voice_msg_content);
    }

    /**
     * Picks the preview text, send-status icon and time label. A draft wins over the last message
     * unless the session is mentioned. Otherwise the content type selects a label, and an incoming
     * unplayed voice message switches display to the voice line.
     */
    private void updateStatusAndContent(ImageView statusImg, TextView content, TextView time, TextView voice_content) {
        // Sets the default visibility; the voice branch further down may swap the two lines.
        content.setVisibility(View.VISIBLE);
        voice_content.setVisibility(View.GONE);

        if (session == null) {
            setLastMessageText(content, "");
            time.setText("");
        } else {

            // Example: with the draft label "Draft" and draft "hi", msg is "[Draft] " of length 8,
            // so "[Draft] hi" is shown with its first 8 characters coloured. The draft is skipped
            // when mentioned, so the mention prefix can show instead.
            if (!TextUtils.isEmpty(draft) && !mentioned) {
                String msg = "[" + context.getResources().getString(R.string.chat_draft_status_listview) + "] ";
                EmojiSpannableFactory.setEmojiTextColored(content, msg + draft, msg.length());
            } else {

                String tips = "";
                // Plain text types are truncated to 100 characters, media types get a bracketed
                // label, and codes of 500 and above become event or friend tips that are built
                // from helpers or blob data.
                switch (session.getContentType()) {
                case 0:
                case 15:
                case 17:
                    // Null content becomes an empty string before truncation.
                    setLastMessageText(content, AppUtils.truncate(session.getContent() == null ? ""
                            : session.getContent(), 100));
                    break;
                case 2: {
                    // The voice label is written into both lines; the check after the switch
                    // decides which one is visible.
                    String audio = "[" + context.getResources().getString(R.string.inbox_p2p_voice) + "]";
                    setLastMessageText(content, audio);
                    setLastMessageText(voice_content, audio);
                }
                    break;
                case 1:
                case 4:
                case 13:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.Photo) + "]");
                    break;
                case 3:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.VIDEO) + "]");
                    break;
                case 6:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.coco_gif) + "]");
                    break;
                case 5:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.chats_descriptor_web_clip) + "]");
                    break;
                case 7:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.send_location_title) + "]");
                    break;
                case 11:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.chats_descriptor_sticker) + "]");
                    break;
                case 12:
                    setLastMessageText(content, "[" + context.getResources().getString(R.string.stickercenter_sticker_share) + "]");
                    break;
                case 10:
                    setLastMessageText(content, getNamecardText());
                    break;
                // Types 8 and 14 show only the prefixes that setLastMessageText builds, and the
                // status icon check below excludes them too.
                case 8:
                case 14:
                    setLastMessageText(content, "");
                    break;
                case 100:
                    // Type 100 bypasses setLastMessageText, so no unread, mention or sender prefix
                    // is added.
                    EmojiSpannableFactory.setEmojiText(content, "");
                    break;
                case 1000:
                    // Type 1000 shows the stored content without truncation.
                    setLastMessageText(content, session.getContent());
                    break;

                case 504:
                case 508:
                    // Friend acceptance tips are built from the session id, the target's display
                    // name and the content type; a null tip is shown as empty text.
                    tips = MessageHelper2.getAcceptedFriendText(Long.parseLong(session.getSessionId()),
                            data.getDisplayName(), session.getContentType());
                    if (tips == null) {
                        tips = "";
                    }
                    setLastMessageText(content, AppUtils.truncate(tips, 100));
                    break;

                case 505:
                    // The format string receives the target's display name.
                    setLastMessageText(content, String.format(AppUtils.getString(R.string.friend_delete_request), data.getDisplayName()));
                    break;
                case 506:
                    setLastMessageText(content, AppUtils.truncate(context.getString(R.string.request_from_stranger), 100));
                    break;

                case 501:
                case 502:
                case 503:
                case 507:
                case 509:
                case 510:
                case 511:
                case 513:
                    // Group event tips need blob data. Without it the preview is empty, and only
                    // group (1) and nearby group (3) sessions compute a tip, so other types show
                    // an empty line.
                    if (session.getBlobdata() == null) {
                        tips = "";
                    } else {
                        if (session.getSessionType() == 1) {
                            tips = GroupMessageUtil.getGroupEventTip(session.getContentType(),session.getBlobdata());
                        } else if (session.getSessionType() == 3) {
                            tips = NearbyMessageUtil.getGroupEventTip(session.getSessionId(),
                                    session.getContentType(), session.getBlobdata(), session.getFromUid());
                        }
                        if (tips == null) {
                            tips = "";
                        }
                    }
                    setLastMessageText(content, tips);
                    break;
                case 512:
                    // Type 512 always goes to the nearby-group helper, whatever the session type.
                    tips = NearbyMessageUtil.getGroupEventTip(session.getSessionId(),
                            session.getContentType(), session.getBlobdata(), session.getFromUid());
                    if (tips == null) {
                        tips = "";
                    }
                    setLastMessageText(content, tips);
                    break;

                default:
                    // Unlisted content types show only the prefixes that setLastMessageText
                    // builds.
                    setLastMessageText(content, "");
                    break;
                }
                // an incoming voice message not played yet is shown in the voice line
                if (session != null && session.getContentType() == 2
                        && session.getSendResult() != 4
                        && session.getFromUid() != AppUtils.getMyUid()) {
                    // Type 2 messages from someone else whose send result is not 4 show the voice
                    // line instead of the content line.
                    content.setVisibility(View.GONE);
                    voice_content.setVisibility(View.VISIBLE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    voice_content.setVisibility(View.GONE);
                }
            }
            // The status icon appears only for the user's own messages with no draft, excluding
            // type 100, types 8 and 14 and anything above 500. Send result 0 shows the failure
            // icon, 1 the sending icon, and any other value hides it.
            if (TextUtils.isEmpty(draft)
                    && (session.getContentType() != 100)
                    && session.getFromUid() == AppUtils.getMyUid()
                    && !(session.getContentType() == 8
                    || session.getContentType() == 14)
                    && session.getContentType() <= 500) {
                if (session.getSendResult() == 0) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.sendfail);
                } else if (1 == session.getSendResult()) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.sending);
                } else {
                    statusImg.setVisibility(View.GONE);
                }
            } else {
                statusImg.setVisibility(View.GONE);
            }
            // greeting
            if (session.getSessionType() == 101) {
                // Greeting rows override both the icon and the preview, replacing whatever the
                // switch wrote with the raw content.
                statusImg.setVisibility(View.GONE);
                EmojiSpannableFactory.setEmojiText(content, session.getContent());
            }
            // A time of 0 or below clears the label instead of formatting a date.
            long msgTime = session.getMsgTime();
            if (msgTime > 0) {
                MessageHelper2.setDateLabel(time, msgTime);
            } else {
                time.setText("");
            }
        }
    }

    /**
     * Builds the preview in this order: unread prefix, optional mention label, optional sender
     * prefix, then the text. Example: in a group row with a pinned target, 3 unread, no mention
     * and a message "ok" sent by the user, the result is the bracketed count text followed
     * directly by "You: ok".
     */
    private void setLastMessageText(TextView lastTextView, String text) {
        StringBuilder lastMessage = new StringBuilder();
        String unreadCount = getUnreadCountText();
        lastMessage.append(unreadCount);

        // User and platform sessions, and a null text, get only the unread prefix in front of the
        // text.
        if (session.getSessionType() == 0
                || session.getSessionType() == 4 || (text == null)) {
            EmojiSpannableFactory.setEmojiText(lastTextView, lastMessage.toString() + text);
        } else {
            String mentionMessage = "";
            // The mention label replaces the unread-count prefix rather than joining it, and its
            // length is passed along to setEmojiTextLimited.
            if (mentioned) {
                mentionMessage = context.getString(R.string.chat_mention_listview) + " ";
                lastMessage.replace(0, lastMessage.toString().length(), mentionMessage);
            }
            long fromId = session.getFromUid();
            // Sender prefixes apply only to content types below 500 and never to ad rows.
            if (session.getSessionType() != 0
                    && session.getSessionType() != 102
                    && session.getContentType() < 500) {
                if (fromId == AppUtils.getMyUid()) {
                    lastMessage.append("You: ");
                } else {
                    String fromName;
                    // An uncached sender gives an empty name, so the prefix is just ": "; a null
                    // display name drops the prefix entirely.
                    UserModel from = UserManager2.getUserById(session.getFromUid());
                    if (from == null) {
                        fromName = "";
                    } else {
                        fromName = from.getDisplayName();
                    }
                    if (fromName != null) {
                        lastMessage.append(fromName);
                        lastMessage.append(": ");
                    }
                }
            }
            lastMessage.append(text);
            EmojiSpannableFactory.setEmojiTextLimited(lastTextView, lastMessage.toString(), mentionMessage.length());
        }
    }

    /**
     * A count is returned only for pinned targets with more than one unread message. For example,
     * 1 unread gives "", while 5 unread gives "[" plus the formatted text for 5 plus "]".
     */
    private String getUnreadCountText() {
        String unReadCount = "";
        if (data.isPinned() && session.getUnReadCount() > 1) {
            unReadCount = "[" + context.getString(R.string.chats_listview_messagenumber, session.getUnReadCount()) + "]";
        }
        return unReadCount;
    }

    /**
     * For incoming cards, the named sender is the chat's user in one-to-one rows or the message
     * sender in group rows, and nothing is shown when that user is not cached. Outgoing cards use
     * the "you" wording. Any content type other than 10 returns an empty string.
     */
    private String getNamecardText() {
        String tips = "";
        if (session != null && 10 == session.getContentType()) {
            if (session.getFromUid() != AppUtils.getMyUid()) {
                UserModel user = UserManager2.getUserById(sessionId);
                if (data.isGroup()) {
                    user = UserManager2.getUserById(session.getFromUid());
                }
                if (user != null) {
                    tips = context.getString(R.string.forward_namecard_inbox_other, user.getDisplayName(),
                            decodeNamecard(session.getBlobdata()));
                }
            } else {
                tips = context.getString(R.string.forward_namecard_inbox_you, decodeNamecard(session.getBlobdata()));
            }
        }
        return tips;
    }

    /**
     * Blob decoding is delegated to NamecardChatMessage.
     */
    private String decodeNamecard(byte[] blob) {
        return NamecardChatMessage.getNameCardByDecodeBlob(blob);
    }

    /**
     * Shows either the numeric badge or the small marker image. Counts of 100 or more use text
     * size 9 instead of 11. With zero unread, only the new-join flag can show the marker. Greeting
     * rows and pinned targets show the marker in place of a number, and all other rows show the
     * count on a 20dp badge.
     */
    private void updateBadge(BadgeTextView badge, ImageView img) {
        if (session.getUnReadCount() < 100) {
            badge.setTextSize(11f);
        } else {
            badge.setTextSize(9f);
        }
        if (session.getUnReadCount() == 0) {
            if (session.getIsNewJoin()) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
            badge.hide();
            return;
        }
        if (session.getSessionType() == 101) {
            img.setVisibility(View.VISIBLE);
            badge.hide();
        } else if (data.isPinned()) {
            if (session.getUnReadCount() > 0) {
                badge.hide();
                img.setVisibility(View.VISIBLE);
            }
        } else {
            img.setVisibility(View.GONE);
            // Margin, minimum size and background are reapplied on every bind before the count is
            // written.
            badge.setBadgeMargin(0, 0);
            badge.setMinimumWidth((int) AppUtils.dpToPx(20f));
            badge.setMinimumHeight((int) AppUtils.dpToPx(20f));
            badge.setBackgroundResource(R.drawable.badge_bg);
            AppUtils.setBadgeCount(badge, session.getUnReadCount(), false, true);
        }

    }

    /**
     * Builds the background for top rows: the selected and pressed states use the pressed
     * drawable, and the plain enabled state uses the always-on-top drawable. StateListDrawable
     * picks the first matching entry, so the more specific state sets have to stay ahead of the
     * enabled-only one.
     */
    private Drawable createBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled },
                context.getResources().getDrawable(R.xml.list_item_bg_pressed));
        background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                context.getResources().getDrawable(R.xml.list_item_bg_pressed));
        background.addState(new int[] { android.R.attr.state_enabled }, context.getResources().getDrawable(
                R.xml.list_item_always_on_top_normal));
        return background;
    }

    /**
     * Inflates the row through the superclass, then caches each child view in the holder so
     * bindAdView can fetch them by id. The avatar is fetched here because its parent hosts the
     * badge, which is created in this method and stored under the user_badge id.
     */
    @Override
    public View createView(Context context, ViewHolder holder, final int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.list_recent_item_layout);
        ImageView user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
        holder.putView(R.id.user_avatar, user_avatar);
        holder.cacheView(view, R.id.user_name);
        holder.cacheView(view, R.id.last_msg_time);
        holder.cacheView(view, R.id.last_msg_content);
        holder.cacheView(view, R.id.unread_voice_msg_content);
        holder.cacheView(view, R.id.ringoff);
        holder.cacheView(view, R.id.status);
        holder.cacheView(view, R.id.small_bg);

        View badgeContainer = (View) user_avatar.getParent();

        holder.putView(R.id.user_badge, AppUtils.createBadge(context, badgeContainer, false));

        return view;
    }

    /**
     * On a tap, ad rows open the fullscreen ad for the holder's key, and greeting rows open the
     * greetings screen with a source extra chosen by id suffix; any other suffix starts nothing.
     * Every other type calls SmsInviteHelper.removeCocoChat for this chat and then opens it with
     * the target's type.
     */
    @Override
    public void onBind(Context context) {
        if (session.getSessionType() == 102) {
            FullscreenAdsActivity.start(context, nativeAdHolder.getAdKey());
        } else if (session.getSessionType() == 101) {
            Intent intent = new Intent(context, ReceivedGreetingActivity.class);
            if (session.getSessionId().endsWith("-102")) {// shake greetings
                intent.putExtra("parent_source", 999000004);
                context.startActivity(intent);
            } else if (session.getSessionId().endsWith("-101")) {// look-around greetings
                intent.putExtra("parent_source", 999000029);
                context.startActivity(intent);
            }
        } else {
            SmsInviteHelper.removeCocoChat(String.valueOf(sessionId), session.getSessionType());
            ChatNavigator.startChat(context, String.valueOf(sessionId), data.getType(), null);
        }
    }

    /**
     * Long-press handler that returns true on every path; ad rows return without a dialog. Other
     * rows get a dialog titled with the display name at emoji size 32. It always offers clear
     * history, adds a favourites toggle for groups the user is in, and adds a top toggle except on
     * greeting rows.
     */
    @Override
    public boolean isSelectable(Context context) {
        if (session.getSessionType() == 102) {
            return true;
        }

        String name = null;
        final ActionDialog dialog = DialogFactory.createActionDialog(context);
        name = data.getDisplayName();

        dialog.setTitle(EmojiSpannableFactory.buildEmojiSpannable(name, 32));
        dialog.setItemClickListener(menuListener);
        dialog.addItem(R.string.chats_settings_clear_chat_history, R.string.chats_settings_clear_chat_history);
        // The favourites are a comma-separated id list, and wrapping both the list and the id in
        // commas makes the match exact: id 12 does not match the list "112,5", because ",112,5,"
        // does not contain ",12,".
        String groupIds = SettingsHelper.getStringSetting(
                "favorites_group_ids", "");
        if (session.getSessionType() == 1) {
            GroupModel group = GroupHelper.getGroup(sessionId);
            if (group != null && group.isMeInGroup()) {
                if (!TextUtils.isEmpty(groupIds) && ("," + groupIds + ",").contains("," + group.getId() + ",")) {
                    dialog.addItem(R.string.coco_removefc, R.string.coco_removefc);
                } else {
                    dialog.addItem(R.string.coco_savetoc, R.string.coco_savetoc);
                }

            }
        }
        if (session.getSessionType() != 101) {
            if (session.isTop()) {
                dialog.addItem(R.string.chats_ontop_remove, R.string.chats_ontop_remove);
            } else {
                dialog.addItem(R.string.chat_settings_alwaysontop, R.string.chat_settings_alwaysontop);
            }
        }
        dialog.show();

        return true;
    }

    /**
     * Handles the dialog choice, using the string resources that isSelectable passed as item ids.
     * The favourites actions sync the group id through UserManager2, the top actions update the
     * session flag, and clear history clears the stored session, then its messages, then the
     * invite entry.
     */
    private ActionDialog.ItemClickListener menuListener = new ActionDialog.ItemClickListener() {

        @Override
        public void onItemClick(View view, int id) {
            switch (id) {
            case R.string.coco_savetoc:
                if (GroupHelper.getGroup(sessionId) != null) {
                    UserManager2.syncUserById(GroupHelper.getGroup(sessionId).getId());
                }
                break;
            case R.string.coco_removefc:
                if (GroupHelper.getGroup(sessionId) != null) {
                    List<Long> userIds = new ArrayList<Long>();
                    userIds.add(GroupHelper.getGroup(sessionId).getId());
                    UserManager2.syncUsers(userIds);
                }
                break;
            case R.string.chat_settings_alwaysontop:
                MessageHelper2.updateSessionFlag(session.getSessionId(), session.getSessionType(), true);
                break;
            case R.string.chats_ontop_remove:
                MessageHelper2.updateSessionFlag(session.getSessionId(), session.getSessionType(), false);

                break;
            case R.string.chats_settings_clear_chat_history:
                DaoManager.getInstance().getProfileDao().clearSession(session);
                ChatMessageSender.clearSessionMessages(session.getSessionId(), session.getSessionType());
                SmsInviteHelper.removeCocoChat(session.getSessionId(), session.getSessionType());
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns the same session object held in the public field.
     */
    @Override
    public SessionModel getSessionModel() {
        return session;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_recent_contact;
    }

    /**
     * Accepts every query string, including an empty one.
     */
    @Override
    public boolean matchesQuery(String query) {
        return true;
    }

    /**
     * Must be called before a type 102 row is bound or tapped; no other session type reads the
     * holder.
     */
    public void setNativeAdHolder(AdLoader2 nativeAdHolder) {
        this.nativeAdHolder = nativeAdHolder;
    }
}
