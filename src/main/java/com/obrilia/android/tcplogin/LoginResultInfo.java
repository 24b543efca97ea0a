package com.obrilia.android.tcplogin;

/**
 * What the server answered to a login (MobUserLoginResponse), handed to the login callbacks.
 */
public class LoginResultInfo {
    private String loginId;
    private long loginUserId;
    private long srvTime;
    private String clientIp;
    private String fankuiurl;
    private String newestver;
    private String newestverdesc;
    private String newverurl;
    private String nickname;
    private boolean needsyncmsg;
    private String pwToken;
    private String mobileno;
    private String authurl;
    private byte[] extradata;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public long getSrvTime() {
        return srvTime;
    }

    public void setSrvTime(long srvTime) {
        this.srvTime = srvTime;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getFankuiurl() {
        return fankuiurl;
    }

    public void setFankuiurl(String fankuiurl) {
        this.fankuiurl = fankuiurl;
    }

    public String getNewestver() {
        return newestver;
    }

    public void setNewestver(String newestver) {
        this.newestver = newestver;
    }

    public String getNewestverdesc() {
        return newestverdesc;
    }

    public void setNewestverdesc(String newestverdesc) {
        this.newestverdesc = newestverdesc;
    }

    public String getNewverurl() {
        return newverurl;
    }

    public void setNewverurl(String newverurl) {
        this.newverurl = newverurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isNeedsyncmsg() {
        return needsyncmsg;
    }

    public void setNeedsyncmsg(boolean needsyncmsg) {
        this.needsyncmsg = needsyncmsg;
    }

    public String getPwToken() {
        return pwToken;
    }

    public void setPwToken(String pwToken) {
        this.pwToken = pwToken;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getAuthurl() {
        return authurl;
    }

    public void setAuthurl(String authurl) {
        this.authurl = authurl;
    }

    public byte[] getExtradata() {
        return extradata;
    }

    public void setExtradata(byte[] extradata) {
        this.extradata = extradata;
    }
}
