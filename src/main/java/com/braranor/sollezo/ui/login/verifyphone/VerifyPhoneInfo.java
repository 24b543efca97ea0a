/*
 * Holds the state of one phone-verification round, either binding a phone or verifying it for a
 * password reset, as a plain bean that the store serializes to JSON. The two-argument constructor
 * seeds the number from a sign-up validation result. Each server reply to a code request is then
 * folded in by updateVerifyPhoneInfoBy, which counts attempts, records whether the code goes out
 * by server or by a device-sent SMS, and refreshes the session id and wait time. Timestamp fields
 * mark when retry and status polling started, so callers can derive their end times.
 */
package com.braranor.sollezo.ui.login.verifyphone;

import android.text.TextUtils;

import com.braranor.sollezo.httpservice.bean.SendAuthcodeBean;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.service.AuthStatusChecker;
import com.braranor.sollezo.utils.EmptyStub;
import com.braranor.sollezo.utils.SmsUtils;

public class VerifyPhoneInfo extends EmptyStub {
	public static final int VERIFY_TYPE_BINDPHONE = 1;

	public static final int VERIFY_TYPE_RESETPWD = 2;
	//server to send auth code
	public static final  int SEND_TYPE_SERVER = 0; 
	//device to send auth code 
	public static final  int SEND_TYPE_P2P = 1; 
	 
	public static long RETRY_WAITINGTIME_INIT =  30*1000;
	
	//发送给验证码到服务器时的sessionid
	private long sessionid = -1;
	
	//验证手机号时的手机号码
	private String mobile = "";
	//验证手机号时的区域码
	private String coutrycode = "";
	//验证手机号时的 本地格式化过的手机号码
	private String formatphone = "";
	//验证手机号时的尝试次数
	private int attemptcount = 0;
	//sendtype  1 :p2p
	private int sendtype;
	//验证类型：1 绑定手机号；2 重设密码时验证手机号；
	private  int verifyType;
	/**
	 * Stays null until set, unlike the other string fields, which start empty, so toString prints
	 * null for it.
	 */
	private String changebindOldMobie;
	//由本地发送时，收信的手机号码
	private String toCountryCode = "";
	//由本地发送时，收信的 本地验证手机号(e164format)
	private String tomobile = "";
	//由本地发送时，收信的 短信内容
	private String authsmscontent = "";
	//本地是否支持发送短信  --- sim卡是否available。
	private boolean supportsendsms = true;
	//本地手机验证码是否已经通过P2P方式发送给服务器
	private boolean isP2PSent = false;
	//验证之后再说
	private boolean verifyLaterEnable = false;


	/**
	 * Neither flag here is touched by updateVerifyPhoneInfoBy; they change only through their
	 * setters.
	 */
	private boolean isVerifysuccess = false;
	private boolean verifyLaterBackground = false;

	/**
	 * The timestamps and the wait time start at -1 as an unset marker. Only setters change them,
	 * except this init stamp, which the first update also sets.
	 */
	private long verifyPhoneInitTimestamp = -1;
	/** 重发验证码开始的时间戳 */
	private long retryStartTimeStamp = -1;
	/**验证手机号页面 轮询验证状态（是否已在另一台未登录的设备上注册）开始的时间戳 */
	private long loopCheckAuthStatusStartTimestamp = -1;
	/** 重发验证码等待的时间 */
	private int retryWaitingTime = -1;
	 
	


    /**
     * Leaves every field at its declared default. The resulting object is not available because
     * its number strings are empty, and it reports the server send type because sendtype starts at
     * 0.
     */
    public VerifyPhoneInfo(){
		setAttemptcount(0);
		 
	}


	/**
	 * verifyType is expected to be one of the VERIFY_TYPE constants, since the store files any
	 * value other than bind-phone as reset-password. SIM readiness is sampled here and sampled
	 * again on each update.
	 */
	public VerifyPhoneInfo(int verifyType,ValidatePhone4SignUpBean info) {
		this();
		this.verifyType = verifyType;
		
		this.coutrycode = String.valueOf(info.getCountryCode());
		this.mobile = info.getPhone();
		this.formatphone =info.getFormatPhone();
		
		supportsendsms = SmsUtils.isSimReadyDefault();
	}
	 
	public void updateVerifyPhoneInfoBy(SendAuthcodeBean authdata)
	{
		// Only the first reply of a round stamps the start time; a caller that resets attemptcount
		// to 0 makes the next reply stamp it again.
		if (attemptcount == 0)
		{
			verifyPhoneInitTimestamp = System.currentTimeMillis();
		}
		attemptcount++;
		setsendtype(authdata.getSendType());
		// 1 is SEND_TYPE_P2P, where the device sends the SMS itself, so the target number and text
		// are kept. For any other type they are cleared so stale P2P data does not carry over.
		// Both branches mark the P2P message as not yet sent.
		if (authdata.getSendType() == 1)
		{
			setToCountryCode(authdata.getCountryCode());
			this.setTomobile( authdata.getToMobile());
			this.setAuthsmscontent(authdata.getAuthSmsContent());
			setP2PSent(false);
		} else
		{
			setToCountryCode("");
			this.setTomobile("");
			this.setAuthsmscontent("");
			this.setP2PSent(false);
		}
		 // The wait time is stored as given; getRetryStopTimeStamp treats it as seconds.
		 this.setRetryWaitingTime(authdata.getWaitTime());
		 setVerifyLaterEnable(authdata.isVerifyLater());
		this.sessionid = authdata.getSessionId();
		 
		supportsendsms = SmsUtils.isSimReadyDefault();
	}
	
	  

	public String getMobile() {
		return mobile;
	}
 
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCoutrycode() {
		return coutrycode;
	}



	public void setCoutrycode(String coutrycode) {
		this.coutrycode = coutrycode;
	}



	public String getFormatphone() {
		return formatphone;
	}



	public void setFormatphone(String formatphone) {
		this.formatphone = formatphone;
	}



	/** return 验证次数*/
	public int getAttemptcount() {
		return attemptcount;
	}



	public void setAttemptcount(int attemptcount) {
		this.attemptcount = attemptcount;
	}
	
	
	/** return 发送类型*/
	public int getsendtype() {
		return sendtype;
	}



	public void setsendtype(int sendtype) {
		this.sendtype = sendtype;
	}




	/**
	 * alse can used by change bindmobile
	 */
	public String getChangebindOldMobie() {
		return changebindOldMobie;
	}



	public boolean isVerifysuccess() {
		return isVerifysuccess;
	}



	public void setVerifysuccess(boolean verifysuccess) {
		isVerifysuccess = verifysuccess;
	}

	/**
	 * alse can used by change bindmobile
	 */
	public void setChangebindOldMobie(String changebindOldMobie) {
		this.changebindOldMobie = changebindOldMobie;
	}


	public String getToCountryCode() {
		return toCountryCode;
	}

	public void setToCountryCode(String mToCountryCode) {
		this.toCountryCode = mToCountryCode;
	}


	public String getTomobile() {
		return tomobile;
	}



	public void setTomobile(String tomobile) {
		this.tomobile = tomobile;
	}



	public String getAuthsmscontent() {
		return authsmscontent;
	}



	public void setAuthsmscontent(String authsmscontent) {
		this.authsmscontent = authsmscontent;
	}

	



	public boolean isSupportsendsms() {
		return supportsendsms;
	}



	public void setSupportsendsms(boolean supportsendsms) {
		this.supportsendsms = supportsendsms;
	}





	public boolean isVerifyLaterEnable() {
		return verifyLaterEnable;
	}

	public void setVerifyLaterEnable(boolean verifyLaterEnable) {
		this.verifyLaterEnable = verifyLaterEnable;
	}
	public boolean isVerifyLaterBackground() {
		return verifyLaterBackground;
	}

	public void setVerifyLaterBackground(boolean verifyLaterBackground) {
		this.verifyLaterBackground = verifyLaterBackground;
	}

	public long getVerifyPhoneInitTimestamp() {
		return verifyPhoneInitTimestamp;
	}
	public void setVerifyPhoneInitTimestamp(long verifyPhoneInitTimestamp)
	{
		this.verifyPhoneInitTimestamp = verifyPhoneInitTimestamp;
	}


	public long getRetryStartTimeStamp() {
		return retryStartTimeStamp;
	}

	/**
	 * Adds the wait time, in seconds, to a start stamp in milliseconds: a start of 100000 with a
	 * wait of 30 gives 130000.
	 */
	public long getRetryStopTimeStamp() {
		return retryStartTimeStamp + getRetryWaitingTime()*1000;
	}
	 public void setRetryStartTimeStamp(long retryStartTimeStamp)
	{
		this.retryStartTimeStamp = retryStartTimeStamp;
	}

	public long getLoopCheckAuthStatusStartTimestamp() {
		return loopCheckAuthStatusStartTimestamp;
	}

	/**
	 * Adds the checker's total duration to the start stamp with no scaling, unlike the retry stop
	 * time above.
	 */
	public long getLoopCheckAuthStatusStopTimestamp() {
		return loopCheckAuthStatusStartTimestamp + AuthStatusChecker.TOTAL_DURATION;
	}

	public void setLoopCheckAuthStatusStartTimestamp(long startTimestamp) {
		this.loopCheckAuthStatusStartTimestamp = startTimestamp;
	}

	public int getRetryWaitingTime() {
		return retryWaitingTime;
	}
	public void setRetryWaitingTime(int retryWaitingTime)
	{
		this.retryWaitingTime = retryWaitingTime;
	}
	
	/**
	 * Any sendtype other than 0 or 1 makes both this check and isSendTypeP2P false.
	 */
	public boolean isSendTypeServer ( ){
		return this.sendtype==SEND_TYPE_SERVER;
	}
	
	public boolean isSendTypeP2P ( ){
		return this.sendtype==SEND_TYPE_P2P;
	} 
	/**
	 * Country code, formatted phone and mobile must all be non-empty; TextUtils treats null as
	 * empty, so a null in any of them also fails.
	 */
	public  boolean isAvailable(){
		 return !TextUtils.isEmpty(coutrycode)&& !TextUtils.isEmpty(formatphone) && !TextUtils.isEmpty(mobile);
	}



	public long getSessionid() {
		return sessionid;
	}



	public void setSessionid(long sessionid) {
		this.sessionid = sessionid;
	}



	public int getVerifyType() {
		return verifyType;
	}



	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}

	/**
	 * Reads and writes the same field as getsendtype and setsendtype, so the two pairs are
	 * interchangeable.
	 */
	public int getSendtype() {
		return sendtype;
	}


	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}



	public boolean isP2PSent() {
		return isP2PSent;
	}



	public void setP2PSent(boolean isP2PSent) {
		this.isP2PSent = isP2PSent;
	}
	/**
	 * A verifyType of 0, the default, makes both this check and isResetPwd false.
	 */
	public  boolean isBindPhone(){
		 return this.verifyType == VERIFY_TYPE_BINDPHONE;
	}
	
	public  boolean isResetPwd(){
		 return this.verifyType == VERIFY_TYPE_RESETPWD;
	}
	
	
	/**
	 * Leaves out the verify-later background flag, the wait time and every timestamp except the
	 * retry start.
	 */
	@Override
	public String toString() {
		return "VerifyPhoneInfo [sessionid=" + sessionid + ", mobile=" + mobile + ", coutrycode=" + coutrycode + 
				", formatphone=" + formatphone + ", attemptcount=" + attemptcount 
				+ ", sendtype=" + sendtype + ", verifyType=" + verifyType 
				+ ", changebindOldPhone=" + changebindOldMobie + ", toCountryCode=" + toCountryCode 
				+ ", tomobile=" + tomobile +", authsmscontent=" + authsmscontent
				+ ", supportsendsms=" + supportsendsms 
				+ ", isP2PSent=" + isP2PSent + ", verifyLaterEnable="+ verifyLaterEnable + ", isVerifysuccess=" + isVerifysuccess + ", retryStartTimeStamp=" + retryStartTimeStamp + "]";
	}

	
	
	
}
