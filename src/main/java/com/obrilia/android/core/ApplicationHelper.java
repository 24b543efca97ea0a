package com.obrilia.android.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.http.NetBroadCastReceiver;
import com.obrilia.android.util.AZusIntentConstant;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Static holder of process-wide app environment. initEnv must run before most getters, because
 * they read mContext or values that initEnv fills in.
 */
public class ApplicationHelper implements NetBroadCastReceiver.NetworkStateListener
{
    private static ApplicationHelper s_ins = null;
    private static Handler mHandler;
    private static long mainUiThreadId;
    /**
     * 180 is used only until initEnv replaces it with the real display density.
     */
    private static float density = 180;
    private static String strMarketType = "";
    private static String strUserAgent;
    private static String strServerversion;	//服务器版本号
    
    private static String strLocalversion = "";	//本地版本号
    private static int versionCode;	//版本代码
    private static int commType;
    private static int width;
    private static int height;
    private static boolean isHighDisplay = true;
    private static boolean shouldUpdate;
    private static boolean backgroundStat;
    private static String strDeviceId;
    private static String downloadUrl;
    private static String updateDesc;
	private static Context mContext;

	private static NetBroadCastReceiver receiver;
	
    private static final int ScreenType_480_850 = 0;
    private static final int ScreenType_480_800 = 1;
    private static final int ScreenType_455_320 = 2;
	
	public static String getStrServerversion() {
		return strServerversion;
	}

	public static void setStrServerversion(String strServerversion) {
		ApplicationHelper.strServerversion = strServerversion;
	}

	public static Context getContext()
    {
    	return mContext;
    }
	
	public static Handler getMainHandler()
	{
		return mHandler;
	}
	
	public static long getMainUiThreadId()
	{
		return mainUiThreadId;
	}
	
	public static void setUserAgent(String strUserAgent)
	{
		// A null argument throws NullPointerException at trim(). Line breaks are removed so the
		// stored value is a single line.
		ApplicationHelper.strUserAgent = strUserAgent;
		ApplicationHelper.strUserAgent = ApplicationHelper.strUserAgent.trim();
		ApplicationHelper.strUserAgent = ApplicationHelper.strUserAgent.replace("\r", "");
		ApplicationHelper.strUserAgent = ApplicationHelper.strUserAgent.replace("\n", "");
	}
	
	/**
	 * 获取 useragent
	 * @return 返回 useragent
	 */
	public static String getUserAgent()
	{
		// Built lazily, for example "(pkg_1.2)(Android;dev;9)(play)". strLocalversion stays empty
		// until initEnv has read the package version.
		if(TextUtils.isEmpty(strUserAgent)){
			strUserAgent = ("("+mContext.getPackageName() + "_" + strLocalversion + ")" + "(Android;" + Build.DEVICE
			+ ";" + Build.VERSION.RELEASE + ")" + "(" + getTTID() + ")").trim();
			strUserAgent = strUserAgent.replace("\r", "");
			strUserAgent = strUserAgent.replace("\n", "");
		}
		return strUserAgent;
	}
	public static float getDensity()
	{
		return density;
	}
	/**
	 * 获取屏幕宽
	 */
	public static int getScreenWidth(){
		return width;
	}
	
	/**
	 * 获取屏幕高
	 */
	public static int getScreenHeight(){
		return height;
	}
	
	/**
	 * 获取屏幕尺寸类型
	 */
	public static int getScreenSizeType(){
		
		// A 480x800 screen gives ScreenType_480_800. A width of at most 480 with a height of at
		// most 320 gives ScreenType_455_320. Anything else, for example 720x1280, gives
		// ScreenType_480_850.
		switch (getScreenWidth()) {
		case 480:
			if(getScreenHeight() == 800){
				return ScreenType_480_800;
			}else if(getScreenHeight() <= 320){
				return ScreenType_455_320;
			}
			break;
		default:
			if(getScreenWidth() <= 480 && getScreenHeight() <= 320){
				return ScreenType_455_320;
			}
			break;
		}
		
		return ScreenType_480_850;
	}
	
	/**
	 * 是否高分辨率
	 */
	public static boolean isHighDisplay(){
		return isHighDisplay;
	}
	
	public static String getDeviceId()
	{
		return DeviceKey.getDeviceKey();
	}
	
	public static String getTTID()
	{
		// The value is read once, from the first line of the asset ttid.dat. A missing or empty
		// file ends up in the catch block and yields "play". A blank first line leaves the value
		// empty, so the file is read again on the next call. Without a context the method returns
		// "".
		if(TextUtils.isEmpty(strMarketType) && mContext != null){
			InputStream fis = null;
			BufferedReader buf = null;
			try {
				fis = mContext.getAssets().open("ttid.dat");
				buf = new BufferedReader(new InputStreamReader(fis));
				strMarketType = buf.readLine().trim();
			} catch (Throwable e) {
				strMarketType = "play";
			}finally{
				try {
					if(buf != null)
					buf.close();
					if(null != fis)
					fis.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return strMarketType;
	}
	
    /**
     * dp转px
     */
    public static int dipToPx(float dip) {
        // Adding 0.5 makes the int cast round for non-negative input. For example, 11dp at density
        // 1.5 is 16.5, plus 0.5 gives 17.
        return (int)(((float)dip * getDensity()) + 0.5F);
    }
    /**
     * px转dp
     */
    public static int pxToDip(float pix) {
    	return (int) ((float)pix/getDensity() + 0.5f);
    }
    int commType()
    {
        return commType;
    }
    ApplicationHelper()
    {
    }
    /**
     * Created on first call. initEnv registers this instance as the network state listener.
     */
    public static ApplicationHelper getInstance()
    {
        if(s_ins == null)
        	s_ins = new ApplicationHelper();
        return s_ins;
    }
    /**
     * The calling thread's id is stored as the main UI thread id, so call this from the main
     * thread.
     */
    public static void initEnv(Context ctx)
    {
    	mContext = ctx;
        mHandler = new Handler(mContext.getMainLooper());
        mainUiThreadId = Thread.currentThread().getId();
        density = mContext.getResources().getDisplayMetrics().density;
        width = mContext.getResources().getDisplayMetrics().widthPixels;
        height = mContext.getResources().getDisplayMetrics().heightPixels;
        strDeviceId = getDeviceId();

		try {
			// The version has to be read before getUserAgent below, because the user agent string
			// embeds it.
			strLocalversion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			strLocalversion = "";
			e.printStackTrace();
		}
		
        strUserAgent = getUserAgent();
        
		// Only screens of at least 480 wide and 800 high count as high display.
		if (width >= 480 && height >= 800) {
			isHighDisplay = true;
		} else {
			isHighDisplay = false;
		}
        
        // The current network type is read before the receiver is registered, so commType is set
        // even before the first broadcast arrives.
        receiver = new NetBroadCastReceiver(ApplicationHelper.getInstance());
        commType = receiver.searchCommuType(mContext);
        
        mContext.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        // Cache setup failures are only printed, so initEnv still completes.
        try {
			FileCacheStore.Init(mContext, 268435456L, 2147483648L);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			FileStore.Init(mContext);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Unregisters the receiver through the mContext stored by initEnv; ctx is passed only to
     * FileCacheStore.
     */
    public static void uninitEnv(Context ctx){
		FileCacheStore.UnInit(ctx);
		mContext.unregisterReceiver(receiver);
		receiver = null;
    }
    
    /**
     * Looks at the top task only. An empty task list counts as being in the foreground.
     */
    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if(!tasks.isEmpty()){
            ComponentName topActivity = tasks.get(0).topActivity;
            if(!topActivity.getPackageName().equals(mContext.getPackageName())) return true;
		}
		return false;
	}
	
	public static String  getTopActivityName() {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if(!tasks.isEmpty()){
            return tasks.get(0).topActivity.getShortClassName();
		}
		return null;
	}
	
	public static void setBackgroundState(boolean isBackground){
		backgroundStat = isBackground;
	}
	public static boolean getBackgroundState(){
		return backgroundStat;
	}

	@Override
	public void commuTypeChange(int nType) {
		ApplicationHelper.commType = nType;
		Intent intent = new Intent(AZusIntentConstant.ACTION_NETWORK_CHANGE);
		intent.putExtra("nettype", commType);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	public static String getStrDeviceId() {
		return strDeviceId;
	}

	public static void setStrDeviceId(String strDeviceId) {
		ApplicationHelper.strDeviceId = strDeviceId;
	}

	public static String getStrMarketType() {
		return strMarketType;
	}

	public static void setStrMarketType(String strMarketType) {
		ApplicationHelper.strMarketType = strMarketType;
	}

	public static String getStrLocalversion() {
		return strLocalversion;
	}

	public static void setStrLocalversion(String strLocalversion) {
		ApplicationHelper.strLocalversion = strLocalversion;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(int versionCode) {
		ApplicationHelper.versionCode = versionCode;
	}

	
	public static String getStrUserAgent() {
		return strUserAgent;
	}

	public static void setStrUserAgent(String strUserAgent) {
		ApplicationHelper.strUserAgent = strUserAgent;
	}

	public static int getCommType() {
		return commType;
	}

	public static void setCommType(int commType) {
		ApplicationHelper.commType = commType;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static void setDownloadUrl(String downloadUrl) {
		ApplicationHelper.downloadUrl = downloadUrl;
	}

	public static boolean isShouldUpdate() {
		return shouldUpdate;
	}

	public static void setShouldUpdate(boolean shouldUpdate) {
		ApplicationHelper.shouldUpdate = shouldUpdate;
	}

	public static String getUpdateDesc() {
		return updateDesc;
	}

	public static void setUpdateDesc(String updateDesc) {
		ApplicationHelper.updateDesc = updateDesc;
	}

}
