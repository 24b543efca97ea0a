package com.braranor.sollezo.httpservice.bean;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.action.UpdateManager;

import org.json.JSONObject;

/**
 * Parsed from the plain "data" object. The server's needupdate and forceupdate count only when
 * latestversion is newer than the installed version name.
 */
public class CheckVersionBean extends BaseJsonBean {
    private static final String TAG = "g";
    /**
     * 是否需要升级
     */
    private boolean needUpdate = false ;

    /**
     * 是否需要弹窗升级 需要 true
     */
    private boolean alert = false;

    /**
     * 下次检测版本更新时区间时间
     */
    private long checkCycle = 0;
    /**
     * 新的版本号
     */
    private String latestVersion;
    /**
     * 更新说明
     */
    private String updateDesc;
    /**
     * 市场连接
     */
    private String marketUrl;
    /**
     * 备份连接
     */
    private String backupUrl;
    /**
     * 是否强制更新
     */
    private boolean forceUpdate = false;
    /**
     * 是否强制下载ＡＰＫ
     */
    private boolean forceDownloadApk;

    private String upgradeInfo;

    public boolean isForceDownloadApk() {
        return forceDownloadApk;
    }

    public boolean isAlert() {
        return alert;
    }

    /**
     * Both conditions must hold: a server needupdate paired with an equal or older latestversion
     * gives false.
     */
    public boolean isNeedUpdate() {
        return isServerVersionNewer() && needUpdate;
    }

    /**
     * Same gating as isNeedUpdate, applied to the force flag.
     */
    public boolean isForceUpdate() {
        return isServerVersionNewer() && forceUpdate;
    }

    public long getCheckCycle() {
        return checkCycle;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * Missing fields fall back to false for flags and null for strings. checkcycle becomes -1,
     * which replaces the initial 0.
     */
    public CheckVersionBean(JSONObject httpJson) {
        JSONObject jsonObject = getJsonObject("data", httpJson);
        this.needUpdate = getBoolean("needupdate", jsonObject);
        this.alert = getBoolean("alert", jsonObject);
        this.forceUpdate = getBoolean("forceupdate", jsonObject);
        this.checkCycle = getLong("checkcycle", jsonObject);
        this.latestVersion = getString("latestversion", jsonObject);
        this.updateDesc = getString("updatedesc", jsonObject);
        this.marketUrl = getString("marketurl", jsonObject);
        this.backupUrl = getString("backupurl", jsonObject);
        this.forceDownloadApk = getBoolean("forcedownloadapk", jsonObject);
        this.upgradeInfo=getString("upgradeinfo",jsonObject);

    }

    @Override
    public String toString() {
        return "CheckVersionBean{" +
                "needupdate=" + needUpdate +
                ", alert=" + alert +
                ", forceUpdate=" + forceUpdate +
                ", checkcycle=" + checkCycle +
                ", latestversion='" + latestVersion + '\'' +
                ", updatedesc='" + updateDesc + '\'' +
                ", marketurl='" + marketUrl + '\'' +
                ", backupurl='" + backupUrl + '\'' +
                ", forcedownloadapk=" + forceDownloadApk +
                ", upgradeinfo=" + upgradeInfo +
                '}';
    }


    /**
     * True only when UpdateManager.compareVersion returns exactly 1 for the server version against
     * the local one. Any other result, an empty version on either side, or an exception gives
     * false.
     */
    public boolean isServerVersionNewer() {
        String serverVersion = latestVersion;
        String localVersion = CocoApplication.getVersionName();
        AZusLog.d(TAG, "serverVersion = " + serverVersion);
        AZusLog.d(TAG, "localVersion = " + localVersion);
        if (!TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(localVersion)) {
            try {
                if (UpdateManager.compareVersion(serverVersion, localVersion) == 1) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

}
