/*
 * Handles the callbacks of one server pipe session for a CocoNetworkPipe owner. The lifecycle
 * callbacks (created, status OK, failed, lost, closed) update the owner's connected and connecting
 * flags under owner.connectLock and wake its waiters, and checkReturnCode turns the pipe's return
 * code into owner.lastError and clears stored credentials where needed. Most deal overloads act
 * only when boundPipeKey is null or equals MessageQueue's current pipe key, and otherwise return
 * false. pipeCreated sets boundPipeKey and pipeFailed clears it, so the order of those callbacks
 * decides which events are accepted.
 */
package com.braranor.sollezo.component.pipe;

import com.analytics.tracking.Tracker;
import com.sollezo.CocoPipe;
import com.sollezo.RPCRunnable;
import com.sollezo.account.SignOut;
import com.sollezo.account.UpdateDeviceToken;
import com.sollezo.events.AllTasksDone;
import com.sollezo.events.FacebookInfo;
import com.sollezo.events.FacebookPermission;
import com.sollezo.events.FeatureUpdated;
import com.sollezo.events.FriendsLoaded;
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
import com.facebook.android.Facebook;
import com.braranor.sollezo.component.network.IpProvider;
import com.braranor.sollezo.component.message.MessageCenter;
import com.braranor.sollezo.component.db.ChatMessage2;
import com.braranor.sollezo.component.db.ChatMessageStore;
import com.braranor.sollezo.component.db.NotificationCounter;
import com.braranor.sollezo.component.db.ChatReadState;
import com.braranor.sollezo.component.db.PluginHost;
import com.braranor.sollezo.component.db.PluginManager;
import com.braranor.sollezo.component.db.PrefWriter;
import com.braranor.sollezo.component.db.Contact;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.GroupDao;
import com.braranor.sollezo.component.db.GroupChat;
import com.braranor.sollezo.component.service.BackgroundService;
import com.braranor.sollezo.logic.core.LogicManager;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.sns.SnsManager;
import com.braranor.sollezo.ui.social.plugin.PluginGate;
import com.braranor.sollezo.ui.social.SocialListener;
import com.braranor.sollezo.util.ClientUtils;
import com.braranor.sollezo.util.AppPrefs;
import com.braranor.sollezo.util.AppUtils;
import com.braranor.sollezo.util.Logger;

import java.util.LinkedList;

import net.sf.j2s.ajax.SimplePipeRequest;

/**
 * Pipe subclass tied to a single owner; uid, pipeKey, serverTime, returnCode, cometMode,
 * lastStatusOK, statusOKCycle, flag and deviceToken are inherited state that the base pipe fills
 * in or that these callbacks keep.
 */
class PipeEventHandler extends CocoPipe
{
    private static final String TAG = "Coco.CocoNetworkPipe";

    /**
     * Connection whose flags, credentials and lock this handler writes; pipeFailed compares this
     * object with owner.pipe to tell whether it is still the current pipe.
     */
    final CocoNetworkPipe         owner;

    /**
     * Pipe key captured in pipeCreated; while it is null the key checks in the deal methods accept
     * every event.
     */
    private String          boundPipeKey = null;

    PipeEventHandler(CocoNetworkPipe pipe)
    {
        owner = pipe;
    }

    /**
     * Persists the login only for a real uid (not -1); an empty username or password is not
     * written, so the earlier saved value stays, and a null salt is stored as "".
     */
    private void saveLastLoginUser()
    {
        if(uid != -1)
        {
            AppPrefs prefer = CocoApplication.getPrefs();
            if (prefer != null)
            {
                if ((owner.username != null) && (owner.username.length() > 0))
                {
                    prefer.putString("prefence_last_login_user", owner.username);
                }
                if ((owner.password != null) && (owner.password.length() > 0))
                {
                    prefer.putString("prefence_last_login_user_token", owner.password);
                    prefer.putString("prefence_last_login_user_token_salt", owner.saltPassword == null ? "" : owner.saltPassword);
                }
                //save the user id with which user to login
                prefer.putInt("prefence_last_login_user_coco_id", uid);
            }
        }
    }

    @Override
    public void pipeCreated()
    {
        super.pipeCreated();

        // Reset status tracking to the 300000 ms default cycle for the new session.
        lastStatusOK = 0;
        statusOKCycle = 300000L;

        Logger.log(TAG, "Pipe has been setup! " + serverTime + ",uid=" + uid + ",thread id=" + Thread.currentThread().getId());

        // With no user id the session is not installed, and boundPipeKey keeps whatever value it
        // had.
        if (uid == -1)
        {
            Logger.log(TAG, "this != m_pipe");
            return;
        }
        // Bind the key first so the deal handlers filter against this session from now on.
        boundPipeKey = pipeKey;
        ClientUtils.setServerTime(serverTime);

        // If the connect attempt was abandoned before setup, reset the last synced time to 0,
        // report cancellation and leave the session uninstalled.
        synchronized (owner.connectLock)
        {
            if (!owner.connecting)
            {
                // the connect attempt was abandoned meanwhile
                new PrefWriter("coco_last_synced_time", 0).save();
                if (owner.connectCallback != null)
                {
                    owner.connectCallback.onConnectCancelled();
                }
                return;
            }
        }

        // Positive cometMode switches requests to continuum mode, negative to query mode, and zero
        // keeps the current mode.
        if(cometMode != 0)
        {
            if(cometMode > 0)
                SimplePipeRequest.switchToContinuumMode();
            else
                SimplePipeRequest.switchToQueryMode();
        }
        
        // Session accepted: clear the signed-out and kick-out flags and register uid and key with
        // MessageQueue, so its getPipeKey now matches boundPipeKey.
        owner.signedOut = false;
        CocoApplication.getPrefs().putBoolean("kick_out_info", false);
        MessageQueue.setSession(uid, pipeKey);
        owner.lastError = 0;
        owner.setUid(uid);
        saveLastLoginUser();

        Logger.log(TAG, "getEstimateServerTime=" + ClientUtils.getEstimateServerTime() + ", now=" + System.currentTimeMillis());
        // Waiters on connectLock are released only after the session is installed, and connecting
        // is checked again and cleared in the same block, so an attempt abandoned while the session
        // was installed is cancelled as above rather than marked connected.
        synchronized (owner.connectLock)
        {
            if (!owner.connecting)
            {
                new PrefWriter("coco_last_synced_time", 0).save();
                if (owner.connectCallback != null)
                {
                    owner.connectCallback.onConnectCancelled();
                }
                return;
            }
            owner.connected = true;
            owner.connecting = false;
            owner.connectLock.notifyAll();
        }

        // Only after connected is set are the message center, heartbeat and logic manager told of
        // the new pipe.
        MessageCenter.getInstance().onPipeCreated();
        owner.getHeartbeat();
        LogicManager.getInstance().onPipeCreated();

        // knownIps is a shared static collection, so it is locked while IpProvider saves it.
        synchronized (CocoNetworkPipe.knownIps)
        {
            IpProvider.saveIps(CocoNetworkPipe.knownIps);
        }
        owner.restartConnectTask();
        AppUtils.onPipeSetup(CocoApplication.getContext());
        Logger.log(TAG, "Pipe setup end! ");
        // The tracker user id is the uid prefixed with "u".
        Tracker.setUserId("u" + uid);
    }

    @Override
    public void pipeStatusOK()
    {
        // Measures the gap between successive OK callbacks, clamped to 20000..300000 ms; gaps of
        // 45 s, 5 s and 10 min give 45000, 20000 and 300000. The first call after a reset, or a
        // clock that went backwards, only records the time.
        long now = System.currentTimeMillis();
        if( lastStatusOK > 0 && now > lastStatusOK )
        {
        	statusOKCycle = Math.max( Math.min(300000L, now - lastStatusOK), 20000L );
        }
        lastStatusOK = now;
    }

    @Override
    public void pipeFailed()
    {
        super.pipeFailed();

        // Clearing the binding means later events pass the key check whatever the current key is.
        boundPipeKey = null;

        Logger.log(TAG, "Failed to setup pipe");
        // A pipe that is no longer the owner's current pipe only logs and leaves owner state
        // alone.
        if (this != owner.pipe)
        {
            Logger.log(TAG, "this != m_pipe");
        }
        else
        {
            checkReturnCode();

            // Waiters on connectLock wake and see connected false.
            synchronized (owner.connectLock)
            {
                owner.connected = false;
                owner.connectLock.notifyAll();
            }

            MessageCenter.getInstance().onPipeFailed();
            // The heartbeat is stopped only when the owner has a uid and the code is neither 3 nor
            // 16, the credential-clearing and kick-out cases of checkReturnCode.
            if (owner.hasUid && returnCode != 3 && 16 != returnCode) {
                owner.stopHeartbeat();
            }
        }
    }

    /**
     * Maps returnCode to owner.lastError: 0 gives 0; 3 or 7 give 2 and sign out; 16 gives 3 and
     * sets the kick-out flag; any other code gives 1. For example, code 7 leaves lastError 2,
     * password null and hasUid false.
     */
    private void checkReturnCode()
    {
        Logger.log(TAG, "checkReturnCode:" + returnCode);
        if (returnCode == 0)
        {
            owner.lastError = 0;
        }
        else if((returnCode == 3) || (returnCode == 7))
        {
            // Codes 3 and 7 drop the in-memory credentials and server URL and mark the owner
            // signed out, so no reconnect reuses them.
            owner.password = null;
            owner.saltPassword = null;
            owner.serverUrl = null;
            owner.loggedIn = false;
            owner.signedOut = true;
            owner.hasUid = false;
            owner.lastError = 2;

            AppPrefs prefs = CocoApplication.getPrefs();
            if (prefs != null)
            {
                // Blanking the saved token and salt stops the stored last-login data from signing
                // in again.
                prefs.putString("prefence_last_login_user_token", "");
                prefs.putString("prefence_last_login_user_token_salt", "");
            }

            MessageCenter.getInstance().onLoggedOut();
        }
        else if(16 == returnCode)
        {
            // Code 16 erases the saved token and salt but keeps the owner's in-memory fields.
            owner.lastError = 3;
            AppPrefs prefs = CocoApplication.getPrefs();
            prefs.putBoolean("kick_out_info", true);
            prefs.putString("prefence_last_login_user_token", "");
            prefs.putString("prefence_last_login_user_token_salt", "");
        }
        else
        {
            owner.lastError = 1;
        }
        Logger.log(TAG, "m_lastError="+owner.lastError);
    }

    @Override
    public boolean deal(FacebookPermission msg)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        // Shared key check: an unbound handler or a matching current key accepts the event; an
        // event from another session returns false. Here nothing else is done.
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            bsuc = true;
        }

        return bsuc;
    }
    
    @Override
    public boolean deal(PluginInfo msg)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if(boundPipeKey==null||boundPipeKey.equals(pipeKey))
        {
        	// The plugin record is updated from the message only for the bound session.
        	PluginManager.updatePlugin(msg);
            bsuc = true;
        }

        return bsuc;
    }
    
    @Override
    public boolean deal(LikeInfo msg)
    {
        // Every LikeInfo is reported as unhandled.
        return false;
    }
    @Override
	public boolean deal(OpinionReply reply) 
	{
		// Runs without the pipe key check and returns true even when ignored; work is done only if
		// the named plugin exists and is enabled.
		PluginHost host = PluginManager.getPlugin("question.plugin.sollezo.com");
		if((host!=null)&&(host.isEnabled())){			
			if(reply!=null){
				if(PluginGate.isOpen())
					LogicManager.getInstance().onOpinionReply(reply.oid, reply.uid);
				// The stored read row only moves forward: stored 10 and reply 12 gives 12, while
				// reply 8 keeps 10.
				int newRow=reply.row;
				int oldRow=ChatReadState.getRow(reply.oid);
				if(newRow>oldRow)
				{
					ChatReadState.setRow(reply.oid, newRow);								
				}
				// If the newest stored message for this oid sits at the row read before this
				// reply, its state is updated with updateState(oid, -1, false).
				LinkedList<ChatMessage2> msgs = ChatMessageStore.getMessages(reply.oid);
				if(msgs!=null&&!msgs.isEmpty()){
					ChatMessage2 msg=msgs.get(msgs.size()-1);
					if(msg.getRow()==oldRow){
						ChatMessageStore.updateState(reply.oid, -1, false);
					}
				}
				NotificationCounter.update(1, 5);					
			}	
		}
		return true;
	}

    @Override
    public boolean deal(FacebookInfo msg)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            // A message without an access token returns false even when the key matches.
            if ((msg != null) && (msg.accessToken != null))
            {
                // The token is saved and handed to SnsManager before extension is tried;
                // AccountBindTask receives this handler, the client and the message for the
                // extension result.
                SnsManager.saveAccessToken(msg.accessToken, msg.expirationDate);
                SnsManager.updateAccessToken(msg.accessToken);
                Facebook fb = new Facebook("237115396302635");
                fb.setAccessExpires(msg.expirationDate);
                fb.setAccessToken(msg.accessToken);
                fb.extendAccessTokenIfNeeded(CocoApplication.getContext(), new AccountBindTask(this,fb, msg));
                bsuc = true;
            }
        }
        return bsuc;

    }

    @Override
    public boolean deal(FeatureUpdated msg)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            // The inherited feature flags are replaced as a whole by the server's value.
            flag = msg.flags;
            bsuc = true;
        }
        return bsuc;
    }

    @Override
    public boolean deal(ServiceUpdated msg)
    {
        boolean handled = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
        	owner.updateGateURL(msg.gateURL, 0);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean deal(ServerStopping msg)
    {
        boolean handled = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
        	// A new service URL is taken only if non-empty; otherwise the shared
        	// RPCRunnable.serviceURL keeps its value, while the gate URL is cleared either way.
        	if ((msg.serviceURL != null) && (msg.serviceURL.length() > 0))
        	{
        		RPCRunnable.serviceURL = msg.serviceURL;
        	}
        	
        	owner.updateGateURL(null, 0);
        	
            // With a known key a SignOut marked as timeout is sent for it; with no key the pipe is
            // closed locally through pipeClosed.
            if( pipeKey!=null && pipeKey.length()>0)
            {
	        	//signOut before closing pike
                SignOut out = new SignOut();
                out.key = pipeKey;
            	out.timeout = true;
            	SimplePipeRequest.request(out);
	        }
            else
            {
                pipeClosed();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void pipeLost()
    {
        super.pipeLost();
        // A lost pipe then runs the same close path as a closed one.
        pipeClosed();
    }

    @Override
    public void pipeClosed()
    {

        // Status tracking is reset on every close call, even when the pipe is no longer live.
        lastStatusOK = 0;
        statusOKCycle = 300000L;

        // The close handling below runs only while the pipe reports itself live.
        if (this.isPipeLive())
        {
            super.pipeClosed();
            Logger.log(TAG, "Pipe has been closed.");

            checkReturnCode();

            synchronized (owner.connectLock)
            {
                owner.connected = false;
                owner.connectLock.notifyAll();
            }

            MessageCenter.getInstance().onPipeClosed();
            // Unlike pipeFailed, this stop condition checks signedOut rather than code 16.
            if (owner.hasUid && returnCode != 3 && !owner.signedOut) {
                owner.stopHeartbeat();
            }
        }
    }

    @Override
    public boolean deal(GroupInfo msg)
    {
        boolean bsuc = false;

        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            // A null friends array counts as empty; names and avatars are indexed with the same i,
            // so they must be at least as long as friends.
            int mCount = msg.friends == null ? 0 : msg.friends.length;
            for (int i = 0; i < mCount; i++)
            {
                // An existing contact is reused, otherwise a new one is made; name and avatar are
                // overwritten and saved either way.
                Contact contact = AccountManager.getContact(msg.friends[i]);
                if (contact == null)
                {
                    contact = new Contact(msg.friends[i]);
                }
                String netName = msg.names[i];
                contact.setName(netName);
                contact.setAvatar(msg.avatars[i]);
                contact.save();
            }

            int gid = msg.gid;
            GroupChat group = GroupDao.getGroup(gid);
            if (group == null)
            {
                group = new GroupChat(gid);
            }
            group.setName(msg.name);
            group.setSilent(msg.silent);
            group.setContact(msg.contact);
            // The second argument is false when the group was removed.
            group.setMembers(msg.friends, !msg.removed);
            if (msg.removed)
            {
                group.markRemoved();
            }

            group.save();
            // retryCount grows by one per group event, and conversations refresh when it mod 3 is
            // 1 or 2, so counts 1, 2, 4, 5 refresh and 3, 6 do not.
            owner.retryCount++;
            if(owner.retryCount%3>=1)
            {
            	MessageCenter.getInstance().refreshConversations();
            }
            bsuc = true;
        }
        return bsuc;

    }

    @Override
    public boolean deal(LoginEvent msg)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            // A login event naming another pipe key than the current one returns true without any
            // sign-out.
            if (msg != null && msg.pipeKey != null
                && !msg.pipeKey.equals(pipeKey))
            {
                return true;
            }
            try
            {
                Logger.log(TAG, "deal LoginEvent");
                // Both persisted sync times and the static lastSyncedTime go to 0, so the next
                // session syncs from scratch.
                new PrefWriter("coco_last_synced_time", 0).save();
                new PrefWriter("plugin_last_synced_time", 0).save();
                CocoNetworkPipe.lastSyncedTime = 0;

                // The device type from the event is stored as the owner's connect state.
                owner.connectState = msg.deviceType;
                AppPrefs prefs = CocoApplication.getPrefs();
                if (prefs != null)
                {
                    prefs.putBoolean("kick_out_info", true);
                    prefs.putString("prefence_last_login_user_token", "");
                    prefs.putString("prefence_last_login_user_token_salt", "");
                }
                owner.signOut(msg.pipeKey, true, true);
                LogicManager.getInstance().onLoggedInElsewhere();
                MessageCenter.getInstance().onLoggedOut();

                // onKickedOut runs only when the background service is not active.
                if (!BackgroundService.getInstance().isActive())
                    LogicManager.getInstance().onKickedOut();
                
                bsuc = true;
            }
            catch (Exception ex)
            {
                // A failure during sign-out is logged and the event is reported unhandled.
                Logger.logException(TAG, ex);
            }
        }

        return bsuc;
    }

    @Override
    public boolean deal(UserPushInfo msg)
    {
        boolean bsuc = false;
        if (msg != null)
        {
        	String pipeKey = MessageQueue.getPipeKey();
            if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
            {
                // The owner's serverUrl takes the device token the server reports, and the owner
                // is marked logged in.
                owner.serverUrl = msg.deviceToken;
                owner.loggedIn = true;

                Logger.log(TAG, "old device token: " + msg.deviceToken);
                Logger.log(TAG, "current device token: " + deviceToken);
                // An UpdateDeviceToken with the current key is sent only when this pipe has a
                // token that differs from the server's; a null local token sends nothing.
                if (deviceToken != null
                    && !deviceToken.equals(msg.deviceToken))
                {

                    UpdateDeviceToken token = new UpdateDeviceToken()
                    {
                    };

                    token.key=MessageQueue.getPipeKey();
                    token.deviceToken=deviceToken;
                    MessageQueue.send(token);
                }

                // All settings are written in one transaction; setSuccessful and bsuc are reached
                // only if every save succeeds, and end always runs.
                DbTransaction.begin();
                try
                {
                    new PrefWriter("notification_alert", msg.alert).save();
                    new PrefWriter("notification_sound", msg.sound).save();
                    // Autoplay is always saved as true, whatever the message holds.
                    PrefWriter autoplay = new PrefWriter("message_autoplay", true);
                    autoplay.save();
                    new PrefWriter("message_preview", msg.preview).save();
                    new PrefWriter("friend_visible", msg.friendsVisible).save();
                    // Verification is required exactly when the server does not auto-permit.
                    new PrefWriter("friend_verification_required", !msg.autopermit).save();
                    new PrefWriter("setting_twitter_verfied", msg.twitter).save();
                    DbTransaction.setSuccessful();
                    bsuc = true;
                }
                catch (Exception ex)
                {
                    Logger.logException(TAG, ex);
                }
                finally
                {
                    DbTransaction.end();
                }
            }
        }
        return bsuc;
    }

    @Override
    public boolean deal(FriendsLoaded e)
    {
    	// The log line reads owner.pipe, which must be non-null here.
    	Logger.log(TAG, "pile is live = " + owner.pipe.isPipeLive() + "  pile is connected = " + owner.connected + "  time = " + System.currentTimeMillis());
    	boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
        	MessageCenter.getInstance().refreshContacts();
        	MessageCenter.getInstance().refreshConversations();
        	bsuc = true;
        }
        return bsuc;
    }

    @Override
    public boolean deal(AllTasksDone msg)
    {
        Logger.log("Coco.CocoNetworkPipeRobin.pipe", "deal(AllTasksDone e)");
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {     	
            // The server time from the event becomes the persisted last synced time.
            PrefWriter pref = new PrefWriter("coco_last_synced_time",msg.serverTime);
            pref.save();   
            // Plugins sync when the static lastSyncedTime is unset (0 after a LoginEvent) or more
            // than 300000 ms old; a value from 6 minutes ago triggers a sync.
            if(CocoNetworkPipe.lastSyncedTime<=0||System.currentTimeMillis()-CocoNetworkPipe.lastSyncedTime>300000L)
        	{
            	PluginManager.syncPlugins((SocialListener) null);
        	}
            bsuc = true;
        }
        return bsuc;  	
    }

    @Override
    public boolean deal(UserInfo msg)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
        	Logger.log(TAG, "pile is live = " + owner.pipe.isPipeLive() + "  pile is connected = " + owner.connected + "  time = " + System.currentTimeMillis());
            try
            {
                Logger.log(TAG, "deal UserInfo"
                              + " name: " + msg.name+",uid="+msg.uid+", myid="+AppUtils.getMyUid()
                              +",thread="+Thread.currentThread().getId());
                
                // The user record is handled by CocoNetworkPipe; the receive time is stamped only
                // after that call returns.
                CocoNetworkPipe.onUserInfoReceived(msg);
              
                AppUtils.lastUserInfoTime = System.currentTimeMillis();
               
                // reconnectCount grows per UserInfo, and contacts and conversations refresh only
                // when it equals exactly 5.
                owner.reconnectCount++;
                if(owner.reconnectCount==5)
                {
                	MessageCenter.getInstance().refreshContacts();
                	MessageCenter.getInstance().refreshConversations(); 	
                }
                
                bsuc = true;
            }
            catch (Exception ex)
            {
                Logger.logException(TAG, ex);
            }
        }
        return bsuc;
    }

    @Override
    public boolean deal(HeartBeat e)
    {
        boolean bsuc = false;
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            // The server clock is synced from each heartbeat, as pipeCreated does from the
            // session's serverTime.
            ClientUtils.setServerTime(e.serverTime);
            bsuc = true;
        }

        return bsuc;
    }

    @Override
    public boolean deal(Message msg)
    {
        boolean bsuc = false;
        
        String pipeKey = MessageQueue.getPipeKey();
        if (boundPipeKey == null || boundPipeKey.equals(pipeKey))
        {
            try
            {
                Logger.log(TAG, "deal msg type=" + msg.type);
                // The chat message is handed to the static CocoNetworkPipe.deal with the owner; an
                // exception is logged and returns false.
                CocoNetworkPipe.deal(owner, msg, true);
                bsuc = true;
            }
            catch (Exception ex)
            {
                Logger.logException(TAG, ex);
            }
        }

        return bsuc;
    }
}
