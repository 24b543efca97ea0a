/*
 * Sets up process-wide state when the Android process starts. It stores the application context
 * and the instance in static fields, then initialises the framework environment, bitmap cache
 * limits, the HTTP manager and the image loader, and after those starts services and config loads.
 * The static accessors hand that context, the shared preference store and package version info to
 * the rest of the app. They all read appContext, so they depend on onCreate having stored it
 * first.
 */
package com.braranor.sollezo;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.androidquery.callback.BitmapAjaxCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.HttpManager;
import com.obrilia.android.util.AZusLog;
import com.sollezo.CocoMappings;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.VoipConfigManager;
import com.braranor.sollezo.httpservice.ServiceMappingInitializer;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.utils.PreferenceStore;

public class CocoApplication extends Application {

    /**
     * Set as the first step of onCreate and replaceable through setAppContext; every static
     * accessor below dereferences or passes it, so calls made before onCreate see null.
     */
    private static Context appContext = null;
    /**
     * Lazy cache for getVersionName; it stays null until a lookup succeeds, so a failed lookup is
     * retried on the next call.
     */
    private static String versionName = null;

    private static CocoApplication instance = null;

    @Override
    public void onCreate() {
        appContext = this.getApplicationContext();
        // The framework's environment (context, main handler, screen, device id, file stores)
        // comes first: the start-up below and the services read it.
        ApplicationHelper.initEnv(this);
        // -1 is the sentinel for "no stored user id", so any other stored value counts as logged
        // in; getPrefs works here only because appContext was assigned on the first line.
        boolean loggedIn = getPrefs().getInt("prefence_last_login_user_coco_id", -1) != -1;
        com.AdX.tag.a_2.a(this.getApplicationContext(), loggedIn, 0);
        CocoMappings.initializeMappings();
        AZusLog.d("CocoApplication", "CocoApplication onCreate");

        // In-memory bitmap cache caps: 40000 pixels matches, for example, a 200x200 image, 250000
        // a 500x500 one, at most 100 cached items, and no icon cache.
        BitmapAjaxCallback.setPixelLimit(40000);
        BitmapAjaxCallback.setMaxPixelLimit(250000);
        BitmapAjaxCallback.setCacheLimit(100);
        BitmapAjaxCallback.setIconCacheLimit(0);

        // getInstance returns null until this assignment and again after onTerminate.
        instance = this;

        HttpManager.getInstance().init(this);

        initImageLoader();

        // The current version's services: server mapping, the login service with its TCP
        // connection and notify handlers, the background service, and the downloaded configs.
        ServiceMappingInitializer.start();
        ServiceRegistry.initServices();
        BackgroundService.start();
        CocoConfigManager.getInstance().downloadConfig();
        VoipConfigManager.getInstance().loadConfig();

        if (TextUtils.isEmpty(com.AdX.tag.a_2.a(this.getAppContext()))) {
            com.AdX.tag.a_2.a(this.getAppContext());
        }
    }

    @Override
    public void onTerminate() {
        // Cleared so getInstance stops handing out the terminating application.
        instance = null;

        super.onTerminate();
    }

    public static CocoApplication getInstance() {
        return instance;
    }

    public static PreferenceStore getPrefs() {
        return PreferenceStore.getInstance(appContext);
    }

    /** The app's settings file, under the names the current callers use. */
    public static PreferenceStore getPreferences() {
        return getPrefs();
    }

    public static PreferenceStore getSettings() {
        return getPrefs();
    }

    public static PreferenceStore getPreferenceStore() {
        return getPrefs();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The same application context as getAppContext, under the name the current callers use. */
    public static Context getContext() {
        return appContext;
    }

    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static ContentResolver getContentResolver2() {
        return CocoApplication.getAppContext().getContentResolver();
    }

    /** The ad-tracking key sent with sign-up and login requests; no tracking SDK runs here, so it is empty. */
    public static String getEmptyString() {
        return "";
    }

    /**
     * Reads versionName from the PackageManager on first success and caches it; on
     * NameNotFoundException it logs and returns null.
     */
    public static final String getVersionName() {
        if (versionName != null)
            return versionName;
        try {
            versionName = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AZusLog.e("CocoApplication", e);
        }
        return versionName;
    }

    /**
     * Not cached: each call queries the PackageManager again, and 0 is returned when the package
     * lookup fails.
     */
    public static final int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AZusLog.e("CocoApplication", e);
        }
        return versionCode;
    }

    @Override
    public void onLowMemory() {
        // Drops the bitmap cache whose limits were set in onCreate, freeing memory under pressure.
        BitmapAjaxCallback.clearCache();
    }

    private void initImageLoader() {
        // Three loader threads; LIFO order serves the most recently requested image first, and
        // only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
}
