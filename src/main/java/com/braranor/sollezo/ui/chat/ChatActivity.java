/*
 * A one-to-one or group chat screen built on BaseChatActivity. onResume does most of the work.
 * prepareChat loads the target from the "cocoIdIndex" extra along with the current user, and
 * finishes the screen if either one is missing. After that, a new target reloads its messages,
 * while the same target keeps the list and restores its position. onResume then handles a jump to
 * one message, a pending picture or text share, and the chat background. loadUser registers this
 * activity as a listener, so incoming messages, delivery receipts and user updates or removals
 * reach the callbacks below, and those that concern this chat update the typing status, the send
 * state and the list. CurrentChat.userId holds this chat's id while the screen is resumed and -1
 * after onPause.
 */
package com.braranor.sollezo.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.common.CommonConfig;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.ChatSession;
import com.braranor.sollezo.component.db.ChatSessionManager;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.logic.chat.ChatLogic;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.chat.sendPicView.FileSizeFormatter;
import com.braranor.sollezo.ui.session.SessionListActivity;
import com.braranor.sollezo.ui.social.plugin.ChatRoomsActivity;
import com.braranor.sollezo.util.BitmapUtil;
import com.braranor.sollezo.util.CurrentChat;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.NetworkUtil;
import com.braranor.sollezo.util.TimeUtil;

import java.io.File;

public class ChatActivity
        extends BaseChatActivity
{
    /**
     * Static across instances. When true, prepareChat treats even the same target as new, so its
     * messages reload. onResume resets it on every pass.
     */
    protected static boolean skipNextScroll = false;

    /**
     * Static time of the last share that was sent. A share extra carrying the same time is
     * skipped, so resuming the same intent does not send it twice.
     */
    public static long lastShareTime = 0;
    protected CachedUser chatUser = null;
    private CachedUser myUser = null;
    private boolean shareMode = false;
    public int lastMessageId;
    /**
     * The isGroupTarget result saved in prepareChat; isGroupTarget returns it while chatUser is
     * null.
     */
    private boolean cachedGroupFlag = false;
    private boolean isSearchByTime;
    private String backgroundUrl;
    private Bitmap backgroundBitmap;
    /**
     * A single runnable is posted both 10 s after a typing or speaking status and right away when
     * a real message arrives, so either one clears the status.
     */
    private Runnable statusResetTask = new StatusResetTask(this);
    private View leftTitleButton;


    public void updateTitle()
    {
        if (chatUser != null)
        {
            if (chatUser.isGroup())
            {
                GroupInfo2 group = (GroupInfo2) chatUser;
                // Uses getName when the group has no group name.
                String name = group.getGroupName() == null ? group.getName() : group.getGroupName();
                TextView titleView = getTitleView();
                // The name is shortened before the member count is appended, so the count always
                // stays visible; for example, a long name gives "Name… (12)".
                CharSequence ellTitle = TextUtils.ellipsize(EmojiManager.parse(name, titleView), titleView.getPaint(), getTitleMaxWidth(), TextUtils.TruncateAt.END);

                SpannableStringBuilder _title = new SpannableStringBuilder(ellTitle);
                _title.append(" (" + group.getMemberCount() + ")");
                setTitleText(_title);
            } else
            {
                setTitleText(EmojiManager.parse(chatUser.getName(),
                        getTitleView()));
            }
        }
    }

    private float getTitleMaxWidth()
    {
        TextView titleView = getTitleView();
        // Subtracts two text sizes, 5/6 of an emoji width and the left padding from the max title
        // width. With a max of 200, text size 18, emoji width 24 and padding 4, the result is 200
        // - 36 - 20 - 4 = 140. The (int) cast truncates only the emoji term.
        return getResources().getDimension(R.dimen.iphone_title_maxwidth)
                - titleView.getTextSize() * 2
                - (int) (EmojiManager.getEmojiWidth(titleView.getPaint()) * 5.0 / 6.0)
                - titleView.getPaddingLeft();
    }

    @Override
    protected void sendText(String text)
    {
        // Null or empty text sends nothing. Text made only of whitespace is not filtered here.
        if ((text == null) || (text.length() < 1))
        {
            return;
        }
        ChatMessage t = MessageFactory.createTextMessage(8,
                TimeUtil.now(), getChatId(), text, false, false);
        // createTextMessage can return null, and then nothing is sent.
        if (t != null)
        {
            sendMessage(t);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        shareMode = false;
        setLeftButton(R.string.tab_chats, true, true);
        setRightButton(R.drawable.icon_set, false);
        this.leftTitleButton = findViewById(R.id.title_btn4_left);
        initChatViews();
        // clickListener is a field, so it is set when the object is constructed and already exists
        // here. The send and title buttons share it.
        this.getSendButton().setOnClickListener(clickListener);
        this.getTitleButton().setOnClickListener(clickListener);
    }

    @Override
    protected boolean isValidChatTarget()
    {
        return !UserManager.isSystemUser(getChatId());
    }

    @Override
    protected boolean isGroupChat()
    {
        return chatUser != null && chatUser.isGroup();
    }

    private View.OnClickListener clickListener = new ChatClickListener(this);


    @Override
    public boolean onLongClick(View view)
    {
        return super.onLongClick(view);
    }

    @Override
    protected void onBackAction()
    {
        // Back first closes any open panel; a later back press leaves the chat.
        if (this.hidePanels())
        {
            return;
        }
        exitChat();
    }

    @Override
    public void exitChat()
    {
        setClosing(true);
        // In share mode the screen just finishes without opening the main tab. Outside share mode,
        // a chat opened by a time search also finishes without switching to main tab 1.
        if (shareMode)
        {
            shareMode = false;
            finish();
        } else
        {
            if (isNotSearchMode())
            {
                DisplayUtil.openMainTab(this, 1);
            }
            finish();
        }
    }

    private boolean prepareChat(boolean[] isNewUser)
    {
        int userId = this.getIntent().getIntExtra("cocoIdIndex", -1);
        Logger.d("ChatActivity", "userId=" + userId);
        if (chatUser != null)
        {
            Logger.d("ChatActivity", "m_userInfo id=" + chatUser.getId());
            // isNewUser stays true unless this same id is already loaded and skipNextScroll is
            // off. Resuming chat 42 gives false; switching from 42 to 43 gives true.
            if (chatUser.getId() == userId && !skipNextScroll)
            {
                isNewUser[0] = false;
                Logger.d("ChatActivity", "no need scroll");
            }
        }
        // loadUser also registers this activity as the chat listener for the id.
        loadUser(userId);
        myUser = UserManager.getCurrentUser();
        // When the target or the own user is missing, the screen finishes and false tells onResume
        // to stop.
        if ((this.chatUser == null) || (this.myUser == null))
        {
            Logger.e("ChatActivity", "ChatActivity cann't find user " + userId);
            finish();
            return false;
        } else
        {
            cachedGroupFlag = isGroupTarget();
            updateTitle();
            return true;
        }
    }

    private void loadUser(int userId)
    {
        chatUser = UserManager.getUser(userId);
        registerChatListener(userId, this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Logger.d("ChatActivity", "ChatActivity onStart");
    }

    @Override
    protected void onActivityDestroy()
    {
        super.onActivityDestroy();
        Logger.d("ChatActivity", "ChatActivity onDestroy");
        shareMode = false;

        // The image is detached before the bitmap is recycled, so the view never draws a recycled
        // bitmap.
        this.getBackgroundImageView().setImageBitmap(null);
        if (backgroundBitmap != null)
        {
            backgroundBitmap.recycle();
        }
    }

    protected boolean isNotSearchMode()
    {
        return !isSearchByTime;
    }

    protected boolean isFeatureEnabled()
    {
        return CommonConfig.chatRoomsEnabled;
    }

    private void restoreLastChatRoom()
    {
        if (isFeatureEnabled())
        {
            // The last chat room id comes from preferences, with -1 when it is absent, and is
            // loaded only when chat rooms are enabled.
            int userId = CocoApplication.getPrefs().getInt("last_chat_room_id", -1);
            ChatRoomsActivity.loadUser(userId);
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // markNeedsRefresh sets this flag. onResume checks it before it fills the input with a
        // "chat_text" draft, and it is reset on each pause.
        needsRefresh = false;
        Logger.d("ChatActivity", "ChatActivity onPause");
        CurrentChat.userId = -1;
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume()
    {
        super.onResume();
        // A one-element array lets prepareChat hand its flag back to onResume.
        boolean[] isNewUser = new boolean[1];
        isNewUser[0] = true;
        restoreLastChatRoom();
        if (!(prepareChat(isNewUser)) || chatUser == null)
        {
            return;
        }

        Logger.d("ChatActivity", "ChatActivity onResume,isNewUser=" + isNewUser[0]);
        CurrentChat.userId = chatUser.getId();
        ChatLogic.getInstance().onChatOpened(CurrentChat.userId);
        refreshUserState();

        if (isNewUser[0])
        {
            resetMessageList();
            setFirstLoad(true);
            loadMessages(chatUser.getId());

            // pageSize is set to 20 only after loadMessages has been called.
            pageSize = 20;
            long timestamp = getIntent().getLongExtra("CHAT_SEARCHKEY_TIME", 0);
            // The search time is removed so that later resumes open normally instead of searching
            // again.
            getIntent().removeExtra("CHAT_SEARCHKEY_TIME");
            isSearchByTime = timestamp > 0;
            if (isSearchByTime)
            {
                // Hides the keyboard while jumping to a search result.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                loadMessagesAround(timestamp);
            } else
            {
                refreshMessages(true, true);
            }

            setClosing(false);
        } else
        {
            String text = getIntent().getStringExtra("chat_text");
            // A draft is used only when it is not blank and no refresh is pending. It is then set
            // to "" so that a later resume does not apply it again.
            if ((text != null) && (!(TextUtils.isEmpty(text.trim()))) && (!(needsRefresh)))
            {
                inputEdit.setText(text);
                inputEdit.setSelection(text.length());
                inputEdit.requestFocus();
                getIntent().putExtra("chat_text", "");
            }

            restoreListPosition();

            refreshList(true);
        }

        skipNextScroll = false;
        // When an "intent_msg_id" extra is present, a ChatMessageLoader thread loads that message.
        int msgId = getIntent().getIntExtra("intent_msg_id", -1);
        if (msgId != -1)
        {
            ChatMessageLoader loader = new ChatMessageLoader(this, msgId);
            loader.start();
        }

        Intent intent = getIntent();
        String type = intent.getStringExtra("intent_share_type");
        String content = intent.getStringExtra("intent_share_content");
        long time = intent.getLongExtra("intent_share_time", 0);
        // A share is handled once for each distinct intent_share_time. Types other than "pic" and
        // "text" send nothing, but their extras are still cleared.
        if ((type != null) && (content != null) && (time != lastShareTime))
        {
            if ("pic".equals(type))
            {
                shareMode = true;
                lastShareTime = time;
                sendImage(new File(content), false);

            } else if ("text".equals(type))
            {
                shareMode = true;
                lastShareTime = time;
                sendText(content);
            }

            // Clearing the type and content stops later resumes from seeing this share again.
            intent.putExtra("intent_share_type", (String) null);
            intent.putExtra("intent_share_content", (String) null);
            setIntent(intent);
        }

        // ChatInitRunnable runs on its own thread, and loadUser then reloads chatUser and
        // registers the listener again.
        Thread initThread = new Thread(new ChatInitRunnable(this));
        initThread.start();
        loadUser(getIntent().getIntExtra("cocoIdIndex", -1));

        if (!TextUtils.isEmpty(chatUser.getChatBackground()))
        {
            // The background file is decoded only when its path changes, so resuming the same chat
            // reuses the current bitmap.
            if (!chatUser.getChatBackground().equals(backgroundUrl))
            {
                backgroundUrl = chatUser.getChatBackground();
                getBackgroundImageView().setImageBitmap(null);
                if (backgroundBitmap != null)
                {
                    backgroundBitmap.recycle();
                }
                backgroundBitmap = BitmapUtil.decodeFile(chatUser.getChatBackground());
                BackgroundDrawable backgroundDrawable = new BackgroundDrawable(getBackgroundImageView(), backgroundBitmap);
                getBackgroundImageView().setBackgroundDrawable(backgroundDrawable);
            }
            getBackgroundImageView().setVisibility(View.VISIBLE);
            getChatContainer().setBackgroundDrawable(null);
        } else
        {
            // With no custom background, the container shows the repeating default and the image
            // view is removed from the layout.
            getChatContainer().setBackgroundResource(R.drawable.appchat_bg_repeat);
            getBackgroundImageView().setVisibility(View.GONE);
        }
        FileSizeFormatter.reset();

    }

    private void refreshUserInfo()
    {
        postUi(new RefreshUserInfoTask(this));
    }

    @Override
    protected boolean isGroupTarget()
    {
        // A group target is a group the user is not a member of. While chatUser is null, the flag
        // cached by prepareChat is returned.
        return chatUser == null ? cachedGroupFlag : (chatUser.isGroup()) && (!((GroupInfo2) chatUser).isMember());
    }

    protected void refreshUserState()
    {
        if (chatUser != null)
        {
            int userId = chatUser.getId();
            chatUser = UserManager.getUser(userId);
            ChatSession session = ChatSessionManager.getSession(userId);
            int servicerFusVisible = View.VISIBLE;
            int inputVisible = View.VISIBLE;
            int actionContainerVisible = View.VISIBLE;
            int sendBtnVisible = View.VISIBLE;

            // A non-member group hides the action container and makes the send button invisible,
            // which keeps its layout space.
            if (isGroupTarget())
            {
                actionContainerVisible = View.GONE;
                sendBtnVisible = View.INVISIBLE;
            }
            // This check runs after the group check, so a disabled user also hides the input bar
            // and the service bar, whatever the group case set.
            if (chatUser.isDisabled())
            {
                disableInput();
                inputVisible = View.GONE;
                sendBtnVisible = View.INVISIBLE;
                servicerFusVisible = View.GONE;
            }

            getSendButton().setVisibility(sendBtnVisible);
            findViewById(R.id.chatActionContainer).setVisibility(actionContainerVisible);
            inputBar.setVisibility(inputVisible);
            serviceBar.setVisibility(servicerFusVisible);

            this.leftTitleButton.setVisibility(chatUser.hasInfoPage() ? View.VISIBLE : View.GONE);
            // Group contacts are loaded only for a one-to-one chat. CurrentChat.userId here is
            // this chat's id, because onResume sets it before it calls refreshUserState.
            if (!chatUser.isGroup() && session != null && session.isActive() && !session.hasFlag(7) && !session.hasFlag(6) && (session
                    .hasFlag(1) || session
                                  .hasFlag(3)))
            {
                SessionListActivity.loadGroupContacts(CurrentChat.userId, true);
            }
        }
    }


    @Override
    protected int getChatId()
    {
        // Returns -1 when no target is loaded.
        return chatUser != null ? chatUser.getId() : -1;
    }

    @Override
    protected boolean isChatDisabled()
    {
        return chatUser == null ? false : chatUser.isDisabled();
    }


    @Override
    public void onMessageReceived(ChatMessage message, CachedUser from, boolean isOffline)
    {
        // The base handler runs first, even for a null message.
        super.onMessageReceived(message, from, isOffline);
        if (chatUser == null || message == null)
        {
            return;
        }
        Logger.d("ChatActivity", "ChatActivity dealTextMessage,id=" + message.getId());
        if (isForeground())
        {
            ChatLogic.getInstance().onChatOpened(CurrentChat.userId);
        }

        // Only messages whose session id is this chat change the screen; others reach only
        // markRead.
        if (message.getSessionId() == chatUser.getId())
        {
            if (message.needsUserRefresh())
            {
                refreshUserInfo();
            }
            lastMessageId = message.getRowId();
            int width = message.getChatStatus();
            // Status 4 shows "speaking" and status 3 shows "typing". The status is cleared after
            // 10 s, and the method returns without refreshing the list.
            if ((width == 4) || (width == 3))
            {
                Logger.d("ChatActivity", "onNewMessage chat status");
                int statusStr;
                if (width == 4)
                {
                    statusStr = R.string.speaking;
                } else
                {
                    statusStr = R.string.typing;
                }
                postUi(new TypingStatusTask(this, statusStr));
                postUiDelayed(statusResetTask, 10000);
                return;
            }

            if (message.isOutgoing())
            {
                updateSendState(isOffline, message.isSent());
            } else if (message.needsDownload() && NetworkUtil.isConnected())
            {
                Logger.d("ChatActivity", "\u704f\ufffd\ufffd\ufffd\ufffd\u7487\u8364\u7586\u6d93\u54c4\u51e1\u7487\ufffd");
                message.setStatus(513);
                message.save();
                this.refreshAdapter();
            }
            postUi(statusResetTask);
            refreshMessages(true, true);
        }

        // Marks the current chat read for every non-null message, including messages from other
        // sessions.
        markRead((long) CurrentChat.userId);
    }

    @Override
    protected boolean handleMessage(ChatMessage msg)
    {
        return sendMessage(msg);
    }

    @Override
    protected CachedUser findTargetUser(ChatMessage msg)
    {
        if (chatUser == null || msg == null)
        {
            return null;
        }
        CachedUser user = UserManager.getUser(msg
                .getFromId());
        // Returns null when the sender id is not known to UserManager.
        return user != null ? user : null;
    }

    @Override
    public void onMessageDelivered(ChatMessage message)
    {
        Logger.d("ChatActivity", "dealMsgReceivedByFriend msg.sent=" + message.isSent());
        updateMessage(message);
    }

    @Override
    public void onUserUpdated(CachedUser userInfo)
    {
        if (userInfo == null)
        {
            return;
        }
        // Only updates for this chat's user refresh the title info and the list.
        if (userInfo.getId() == getChatId())
        {
            refreshUserInfo();
            refreshList(false);
        }
    }

    @Override
    public void onUserRemoved(int userId)
    {
        // The screen closes when its own chat user is removed.
        if (this.chatUser != null && this.chatUser.getId() == userId)
        {
            finish();
        }
    }

    @Override
    public void markNeedsRefresh()
    {
        this.needsRefresh = true;
    }

}
