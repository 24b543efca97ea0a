/*
 * Keeps the last version-check result, decides when a new check is due, and sends the user to an
 * update. setVersionInfo caches a CheckVersionBean in memory and persists it as JSON with a
 * timestamp. getVersionInfo reads the memory copy or falls back to the stored JSON, and
 * isUpdateNeeded compares the timestamp plus the bean's check cycle with the clock. updateApp
 * tries the app store through openAppStore, and otherwise uses the backup URL: it installs an
 * already cached APK whose signatures match the installed app, or opens the URL. compareVersion is
 * a standalone numeric comparison of dotted version strings.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.httpservice.bean.CheckVersionBean;
import com.braranor.sollezo.utils.ApkDownloader;
import com.braranor.sollezo.utils.AppUtils;

import java.io.File;
import java.util.Arrays;

public class UpdateManager
{
  private static final String TAG = "j";
  private static UpdateManager instance;
  private CheckVersionBean versionInfo = null;

  private UpdateManager() {
  }

  /**
   * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
   * two.
   */
  public static synchronized UpdateManager getInstance()
  {
    if (instance != null) {
      return instance;
    }
    instance = new UpdateManager();
    return instance;
  }

  /**
   * The stored fallback is parsed on every call and never assigned to versionInfo, so
   * isUpdateNeeded still sees null until setVersionInfo runs in this process.
   */
  public CheckVersionBean getVersionInfo() {
    if (versionInfo != null)
      return versionInfo;
    String str = CocoApplication.getPreferences().getString("prefence_check_version_bean", "");
    return JSONUtils.fromJson(str, CheckVersionBean.class);
  }

  public void setVersionInfo(CheckVersionBean bean) {
    // A null bean leaves both the cache and the stored timestamp untouched.
    if (bean == null) {
      return;
    }
    versionInfo = bean;

    CocoApplication.getPreferences().putString("prefence_check_version_bean", JSONUtils.toJson(bean));
    // getLastCheckTime reads this timestamp, so the check cycle is counted from the moment the
    // bean was set.
    CocoApplication.getPreferences().putLong("get_version_info_time", System.currentTimeMillis());
  }

  public void checkForUpdate() {
    if (!isUpdateNeeded())
      return;
    CheckVersionAction action = new CheckVersionAction();
    action.checkVersion();
  }

  public boolean isUpdateNeeded() {
    // Only the in-memory copy counts here; the stored bean is not consulted.
    if (versionInfo == null) {
      return true;
    }
    // getCheckCycle is treated as seconds: a last check at 1,000,000 ms with a cycle of 3600 gives
    // 1,000,000 + 3,600,000 = 4,600,000 ms, and any later now returns true. The 1000L keeps the
    // product in long arithmetic.
    long needUpdateTime = getLastCheckTime() + versionInfo.getCheckCycle() * 1000L;
    AZusLog.d(TAG, "needUpdateTime = " + needUpdateTime);
    long now = System.currentTimeMillis();
    AZusLog.d(TAG, "now = " + now);
    if (needUpdateTime < now) {
      return true;
    }
    return false;
  }

  private long getLastCheckTime() {
    // Returns 0 when nothing was stored, so the deadline is just one cycle after the epoch and a
    // check is due.
    return CocoApplication.getPreferences().getLong("get_version_info_time", 0L);
  }

  public void updateApp(Context c, CheckVersionBean bean) {
    // The force flag comes from the cached or stored version info, not from the bean argument,
    // which supplies only the backup URL.
    boolean forceUpdate = (getVersionInfo() != null) && (getVersionInfo().isForceDownloadApk());
    // Without a forced download, the app store is tried first
    if ((forceUpdate) || (!openAppStore(c)))
      if (!TextUtils.isEmpty(bean.getBackupUrl())) {
        String filePath = DownloadManager.getCacheFilePath(bean.getBackupUrl());
        File f = new File(filePath);
        // A missing cached file, or one that fails the signature check, falls back to viewing the
        // backup URL; only a matching cached APK is installed directly.
        if ((filePath == null) || (!f.exists()) || (!isSignedAsInstalledApp(c, f))) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getBackupUrl()));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          c.startActivity(intent);
        } else {
          installApk(c, f);
        }
      }
  }

  public boolean openAppStore(Context c)
  {
    String market_url = "market://details?id=" + CocoApplication.getAppContext().getPackageName();
    if ((getVersionInfo() != null) && (!TextUtils.isEmpty(getVersionInfo().getMarketUrl()))) {
      market_url = getVersionInfo().getMarketUrl();
    }
    // If com.google.market is installed, its result is final: on ActivityNotFoundException this
    // returns false without trying com.android.vending.
    if (AppUtils.isAppInstalled("com.google.market")) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(market_url));
        intent.setPackage("com.google.market");
        c.startActivity(intent);
        return true;
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
      return false;
    }if (AppUtils.isAppInstalled("com.android.vending")) {
      try {
        // The Play Store is opened only when AppUtils reports it usable; otherwise control falls
        // through to false.
        if (AppUtils.isGooglePlayUsable()) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(market_url));
          intent.setPackage("com.android.vending");
          c.startActivity(intent);
          return true;
        }
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  private boolean isSignedAsInstalledApp(Context c, File apk) {
    try {
      PackageManager pm = c.getPackageManager();
      PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
      // The archive must parse, carry signatures and have this app's package name before any
      // signatures are compared.
      if ((archive == null) || (archive.signatures == null) || (!c.getPackageName().equals(archive.packageName))) {
        return false;
      }
      PackageInfo installed = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
      // Arrays.equals compares the two signature arrays element by element and in order, and an
      // installed app with no signatures never matches.
      return (installed.signatures != null) && (installed.signatures.length > 0) && Arrays.equals(installed.signatures, archive.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private void installApk(Context c, File filePath) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK lets startActivity work when c is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AZusLog.d(TAG, "filePath = " + filePath.getName());
    intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
    c.startActivity(intent);
  }

  public String getDownloadUrl() {
    String return_str = null;
    try {
      // A result of 0 is ConnectionResult.SUCCESS.
      int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(CocoApplication.getAppContext());

      // Only download the apk directly when Google Play services are not available
      if (resultCode != 0) {
        return_str = null;

        CheckVersionBean bean = getVersionInfo();
        if (bean == null) {
          return return_str;
        }
        // Either flag triggers the download, and the returned string is whatever downloadApk gives
        // for the backup URL.
        if ((bean.isNeedUpdate()) || (bean.isForceUpdate())) {
          ApkDownloader apkDownloader = ApkDownloader.getInstance();
          return_str = apkDownloader.downloadApk(getVersionInfo().getBackupUrl());
        }
      }
    } catch (Error e) {
      // Errors as well as exceptions end as a null result instead of propagating.
      return_str = null;
    } catch (Exception e) {
      return_str = null;
    }
    return return_str;
  }

  public static int compareVersion(String remoteVersionStr, String currentVersionStr)
  {
    // Components are split on literal dots and compared as integers, so 1.10 ranks above 1.9.
    String[] remoteVersion = remoteVersionStr.split("\\.");
    String[] currentVersion = currentVersionStr.split("\\.");
    try {
      int minSize = Math.min(remoteVersion.length, currentVersion.length);
      for (int i = 0; i < minSize; i++) {
        int a = Integer.parseInt(remoteVersion[i]);
        int b = Integer.parseInt(currentVersion[i]);
        if (a < b) {
          return -1;
        }if (a > b)
          return 1;
        // Length decides only once the shared prefix is equal: 1.2.3 against 1.2 returns 1, and
        // 1.2 against 1.2.3 returns -1.
        if (i == minSize - 1) {
          if (remoteVersion.length < currentVersion.length) {
            return -1;
          }
          if (remoteVersion.length > currentVersion.length)
            return 1;
        }
      }
    }
    catch (NumberFormatException e) {
      // A non-numeric component makes the result 0, since any earlier differing component would
      // already have returned; an empty string splits into one empty part and also yields 0.
      e.printStackTrace();
    }
    return 0;
  }
}
