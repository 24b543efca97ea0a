/*
 * Renders an SMS message as a text bubble on the lock screen. On the first bind the SMS body is
 * set through the emoji factory, and each URLSpan in the resulting text is swapped for a LinkSpan.
 * Clicking a LinkSpan opens a dial/copy dialog for tel links or an in-app web view for http and
 * https links. The converted text is cached and reused on later binds, the bubble layout follows
 * the message type, and the status overrides report every SMS as delivered.
 */
package com.braranor.sollezo.activity.lock.bubble;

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

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;
import com.braranor.sollezo.uiwidget.OneClickTextView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class LockSmsChatItem extends ChatListItem {

    private CustomSmsMessage smsMessage;
    /**
     * Holds the linkified body, built once per item, so changes to the SMS content after the first
     * bind are not shown.
     */
    private Spannable linkifiedText;

    public LockSmsChatItem(CustomSmsMessage message, ChatItemActions listener) {
        super(message, listener);
        smsMessage = message;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) holder.getView(R.id.msgContent);
        textView.setTag(this);
        if (linkifiedText == null) {
            String content = smsMessage.getSms_content();
            // setEmojiText fills the TextView first, so its spanned text can be read back for link
            // conversion.
            EmojiSpannableFactory.setEmojiText(textView, content);
            linkifiedText = linkifySpans(textView.getText(), URLSpan.class, new LinkSpanConverter());
        }
        // Set on every bind because the TextView may be recycled from another row.
        textView.setText(linkifiedText);
        super.bindAdView(holder, position, convertView, parent);

        // The avatar is hidden after the base bind, so this visibility is the one that stands.
        holder.getView(R.id.userAvatarLayout).setVisibility(View.GONE);

    }

    @Override
    public boolean isSystemMessage() {
        // Type 2 counts as a system message and selects the received-side layout.
        return smsMessage.getType() == 2;
    }

    @Override
    public int getContentLayoutId() {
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
            // A click that ends a long press on a OneClickTextView is ignored, so it does not also
            // follow the link.
            if (widget instanceof OneClickTextView) {
                if (((OneClickTextView) widget).isLongClicked()) {
                    return;
                }
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A tel link opens an action dialog titled with the URL, offering call (id 5), copy
            // (id 2) and cancel (id 6). A mailto link or any other scheme leads to no action.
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
                // The cases match the ids given to addItem, and id 6 (cancel) has no case. The
                // whole tel: URI goes to ACTION_DIAL, which opens the dialer with the number
                // filled in rather than placing the call.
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
     * Copies the text into a SpannableString and replaces each span of fromType with the
     * converter's result over the same start, end and flags, so link ranges are kept. Text with no
     * such spans comes back as an unchanged copy.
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

    /**
     * The three status overrides mark every SMS as delivered and never as sent or failed.
     */
    @Override
    protected boolean isSentStatus() {
        return false;
    }

    @Override
    protected boolean isDeliveredStatus() {
        return true;
    }

    @Override
    protected boolean isFailedStatus() {
        return false;
    }
}
