package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;

/**
 * Bubble for a voice message. It shows the duration, a padded width, the play animation and an
 * unread dot; playback itself goes through ChatAudioManager.
 */
public class VoiceChatItem extends BaseChatMessageItem {
    /**
     * Guards against restarting the frame animation on every rebind while this message plays.
     */
    private boolean animating = false;
    private AudioChatMessage voiceMessage;
    private boolean autoPlay;

    public VoiceChatItem(ChatMessageModel message, ChatItemListeners listeners) {
        super(message, listeners);
        this.voiceMessage = (AudioChatMessage)message;
    }

    @Override
    public void setMessage(ChatMessageModel message) {
        super.setMessage(message);
        // Keeps the typed field in step with the base message when the item is reused.
        this.voiceMessage = (AudioChatMessage)message;
    }

    @Override
    public void buildMenu(ActionDialog menuDialog) {
        menuDialog.setTitle(R.string.inbox_p2p_voice);
        if (isMenuEnabled()) {
            menuDialog.addItem(1, R.string.coco_single_reply);
        }
        menuDialog.addItem(2, R.string.Delete);
        // If this message is playing when its menu opens, seekTo is called with its row id and the
        // play animation is stopped.
        if (isPlayingThisMessage()) {
            ChatAudioManager.getInstance().seekTo(message.getRowid());
            resetPlayUI();
        }
    }

    public AudioChatMessage getVoiceMessage() {
        return voiceMessage;
    }

    private int getDurationSecs() {
        return AppUtils.msToSeconds(getPlayTimeMs());
    }

    private long getPlayTimeMs() {
        return voiceMessage.getPlayTime();
    }

    // status 4 marks a voice message that has been played
    public boolean isUnplayed() {
        return (4 != voiceMessage.getStatus());
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    private String formatDuration() {
        return getDurationSecs() + "s";
    }

    /**
     * One space per second plus 6, so the bubble grows with length. For example, 10 s gives 16
     * spaces. bindView caps the width at 150dp.
     */
    private String buildPadding() {
        int size = getDurationSecs();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size + 6; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    private void startAnimation(ImageView content) {
        // Already running: restarting would jump back to the first frame.
        if (animating) {
            return;
        }
        animating = true;
        content.setImageResource(isSelfMessage() ? R.anim.voice_playing_left : R.anim.voice_playing_right);
        // The R.anim resources must be animation-lists, or this cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) content.getDrawable();
        animationDrawable.start();
    }

    /**
     * If the content view isn't cached, nothing happens and animating stays true.
     */
    private void scheduleStopAnimation() {
        final ImageView imageView = (ImageView) findViewInWrapper(R.id.msgContent);
        if (imageView == null) {
            return;
        }
        // post runs the stop on the view's UI thread, whatever thread resetPlayUI is called from.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                stopAnimation(imageView);
            }
        });
    }

    private void stopAnimation(ImageView content) {
        // The flag is cleared so the next startAnimation is not skipped.
        animating = false;
        content.clearAnimation();
        content.setImageResource(isSelfMessage() ? R.drawable.play_left : R.drawable.play_right);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        View msgContent = holder.getView2(R.id.msgContentLayout);
        TextView voiceLenText = (TextView) holder.getView2(R.id.voiceLenText);
        TextView voiceSizetTex = (TextView) holder.getView2(R.id.voiceSize);
        ImageView content = (ImageView) holder.getView2(R.id.msgContent);
        View loadingView = holder.getView2(R.id.loading_progress);
        voiceLenText.setText(formatDuration());
        voiceSizetTex.setText(buildPadding());
        voiceSizetTex.setMaxWidth(AppUtils.dipToPx(view.getContext(), 150f));
        msgContent.setTag(this);
        if (isSelfMessage()) {
            // While auto-play is set and the manager reports this row as played, the spinner
            // replaces the play icon.
            if (isAutoPlay() && ChatAudioManager.getInstance().isMessagePlayed(voiceMessage.getRowid())) {
                stopAnimation(content);
                loadingView.setVisibility(View.VISIBLE);
                content.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                content.setVisibility(View.VISIBLE);
            }
            // Views are recycled, so the animation state is reset from the manager on every bind.
            if (!isPlayingThisMessage()) {
                stopAnimation(content);
            } else {
                startAnimation(content);
            }
            // unreadTip may be absent from the layout.
            View unreadTip = holder.getView2(R.id.unreadTip);
            if (unreadTip != null) {
                unreadTip.setVisibility(isUnplayed() ? View.VISIBLE : View.GONE);
            }
        } else {
            // While sending, the duration is blanked and the icon hidden.
            if (isSending()) {
                voiceLenText.setText("");
                content.setVisibility(View.INVISIBLE);
            } else {
                content.setVisibility(View.VISIBLE);
                if (!isPlayingThisMessage()) {
                    stopAnimation(content);
                } else {
                    startAnimation(content);
                }
            }
        }
        super.bindAdView(holder, position, view, parent);
    }

    public void onPlayStopped() {
    }

    public void resetPlayUI() {
        AZusLog.d("ChatItemVoice", "resetPlayUI");
        scheduleStopAnimation();
    }

    private boolean isPlayingThisMessage() {
        return ChatAudioManager.getInstance().isMessagePlaying(message.getRowid());
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        View msgContent = view.findViewById(R.id.msgContentLayout);
        // The tag lets the shared click and long-click listeners find this item.
        msgContent.setTag(this);
        msgContent.setOnClickListener(listeners.getMenuClickListener());
        msgContent.setOnLongClickListener(listeners.getLongClickListener());
        holder.cacheView(view, R.id.voiceLenText);
        holder.cacheView(view, R.id.voiceSize);
        // The spinner is looked up inside msgContentLayout, not the whole row.
        holder.cacheView(msgContent, R.id.loading_progress);
        holder.putView(R.id.msgContentLayout, msgContent);
        holder.cacheView(view, R.id.unreadTip);
        return view;
    }

    @Override
    public void openDetail(Context context) {
        // With a call pending, only a toast is shown and nothing plays.
        if (VoipManager.getInstance().hasPendingCallIntent()) {
            ChatNavigator.showCallInProgressToast();
        } else {
            listeners.notifyDataChanged();
            ChatAudioManager.getInstance().playItem(this, isUnplayed(), listeners.getViewMode());
        }
    }

    @Override
    public int getContentLayoutId() {
        if (isSelfMessage()) {
            return R.layout.chat_voice_recv;
        } else {
            return R.layout.chat_voice_send;
        }
    }

    @Override
    public View getMsgContentView() {
        ViewHolder holder = getHolder();
        // Null while the item isn't bound to a view holder.
        if (holder == null) {
            return null;
        }
        return holder.getView2(R.id.msgContentLayout);
    }

    public void startPlayback(boolean fallbackToEarpiece, int from) {
        // autoPlay is cleared first, even when a pending call stops playback below.
        this.autoPlay = false;
        if (VoipManager.getInstance().hasPendingCallIntent()) {
            return;
        }
        // Plays only if the manager reports this row as played.
        boolean autoPlayed = ChatAudioManager.getInstance().isMessagePlayed(voiceMessage.getRowid());
        if (autoPlayed) {
            ChatAudioManager.getInstance().playItem(this, fallbackToEarpiece, from);
        }
    }

    public void stopPlayback() {
        this.autoPlay = false;
        boolean autoPlayed = ChatAudioManager.getInstance().isMessagePlayed(voiceMessage.getRowid());
        if (autoPlayed) {
            ChatAudioManager.getInstance().pause();
        }
    }
}
