/*
 * Shows an upgrade tip as a received text bubble with the team icon as avatar. A regex-matched
 * part of the tip text becomes a link that opens the app's store page. Unlike the event items, the
 * link text is rebuilt on every bind.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UpgradeTipItem extends ChatListItem {

	public UpgradeTipItem(ChatMessageModel message, ChatItemActions listener) {
		super(message, listener);

	}
	@Override
	public void bindAdView(ViewHolder viewholder, int position,
			View convertView, ViewGroup parent) {
		TextView textView = (TextView) viewholder.getView2(R.id.msgContent);
		// LinkMovementMethod is needed for the MarketLinkSpan to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(buildLinkText(CocoApplication.getAppContext().getResources().getString(R.string.version_old_updatecoco), CocoApplication.getAppContext().getResources().getString(R.string.version_old_update_tip)));
		ImageView iconImageView = (ImageView) viewholder.getView2(R.id.userAvatar);
		// Set before super.bindAdView, which then runs the base avatar loading on the same view.
		iconImageView.setImageResource(R.drawable.coco_team);
		super.bindAdView(viewholder, position, convertView, parent);
	}
	/**
	 * Same approach as the friend notice: a case-insensitive regex from the link string, a plain
	 * copy when the pattern fails to compile, all spans cleared, and a span only on the first
	 * match.
	 */
	protected SpannableStringBuilder buildLinkText(String linkContent, String allText) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
		Pattern p;
		try {
			p = Pattern.compile(linkContent, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
			return spannableString;
		}
		Matcher m = p.matcher(spannableString);
		spannableString.clearSpans();
		if (m.find()) {
			spannableString.setSpan(new MarketLinkSpan(), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spannableString;
	}
	@Override
	public int getContentLayoutId() {
		return R.layout.chat_text_recv;
	}

	@Override
	protected boolean shouldShowName() {
		return false;
	}

	class MarketLinkSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			// First tries the market URI scheme, then falls back to the web store address. If both
			// fail to start, the tap does nothing.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.braranor.sollezo"));
				widget.getContext().startActivity(intent);
			} catch (Exception e) {
				try {
					// fallback to the web market link
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://market.android.com/details?id=com.braranor.sollezo"));
					widget.getContext().startActivity(intent);
				} catch (Exception e1) {
				}
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Link text is drawn green, underlined and faux-bold.
			ds.setColor(Color.parseColor("#659800"));
			ds.setUnderlineText(true);
			ds.setFakeBoldText(true);
		}

	}
}
