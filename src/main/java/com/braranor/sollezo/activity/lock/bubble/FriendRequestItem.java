/*
 * Renders a friend notice as a centred event line whose matching part becomes a tappable link.
 * Tapping the link opens a dialog that sends a friend request with a typed message to the sender.
 * The linked text is built on the first bind and cached in the item, so later binds only set it
 * again.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FriendRequestItem extends ChatListItem {
	/**
	 * Built once per item on the first bind; it holds the formatted notice with the link span
	 * attached.
	 */
	private CharSequence cachedText;
	public FriendRequestItem(ChatMessageModel message, ChatItemActions listener) {
		super(message, listener);
	}

	@Override
	public void bindAdView(ViewHolder viewholder, int position,
			View convertView, ViewGroup parent) {
		TextView time = (TextView) viewholder.getView2(R.id.time_split);
		if (cachedText == null) {
			// The emoji text must be set before getText is read on the next line, because the link
			// text is built from whatever the TextView holds after this call.
			EmojiSpannableFactory.setEmojiText(time, String.format(AppUtils.getString(R.string.friend_delete_request), getSenderName()));
			cachedText = buildLinkText(AppUtils.getString(R.string.friend_delete_request_hlink), time.getText());
		}
		time.setText(cachedText);
	}


	@Override
	public View createView(Context context, ViewHolder viewHolder, int position,
			ViewGroup parent) {
		View v = super.createView(context, viewHolder, position, parent);
		TextView time = (TextView) v.findViewById(R.id.time_split);
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		time.setMovementMethod(LinkMovementMethod.getInstance());
		// Cached here because the base createView skips caching when shouldShowAvatar is false.
		viewHolder.putView(R.id.time_split, time);
		return v;
	}

	/**
	 * The link resource string is compiled as a case-insensitive regex. An invalid pattern returns
	 * the text without a link, and only the first match gets the span; for example, the pattern
	 * "add" in "Add a friend to add" links just the leading "Add".
	 */
	private SpannableStringBuilder buildLinkText(String linkContent, CharSequence allText) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
		Pattern p;
		try {
			p = Pattern.compile(linkContent, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
			return spannableString;
		}
		Matcher m = p.matcher(spannableString);
		// Every span copied from allText is removed before the link span is added, so the result
		// carries only the link span.
		spannableString.clearSpans();
		if (m.find()) {
			spannableString.setSpan(new FriendRequestSpan(), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	private void showAddFriendDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(CocoApplication
				.getAppContext());
		View textEntryView = factory.inflate(
				R.layout.chat_notfriend_dialog, null);

		final TextView input = (TextView) textEntryView
				.findViewById(R.id.chat_notfriend_dialog_input);
		CocoDialog.AlertDialogBuilder dialog = new CocoDialog.AlertDialogBuilder(context);
		// setCancelable(false) leaves the two buttons as the way to close the dialog; Cancel does
		// nothing else.
		dialog.setView(textEntryView).setCancelable(false)
		. setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton(R.string.send,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the request to the message sender under the P2P chat
								// plugin id, with the dialog input as the message.
								FriendHelper.addFriendWithMessage(message.getFromuid(), EPLUGINID.EPLUGINID_P2P_CHAT.getValue(), input.getText().toString());
							}
						}).create().show();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_group_event;
	}

	@Override
	protected boolean shouldShowAvatar() {
		return false;
	}

	private class FriendRequestSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			showAddFriendDialog(widget.getContext());

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Link text is drawn in blue and underlined.
			ds.setColor(Color.parseColor("#157dfb"));
			ds.setUnderlineText(true);
		}

	}

}
