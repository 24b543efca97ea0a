/*
 * Displays a text message with emoji and clickable links. On the first bind with content,
 * EmojiSpannableFactory sets the text on the view. Every URLSpan in that text is then swapped for
 * a LinkSpan, and the result is cached in spannedText so later binds reuse it. A tap on a link is
 * dropped after a long click on a OneClickTextView. A tel link opens a dialog to dial or copy the
 * number, and an http or https link opens CustomWebviewActivity with the URL; other schemes do
 * nothing.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.OneClickTextView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class TextChatItem extends BaseChatMessageItem {
   /**
    * Built once per item; stays null while the message content is empty.
    */
   private Spannable spannedText;

   public TextChatItem(ChatMessageModel message, ChatItemListeners listeners) {
      super(message, listeners);
   }

   @Override
   public void buildMenu(ActionDialog menuDialog) {
      menuDialog.setTitle(R.string.text_title);
      // Reply appears only when isMenuEnabled(); forward, copy and delete are always added.
      if (isMenuEnabled()) {
         menuDialog.addItem(1, R.string.coco_single_reply);
      }
      menuDialog.addItem(4, R.string.chat_forward);
      menuDialog.addItem(3, R.string.copy);
      menuDialog.addItem(2, R.string.Delete);
   }

   @Override
   public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
      TextView msgContent = (TextView) holder.getView2(R.id.msgContent_text);
      msgContent.setTag(this);
      // The emoji text is set on the view first so its spans can be read back through getText().
      // An empty message skips this, and setText then receives the null spannedText, which shows
      // as empty.
      if (spannedText == null && !TextUtils.isEmpty(message.getContent())) {
         EmojiSpannableFactory.setEmojiText(msgContent, message.getContent());
         spannedText = linkifySpans(msgContent.getText(), android.text.style.URLSpan.class, new LinkSpanMapper());
      }
      msgContent.setText(spannedText);
      super.bindAdView(holder, position, view, parent);
   }

   @Override
   public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
      View view = super.createView(context, holder, position, parent);
      holder.cacheView(view, R.id.msgContent_text);
      return view;
   }

   @Override
   public int getContentLayoutId() {
      return isSelfMessage() ? R.layout.chat_text_recv : R.layout.chat_text_send;
   }

   /**
    * Copies the text into a new SpannableString and replaces each span of spanClass with the
    * mapper's result at the same start, end and flags. A link covering characters 6 to 20 becomes
    * a new span over 6 to 20. Spans of other types are left in place.
    */
   private static <A extends CharacterStyle, B extends CharacterStyle> Spannable linkifySpans(CharSequence text,
                                                                                              Class<A> spanClass,
                                                                                              SpanMapper<A, B> mapper) {
      SpannableString sp = new SpannableString(text);
      int length = sp.length();
      // getSpans returns an array, so removing and adding spans inside the loop does not change
      // what is iterated.
      A[] spans = sp.getSpans(0, length, spanClass);
      for (A span : spans) {
         int start = sp.getSpanStart(span);
         int end = sp.getSpanEnd(span);
         int flags = sp.getSpanFlags(span);
         sp.removeSpan(span);
         B spanx = mapper.map(span);
         sp.setSpan(spanx, start, end, flags);
      }
      return sp;
   }

   private interface SpanMapper<A extends CharacterStyle, B extends CharacterStyle> {
      public B map(A span);
   }

   private class LinkSpanMapper implements SpanMapper<URLSpan, LinkSpan> {

      @Override
      public LinkSpan map(URLSpan span) {
         return new LinkSpan(span.getURL());
      }
   }

   /**
    * Holds the raw URL for the web activity and the parsed Uri for scheme checks, dialing and
    * copying; the URL is parsed once in the constructor.
    */
   private class LinkSpan extends ClickableSpan {
      private String url;
      private Uri uri;

      private LinkSpan(String url) {
         this.url = url;
         this.uri = Uri.parse(url);
      }

      @Override
      public void onClick(View widget) {
         // When the OneClickTextView reports a long click, the tap is ignored so the link does not
         // also open.
         if (widget instanceof OneClickTextView) {
            OneClickTextView textView = (OneClickTextView) widget;
            if (textView.isLongClicked()) {
               return;
            }
         }
         String scheme = uri.getScheme();
         if ("tel".equals(scheme)) {
            ActionDialog callDialog = DialogFactory.createActionDialog(widget.getContext());
            callDialog.addItem(6, R.string.chats_call);
            callDialog.addItem(3, R.string.copy);
            callDialog.addItem(7, R.string.Cancel);
            // For tel:12345 the scheme-specific part is 12345, which is shown as the title and is
            // also what the copy action puts on the clipboard.
            callDialog.setTitleText(uri.getSchemeSpecificPart());
            callDialog.setItemClickListener(actionListener);
            callDialog.show();
         } else if ("http".equals(scheme) || "https".equals(scheme)) {
            Intent intent = new Intent();
            intent.setClass(widget.getContext(), CustomWebviewActivity.class);
            intent.putExtra("KEY_URL", url);
            widget.getContext().startActivity(intent);
         }
      }

      /**
       * Action 3 copies the number, and action 6 opens the dialer prefilled from the tel Uri
       * without placing the call. Action 7 (Cancel) and any other ID do nothing here.
       */
      private ActionDialog.ItemClickListener actionListener = new ActionDialog.ItemClickListener() {

         @Override
         public void onItemClick(View view, int actionId) {
            switch (actionId) {
               case 3:
                  ChatNavigator.copyToClipboard(uri.getSchemeSpecificPart());
                  break;
               case 6: {
                  Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                  Context context = view.getContext();
                  context.startActivity(callIntent);
                  break;
               }
            }
         }
      };
   }
}
