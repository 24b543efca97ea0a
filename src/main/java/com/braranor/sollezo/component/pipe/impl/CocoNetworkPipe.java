/*
 * Keeps one client connection to the messaging server and turns what the server pushes into local
 * database rows, EventBus events and local broadcasts. connect() fills an AndroidCocoPipe with
 * account, device and sync-time fields, starts it through RpcClient, then waits on the shared lock
 * for up to a minute until pipeCreated or pipeFailed wakes it; those callbacks set
 * disconnectReason, which connect reads once it wakes. Incoming Message events go through
 * handleMessage, which skips repeats using a static key set and hands each type to a handler that
 * saves ChatMessage rows, updates conversation unread counts and posts events. A handler that
 * fails removes the key and passes the message to SessionStore's pending list. The logout and
 * reset methods clear stored tokens, the key set, login settings and sync timestamps, and may
 * destroy the pipe.
 */
package com.braranor.sollezo.component.pipe.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.sollezo.CocoPipe;
import com.sollezo.RPCRunnable;
import com.sollezo.SessionRPCRunnable;
import com.sollezo.account.SignOut;
import com.sollezo.account.UpdateDeviceToken;
import com.sollezo.events.AllTasksDone;
import com.sollezo.events.FacebookInfo;
import com.sollezo.events.FacebookPermission;
import com.sollezo.events.FeatureUpdated;
import com.sollezo.events.FriendsLoaded;
import com.sollezo.events.GroupEvent;
import com.sollezo.events.GroupInfo;
import com.sollezo.events.HeartBeat;
import com.sollezo.events.LikeInfo;
import com.sollezo.events.LoginEvent;
import com.sollezo.events.Message;
import com.sollezo.events.OpinionReply;
import com.sollezo.events.PluginInfo;
import com.sollezo.events.ServerStopping;
import com.sollezo.events.ServiceUpdated;
import com.sollezo.events.UserInfo;
import com.sollezo.events.UserPushInfo;
import com.sollezo.im.ClearReceived;
import com.sollezo.im.FullLoading;
import com.sollezo.im.GetMessage;
import com.sollezo.im.GroupGetMessage;
import com.sollezo.im.PublicGroupGetMessage;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatDbHelper;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.ChatRoomStore;
import com.braranor.sollezo.component.db.CocoIdDao;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.OpinionDao;
import com.braranor.sollezo.component.db.OpinionMessage;
import com.braranor.sollezo.component.db.OpinionMessageDB;
import com.braranor.sollezo.component.db.PluginDao;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.StickerCache;
import com.braranor.sollezo.component.db.SyncState;
import com.braranor.sollezo.component.db.SyncStateDao;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.init.ComponentInitializer;
import com.braranor.sollezo.component.pipe.CocoPipe2;
import com.braranor.sollezo.component.pipe.PipeManager;
import com.braranor.sollezo.component.pipe.data.DataTaskManager;
import com.braranor.sollezo.component.pipe.data.impl.DataTask;
import com.braranor.sollezo.component.pipe.data.impl.DataTaskType;
import com.braranor.sollezo.component.pipe.support.PipeSupport;
import com.braranor.sollezo.component.pipe.support.RequestPipe;
import com.braranor.sollezo.component.pipe.support.ServiceGate;
import com.braranor.sollezo.component.pipe.support.SessionStore;
import com.braranor.sollezo.component.service.BackgroundService;
import com.braranor.sollezo.component.storage.StickerValidator;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.logic.contact.ContactLogic;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.chat.ChatLocationUtil;
import com.braranor.sollezo.ui.social.PluginCallback;
import com.braranor.sollezo.ui.social.plugin.QuestionPluginState;
import com.braranor.sollezo.util.DeviceUtil;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.PhotoPicker;
import com.braranor.sollezo.util.PreferenceStore;
import com.braranor.sollezo.util.TimeUtil;
import com.braranor.sollezo.util.UserFilter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TimeZone;

import net.sf.j2s.ajax.SimplePipeRequest;
import net.sf.j2s.ajax.ThreadUtils;

public class CocoNetworkPipe implements CocoPipe2
{
  /**
   * Holds the account name, password, uid, autoLogin and device-token state; applyTo copies it
   * into the pipe on each connect, and logout and the reset methods clear it.
   */
  PipeSupport loginSettings = PipeSupport.getInstance();
  /**
   * The current pipe. recreatePipe builds it only while it is null and otherwise reuses the same
   * object after pipeDestroy, so pipe callbacks compare themselves against this field.
   */
  CocoPipe pipe = null;
  private SessionStore sessionStore = SessionStore.getInstance();
  private static CocoNetworkPipe instance = null;
  /**
   * 0 after a good connect or return code 0, 1 for other failure codes, 2 when the login was
   * rejected (return codes 3 or 7), 3 for return code 16; written by handleReturnCode and
   * pipeCreated and read by connect after its wait.
   */
  int disconnectReason = 0;
  /**
   * Guarded by lock; while true, any other connect call returns false at once instead of starting
   * a second pipe.
   */
  boolean connecting = false;
  /**
   * Zero-length array used only as a monitor: connect waits on it, and pipeCreated and pipeFailed
   * call notifyAll on it.
   */
  final byte[] lock = new byte[0];
  /**
   * Counts UserInfo events in this session; deal(UserInfo) fires its friend and group events on
   * the fifth one, and disconnect resets the count to 0.
   */
  int userInfoCount = 0;
  /**
   * Counts GroupInfo events in this session; its value mod 3 decides when onGroupsChanged is
   * posted, and disconnect resets it.
   */
  int groupInfoCount = 0;
  long connectStartTime;
  /**
   * Number of FullLoading requests sent; startFullSync increments it before each send, a
   * successful reply resets it to 0, and retries are only scheduled while it is below 7.
   */
  int loadingRetryCount = 0;
  SyncListener syncListener = new SyncListener();
  /**
   * Static, so the keys live beyond any one handler call; a key stays here from the start of
   * handleMessage until notifyMessageSaved or rollbackMessage removes it, or until logout or a
   * reset clears the whole set.
   */
  private static Set<String> pendingMessages = new HashSet<String>();

  /**
   * Millisecond timestamps of the last plugin and sticker sync; 0 means never, which makes
   * deal(AllTasksDone) sync at once.
   */
  static long lastPluginSynced = 0L;
  static long lastStickerSynced = 0L;

  private CocoNetworkPipe()
  {
  }

  /**
   * Forwards the starting sync point to the listener; connect calls this with the lastSynced value
   * it loaded for the user.
   */
  public void updateSyncTime(long lastSynced)
  {
    if (this.syncListener != null)
      this.syncListener.setLastSynced(lastSynced);
  }

  public SyncListener getSyncListener()
  {
    return this.syncListener;
  }

  /**
   * Lazy singleton; the method is synchronized so two first calls on different threads cannot
   * create two instances.
   */
  public static synchronized CocoNetworkPipe getInstance()
  {
    if (instance == null)
      instance = new CocoNetworkPipe();
    return instance;
  }

  /**
   * Returns true at once when the pipe is already live, and false at once when settings are
   * missing or another connect is waiting. Otherwise it configures and starts the pipe, blocks up
   * to 60 s for a pipe callback, turns disconnectReason into an event, and returns whether the
   * pipe is live. With disconnectOnFailure, a failed attempt ends in disconnect().
   */
  @Override
  public boolean connect(boolean disconnectOnFailure)
  {
    boolean result = false;

    if (this.loginSettings == null)
      return result;

    synchronized (this.lock)
    {
      try
      {
        if (this.connecting)
          return result;

        // An existing live pipe is reported as success without touching it or posting
        // onConnectStart.
        if (isPipeLive())
        {
          result = true;

          return result;
        }
        this.connecting = true;

        EventBus.getInstance().onConnectStart();

        ThreadUtils.runTask(new ConnectTask(this));

        // recreatePipe returns true in every path, so only a null pipe ends the attempt here; the
        // finally block still resets connecting on this early return.
        if ((!recreatePipe()) || (this.pipe == null))
          return result;

        this.pipe.supportGroup = true;
        // The sequence is seeded from the low 32 bits of the clock; the cast truncates, so the
        // value may be negative.
        this.pipe.sequence = ((int)System.currentTimeMillis());
        this.loginSettings.applyTo(this.pipe);
        this.pipe.deviceType = 1;
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // The hour offset including the DST amount, shifted by 24 so it stays positive: UTC-5
        // gives -18000000/3600000 = -5, plus 24 = 19; UTC+8 gives 8+24 = 32. Integer division
        // truncates half-hour zones, so UTC+5:30 gives 5+24 = 29.
        this.pipe.timezone = ((timeZone.getRawOffset() + timeZone.getDSTSavings()) / 3600000 + 24);

        this.pipe.flag = 432;
        this.pipe.deviceToken = null;

        PreferenceStore prefs = CocoApplication.getPrefs();

        String c2dmKey = prefs == null ? null : prefs.getString("c2dm_key", null);

        // The stored push key becomes the device token only when it is non-empty; the else branch
        // below clears it again when autoLogin is off.
        if ((c2dmKey != null) && (c2dmKey.length() > 0))
          this.pipe.deviceToken = c2dmKey;
        this.pipe.deviceKey = DeviceUtil.getDeviceKey(CocoApplication.getAppContext());
        this.pipe.pipeVersion = 1;
        if (this.loginSettings.autoLogin)
        {
          this.pipe.autoLogin = true;
        }
        else
        {
          this.pipe.deviceToken = null;
          this.pipe.autoLogin = false;
        }
        // Restores the uid and last sync time saved for this user name, so the server can be asked
        // only for newer events; with no saved state the sync starts from 0.
        SyncState syncState = SyncStateDao.findByUser(this.pipe.userName);
        if (syncState == null)
        {
          this.pipe.lastSynced = 0L;
          Log.e("yangke", "connect start-----" + this.pipe.userName + " sync time 0 ");
        }
        else
        {
          this.pipe.uid = syncState.uid;
          this.pipe.lastSynced = syncState.lastSynced;
          Log.e("yangke", "connect start-----" + this.pipe.userName + "  " + syncState.uid + " " + syncState.lastSynced);
        }

        updateSyncTime(this.pipe.lastSynced);

        // The key is reset before starting; pipeCreated later records whatever key the pipe then
        // holds through PipeManager.saveSession.
        this.pipe.pipeKey = null;
        this.connectStartTime = System.currentTimeMillis();
        RpcClient.startPipe(this.pipe);

        // wait releases the lock while it blocks, which lets pipeCreated and pipeFailed take the
        // lock and notify. After 60 s without a callback it returns anyway, and the result comes
        // only from isPipeLive below.
        this.lock.wait(60000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      finally
      {
        this.connecting = false;
      }

    }

    // Reason 1 posts onDisconnected and reason 3 posts onLoginInvalid. Reason 2 posts nothing
    // here, because handleReturnCode already posted onLoginInvalid when it set that reason.
    switch (this.disconnectReason)
    {
    case 1:
      EventBus.getInstance().onDisconnected();
      break;
    case 3:
      EventBus.getInstance().onLoginInvalid();
    case 2:
    }

    result = isPipeLive();

    // A failed attempt is torn down only when the caller asked for it; otherwise the pipe is left
    // as it is for the caller.
    if ((!result) && (disconnectOnFailure))
      disconnect();

    return result;
  }

  public static long getLastPluginSynced() {
    return lastPluginSynced;
  }

  public static void setLastPluginSynced(long synced) {
    lastPluginSynced = synced;
  }

  /**
   * Only updates the in-memory value; unlike clearStickerSyncTime, nothing is written to
   * SettingItem.
   */
  public static void setLastStickerSynced(long synced)
  {
    lastStickerSynced = synced;
  }

  /**
   * Removing the key lets the same message through handleMessage again, and
   * SessionStore.addPending keeps the message for a later attempt.
   */
  private void rollbackMessage(Message message)
  {
    pendingMessages.remove(messageKey(message));
    this.sessionStore.addPending(message);
  }

  /**
   * Returns true when the message was handled, dropped on purpose, or is a repeat. A repeat whose
   * key is still in pendingMessages is skipped and counts as success. Handlers that finish through
   * notifyMessageSaved remove the key. Handlers that don't call it (voice, media, and types 5 and
   * 6) leave the key in place, so later copies are ignored until logout or a reset. A false result
   * rolls the message back.
   */
  @Override
  public boolean handleMessage(Message message, boolean fromPipe)
  {
    boolean result = true;

    if ((message != null) && (message.sent > 0L) && (TimeUtil.currentServerTime() < message.sent))
    {
      long sent = message.sent;
    }

    String key = messageKey(message);
    if (!pendingMessages.contains(key))
    {
      pendingMessages.add(key);

      int fromID = message.fromID;
      if (CachedUser.isSystemUser(Math.max(message.fromID, message.toID))) {}

      // Types 2, 12, 13, 17 and 18 are text; 1 is voice; 3 and 9 are media with media types 2 and
      // 7; 7 is a group event; 4 is a receipt; 5 and 6 only post a transient ChatMessage. Any
      // other type is handled only when it carries a recorded time.
      switch (message.type)
      {
      default:
        if (message.recorded > 0L)
          result = handleVoiceOrPicture(message);
        break;
      case 2:
        result = handleTextMessage(message);
        break;
      case 12:
      case 13:
      case 17:
      case 18:
        result = handleTextMessage(message);
        break;
      case 1:
        result = handleVoiceMessage(message);
        break;
      case 3:
        result = handleMediaMessage(message, 2);
        break;
      case 9:
        result = handleMediaMessage(message, 7);
        break;
      case 7:
        result = handleGroupEvent(message);
        break;
      case 4:
        // A receipt with no matching outgoing message fails only when it came from the pipe; from
        // elsewhere result stays true, so it is not rolled back.
        boolean cleared = handleClearReceived(message);
        if ((!cleared) && (!fromPipe))
          break;
        result = cleared;
        break;
      case 5:
        // Types 5 and 6 post ChatMessage content 3 or 4 for the sender without saving anything,
        // and result stays true.
        EventBus.getInstance().postMessage(new ChatMessage(3, message.fromID), null, false);
        break;
      case 6:
        EventBus.getInstance().postMessage(new ChatMessage(4, message.fromID), null, false);
        break;
      }

    }

    if (!result)
      rollbackMessage(message);
    return result;
  }

  /**
   * A null message counts as handled. When storage is not ready it returns false so the message is
   * rolled back. Without a payload the content is fetched separately through handleNewMessage;
   * with one it is treated as text.
   */
  private boolean handleVoiceOrPicture(Message message)
  {
    if (message == null)
    {
      return true;
    }
    if (!StickerValidator.isStorageReady())
    {
      return false;
    }

    if (message.msg == null)
    {
      return handleNewMessage(message);
    }
    return handleTextMessage(message);
  }

  /**
   * Returns true once a fetch request has been queued, so storing the data happens later in
   * handleSendResult. A repeat (same sender and recorded time) only signals that it was saved. A
   * blocked sender inside a chat room is dropped as success. No storage, or a null ChatMessage,
   * returns false.
   */
  private boolean handleNewMessage(Message message) {
    boolean success = false;
    if (message == null)
    {
      success = true;
    }
    else if (MessageFactory.findMessage(message.fromID, message.recorded) != null)
    {
      notifyMessageSaved(message);
      success = true;
    }
    else if (StickerValidator.isStorageReady()) {
      if ((UserFilter.blockedIds != null) && 
        (UserFilter.blockedIds.contains(message.fromID + "")) && 
        (ChatRoomStore.isChatRoom(message.toID))) {
        success = true;
      }
      else {
        ChatMessage chatMessage = MessageFactory.createTypedMessage(message.recorded, message.sent, message.fromID, message.toID, message.duration, null, false, message.type);

        if (chatMessage != null)
        {
          if (!ChatRoomStore.isChatRoom(message.toID))
            notifyMessageGroupChange(message);

          // The larger of the two ids is taken as the conversation, and UserManager.isGroupId
          // decides which of the three request kinds is used.
          int targetID = Math.max(message.fromID, message.toID);

          SessionRPCRunnable runnable = null;

          if (UserManager.isGroupId(targetID))
          {
            GroupInfo2 group = GroupStore.getGroup(targetID);

            if ((group != null) && (group.isPublic()))
            {
              // Each request kind gets the same three overrides: ajaxIn copies the message's ids
              // and recorded time into the request, ajaxFail rolls the message back, and ajaxOut
              // checks the return code.
              runnable = new PublicGroupGetMessage()
              {
                @Override
                public void ajaxIn() {
                  super.ajaxIn();
                  this.fromID = message.fromID;
                  this.toID = message.toID;
                  this.recorded = message.recorded;
                }

                @Override
                public void ajaxFail()
                {
                  super.ajaxFail();
                  rollbackMessage(message);
                }

                @Override
                public void ajaxOut()
                {
                  super.ajaxOut();
                  // Return codes 1 and 2 roll the message back; every other code goes to
                  // handleSendResult, which acts only on 0.
                  if ((this.returnCode == 2) || (this.returnCode == 1)) {
                    rollbackMessage(message);
                  }
                  else
                    handleSendResult(this, message, chatMessage);
                }
              };
            }
            else
            {
              runnable = new GroupGetMessage()
              {
                @Override
                public void ajaxIn() {
                  super.ajaxIn();
                  this.fromID = message.fromID;
                  this.toID = message.toID;
                  this.recorded = message.recorded;
                }

                @Override
                public void ajaxFail()
                {
                  super.ajaxFail();
                  rollbackMessage(message);
                }

                @Override
                public void ajaxOut()
                {
                  super.ajaxOut();
                  if ((this.returnCode == 2) || (this.returnCode == 1)) {
                    rollbackMessage(message);
                  }
                  else
                    handleSendResult(this, message, chatMessage);
                }
              };
            }
          }
          else
          {
            runnable = new GetMessage()
            {
              @Override
              public void ajaxIn() {
                super.ajaxIn();
                this.fromID = message.fromID;
                this.toID = message.toID;
                this.recorded = message.recorded;
              }

              @Override
              public void ajaxFail()
              {
                super.ajaxFail();
                rollbackMessage(message);
              }

              @Override
              public void ajaxOut()
              {
                super.ajaxOut();
                if ((this.returnCode == 2) || (this.returnCode == 1)) {
                  rollbackMessage(message);
                }
                else
                  handleSendResult(this, message, chatMessage);
              }
            };
          }
          // The send is asynchronous; success below means the request was queued, not that the
          // content arrived.
          RpcClient.send(runnable);

          success = true;
        }
      }
    }return success;
  }

  /**
   * Reserves a local image file first, and returns false if that fails. For media type 2 it saves
   * the row with no file path, updates the conversation and queues a THUMBPIC download into the
   * file. For media type 7 it queues only a SNAP task and does not save or notify here. Repeats
   * and blocked chat-room senders return true.
   */
  private boolean handleMediaMessage(Message message, int mediaType) {
    boolean result = false;

    int myUid = DisplayUtil.getMyUid();

    if (message == null)
    {
      result = false;
    }
    else if (!StickerValidator.isStorageReady())
    {
      result = false;
    }
    else if (MessageFactory.findMessage(message.fromID, message.recorded) != null)
    {
      notifyMessageSaved(message);
      result = true;
    }
    else
    {
      File file = PhotoPicker.createImageFile();

      if (file == null)
      {
        result = false;
      }
      else if ((UserFilter.blockedIds != null) && 
        (UserFilter.blockedIds.contains(message.fromID + "")) && 
        (ChatRoomStore.isChatRoom(message.toID))) {
        result = true;
      }
      else {
        ChatMessage chatMessage = MessageFactory.createMediaMessage(message.recorded, message.sent, message.fromID, message.toID, file.getAbsolutePath(), message.width, message.height, false, mediaType, message.duration, message.extended);

        if (chatMessage == null)
        {
          result = false;
        }
        else
        {
          // The group-change notice is posted for every target except chat rooms, before any row
          // is saved.
          if (!ChatRoomStore.isChatRoom(message.toID))
            notifyMessageGroupChange(message);

          if (mediaType == 2)
          {
            chatMessage.setFilePath((String) null);
            chatMessage.save();
            notifyConversation(chatMessage);

            DataTaskManager.getInstance().add(DataTask.create(chatMessage, DataTaskType.THUMBPIC, myUid, file));
          }
          else if (mediaType == 7)
          {
            DataTaskManager.getInstance().add(DataTask.create(chatMessage, DataTaskType.SNAP, myUid, file));
          }

          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Group messages belong to the group and direct messages to the sender: from 100 to group G
   * gives G, and from 100 to the current user gives 100.
   */
  private static int getTargetID(Message message)
  {
    int id = message.toID;
    if (!UserManager.isGroupId(id))
    {
      id = message.fromID;
    }
    return id;
  }

  /**
   * Same rule as getTargetID, applied to a stored ChatMessage.
   */
  public static int getConversationID(ChatMessage chatMessage) {
    int id = chatMessage.getToID();
    if (!UserManager.isGroupId(id))
    {
      id = chatMessage.getFromID();
    }
    return id;
  }

  /**
   * Unlike the media path, the repeat check runs before the storage check, so a repeat succeeds
   * even while storage is unavailable. A new voice row is saved with no file, the conversation is
   * updated, and a VOICE task is queued to fetch the audio.
   */
  private boolean handleVoiceMessage(Message message) {
    boolean result = false;

    int myUid = DisplayUtil.getMyUid();

    if (message == null)
    {
      result = false;
    }
    else
    {
      if (MessageFactory.findMessage(message.fromID, message.recorded) != null)
      {
        notifyMessageSaved(message);
        result = true;
      }
      else if (StickerValidator.isStorageReady())
      {
        if ((UserFilter.blockedIds != null) && 
          (UserFilter.blockedIds.contains(message.fromID + "")) && 
          (ChatRoomStore.isChatRoom(message.toID))) {
          result = true;
        }
        else
        {
          ChatMessage chatMessage = MessageFactory.createVoiceMessage(message.recorded, message.sent, message.fromID, message.toID, message.duration, null, false);

          if (chatMessage != null)
          {
            if (!ChatRoomStore.isChatRoom(message.toID))
              notifyMessageGroupChange(message);

            chatMessage.save();
            notifyConversation(chatMessage);
            DataTaskManager.getInstance().add(DataTask.create(chatMessage, DataTaskType.VOICE, myUid, null));
            result = true;
          }
        }
      }
    }

    return result;
  }

  /**
   * Acts only on return code 0; any other code that reaches here leaves the message's key in
   * pendingMessages with no rollback. The payload is read from whichever request type ran, and an
   * empty payload or a failed file creation rolls back. Otherwise the bytes are written under a
   * "newtype/" name based on the current time, and the row and conversation are updated as in
   * notifyConversation, keyed by the incoming message's target.
   */
  private void handleSendResult(SessionRPCRunnable runnable, Message message, ChatMessage chatMessage) {
    if (runnable.returnCode == 0)
    {
      byte[] data = null;

      if ((runnable instanceof GetMessage))
      {
        data = ((GetMessage)runnable).data;
      }
      else if ((runnable instanceof GroupGetMessage))
      {
        data = ((GroupGetMessage)runnable).data;
      }
      else if ((runnable instanceof PublicGroupGetMessage))
      {
        data = ((PublicGroupGetMessage)runnable).data;
      }
      if ((data == null) || (data.length < 1))
      {
        rollbackMessage(message);
      }
      else {
        File file = StickerValidator.createFile("newtype/" + System.currentTimeMillis(), Boolean.valueOf(true));
        if (file == null)
        {
          rollbackMessage(message);
        }
        else {
          StickerValidator.writeBytes(file, data);
          chatMessage.setDataFile(file);

          chatMessage.save();

          CachedUser cachedUser = UserManager.getConversation(getTargetID(message));

          if (cachedUser != null)
          {
            cachedUser.setLastMessage(chatMessage);

            // shouldNotifyConversation may change the conversation or mark the message read, so it
            // must run before cachedUser.save().
            if (shouldNotifyConversation(cachedUser, chatMessage))
              ChatDbHelper.addUnread(cachedUser, 1, false);
            cachedUser.save();
          }

          if (isConversationReady(cachedUser))
            EventBus.getInstance().postMessage(chatMessage, cachedUser, false);
          notifyMessageSaved(message);
        }
      }
    }
  }

  /**
   * Sets the conversation's last message, adds one unread when shouldNotifyConversation allows it,
   * saves, and posts the message only to a conversation that isConversationReady accepts.
   */
  public static void notifyConversation(ChatMessage chatMessage) {
    CachedUser cachedUser = UserManager.getConversation(getConversationID(chatMessage));

    if (cachedUser != null)
    {
      cachedUser.setLastMessage(chatMessage);

      if (shouldNotifyConversation(cachedUser, chatMessage))
        ChatDbHelper.addUnread(cachedUser, 1, false);
      cachedUser.save();
    }

    if (isConversationReady(cachedUser))
      EventBus.getInstance().postMessage(chatMessage, cachedUser, false);
  }

  /**
   * Echoes a one-element ClearReceived back to the server whether or not a local row matches. Then
   * it marks the matching outgoing message with status 2 and returns true only when such a row was
   * found.
   */
  private static boolean handleClearReceived(Message message) {
    boolean result = false;

    ClearReceived clearReceived = new ClearReceived();
    clearReceived.froms = new int[] { message.fromID };
    clearReceived.tos = new int[] { message.toID };
    clearReceived.recordeds = new long[] { message.recorded };
    clearReceived.extendeds = new int[] { message.extended };

    RpcClient.send(clearReceived);

    ChatMessage chatMessage = MessageFactory.findOutgoingMessage(message.fromID, message.recorded);
    if (chatMessage != null) {
      chatMessage.setStatus(2);
      chatMessage.save();

      EventBus.getInstance().postMessageUpdate(chatMessage);
      result = true;
    }
    return result;
  }

  /**
   * Builds "fromID$time$ownUid", using sent when recorded is 0. From 42 with recorded 0, sent 1700
   * and own uid 7 the key is "42$1700$7". Adding the own uid keeps keys apart when another account
   * logs in.
   */
  private static String messageKey(Message message) {
    StringBuilder builder = new StringBuilder();
    builder.append(message.fromID);
    builder.append("$");
    if (message.recorded == 0L)
    {
      builder.append(message.sent);
    }
    else {
      builder.append(message.recorded);
    }
    builder.append("$");
    builder.append(DisplayUtil.getMyUid());
    return builder.toString();
  }

  /**
   * Releasing the key comes first, so once the message is stored its key no longer blocks later
   * copies. The message itself is then posted in a bundle as OutgoingMessage 773.
   */
  private void notifyMessageSaved(Message message) {
    pendingMessages.remove(messageKey(message));

    Bundle bundle = new Bundle();
    bundle.putSerializable("Message", message);
    OutgoingMessage outgoingMessage = new OutgoingMessage(773, bundle, -8);

    CocoApplication.getMessageHandler().post(outgoingMessage);
  }

  /**
   * Posts the raw message as OutgoingMessage 774; it does not touch pendingMessages.
   */
  private static void notifyMessageGroupChange(Message message) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("Message", message);
    OutgoingMessage outgoingMessage = new OutgoingMessage(774, bundle, -8);
    CocoApplication.getMessageHandler().post(outgoingMessage);
  }

  /**
   * Decodes the payload as UTF-8, falling back to the platform charset, and stores it as an event
   * row. A group row is created if none exists. If the text does not parse as a GroupEvent it
   * returns false. Type 1 adds members and sets the operator, type 2 removes the listed users (or
   * the operator when no users are listed), and type 3 renames the group.
   */
  private boolean handleGroupEvent(Message message) {
    boolean result = false;

    if ((message == null) || (message.msg == null))
    {
      result = false;
    }
    else if (MessageFactory.findMessage(message.fromID, message.recorded) != null)
    {
      notifyMessageSaved(message);
      result = true;
    }
    else {
      String text = null;
      try {
        text = new String(message.msg, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        text = new String(message.msg);
      }

      ChatMessage chatMessage = MessageFactory.createGroupEventMessage(message.recorded, message.sent, message.fromID, message.toID, text);

      if (chatMessage == null) {
        result = false;
      }
      else {
        boolean isNewGroup = false;
        int groupId = getTargetID(message);
        GroupInfo2 group = GroupStore.getGroup(groupId);
        if (group == null)
        {
          group = new GroupInfo2(groupId);
          group.save();
          isNewGroup = true;
        }
        GroupEvent event;
        try
        {
          event = new GroupEvent();
          if (!event.deserialize(text))
            event = null;
        }
        catch (Exception e)
        {
          event = null;
        }

        if (event == null)
        {
          result = false;
        }
        else {
          group.setLastMessage(chatMessage);

          // When the first removed user is the current user, the group's last message is cleared,
          // so the group shows no preview after leaving.
          if ((event.users != null) && (event.users.length > 0) && (event.users[0] == DisplayUtil.getMyUid()) && (2 == event.type))
          {
            group.setLastMessage((ChatMessage) null);
          }

          // Public groups gain no unread count for membership changes.
          if (!group.isPublic())
            ChatDbHelper.addUnread(group, 1, false);
          if (1 == event.type)
          {
            group.setOperatorId(event.operatorID);
            if (event.users != null)
              group.addMembers(event.users);
          }
          if (2 == event.type)
          {
            if (event.users == null)
              group.removeMember(event.operatorID);
            else
              group.removeMembers(event.users);
          }
          if (3 == event.type)
          {
            group.setName(event.name);
          }
          group.save();

          // A group first seen through this event is also added as a conversation.
          if (isNewGroup)
            UserManager.addConversation(getTargetID(message), true);
          EventBus.getInstance().postMessage(chatMessage, null, false);

          notifyMessageSaved(message);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * A repeat in a public conversation returns true without releasing the key, so the key keeps
   * blocking further copies. A new message is decoded, dropped as success for a blocked chat-room
   * sender, stored with a content type derived from message.type, and set as the conversation's
   * last message. In public conversations the key is kept.
   */
  private boolean handleTextMessage(Message message) {
    boolean result = false;

    if ((message == null) || (message.msg == null))
    {
      result = false;
    }
    else if (MessageFactory.findMessage(message.fromID, message.recorded) != null)
    {
      CachedUser cachedUser = UserManager.getConversation(getTargetID(message));

      if ((cachedUser != null) && (cachedUser.isPublic()))
      {
        result = true;
      }
      else
      {
        notifyMessageSaved(message);
        result = true;
      }
    }
    else {
      String text = null;
      try
      {
        text = new String(message.msg, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        text = new String(message.msg);
      }
      if ((UserFilter.blockedIds != null) && 
        (UserFilter.blockedIds.contains(message.fromID + "")) && 
        (ChatRoomStore.isChatRoom(message.toID))) {
        result = true;
      }
      else {
        ChatMessage chatMessage = MessageFactory.createTextMessage(ChatMessage.toContentType(message.type), message.recorded, message.sent, message.fromID, message.toID, text, message.extended);

        if (chatMessage == null)
        {
          result = false;
        }
        else {
          CachedUser cachedUser = UserManager.getConversation(getTargetID(message));

          if (cachedUser != null)
          {
            cachedUser.setLastMessage(chatMessage);

            // The location flag is computed only for plain text (type 2) in a group; in every
            // other case it is false.
            if (shouldNotifyConversation(cachedUser, chatMessage))
              ChatDbHelper.addUnreadWithLocation(cachedUser, 1, false, (cachedUser.isGroup()) && (message.type == 2) ? ChatLocationUtil.containsLocation(text) : false);

            cachedUser.save();
          }

          if (isConversationReady(cachedUser))
            EventBus.getInstance().postMessage(chatMessage, cachedUser, false);
          if ((cachedUser == null) || (!cachedUser.isPublic()))
          {
            notifyMessageSaved(message);
          }
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Does nothing for a null or empty key. A non-timeout signout also clears both sync times. The
   * SignOut is bound to the given key, and on success it logs out and closes the pipe only if the
   * current pipe still holds that key; a pipe that already has a new key is left running.
   */
  private void disconnectSession(final String pipeKey, boolean timeout)
  {
    if ((pipeKey == null) || (pipeKey.length() == 0))
      return;

    if (!timeout)
    {
      clearPluginSyncTime();
      clearStickerSyncTime();
    }

    SignOut signOut = new SignOut()
    {
      @Override
      public void ajaxOut() {
        super.ajaxOut();
        if ((this.returnCode == 0) && (CocoNetworkPipe.this.pipe != null) && (pipeKey.equals(CocoNetworkPipe.this.pipe.pipeKey)))
        {
          MobRpcJNet.sharedInstance().manualLogout();
          CocoNetworkPipe.this.pipe.pipeClosed();
        }
      }
    };
    signOut.timeout = timeout;

    RpcClient.sendWithPipeKey(signOut, pipeKey);
  }

  /**
   * Persists 0 and resets the static value, so the next AllTasksDone syncs plugins at once.
   */
  final void clearPluginSyncTime() {
    new SettingItem("plugin_last_synced_time", 0).save();
    lastPluginSynced = 0L;
  }

  final void clearStickerSyncTime() {
    new SettingItem("sticker_last_synced_time", 0).save();
    lastStickerSynced = 0L;
  }

  /**
   * Signs out the old session with the timeout flag, so sync times are kept, and destroys the
   * pipe. A new AndroidCocoPipe is built only when none exists, so after the first call the same
   * object is reused.
   */
  private boolean recreatePipe() {
    if (this.pipe != null)
    {
      String pipeKey = this.pipe.pipeKey;
      if ((pipeKey != null) && (pipeKey.length() > 0))
      {
        disconnectSession(pipeKey, true);
      }
      this.pipe.pipeDestroy();
    }

    if (this.pipe == null)
    {
      this.pipe = new AndroidCocoPipe();
      this.pipe.language = LanguageUtil.getLanguage();
      this.pipe.setContext(CocoApplication.getAppContext());
    }

    return true;
  }

  /**
   * Pipe subclass whose lifecycle callbacks drive connection state and whose deal overloads handle
   * each server event type; it reads and writes the outer instance's lock, counters and settings.
   */
  class AndroidCocoPipe extends CocoPipe
  {
    private String lastPipeKey = null;

    /**
     * Does nothing until the uid is known (-1). It keeps the password token and salt (an empty
     * string when the salt is null), then maps the user name, the login name and the uid's own
     * text each to the uid, so a later lookup by any of them finds it.
     */
    private void saveCocoId()
    {
      if (this.uid == -1)
        return;

      PreferenceStore prefs = CocoApplication.getPrefs();

      if (prefs == null) {
        return;
      }

      if ((this.password != null) && (this.password.length() > 0)) {
        prefs.putString("prefence_last_login_user_token", this.password);
        prefs.putString("prefence_last_login_user_token_salt", this.saltPassword == null ? "" : this.saltPassword);
      }

      Log.e("yangke", "CommonIdDBUtil.saveCocoId userName=" + this.userName + " uid=" + this.uid + " " + CocoNetworkPipe.this.loginSettings.loginName);

      CocoIdDao.saveCocoId(this.userName, this.uid);

      CocoIdDao.saveCocoId(CocoNetworkPipe.this.loginSettings.loginName, this.uid);

      CocoIdDao.saveCocoId(String.valueOf(this.uid), this.uid);

      prefs.saveInt("prefence_last_login_user_coco_id", this.uid);
    }

    @Override
    public void pipeCreating() {
      super.pipeCreating();
      Intent intent = new Intent();
      intent.setAction(NetworkActionNames.ACTION_PIPE_CREATING);
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Runs when the server accepts the pipe. With uid -1 it returns before notifying the lock, so
     * a waiting connect is then released only by another callback or its timeout. Otherwise it
     * applies server time and comet mode, stores the session, resets disconnectReason, saves ids,
     * loads sync times, wakes connect, posts events, starts follow-up work, broadcasts, and starts
     * a full sync when one is needed.
     */
    @Override
    public void pipeCreated()
    {
      super.pipeCreated();

      this.lastStatusOK = 0L;
      this.statusOKCycle = 300000L;

      if (this.uid == -1) {
        return;
      }

      long elapsed = System.currentTimeMillis() - CocoNetworkPipe.this.connectStartTime;

      getReconnectingCount();

      this.lastPipeKey = this.pipeKey;

      TimeUtil.setServerTime(this.serverTime);
      synchronized (CocoNetworkPipe.this.lock) {}

      // A positive comet mode switches to continuum mode and a negative one to query mode; 0 keeps
      // the current mode.
      if (this.cometMode != 0) {
        if (this.cometMode > 0)
          SimplePipeRequest.switchToContinuumMode();
        else {
          SimplePipeRequest.switchToQueryMode();
        }
      }

      CocoApplication.getPrefs().saveBoolean("kick_out_info", false);
      PipeManager.saveSession(this.uid, this.pipeKey);
      CocoNetworkPipe.this.disconnectReason = 0;
      CocoNetworkPipe.this.loginSettings.setUid(this.uid);

      saveCocoId();

      CocoNetworkPipe.lastPluginSynced = SettingStore.getLong("plugin_last_synced_time_" + LanguageUtil.getLanguage(), 0L);

      CocoNetworkPipe.lastStickerSynced = SettingStore.getLong("sticker_last_synced_time", 0L);

      // State is set before the notify, so the woken connect sees disconnectReason 0 and a live
      // pipe.
      synchronized (CocoNetworkPipe.this.lock) {
        CocoNetworkPipe.this.connecting = false;
        CocoNetworkPipe.this.lock.notifyAll();
      }
      EventBus.getInstance().onConnected();

      ContactLogic.getInstance().onPipeConnected();
      ServiceGate.getInstance().refresh();
      ThreadUtils.runTask(new PostConnectTask(this));

      com.b.a.d.d("u" + this.uid);
      if (this.ownerInfo != null) {
        deal(this.ownerInfo);
      }

      ComponentInitializer.init(getContext());

      Intent intent = new Intent();
      intent.setAction(NetworkActionNames.ACTION_PIPE_CREATED);
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

      if (isNeedSyncing())
        startFullSync();
    }

    /**
     * FullLoading carries this pipe's device type, last sync time, timezone, language and feature
     * flags. A reply with code 0 resets the retry counter and passes each returned event to the
     * matching deal overload. A non-zero code or a failed request schedules a retry while fewer
     * than 7 requests have been sent.
     */
    final void startFullSync()
    {
      FullLoading fullLoading = new FullLoading()
      {
        @Override
        public void ajaxOut() {
          if (this.returnCode == 0) {
            CocoNetworkPipe.this.loadingRetryCount = 0;
            if (this.events != null) {
              for (int i = 0; i < this.events.length; i++)
                AndroidCocoPipe.this.deal(this.events[i]);
            }
          }
          else if (CocoNetworkPipe.this.loadingRetryCount < 7)
            scheduleRetry();
        }

        @Override
        public void ajaxFail()
        {
          if (CocoNetworkPipe.this.loadingRetryCount < 7)
            scheduleRetry();
        }
      };
      fullLoading.deviceType = this.deviceType;
      fullLoading.lastSynced = this.lastSynced;
      fullLoading.timezone = this.timezone;
      fullLoading.language = this.language;
      fullLoading.flags = this.flag;

      CocoNetworkPipe.this.loadingRetryCount += 1;

      RpcClient.send(fullLoading);
    }

    final void scheduleRetry() {
      ThreadUtils.runTask(new RetryTask(this));
    }

    /**
     * Measures the gap between status pings on the elapsed-realtime clock and clamps it to
     * 20000..300000 ms: a 45 s gap gives 45000, a 10 s gap gives 20000, and a 10 min gap gives
     * 300000. The first ping after a reset only records its time.
     */
    @Override
    public void pipeStatusOK()
    {
      long now = SystemClock.elapsedRealtime();
      if ((this.lastStatusOK > 0L) && (now > this.lastStatusOK))
      {
        this.statusOKCycle = Math.max(Math.min(300000L, now - this.lastStatusOK), 20000L);
      }

      this.lastStatusOK = now;
    }

    /**
     * Only the current pipe's failure counts: it classifies the return code, wakes a waiting
     * connect, posts onConnectFailed and broadcasts the code. A failure from any other pipe object
     * is ignored.
     */
    @Override
    public void pipeFailed() {
      super.pipeFailed();

      this.lastPipeKey = null;
      if (this == CocoNetworkPipe.this.pipe) {
        handleReturnCode();
        synchronized (CocoNetworkPipe.this.lock) {
          CocoNetworkPipe.this.lock.notifyAll();
        }
        EventBus.getInstance().onConnectFailed();

        if ((CocoNetworkPipe.this.loginSettings.autoLogin) && 
          (this.returnCode != 3)) {}
        Intent intent = new Intent();
        intent.setAction(NetworkActionNames.ACTION_PIPE_FAILED);
        intent.putExtra(NetworkActionNames.EXTRA_RETURN_CODE, this.returnCode);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
      }
    }

    /**
     * Code 0 clears the reason. Codes 3 and 7 clear the login settings and stored token and post
     * onLoginInvalid (reason 2). Code 16 sets the kicked flag and clears the token (reason 3).
     * Every other code gives reason 1.
     */
    private void handleReturnCode()
    {
      if (this.returnCode == 0)
      {
        CocoNetworkPipe.this.disconnectReason = 0;
      }
      else if ((this.returnCode == 3) || (this.returnCode == 7))
      {
        CocoNetworkPipe.this.loginSettings.clear();
        CocoNetworkPipe.this.disconnectReason = 2;

        PreferenceStore prefs = CocoApplication.getPrefs();
        if (prefs != null) {
          prefs.putString("prefence_last_login_user_token", "");
          prefs.putString("prefence_last_login_user_token_salt", "");
        }

        EventBus.getInstance().onLoginInvalid();
      }
      else if (0x10 == this.returnCode) {
        CocoNetworkPipe.this.disconnectReason = 3;
        PreferenceStore prefs = CocoApplication.getPrefs();
        prefs.saveBoolean("kick_out_info", true);
        prefs.putString("prefence_last_login_user_token", "");
        prefs.putString("prefence_last_login_user_token_salt", "");
      }
      else
      {
        CocoNetworkPipe.this.disconnectReason = 1;
      }
    }

    /**
     * Permission events are accepted with no action.
     */
    @Override
    public boolean deal(FacebookPermission permission) {
      return true;
    }

    @Override
    public boolean deal(PluginInfo pluginInfo) {
      PluginDao.savePlugin(pluginInfo);

      return true;
    }

    /**
     * Like events are not handled here and return false.
     */
    @Override
    public boolean deal(LikeInfo likeInfo) {
      return false;
    }

    /**
     * Ignored while the question plugin is missing or disabled. Otherwise it notifies contact
     * logic when the plugin is active and raises the stored max row. When the newest stored
     * message sits at the previous max row, it updates that thread's state. In every case it then
     * raises the badge count.
     */
    @Override
    public boolean deal(OpinionReply reply)
    {
      PluginInfo2 plugin = PluginDao.findPlugin("question.plugin.sollezo.com");
      if ((plugin == null) || (!plugin.isEnabled())) {
        return true;
      }
      if (reply == null) {
        return true;
      }

      if (QuestionPluginState.isActive()) {
        ContactLogic.getInstance().onOpinionReply(reply.oid, reply.uid);
      }
      int lastRow = OpinionDao.getMaxRow(reply.oid);
      if (reply.row > lastRow) {
        OpinionDao.setMaxRow(reply.oid, reply.row);
      }
      LinkedList<OpinionMessage> messages = OpinionMessageDB.getMessages(reply.oid);
      if ((messages != null) && (!messages.isEmpty()) && 
        (messages.get(messages.size() - 1).getRow() == lastRow))
      {
        OpinionMessageDB.updateState(reply.oid, -1, false);
      }

      OpinionBadges.increase(1, 5);

      return true;
    }

    /**
     * Accepted only when it carries an access token.
     */
    @Override
    public boolean deal(FacebookInfo facebookInfo)
    {
      return (facebookInfo != null) && (facebookInfo.accessToken != null);
    }

    /**
     * Replaces the feature flag mask, which later FullLoading requests send as flags.
     */
    @Override
    public boolean deal(FeatureUpdated updated) {
      this.flag = updated.flags;
      return true;
    }

    @Override
    public boolean deal(ServiceUpdated updated) {
      ServiceGate.setGateURL(updated.gateURL, 0L);
      return true;
    }

    /**
     * With a live key it signs out with the timeout flag, switches to the announced service URL
     * and clears the gate URL. Without a key it makes the same URL changes and closes the pipe
     * locally, since there is no session to sign out.
     */
    @Override
    public boolean deal(ServerStopping stopping)
    {
      if ((this.pipeKey != null) && (this.pipeKey.length() > 0)) {
        SignOut signOut = new SignOut();
        signOut.timeout = true;

        RpcClient.sendWithPipeKey(signOut, this.pipeKey);
        if ((stopping.serviceURL != null) && (stopping.serviceURL.length() > 0))
          RPCRunnable.serviceURL = stopping.serviceURL;

        ServiceGate.setGateURL(null, 0L);
      }
      else {
        if ((stopping.serviceURL != null) && (stopping.serviceURL.length() > 0))
          RPCRunnable.serviceURL = stopping.serviceURL;
        ServiceGate.setGateURL(null, 0L);
        pipeClosed();
      }

      return true;
    }

    /**
     * A lost pipe goes through the same close handling as a normal close.
     */
    @Override
    public void pipeLost()
    {
      super.pipeLost();
      pipeClosed();
    }

    /**
     * Maps the server's kicking device type: 1 to 0, 3 to 2, 4 to 3, and any other value,
     * including 2, to 1.
     */
    int mapKickingDeviceType(int kickingType)
    {
      switch (kickingType) {
      case 1:
        return 0;
      case 3:
        return 2;
      case 4:
        return 3;
      }
      return 1;
    }

    /**
     * Builds a kicked LoginEvent for the current key, so a kick goes through the same logout path
     * as a server login event.
     */
    @Override
    public void pipeKicked()
    {
      Intent intent = new Intent();
      intent.setAction(NetworkActionNames.ACTION_PIPE_KICKED);
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

      LoginEvent loginEvent = new LoginEvent();
      loginEvent.pipeKey = this.pipeKey;
      loginEvent.setZusKicked(true);
      loginEvent.deviceType = mapKickingDeviceType(getKickingDeviceType());

      deal(loginEvent);
    }

    /**
     * Resets the status-ping cycle. When the pipe was already not live, it only delegates to
     * super. Otherwise it closes, classifies the return code and posts onDisconnected. Liveness
     * must be read before super.pipeClosed changes it.
     */
    @Override
    public void pipeClosed()
    {
      this.lastStatusOK = 0L;
      this.statusOKCycle = 300000L;

      if (!isPipeLive()) {
        super.pipeClosed();
        return;
      }
      super.pipeClosed();
      handleReturnCode();
      EventBus.getInstance().onDisconnected();

      if ((CocoNetworkPipe.this.loginSettings.autoLogin) && 
        (this.returnCode != 3)) {
        boolean loggingOut = CocoNetworkPipe.this.loginSettings.loggingOut;
      }
    }

    /**
     * Upserts each listed friend with a name and avatar, so names and avatars must have at least
     * as many entries as friends. It then upserts the group; membership is kept active only when
     * the group was not removed. onGroupsChanged fires unless the running count is a multiple of
     * 3: counts 1 and 2 post, 3 does not, 4 posts.
     */
    @Override
    public boolean deal(GroupInfo groupInfo)
    {
      if (CocoNetworkPipe.this.syncListener != null)
        CocoNetworkPipe.this.syncListener.onGroupInfo();

      int count = groupInfo.friends == null ? 0 : groupInfo.friends.length;

      for (int j = 0; j < count; j++)
      {
        CachedUser cachedUser = UserManager.getCachedUser(groupInfo.friends[j]);
        if (cachedUser == null)
        {
          cachedUser = new CachedUser(groupInfo.friends[j]);
        }

        cachedUser.setName(groupInfo.names[j]);
        cachedUser.setAvatar(groupInfo.avatars[j]);
        cachedUser.save();
      }

      int gid = groupInfo.gid;

      GroupInfo2 group = GroupStore.getGroup(gid);
      if (group == null)
      {
        group = new GroupInfo2(gid);
      }

      group.setName(groupInfo.name);
      group.setCreator(groupInfo.creator);
      group.setSilent(groupInfo.silent);
      group.setContact(groupInfo.contact);

      group.setMembers(groupInfo.friends, !groupInfo.removed);

      if (groupInfo.removed) {
        group.markRemoved();
      }
      group.save();

      CocoNetworkPipe.this.groupInfoCount += 1;
      if (CocoNetworkPipe.this.groupInfoCount % 3 >= 1) {
        EventBus.getInstance().onGroupsChanged();
      }

      return true;
    }

    /**
     * Acts only when the event has no key, matches this pipe's key, or marks a kick; events for
     * other keys are ignored yet return true. It clears sync times and the stored token, sets the
     * kicked flag and resets the session. When the app is not in the foreground it also reports
     * the kick with the device type. Any exception returns false.
     */
    @Override
    public boolean deal(LoginEvent loginEvent)
    {
      try
      {
        if ((loginEvent == null) || (loginEvent.pipeKey == null) || (loginEvent.pipeKey.equals(this.pipeKey)) || (loginEvent.isZusKicked()))
        {
          CocoNetworkPipe.this.clearPluginSyncTime();
          CocoNetworkPipe.this.clearStickerSyncTime();

          PreferenceStore prefs = CocoApplication.getPrefs();
          if (prefs != null) {
            prefs.saveBoolean("kick_out_info", true);
            prefs.putString("prefence_last_login_user_token", "");
            prefs.putString("prefence_last_login_user_token_salt", "");
          }

          // A kick passes a null key, so resetSession's disconnectSession sends no SignOut;
          // otherwise the event's key is signed out.
          if (loginEvent.isZusKicked()) {
            CocoNetworkPipe.this.resetSession(null, true, true);
          } else {
            CocoNetworkPipe.this.resetSession(loginEvent.pipeKey, true, true);
          }
          ContactLogic.getInstance().reset();
          EventBus.getInstance().onLoginInvalid();

          if (!BackgroundService.getInstance().isAppOnTop())
            ContactLogic.getInstance().onKickedOut(loginEvent.deviceType);

        }
        return true;
      }
      catch (Exception e) {}
      return false;
    }

    /**
     * Records the server's device token. If the pipe holds a different token, it sends
     * UpdateDeviceToken and stores that token on success. The six settings are written in one
     * transaction that is marked successful only after every save; an exception returns false, and
     * end() runs in every case.
     */
    @Override
    public boolean deal(UserPushInfo pushInfo)
    {
      if (pushInfo != null)
      {
        CocoNetworkPipe.this.loginSettings.deviceToken = pushInfo.deviceToken;

        CocoNetworkPipe.this.loginSettings.deviceTokenReported = true;
        if ((this.deviceToken != null) && (!this.deviceToken.equals(pushInfo.deviceToken)))
        {
          UpdateDeviceToken updateDeviceToken = new UpdateDeviceToken()
          {
            @Override
            public void ajaxOut()
            {
              super.ajaxOut();
              if (this.returnCode == 0) {
                CocoNetworkPipe.this.loginSettings.deviceToken = this.deviceToken;
              }
            }
          };
          updateDeviceToken.deviceToken = this.deviceToken;

          RpcClient.send(updateDeviceToken);
        }

        DbTransaction.begin();
        try
        {
          new SettingItem("notification_alert", pushInfo.alert).save();
          new SettingItem("message_autoplay", true).save();
          new SettingItem("message_preview", pushInfo.preview).save();
          new SettingItem("friend_visible", pushInfo.friendsVisible).save();
          // Verification is stored as the inverse of autopermit, and message autoplay is always
          // set to true.
          new SettingItem("friend_verification_required", !pushInfo.autopermit).save();
          new SettingItem("setting_twitter_verfied", pushInfo.twitter).save();

          DbTransaction.setSuccessful();
          return true;
        }
        catch (Exception e)
        {
          return false;
        }
        finally
        {
          DbTransaction.end();
        }
      }

      return false;
    }

    @Override
    public boolean deal(FriendsLoaded friendsLoaded)
    {
      EventBus.getInstance().onFriendsLoaded();

      EventBus.getInstance().onGroupsChanged();

      return true;
    }

    /**
     * Saves the server time as the new sync point for both storage and this pipe. Plugins are
     * synced when never synced or older than 8 hours (28800000 ms), and stickers when older than 5
     * minutes (300000 ms); a sticker sync 6 minutes ago triggers another.
     */
    @Override
    public boolean deal(AllTasksDone allTasksDone)
    {
      Log.e("yangke", "all task done ===" + allTasksDone.serverTime);
      new SettingItem("coco_last_synced_time", allTasksDone.serverTime).save();
      this.lastSynced = allTasksDone.serverTime;
      if ((CocoNetworkPipe.lastPluginSynced <= 0L) || 
        (System.currentTimeMillis() - CocoNetworkPipe.lastPluginSynced > 28800000L)) {
        PluginDao.syncPlugins((PluginCallback) null);
      }
      if ((CocoNetworkPipe.lastStickerSynced <= 0L) || 
        (System.currentTimeMillis() - CocoNetworkPipe.lastStickerSynced > 300000L)) {
        StickerCache.sync();
      }
      if (CocoNetworkPipe.this.syncListener != null) {
        CocoNetworkPipe.this.syncListener.onAllTasksDone();
      }
      return true;
    }

    /**
     * Saves the user, stamps the receive time and counts the event. Only the fifth event in a
     * session posts the friend and group events, until disconnect resets the count. Any exception
     * returns false.
     */
    @Override
    public boolean deal(UserInfo userInfo)
    {
      try
      {
        if (CocoNetworkPipe.this.syncListener != null) {
          CocoNetworkPipe.this.syncListener.onUserInfo();
        }
        RequestPipe.saveUserInfo(userInfo);

        DisplayUtil.lastUserInfoTime = System.currentTimeMillis();

        CocoNetworkPipe.this.userInfoCount += 1;

        if (CocoNetworkPipe.this.userInfoCount == 5) {
          EventBus.getInstance().onFriendsLoaded();
          EventBus.getInstance().onGroupsChanged();
        }
        return true;
      }
      catch (Exception e) {}

      return false;
    }

    @Override
    public boolean deal(HeartBeat heartBeat)
    {
      return true;
    }

    /**
     * Returns true whatever handleMessage decided, since a failed message was already rolled back
     * there; only an exception returns false.
     */
    @Override
    public boolean deal(Message message)
    {
      try
      {
        if (CocoNetworkPipe.this.syncListener != null) {
          CocoNetworkPipe.this.syncListener.onMessage();
        }
        CocoNetworkPipe.this.handleMessage(message, true);
        return true;
      }
      catch (Exception e) {}

      return false;
    }
  }

  /**
   * With no pipe yet this reports false.
   */
  @Override
  public boolean isReconnectingTooManyTimes()
  {
    if (this.pipe == null)
      return false;

    return this.pipe.isReconnectingTooManTimes();
  }

  @Override
  public boolean isPipeLive() {
    if (this.pipe == null)
      return false;
    return this.pipe.isPipeLive();
  }

  /**
   * Clears the saved session key. It destroys the pipe only when a uid is known and no logout or
   * login is in progress, and it always logs out natively. The counters are reset so the
   * fifth-UserInfo and group events fire again next session.
   */
  public void disconnect() {
    AZusLog.e("AZusLog", "CocoNetworkPipe call disconnect");

    PipeManager.saveSession(this.loginSettings.getUid(), "");

    if ((this.loginSettings.getUid() != -1) && (!PipeSupport.getInstance().loggingOut) && (!PipeSupport.getInstance().isLoggingIn()) && (this.pipe != null)) {
      this.pipe.pipeDestroy();
    }
    MobRpcJNet.sharedInstance().logout();

    this.userInfoCount = 0;
    this.groupInfoCount = 0;
  }

  /**
   * Returns null until a pipe exists.
   */
  @Override
  public String getActiveHttpURL()
  {
    if (this.pipe == null)
      return null;
    return this.pipe.getActiveHttpURL();
  }

  /**
   * Only stores the account and clears the kicked flag; the next connect applies these values to
   * the pipe.
   */
  @Override
  public void setLoginInfo(String loginName, String password, String passwordSalt, boolean autoLogin)
  {
    CocoApplication.getPrefs().saveBoolean("kick_out_info", false);
    this.loginSettings.setAccount(loginName, password, passwordSalt);
    this.loginSettings.autoLogin = autoLogin;
  }

  /**
   * Full teardown. Settings are cleared and the pipe destroyed while holding the lock, so they
   * cannot interleave with connect's setup; the pipe object itself stays in the field for reuse.
   */
  @Override
  public void logout()
  {
    PipeManager.saveSession(this.loginSettings.getUid(), "");
    PreferenceStore prefs = CocoApplication.getPrefs();
    if (prefs != null) {
      prefs.putString("prefence_last_login_user_token", "");
      prefs.putString("prefence_last_login_user_token_salt", "");
    }

    pendingMessages.clear();

    synchronized (this.lock) {
      this.loginSettings.clear();

      if (this.pipe != null) {
        this.pipe.pipeDestroy();
      }
    }
    ContactLogic.getInstance().reset();
    clearPluginSyncTime();
    clearStickerSyncTime();
    SessionStore.getInstance().clear();
    MobRpcJNet.sharedInstance().manualLogout();
  }

  /**
   * SessionStore is cleared only when clearToken is set and prefs exist. disconnectSession
   * receives keepPipe as its timeout flag, so keeping the pipe also keeps the sync times in that
   * call.
   */
  private boolean resetSession(String pipeKey, boolean clearToken, boolean keepPipe)
  {
    PipeManager.saveSession(this.loginSettings.getUid(), "");

    if (clearToken) {
      PreferenceStore prefs = CocoApplication.getPrefs();
      if (prefs != null) {
        prefs.putString("prefence_last_login_user_token", "");
        prefs.putString("prefence_last_login_user_token_salt", "");
        SessionStore.getInstance().clear();
      }
    }

    pendingMessages.clear();

    synchronized (this.lock) {
      this.loginSettings.clear();

      if ((!keepPipe) && (this.pipe != null)) {
        this.pipe.pipeDestroy();
      }
    }
    disconnectSession(pipeKey, keepPipe);
    ContactLogic.getInstance().reset();
    return true;
  }

  /**
   * Same clearing as resetSession but sends no SignOut; the sync times are cleared only when the
   * pipe is destroyed.
   */
  @Override
  public boolean resetLogin(boolean clearToken, boolean keepPipe)
  {
    PipeManager.saveSession(this.loginSettings.getUid(), "");
    if (clearToken) {
      PreferenceStore prefs = CocoApplication.getPrefs();
      if (prefs != null) {
        prefs.putString("prefence_last_login_user_token", "");
        prefs.putString("prefence_last_login_user_token_salt", "");
      }
    }

    pendingMessages.clear();

    synchronized (this.lock) {
      this.loginSettings.clear();

      if ((!keepPipe) && (this.pipe != null)) {
        this.pipe.pipeDestroy();
      }
    }
    if (!keepPipe) {
      clearPluginSyncTime();
      clearStickerSyncTime();
    }
    ContactLogic.getInstance().reset();
    MobRpcJNet.sharedInstance().manualLogout();
    return true;
  }

  /**
   * Has side effects as well as deciding: a group the user is not a member of loses its last
   * message, and in a public conversation the message is marked read and saved. Both cases, and a
   * null conversation, return false.
   */
  private static boolean shouldNotifyConversation(CachedUser cachedUser, ChatMessage chatMessage) {
    boolean result = true;

    if (cachedUser == null)
    {
      result = false;
    }
    else if ((cachedUser.isGroup()) && (!((GroupInfo2)cachedUser).isMember()))
    {
      cachedUser.setLastMessage((ChatMessage) null);
      result = false;
    }
    else if (cachedUser.isPublic())
    {
      cachedUser.setLastMessage((ChatMessage) null);
      chatMessage.markRead();
      chatMessage.save();

      result = false;
    }

    return result;
  }

  /**
   * A direct conversation is always ready; a group is ready only while the user is a member.
   */
  private static boolean isConversationReady(CachedUser cachedUser) {
    return (cachedUser != null) && ((!cachedUser.isGroup()) || (((GroupInfo2)cachedUser).isMember()));
  }

  @Override
  public int getDisconnectReason()
  {
    return this.disconnectReason;
  }

  /**
   * Reports true while no pipe exists, so callers treat the state before the first connect as
   * connecting.
   */
  @Override
  public boolean isConnecting()
  {
    if (this.pipe == null)
      return true;

    return this.pipe.isConnecting();
  }

  /**
   * Changes only an existing pipe; connect sets the token again from the stored push key on the
   * next attempt.
   */
  @Override
  public void setDeviceToken(String deviceToken)
  {
    if (this.pipe != null)
      this.pipe.deviceToken = deviceToken;
  }

  /**
   * Ignored without a pipe. Otherwise it stores the new credentials, turns autoLogin on and clears
   * the kicked flag before the pipe sends the change.
   */
  @Override
  public void changePassword(final String password, final String passwordSalt)
  {
    if (this.pipe != null) {
      CocoApplication.getPrefs().saveBoolean("kick_out_info", false);

      this.loginSettings.password = password;
      this.loginSettings.passwordSalt = passwordSalt;

      this.loginSettings.autoLogin = true;

      this.pipe.changePassword(password, passwordSalt);
    }
  }
}
