package com.braranor.sollezo.ui;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.c.a.b.ImageLoader;
import com.c.a.b.ImageLoaderConfiguration;
import com.c.a.b.a.QueueProcessingType;
import com.sollezo.server.CocoMappings;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.service.BackgroundService;
import com.braranor.sollezo.logic.CoreLogic;
import com.braranor.sollezo.logic.LogicListener;
import com.braranor.sollezo.logic.NetworkLogic;
import com.braranor.sollezo.util.AppManager;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PreferenceStore;
import com.braranor.sollezo.util.SoundPlayer;
import com.braranor.sollezo.util.TimeUtil;

public class CocoApplication extends Application {

    private static Context appContext = null;
    private static String versionName = null;

    private static CocoApplication instance = null;
    private CoreLogic coreLogic = null;
    private NetworkLogic networkLogic = null;

    @Override
    public void onCreate() {
        appContext = this.getApplicationContext();
        // Any stored user id other than -1 counts as logged in; -1 is the default when the key is
        // absent.
        boolean loggedIn = getPrefs().getInt("prefence_last_login_user_coco_id", -1) != -1;
        com.AdX.tag.a_2.a(this.getApplicationContext(), loggedIn, 0);
        CocoMappings.initializeMappings();
        Logger.log("CocoApplication", "CocoApplication onCreate");

        com.androidquery.callback.g.g(40000);
        com.androidquery.callback.g.f(250000);
        com.androidquery.callback.g.d(100);
        com.androidquery.callback.g.e(0);

        // Initialization
        DisplayUtil.setUseDensity(true);
        DisplayUtil.init();
        MessageFactory.init();

        // The logic objects are built before instance is published, so getCoreLogic never sees a
        // half-set application.
        coreLogic = new CoreLogic();
        networkLogic = new NetworkLogic();

        // Static accessors such as getCoreLogic rely on this; before this line, and after
        // onTerminate, getInstance returns null.
        instance = this;

        SoundPlayer.getInstance().init();

        initImageLoader();
        initAppState();

        // Only when the first call yields an empty or null string is the second call made.
        if (TextUtils.isEmpty(com.AdX.tag.a_2.a(this.getAppContext()))) {
            com.AdX.tag.a_2.a(this.getAppContext());
        }

        BackgroundService.startService();

        TimeUtil.init(appContext);

    }

    private void initAppState(){
        AppManager.getInstance().setLanguage(LanguageUtil.getLanguage());
    }


    @Override
    public void onTerminate() {
        // Cleared first so static callers stop reaching the logic objects while they are being
        // released.
        instance = null;

        if (networkLogic != null) {
            networkLogic.release();
            networkLogic = null;
        }

        if (coreLogic != null) {
            coreLogic.release();
            coreLogic = null;
        }

        super.onTerminate();
    }

    public static CocoApplication getInstance() {
        return instance;
    }

    public static PreferenceStore getPrefs() {
        return PreferenceStore.getInstance(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static ContentResolver getContentResolver2() {
        return CocoApplication.getAppContext().getContentResolver();
    }

    /**
     * Cached after the first successful lookup; if the package lookup fails it stays null and is
     * retried on the next call.
     */
    public static final String getVersionName() {
        if (versionName != null)
            return versionName;
        try {
            versionName = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("CocoApplication", e);
        }
        return versionName;
    }

    /**
     * Not cached; returns 0 when the package lookup fails.
     */
    public static final int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("CocoApplication", e);
        }
        return versionCode;
    }

    @Override
    public void onLowMemory() {
        com.androidquery.callback.g.g();
    }

    public static CoreLogic getCoreLogic() {
        // Throws NullPointerException if called before onCreate sets instance or after onTerminate
        // clears it.
        return getInstance().coreLogic ;
    }

    /**
     * Listeners added after onTerminate are dropped without error because networkLogic is null.
     */
    public void addLogicListener(LogicListener listener) {
        if (networkLogic != null) {
            networkLogic.addListener(listener);
        }
    }

    public void removeLogicListener(LogicListener listener) {
        if (networkLogic != null) {
            networkLogic.removeListener(listener);
        }
    }

    public NetworkLogic getNetworkLogic() {
        return networkLogic;
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new com.c.a.b.h(this)
                .b(3).a(3)
                .a()
                .a(QueueProcessingType.LIFO).b();
        ImageLoader.getInstance().init(config);
    }
}
