/*
 * Shows a fixed tip from the team avatar saying the user's version is old, and turns the update
 * phrase inside it into a link to the app's store page. Each bind rebuilds the text from string
 * resources and marks the first case-insensitive match of the link phrase. It also sets link
 * movement so the span receives taps. Long-click is disabled, and the menu offers only delete.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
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
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UpgradeTipItem extends BaseChatMessageItem
{

	public UpgradeTipItem(ChatMessageModel message, ChatItemListeners listeners)
	{
		super(message, listeners);
	}

	@Override
	protected boolean hasLongClickAction()
	{
		return false;
	}

	@Override
	public void buildMenu(ActionDialog menuDialog)
	{
		menuDialog.setTitle(R.string.message);
        menuDialog.addItem(2, R.string.Delete);
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View convertView,
			ViewGroup parent)
	{
		TextView msgText = (TextView) holder.getView(R.id.msgContent_text);
		// Without a link movement method, the ClickableSpan would not receive taps.
		msgText.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder ssb = buildLinkText(CocoApplication
				.getAppContext().getResources().getString(
						R.string.version_old_updatecoco), CocoApplication
				.getAppContext().getResources()
				.getString(R.string.version_old_update_tip));
		msgText.setText(ssb);
		ImageView img = (ImageView) holder.getView(R.id.userAvatar);
		img.setImageResource(R.drawable.coco_team);
		super.bindAdView(holder, position, convertView, parent);
	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int position,
			ViewGroup parent)
	{
		View view = super.createView(ctx, holder, position, parent);
		holder.putView(R.id.msgContent_text, view.findViewById(R.id.msgContent_text));
		return view;
	}

	/**
	 * linkTxt is compiled as a regular expression, so characters with regex meaning change what
	 * matches; an invalid pattern is logged, and the text is returned without a link. Only the
	 * first match is marked. For "Please Update now" with link text "update", characters 7 to 13
	 * become the link.
	 */
	protected SpannableStringBuilder buildLinkText(String linkTxt, String str)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		try
		{
			Pattern mWebUrlPattern = Pattern.compile(linkTxt,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = mWebUrlPattern.matcher(ssb);
			// Removes any spans before the link span is added; the builder starts from a plain
			// String.
			ssb.clearSpans();
			if (matcher.find())
			{
				ssb.setSpan(new MarketLinkSpan(), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (PatternSyntaxException e)
		{
			e.printStackTrace();
		}

		return ssb;
	}

	@Override
	public int getContentLayoutId()
	{
		return R.layout.chat_text_recv;
	}

	class MarketLinkSpan extends ClickableSpan
	{

		@Override
		public void onClick(View widget)
		{
			// Tries the store app scheme first; if starting it throws, it falls back to the web
			// store page, and if that also throws, the tap does nothing.
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.braranor.sollezo"));
				widget.getContext().startActivity(intent);
			} catch (Exception e)
			{
				try
				{
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id=com.braranor.sollezo"));
					widget.getContext().startActivity(intent);
				} catch (Exception e1)
				{
				}
			}

		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(Color.parseColor("#659800"));
			ds.setUnderlineText(true);
			ds.setFakeBoldText(true);
		}
	}

}
