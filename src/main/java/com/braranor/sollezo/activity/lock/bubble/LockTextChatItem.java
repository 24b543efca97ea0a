/*
 * Renders a chat message as a text bubble on the lock screen. The shown text depends on the
 * message type: plain text shows its body, while media, call, card, location and similar types
 * show a notice formatted with the sender's display name. On the first bind the URLSpans in that
 * text are replaced with LinkSpans that handle tel and web links, and the result is cached.
 * Tapping a non-text row opens the full chat for the session and closes the current activity.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.OneClickTextView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class LockTextChatItem extends ChatListItem {
    private Spannable linkifiedText;
    /**
     * Holds the session type code. Codes 0 and 4 hide the sender avatar, and the code is forwarded
     * to ChatNavigator and SmsInviteHelper when the row is tapped.
     */
    private int sessionType;

    public LockTextChatItem(ChatMessageModel message, int sessionType, ChatItemActions listener) {
        super(message, listener);
        this.sessionType = sessionType;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) holder.getView(R.id.msgContent);
        textView.setTag(this);
        if (linkifiedText == null) {
            // getSenderAvatarUrl returns the text to display for this message.
            String content = getSenderAvatarUrl();
            EmojiSpannableFactory.setEmojiText(textView, content);
            // Linkified once and cached, so later binds skip both the emoji and the span work.
            linkifiedText = linkifySpans(textView.getText(), URLSpan.class, new LinkSpanConverter());
        }
        textView.setText(linkifiedText);
        super.bindAdView(holder, position, convertView, parent);

        // Session types 0 and 4 hide the sender avatar, and this runs after the base bind so it is
        // the setting that stands.
        if (sessionType == 0 || sessionType == 4) {
            holder.getView(R.id.userAvatarLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the shown text by msgtype. Types 0 and 1000 show the message body, with 1000 trimmed,
     * and 15 plus any unlisted type show the no-preview title. Every other listed type fills the
     * sender name into a notice string; for example, type 7 formats send_notification_location.
     * Types 1 and 4 share the image notice, and 8 and 14 share the voice call notice.
     */
    private String getSenderAvatarUrl() {
        String content;
        Context context = CocoApplication.getAppContext();
        UserModel user = UserManager2.getUserById(message.getFromuid());
        String name = "";
        // A sender missing from UserManager2 leaves the name empty, so the notice is formatted
        // with an empty string.
        if (user != null) {
            name = user.getDisplayName();
        }
        // 名片msgtype为10
        switch (message.getMsgtype()) {
            case 1000:
                // The body must be non-null here because trim is called on it.
                content = message.getContent().trim();
                break;
            case 8:
                content = String.format(context.getString(R.string.send_notification_voicecall), name);
                break;
            case 1:
            case 4:
                content = String.format(context.getString(R.string.IMAGE), name);
                break;
            case 13:
                content = String.format(context.getString(R.string.send_notification_secretphoto), name);
                break;
            case 6:
                content = String.format(context.getString(R.string.coco_notification_gif), name);
                break;
            case 5:
                content = String.format(context.getString(R.string.send_notification_webclip), name);
                break;
            case 3: {
                content = String.format(context.getString(R.string.send_notification_video), name);
                break;
            }
            case 10:
                content = String.format(context.getString(R.string.send_notification_namecard), name);
                break;
            case 7:
                content = String.format(context.getString(R.string.send_notification_location), name);
                break;
            case 0:
                content = message.getContent();
                break;
            case 12:
                content = String.format(context.getString(R.string.send_notification_sticker), name);
                break;
            case 14:
                content = String.format(context.getString(R.string.send_notification_voicecall), name);
                break;
            case 15:
                content = context.getString(R.string.message_not_preview_title);
                break;
            default:
                content = context.getString(R.string.message_not_preview_title);
                break;
        }
        return content;
    }

    @Override
    public int getContentLayoutId() {
        // isSystemMessage comes from ChatListItem, and true selects the received-side layout.
        if (isSystemMessage()) {
            return R.layout.lock_chat_text_recv;
        } else {
            return R.layout.lock_chat_text_send;
        }
    }

    private static interface SpanConverter<A extends CharacterStyle, B extends CharacterStyle> {
        B convert(A span);
    }

    /**
     * Replaces URLSpan so that clicks are routed by URL scheme instead of by the default link
     * handling.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;

        private LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A click that ends a long press on a OneClickTextView does not follow the link.
            if (widget instanceof OneClickTextView) {
                if (((OneClickTextView) widget).isLongClicked()) {
                    return;
                }
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A tel link opens a dialog titled with the URL, offering call (id 5), copy (id 2) and
            // cancel (id 6). Web links go to CustomWebviewActivity under KEY_URL, and any other
            // scheme leads to no action.
            if ("tel".equals(scheme)) {
                ActionDialog ad = DialogFactory.createActionDialog(widget.getContext());
                ad.addItem(5, R.string.chats_call);
                ad.addItem(2, R.string.copy);
                ad.addItem(6, R.string.Cancel);
                ad.setTitle(url);
                ad.setItemClickListener(dialogListener);
                ad.show();
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                Intent intent = new Intent();
                intent.setClass(widget.getContext(), CustomWebviewActivity.class);
                intent.putExtra("KEY_URL", url);
                widget.getContext().startActivity(intent);
            } else if ("mailto".equals(scheme)) {
            }
        }

        private ActionDialog.ItemClickListener dialogListener = new ActionDialog.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cases match the ids given to addItem, and cancel (id 6) has no case. Dialing
                // hands the tel: URI to ACTION_DIAL, which opens the dialer with the number filled
                // in.
                switch (position) {
                    case 5:
                        Uri number = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_DIAL, number);
                        view.getContext().startActivity(intent);
                        break;
                    case 2:
                        ChatNavigator.copyToClipboard(url);
                        break;
                }
            }
        };
    }

    private class LinkSpanConverter implements SpanConverter<URLSpan, LinkSpan> {
        @Override
        public LinkSpan convert(URLSpan span) {
            String url = span.getURL();
            return new LinkSpan(url);
        }

    }

    /**
     * Copies the text and swaps each fromType span for the converter's result over the same start,
     * end and flags, so each link keeps its range. Text with no matching spans is returned as a
     * plain copy.
     */
    private static <A extends CharacterStyle, B extends CharacterStyle> Spannable linkifySpans(CharSequence html, Class<A> fromType, SpanConverter<A, B> converter) {
        SpannableString spannable = new SpannableString(html);
        int length = spannable.length();
        A[] spans = spannable.getSpans(0, length, fromType);
        for (A span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            spannable.setSpan(converter.convert(span), start, end, flags);
        }
        return spannable;
    }

    @Override
    public void onClickItem(Context context) {
        // Message types 0 and 1000 are the plain-text cases and do nothing on tap, while every
        // other type leaves the lock screen for the full chat.
        if (message.getMsgtype() == 0 || message.getMsgtype() == 1000)
            return;
        // Opens the chat first, then removes the session through SmsInviteHelper and finishes. The
        // context must be an Activity, or the cast throws ClassCastException.
        ChatNavigator.startChat(context, message.getSessionid(), sessionType, "");
        SmsInviteHelper.removeCocoChat(message.getSessionid(), sessionType);
        ((Activity) context).finish();
    }
}
