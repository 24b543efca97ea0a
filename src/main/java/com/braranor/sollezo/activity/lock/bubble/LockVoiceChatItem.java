/*
 * Renders a voice message bubble on the lock screen and hands playback to the shared
 * ChatAudioManager. Binding shows the duration, a space-padded spacer whose length grows with the
 * duration, and a play icon that animates while ChatAudioManager reports this row id as playing.
 * Received messages also show a loading indicator and an unplayed marker. Taps are refused while
 * VoipManager has a pending call intent; otherwise the item passes itself to playLockItem. The
 * animating flag keeps the start and stop of the frame animation paired across rebinds.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;

public class LockVoiceChatItem extends ChatListItem {

    /**
     * Typed view of the message. Both the constructor and setMessage cast to it, so a message that
     * is not an AudioChatMessage throws ClassCastException.
     */
    private AudioChatMessage audioMessage;
    private boolean playing;
    private boolean animating = false;
    private int chatType;

    public LockVoiceChatItem(ChatMessageModel message, int chatType, ChatItemActions listener) {
        super(message, listener);
        this.chatType = chatType;
        audioMessage = (AudioChatMessage) message;
    }

    @Override
    public void setMessage(ChatMessageModel message) {
        super.setMessage(message);
        // Keeps audioMessage pointing at the same object as the base message when the item is
        // given a new message.
        audioMessage = (AudioChatMessage) message;
    }

    /**
     * getSenderAvatarUrl returns the audio message itself.
     */
    public AudioChatMessage getSenderAvatarUrl() {
        return audioMessage;
    }

    private int getVoiceSeconds() {
        return AppUtils.toSeconds(getPlayDuration());
    }

    private long getPlayDuration() {
        return audioMessage.getPlayTime();
    }

    /**
     * Status 4 counts as played, and any other status, including unknown codes, counts as
     * unplayed.
     */
    public boolean isUnplayed() {
        return 4 != audioMessage.getStatus();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    private String getDurationText() {
        return getVoiceSeconds() + "s";
    }

    /**
     * Pads with the duration in seconds plus 6 spaces, so a 10 s clip gives 16 spaces and a 0 s
     * clip gives 6.
     */
    private String getSpacerText() {
        int voiceSeconds = getVoiceSeconds();
        StringBuilder builder = new StringBuilder();
        int rightLength = 6;
        int i = 0;
        int length = voiceSeconds + rightLength;
        while (i < length) {
            builder.append(" ");
            i++;
        }
        return builder.toString();
    }

    private void startAnimation(final ImageView animationView) {
        // Stops a rebind from restarting a frame animation that is already running.
        if (animating) {
            return;
        }
        animating = true;
        // Received (system) messages use the left-facing animation and sent ones the right-facing
        // animation. The resource must be an AnimationDrawable for the cast below to work.
        animationView.setImageResource(isSystemMessage() ? R.anim.voice_playing_left
                : R.anim.voice_playing_right);
        AnimationDrawable drawable = (AnimationDrawable) animationView.getDrawable();
        drawable.start();
    }

    private void postResetPlayUi() {
        final ImageView animationView = (ImageView) findViewInWrapper(R.id.msgContent);
        // If the icon view is not found, nothing is reset. Otherwise the stop is posted to the
        // view's queue so that it runs on the UI thread.
        if (animationView == null) {
            return;
        }
        animationView.post(new Runnable() {

            @Override
            public void run() {
                stopAnimation(animationView);
            }
        });
    }

    private void stopAnimation(ImageView animationView) {
        // Clearing the flag lets the next startAnimation run, and swapping in the static play
        // drawable replaces the animated frames.
        animating = false;
        animationView.clearAnimation();
        animationView.setImageResource(isSystemMessage() ? R.drawable.play_left
                : R.drawable.play_right);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        View contentLayout = holder.getView(R.id.msgContentLayout);
        TextView voiceLengthText = (TextView) holder.getView(R.id.voiceLenText);
        TextView spacerView = (TextView) holder.getView(R.id.voiceSize);
        ImageView voiceIconView = (ImageView) holder.getView(R.id.msgContent);
        View progressView = holder.getView(R.id.loading_progress);

        voiceLengthText.setText(getDurationText());
        spacerView.setText(getSpacerText());

        contentLayout.setTag(this);

        if (isSystemMessage()) {

            // The progress view replaces the icon while the item is flagged as playing and
            // ChatAudioManager reports the row as played.
            if (isPlaying()
                    && ChatAudioManager.getInstance().isMessagePlayed(audioMessage.getRowid())) {
                stopAnimation(voiceIconView);
                progressView.setVisibility(View.VISIBLE);
                voiceIconView.setVisibility(View.INVISIBLE);
            } else {
                progressView.setVisibility(View.INVISIBLE);
                voiceIconView.setVisibility(View.VISIBLE);
            }

            // The icon animates only while ChatAudioManager is playing this row id, so a rebind
            // after playback ends shows the static icon.
            if (!isPlaybackActive()) {
                stopAnimation(voiceIconView);
            } else {
                startAnimation(voiceIconView);
            }

            View unreadTip = holder.getView(R.id.unreadTip);
            if (unreadTip != null) {
                unreadTip.setVisibility(isUnplayed() ? View.VISIBLE : View.GONE);
            }
        } else {
            // While the message is sending, the duration text is blanked and the icon is hidden.
            if (isSendingStatus()) {
                voiceLengthText.setText("");
                voiceIconView.setVisibility(View.INVISIBLE);
            } else {
                voiceIconView.setVisibility(View.VISIBLE);
                if (!isPlaybackActive()) {
                    stopAnimation(voiceIconView);
                } else {
                    startAnimation(voiceIconView);
                }
            }
        }

        // The base bind runs after the voice state is set; when chatType is 0 the avatar is then
        // hidden, so that setting stands.
        super.bindAdView(holder, position, convertView, parent);
        if (chatType == 0) {
            holder.getView(R.id.userAvatarLayout).setVisibility(View.GONE);
        }

    }

    public void resetPlayUi() {
        AZusLog.d("LockChatItemVoice", "resetPlayUI");
        postResetPlayUi();
    }

    private boolean isPlaybackActive() {
        return ChatAudioManager.getInstance().isMessagePlaying(message.getRowid());
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        View contentLayout = view.findViewById(R.id.msgContentLayout);
        // The tag lets the shared lock click listener find this item from the clicked view.
        contentLayout.setTag(this);
        contentLayout.setOnClickListener(listener.getLockClickListener());
        holder.cacheView(view, R.id.voiceLenText);
        holder.cacheView(view, R.id.voiceSize);
        // The progress view is looked up inside the content layout rather than in the whole row.
        holder.cacheView(contentLayout, R.id.loading_progress);
        holder.putView(R.id.msgContentLayout, contentLayout);
        holder.cacheView(view, R.id.unreadTip);
        return view;
    }

    @Override
    public void onClickItem(Context context) {
        // A pending call intent blocks playback and shows a toast instead.
        if (VoipManager.getInstance().hasPendingCallIntent()) {
            ChatNavigator.showCallInProgressToast();
            return;
        }
        // refreshHandler is called before playback, and then the item is passed to playLockItem
        // with isUnplayed() as the second argument.
        listener.refreshHandler();
        ChatAudioManager.getInstance().playLockItem(this, isUnplayed(), chatType);
    }

    @Override
    public int getContentLayoutId() {
        if (isSystemMessage()) {
            return R.layout.lock_chat_voice_recv;
        } else {
            return R.layout.lock_chat_voice_send;
        }
    }

    public void startPlayback(boolean fromfile, int chatType) {
        // Clears the playing flag first, so it ends up false even when the start is refused or
        // skipped.
        playing = false;
        if (VoipManager.getInstance().hasPendingCallIntent()) {
            return;
        }
        // Playback starts only when ChatAudioManager's isMessagePlayed is true for this row id.
        if (ChatAudioManager.getInstance().isMessagePlayed(audioMessage.getRowid())) {
            ChatAudioManager.getInstance().playLockItem(this, fromfile, chatType);
        }
    }

    public void stopPlayback() {
        playing = false;
        // Pauses the shared player only when isMessagePlayed is true for this row id.
        if (ChatAudioManager.getInstance().isMessagePlayed(audioMessage.getRowid())) {
            ChatAudioManager.getInstance().pause();
        }
    }

    public void release() {
    }

}
