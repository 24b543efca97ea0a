package com.braranor.sollezo.httpservice.bean;

import com.braranor.sollezo.utils.EmptyStub;

/*
 * 保存smsobserver的寄存信息;
 */
public class SMSAuthcodeObserverConfig extends EmptyStub {
    /**
     * Default window of 12 * 60 * 60 * 1000 = 43,200,000 ms. The field is not final.
     */
    public static long COUTINUEDTIME_INIT = 12 * 60 * 60 * 1000;  //默认12小时，sms监听的时长，单位是毫秒

    private long continuedMillsecondTime = COUTINUEDTIME_INIT;//保存requestSMS时传过来的需要observerSMS的统续时长时长
    private long startTimestamp = -1;  //保存开始观察的时间
    private String mobile="";
    private String coutrycode="";
    private long sessionid=-1;
    private int verifytype=-1;
    /**
     * The last argument is the observing window in milliseconds and always replaces the default.
     */
    public SMSAuthcodeObserverConfig(long startTimestamp, String mobile, String coutrycode, long sessionid, int verifytype,long ContinuedMillsecondTime) {
        super();
        this.startTimestamp = startTimestamp;
        this.mobile=mobile;
        this.coutrycode=coutrycode;
        this.sessionid=sessionid;
        this.verifytype=verifytype;
        this.continuedMillsecondTime = ContinuedMillsecondTime;
    }

    public long getContinuedMillsecondTime() {
        return continuedMillsecondTime;
    }

    public void setContinuedMillsecondTime(long continuedMillsecondTime) {
        this.continuedMillsecondTime = continuedMillsecondTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * End of the observing window. For example, a start of 1,000 with the default 43,200,000 gives
     * 43,201,000.
     */
    public long getStopTimestamp() {
        return startTimestamp + continuedMillsecondTime;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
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

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public int getVerifytype() {
        return verifytype;
    }

    public void setVerifytype(int verifytype) {
        this.verifytype = verifytype;
    }

    /**
     * Prints only the timing fields; mobile, country code, session id and verify type are left
     * out.
     */
    @Override
    public String toString() {
        return "SMSAuthcodeObserverConfig [continuedTime=" + continuedMillsecondTime + ", startTimestamp=" + startTimestamp + "]";
    }

}
