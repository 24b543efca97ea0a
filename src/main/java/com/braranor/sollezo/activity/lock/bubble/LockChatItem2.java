package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.lock.LockChatFragment;
import com.braranor.sollezo.activity.lock.LockFragmentActivity;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.uiwidget.BadgeTextView;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;

/**
 * One row per SMS thread in the quick reply list (message type 0; the session id is the phone
 * number): the contact's invite name or the number, and the unread badge. Tapping it opens the
 * thread in LockChatFragment.
 */
public class LockChatItem2 extends LockChatItem {

    private LockChatModel chatModel;
    private Context context;

    public LockChatItem2(LockChatModel model, Context context) {
        super(1);
        this.chatModel = model;
        this.context = context;
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        // Cached by id so bindAdView can fetch them from the holder without a lookup.
        holder.cacheView(view, R.id.quickreply_chat_avatar);
        holder.cacheView(view, R.id.quickreply_chat_name);
        // Under the badge id the holder keeps the view AppUtils creates from the layout's badge
        // view. bindAdView casts that one to BadgeTextView.
        holder.putView(R.id.quickreply_chat_badge,
                AppUtils.createBadgeView(context, view.findViewById(R.id.quickreply_chat_badge), false));
        return view;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        RoundedImageView avatar = (RoundedImageView) holder.getView(R.id.quickreply_chat_avatar);
        // Every thread is given a null URL, so only the default avatar is offered.
        avatar.loadImage(null, context.getResources().getDrawable(R.drawable.default_avatar));
        // A null or empty invite name falls back to showing the session id, the phone number.
        String name = InviteFriendHelper.getInviteName(chatModel.getSessionId());
        ((TextView) holder.getView(R.id.quickreply_chat_name))
                .setText(TextUtils.isEmpty(name) ? chatModel.getSessionId() : name);
        BadgeTextView badgeText = (BadgeTextView) holder.getView(R.id.quickreply_chat_badge);
        badgeText.setBackgroundResource(R.drawable.badge_bg);
        AppUtils.setBadgeCount(badgeText, chatModel.getCount(), false, true);
    }

    @Override
    public void onBind(Context context) {
        // The unread count is zeroed on the model before the thread opens, and the badge shows it
        // on its next bind.
        chatModel.setCount(0);
        Bundle args = new Bundle();
        args.putString("CHAT_SESSIONID", chatModel.getSessionId());
        args.putInt("CHAT_TYPE", chatModel.getType());
        args.putInt("MSGTYPE", chatModel.getMsgType());
        ((LockFragmentActivity) this.context).getContainer().switchTo(LockChatFragment.class, args);
    }

    @Override
    public LockChatModel getLockChatModel() {
        return chatModel;
    }
}
