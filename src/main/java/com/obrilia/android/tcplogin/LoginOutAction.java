package com.obrilia.android.tcplogin;

/**
 * One entry of MobRpcJNet's login/logout queue: what to do, and for a login the account to use.
 */
public class LoginOutAction {
    public static final int ELoginAction = 1;
    public static final int ELogoutAction = 2;
    public static final int EManualLogoutAction = 3;

    private int actiontype = ELoginAction;
    private boolean connlostRelogin = false;
    private String loginId;
    private String passwd;
    private int pwtype;

    public int getActiontype() {
        return actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    /** Whether this login follows a lost connection rather than a call of the app. */
    public boolean isConnlostRelogin() {
        return connlostRelogin;
    }

    public void setConnlostRelogin(boolean connlostRelogin) {
        this.connlostRelogin = connlostRelogin;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPwtype(int pwtype) {
        this.pwtype = pwtype;
    }
}
