/*
 * Holds the login and session fields exchanged over the pipe. Each field uses a one-letter alias
 * when serialized, and this object also decides when the pipe looks stale enough to reconnect. It
 * has one deal overload per event type, and each returns true without side effects. On ajaxOut it
 * saves a non-empty session key in PreferenceStore. Password changes go both into this object and
 * into the MobRpcJNet singleton.
 */
package com.sollezo;

import pipe.event.info.EventInfo;

import android.os.SystemClock;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.j2s.ZusPipeRunnable;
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
import com.sollezo.events.LoginFlags;
import com.sollezo.events.Message;
import com.sollezo.events.OpinionReply;
import com.sollezo.events.PluginInfo;
import com.sollezo.events.ServerStopping;
import com.sollezo.events.ServiceUpdated;
import com.sollezo.events.UserInfo;
import com.sollezo.events.UserPushInfo;
import com.sollezo.im.FeedBack;
import com.sollezo.im.FileContent;
import com.sollezo.im.NameCard;
import com.sollezo.im.OpinionMessage;
import com.sollezo.im.OpinionTopic;
import com.sollezo.im.OpinionUser;
import com.sollezo.im.ShareSticker;
import com.sollezo.im.Sticker;
import com.sollezo.im.UserLocation;
import com.sollezo.im.WebClip;
import com.sollezo.server.files.events.Detail;
import com.sollezo.server.files.events.Progress;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class CocoPipe extends ZusPipeRunnable implements ICocoConstants {

	/**
	 * Pairs of field name and alias, for example uid is sent as "u" and pipeAlive as "a". The
	 * fields ua, statusOKCycle and lastStatusOK have no entry here.
	 */
	private static String[] mappings = { "uid", "u", "deviceKey", "v",
			"password", "p", "timezone", "i", "deviceType", "d",
			"serverTime", "s", "userName", "n", "sessionKey", "z",
			"pipeKey", "k", "returnCode", "r", "supportGroup", "g",
			"pipeAlive", "a", "pipeVersion", "x", "lastSynced", "l",
			"ownerInfo", "b", "flag", "f", "saltPassword", "w",
			"autoLogin", "o", "sequence", "q", "deviceToken", "t",
			"cometMode", "e", "language", "y" };

	private static Map<String, String> nameMappings = mappingFromArray(
			mappings, false);
	private static Map<String, String> aliasMappings = mappingFromArray(
			mappings, true);

	public int uid;
	public int deviceType;
	public String deviceKey;
	public String deviceToken;
	public int timezone;
	public String userName;
	public String password;
	public String saltPassword;
	public boolean supportGroup;
	public String sessionKey;
	public long serverTime;
	public int returnCode;
	public int pipeVersion;
	public long lastSynced;
	public UserInfo ownerInfo;
	public int flag;
	public int sequence;
	public int cometMode;
	public String language;

	public boolean autoLogin;

	public String ua;

	/**
	 * Milliseconds, because isPipeNeedsReconnecting compares it with SystemClock.elapsedRealtime.
	 * lastStatusOK must use that same clock.
	 */
	public long statusOKCycle;
	public long lastStatusOK;

	public static final int EMPTY_USERNAME = 10;
	public static final int INVALID_FACEBOOKTOKEN = 12;
	public static final int NETWORK_EXPIRED = 13;
	public static final int LOGIN_ELSEWHERE = 16;
	
	public static final int EXCESS_TOTAL_CONNCTIONS = 14;

	public static final int EXCESS_ADDR_CONNECTIONS = 15;


	public static final int LATEST_PIPE_VERSION = 1;



	/**
	 * Returns false when flag has bit 256 set. Otherwise it measures time since the later of the
	 * last pipe data and the last status OK. With a known cycle, the pipe is stale after two
	 * cycles plus 30 s, so a 60000 ms cycle gives 150000 ms. Past six minutes (360000 ms) it is
	 * stale in any case.
	 */
	public boolean isPipeNeedsReconnecting() {
		if(LoginFlags.hasFlag(flag, 256)) return false;
		
		long now = SystemClock.elapsedRealtime();
		long last = Math.max(this.getLastPipeDataReceived(), lastStatusOK);

		if (statusOKCycle > 0 && lastStatusOK > 0) {
			if (now - last > (statusOKCycle * 2 + 30000)) {
				return true;
			}
		}

		if (now - last > 6 * 60 * 1000) {
			return true;
		}
		return false;
	}

	/**
	 * Both endpoints are paths appended to RPCRunnable.serviceURL: "/p" for the pipe and "/r" for
	 * requests.
	 */
	public String getPipeURL() {
		return RPCRunnable.serviceURL + "/p";
	}

	public String getHttpURL() {
		return RPCRunnable.serviceURL + "/r";
	}

	public boolean pipeSetup() {
		return true;
	}

	public String getUsername() {
		return userName;
	}

	/**
	 * Returns the salted password, not the plain password field.
	 */
	public String getPassword() {
		return saltPassword;
	}

	/**
	 * The userName argument is not used. The new value also goes to MobRpcJNet so later logins
	 * send it.
	 */
	public void changePassword(String userName, String newPassword) {
		saltPassword = newPassword;
		MobRpcJNet.sharedInstance().setPasswd(saltPassword);
	}

	public SimpleSerializable[] through(Object... objects) {
		return null;
	}

	/**
	 * From here on each overload returns true and does nothing, so an override only needs the
	 * event types it handles.
	 */
	public boolean deal(Progress event){
		return true;
	}
	
	/**
	 * Fully qualified so it is not confused with java.lang.Error.
	 */
	public boolean deal(com.sollezo.server.files.events.Error event){
		return true;
	}
	
	public boolean deal(Detail event){
		return true;
	}
	public boolean deal(EventInfo event){
		return true;
	}
	
	public boolean deal(OpinionUser user){
		return true;
	}
	public boolean deal(OpinionReply reply){
		return true;
	}
	public boolean deal(OpinionMessage message){
		return true;
	}	
	public boolean deal(OpinionTopic message){
		return true;
	}
	public boolean deal(FeedBack message){
		return true;
	}
	public boolean deal(HeartBeat status){
		return true;
	}
	public boolean deal(GroupInfo status){
		return true;
	}
	public boolean deal(NameCard card) {
		return true;
	}

	public boolean deal(FileContent card) {
		return true;
	}

	public boolean deal(LikeInfo likeinfo) {
		return true;
	}

	public boolean deal(UserLocation location) {
		return true;
	}

	public boolean deal(Sticker location) {
		return true;
	}

	public boolean deal(WebClip location) {
		return true;
	}

	public boolean deal(ServerStopping serverstopping) {
		return true;
	}

	public boolean deal(FacebookInfo facebookinfo) {
		return true;
	}
	public boolean deal(FacebookPermission permission) {
		return true;
	}
	public boolean deal(GroupEvent event) {
		return true;
	}
	public boolean deal(FriendsLoaded friendsloaded){
		return true;
	}

	public boolean deal(Message thr) {
		return true;
	}

	public boolean deal(LoginEvent thr) {
		return true;
	}

	public boolean deal(UserInfo i) {
		return true;
	}

	public boolean deal(UserPushInfo info) {
		return true;
	}

	public boolean deal(PluginInfo info) {
		return true;
	}

	public boolean deal(ServiceUpdated info) {
		return true;
	}

	public boolean deal(FeatureUpdated info) {
		return true;
	}
	
	public boolean deal(AllTasksDone info) {
		return true;
	}

	public boolean deal(ShareSticker info) {
		return true;
	}
	
	/**
	 * Saves the session key under "CocoSessionKey" before the superclass finishes, but only when
	 * it is non-null and non-empty. This way an empty key never overwrites a stored one.
	 */
	public void ajaxOut(){
		if(sessionKey != null && sessionKey.length() > 0){
			PreferenceStore.putString("CocoSessionKey", sessionKey);
		}

		super.ajaxOut();
	}

	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}

	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}

}
