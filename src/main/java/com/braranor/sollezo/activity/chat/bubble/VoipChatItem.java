/*
 * Shows a voice or video call record in chat. bindAdView picks the icon, text and color from
 * isSelfMessage, the call duration and the action type. createView makes a tap on the bubble start
 * a call through CallNavigator and hands avatar taps to the shared click listener. Views are
 * stored in the holder with putView so later binds fetch them by ID.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.CallNavigator;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

public class VoipChatItem extends BaseChatMessageItem {
    /**
     * The constructor's message cast to VoipChatMessage; the call type, duration, action type and
     * getTouid all come from it.
     */
    private VoipChatMessage voipMessage;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The item is read from the clicked view's tag, which createView sets, rather than
            // from the enclosing instance.
            VoipChatItem item = (VoipChatItem) v.getTag();
            long uid = 0L;
            // A self message calls back getFromUid, any other calls getTouid; a blocked uid
            // returns before any call is started.
            if (item.isSelfMessage()) {
                uid = item.getFromUid();
            } else {
                uid = item.voipMessage.getTouid();
            }

            if (BlockHelper.isBlocked(uid)) {
                return;
            }
            // The view's context is cast to Activity, so the bubble must be hosted in an Activity.
            CallNavigator.onCallStateChanged((Activity) v.getContext(), uid, item.voipMessage.getVoiptype());
        }
    };

    public VoipChatItem(ChatMessageModel message, ChatItemListeners listeners) {
        super(message, listeners);
        this.voipMessage = (VoipChatMessage) message;
    }

    @Override
    public void buildMenu(ActionDialog menuDialog) {
        // voip type 1 is a video call
        if (voipMessage.getVoiptype() == 1) {
            menuDialog.setTitle(R.string.send_videocall_title);
        } else {
            menuDialog.setTitle(R.string.send_voicecall_title);
        }

        menuDialog.addItem(2, R.string.Delete);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        View msgLayout = holder.getView2(R.id.msgContentLayout);
        ImageView userAvatar = (ImageView) holder.getView2(R.id.userAvatar);
        TextView timeTextView = (TextView) holder.getView2(R.id.voip_duration);
        ImageView voipIcon = (ImageView) holder.getView2(R.id.icon_voip);
        if (isSelfMessage()) {
            msgLayout.setBackgroundResource(R.drawable.chatfrom_bg);
            // A negative duration or action type 8 shows the missed-call string in red. In every
            // other case the duration is zero or more, so the else-if covers all remaining self
            // messages.
            if (voipMessage.getDuration() < 0 || voipMessage.getActiontype() == 8) {
                timeTextView.setText(view.getContext().getResources().getString(R.string.push_notification_missedcall));
                setCallIcon(voipIcon, false, true);
                timeTextView
                        .setTextColor(timeTextView.getResources().getColor(R.color.red_ff3e3e));
            } else if (voipMessage.getDuration() >= 0) {
                timeTextView.setText(view.getContext().getResources().getString(
                        R.string.chat_call_duration,
                        CallNavigator.formatDuration(voipMessage.getDuration())));
                timeTextView.setTextColor(timeTextView.getResources()
                        .getColor(R.color.text_black));
                setCallIcon(voipIcon, false, false);
            }
        } else {
            // The outgoing icon is used and the duration is formatted without a sign check or a
            // color change.
            setCallIcon(voipIcon, true, false);
            timeTextView.setText(view.getContext().getResources().getString(
                    R.string.chat_call_duration,
                    CallNavigator.formatDuration(voipMessage.getDuration())));
        }
        super.bindAdView(holder, position, view, parent);
    }

    /**
     * Voip type 1 always gets the video icon, whatever out and missedcall are. Otherwise out
     * selects the outgoing icon, and missedcall then chooses between the missed and incoming
     * icons.
     */
    private void setCallIcon(ImageView voipIcon, boolean out, boolean missedcall) {
        if (voipMessage.getVoiptype() == 1) {
            voipIcon.setImageResource(R.drawable.videomissed);
        } else {
            if (out) {
                voipIcon.setImageResource(R.drawable.icon_calloutgoing);
            } else {
                if (missedcall) {
                    voipIcon.setImageResource(R.drawable.icon_misscalling);
                } else
                    voipIcon.setImageResource(R.drawable.icon_callincoming);
            }
        }
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        // These views are found with findViewById and stored with putView, with no cacheView call;
        // tags and listeners are attached once per inflated view.
        View msgContent = view.findViewById(R.id.msgContentLayout);
        View userAvatar = view.findViewById(R.id.userAvatar);
        View timeTextView = view.findViewById(R.id.voip_duration);
        View voipIcon = view.findViewById(R.id.icon_voip);
        // Both click listeners read the item back from the tag, so it must be set before they can
        // fire.
        msgContent.setTag(this);
        msgContent.setOnClickListener(clickListener);
        msgContent.setOnLongClickListener(listeners.getLongClickListener());
        userAvatar.setTag(this);
        userAvatar.setOnClickListener(listeners.getShareClickListener());
        holder.putView(R.id.icon_voip, voipIcon);
        holder.putView(R.id.userAvatar, userAvatar);
        holder.putView(R.id.msgContentLayout, msgContent);
        holder.putView(R.id.voip_duration, timeTextView);
        return view;
    }

    @Override
    public int getContentLayoutId() {
        if (isSelfMessage()) {
            return R.layout.chat_voip_recv;
        } else {
            return R.layout.chat_voip_send;
        }
    }

}
