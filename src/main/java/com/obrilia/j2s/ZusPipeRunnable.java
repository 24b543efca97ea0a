/*
 * Connects login and connection callbacks from the native networking layer to the lifecycle of a
 * SimplePipeRunnable. Connection state lives in this object: a reconnect counter, a connecting
 * flag, a sync-needed flag and the kicking device type, plus the inherited pipeAlive. Login
 * results update that state, copy any server extra data into this object's fields through
 * deserialize, then call ajaxOut or ajaxFail. Pushed server data is rebuilt as a
 * SimpleSerializable and passed to deal.
 */
package com.obrilia.j2s;

import android.content.Context;

import com.obrilia.android.tcplogin.IMCallbackServiceBase;
import com.obrilia.android.tcplogin.LoginResultInfo;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;

import java.io.UnsupportedEncodingException;

import net.sf.j2s.ajax.SimplePipeRunnable;
import net.sf.j2s.ajax.SimpleSerializable;

public abstract class ZusPipeRunnable extends SimplePipeRunnable implements IMCallbackServiceBase,ZusPipeCallback{
	
	/**
	 * Counts login attempts since the last successful login or forced disconnect. doLogining
	 * raises it, and a success or kick sets it back to zero.
	 */
	private int reConnectIngCount_=0;
	private int kickingDeviceType;
	private boolean isConnecting=false;
	
	/**
	 * Copied from the login result on each successful login or reconnect.
	 */
	private boolean needSyncing=false;
	public int getReconnectingCount(){
		return reConnectIngCount_;
	}
	public int getKickingDeviceType() {
	    return kickingDeviceType;
    }
	public boolean isNeedSyncing(){
		return needSyncing;
	}
	
	public boolean isConnecting(){
		return isConnecting;
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}
	
	
	private Context mContext;
	
	public void setContext(Context context){
		mContext=context;
	}
	
	@Override
	public Context getContext(){
		return mContext;
	}
	
	/**
	 * Rebuilds a serialized object from the raw payload and hands it to deal. Payloads that fail
	 * to parse are dropped without any error.
	 */
	@Override
	public void notifyFromServer(final byte type, String method,
			byte[] header,
			byte[] data) {
		AZusLog.d("IMCallback", "notifyFromServer,method="+method);
		String tacken = null;
		try {
			// ISO-8859-1 maps each byte to exactly one char, so the string keeps the payload's
			// bytes unchanged for the parser. Java must always support this charset, so the catch
			// is never reached.
			tacken = new String(data, "iso-8859-1");	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (tacken != null) {
			// parseInstance chooses and creates the concrete type from the string. deserialize
			// then fills in its fields.
			SimpleSerializable ret = SimpleSerializable.parseInstance(tacken);
			if (ret != null) {
				ret.deserialize(tacken);
				deal(ret);
			}
		}
	}
	
	/**
	 * State is reset before extra data is read, so ajaxOut sees a live, non-connecting pipe. The
	 * server list is kept in the MobRpcJNet singleton for later connections.
	 */
	@Override
	public void loginSuccess(LoginResultInfo info, String[] loginServers) {
		AZusLog.d("IMCallback", "loginSuccess,loginSrvs="+loginServers.toString());
		reConnectIngCount_=0;
		setConnecting(false);
		pipeAlive=true;
		MobRpcJNet.sharedInstance().setLastLoginSrvs(loginServers);
		needSyncing=info.isNeedsyncmsg();
		byte[] headers=info.getExtradata();
		if (null!=headers) {
			try {
				String tacken = new String(headers,"iso-8859-1");
				// Writes server-provided values, such as session fields, into this runnable's own
				// fields. A parse failure is only printed, and ajaxOut still runs.
				deserialize(tacken);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		ajaxOut();
	}

	/**
	 * A failure that carries extra data is reported through ajaxOut so callers can read the
	 * deserialized fields, such as a return code. Without extra data it is reported through
	 * ajaxFail.
	 */
	@Override
	public void loginFail(int errcode, LoginResultInfo info) {
		AZusLog.d("IMCallback", "loginFail,errcode="+errcode);
		pipeAlive=false;
		setConnecting(false);
		byte[] headers=info.getExtradata();
		if (null!=headers) {
			try {
				String tacken = new String(headers,"iso-8859-1");
				deserialize(tacken);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			ajaxOut();
		}else {
			ajaxFail();
		}
	}

	/**
	 * Same steps as loginSuccess, used after an automatic reconnect.
	 */
	@Override
	public void reconnLoginSuccess(LoginResultInfo info, String[] loginServers) {
		AZusLog.d("IMCallback", "reconnLoginSuccess");
		reConnectIngCount_=0;
		pipeAlive=true;
		setConnecting(false);
		MobRpcJNet.sharedInstance().setLastLoginSrvs(loginServers);
		needSyncing=info.isNeedsyncmsg();
		byte[] headers=info.getExtradata();
		if (null!=headers) {
			try {
				String tacken = new String(headers,"iso-8859-1");
				deserialize(tacken);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		ajaxOut();
	}
	/**
	 * The counter is reset so a later login after a kick starts counting from zero. The kicking
	 * device type is kept for callers before pipeKicked runs.
	 */
	@Override
	public void forceDisConnected(int type,String anotherIp,String reason,int deviceType) {
		AZusLog.i("IMCallback", "forceDisConnected,type="+type+",reason="+reason+",anotherip="+anotherIp);
		pipeAlive=false;
		setConnecting(false);
		kickingDeviceType=deviceType;
		reConnectIngCount_=0;
		pipeKicked();
	}

	@Override
	public void doLogining() {
		AZusLog.d("IMCallback", "doLogining");
		pipeAlive=false;
		setConnecting(true);
		++reConnectIngCount_;
		pipeCreating();
	}
	/**
	 * True once doLogining has run five times without a success or kick in between, because the
	 * count must pass 4.
	 */
	public boolean isReconnectingTooManTimes(){
		return reConnectIngCount_>4;
	}
	
	/**
	 * Only logs the notice and takes no other action.
	 */
	@Override
	public void upgradeAppNotify(int upgradeType, int flags,
			String newestVer, String url, String description) {
		AZusLog.d("IMCallback", "upgradeAppNotify,upradeType="+upgradeType+",newestVer="+newestVer);
		
	}
	@Override
	public boolean supportsZusProtocol() {
		return true;
	}

	@Override
	public String getZusProxyServerName() {
		return "authproxy";
	}
	
    public String getUsername(){
    	return null;
    }
    
    public String getPassword(){
    	return null;
    }
    
    /**
     * Clears the connecting flag before the superclass closes the pipe. This keeps isConnecting
     * from staying true after shutdown.
     */
    @Override
    public void pipeClosed(){
    	setConnecting(false);
    	super.pipeClosed();
	}
	@Override
	public boolean pipeDestroy(){
		setConnecting(false);
		return super.pipeDestroy();
	}
    
}
