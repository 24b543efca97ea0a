/*
 * Renders a one-line hint from a formatted string resource and the display name, and turns the
 * first part matching a second resource into a link that opens a dialog for sending a friend
 * request. createView gives the hint TextView a link movement method. bindAdView builds the
 * spanned text once and caches it in hintText. DialogLinkSpan forwards a tap to
 * showAddFriendDialog, whose send button passes the sender id of the bound message and the typed
 * text to FriendHelper.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FriendDeleteHintItem extends BaseChatMessageItem {
    /**
     * Spanned hint built on the first bind and reused on later binds, so the formatting and
     * pattern match run once per item rather than on every scroll.
     */
    private CharSequence hintText;

    public FriendDeleteHintItem(ChatMessageModel message, ChatItemListeners actions) {
        super(message, actions);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        TextView tipHint = (TextView)holder.getView2(R.id.time_split);
        if (hintText == null) {
            String hint = AppUtils.getString(R.string.friend_delete_request);
            // The resource is a format string, and getDisplayName2() fills its placeholder.
            hint = String.format(hint, getDisplayName2());
            // The text is pushed through setEmojiText and then read back from the view, so
            // buildLinkText works on the converted text rather than the raw string.
            EmojiSpannableFactory.setEmojiText(tipHint, hint);
            String hintLink = AppUtils.getString(R.string.friend_delete_request_hlink);
            hintText = buildLinkText(hintLink, tipHint.getText());
        }
        tipHint.setText(hintText);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View layout =  super.createView(context, holder, position, parent);
        TextView tipHint = (TextView)layout.findViewById(R.id.time_split);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpans, so
        // DialogLinkSpan.onClick would never run.
        tipHint.setMovementMethod(LinkMovementMethod.getInstance());
        holder.putView(R.id.time_split, tipHint);
        return layout;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.list_item_group_event;
    }

    @Override
    protected boolean hasContentActions() {
        return false;
    }

    /**
     * Inner non-static span, so it can reach showAddFriendDialog and the item's message; the
     * dialog is built on the context of the tapped widget.
     */
    private class DialogLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
                showAddFriendDialog(widget.getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets a fixed link color and an underline on every draw, in place of the default
            // ClickableSpan styling.
            ds.setColor(Color.parseColor("#157dfb"));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Copies content and marks the first case-insensitive match of regex with a DialogLinkSpan.
     * The link resource is treated as a regular expression, so metacharacters in it change what
     * matches. If it fails to compile, the copy is returned with its original spans and no link.
     * Example: in 40 characters of text where the match covers positions 28 to 40, one span is set
     * over [28, 40).
     */
    private SpannableStringBuilder buildLinkText(String regex, CharSequence content) {
        SpannableStringBuilder s = new SpannableStringBuilder(content);
        Pattern p = null;
        try {
            p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return s;
        }
        final Matcher matcher = p.matcher(s);
        // clearSpans runs only after a successful compile, so on this path the returned text
        // carries just the link span.
        s.clearSpans();
        while (matcher.find()) {
            s.setSpan(new DialogLinkSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The break stops after the first match, so at most one link is added even when the
            // pattern occurs several times.
            break;
        }
        return s;
    }

    private void showAddFriendDialog(Context context) {
        // Inflation uses the application context for the custom view, while the dialog itself is
        // built on the context passed in.
        LayoutInflater inflater = LayoutInflater.from(CocoApplication.getAppContext()); //这是为了显示自定义view
        View dialoglayout = inflater.inflate(R.layout.chat_notfriend_dialog, null);
        final TextView input = (TextView)dialoglayout.findViewById(R.id.chat_notfriend_dialog_input);
        new CocoDialog.AlertDialogBuilder(context)
                .setView(dialoglayout)
                .setCancelable(false)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the request to the sender id of the message under the P2P chat
                        // plugin id, with whatever the user typed, possibly empty, as the attached
                        // text.
                        FriendHelper.addFriendWithMessage(message.getFromuid(), EPLUGINID.EPLUGINID_P2P_CHAT.getValue(), input.getText().toString());
                    }
                }).create().show();
    }
}
