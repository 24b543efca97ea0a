package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.common.network.NetworkExecutor;
import com.norlanex.mdt.sdk.common.network.NetworkInfo;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;

public class ReportSender {
    private static int state = 1;
    private static int counter = 0;

    public static void postJson(Context context, JSONObject jsonObject) {
        // (a & b) + (a | b) equals a + b, so i is state + 26 and i2 is i - 1; with state 1, i2 is
        // 26, which is even, so the first branch runs.
        int i = (state & 26) + (state | 26);
        int i2 = ((i | -1) << 1) - ~i;
        counter = i2 % 128;
        boolean even = i2 % 2 == 0;
        try {
            if (even) {
                AdShellManager.getInstance().replaceWebContent(jsonObject.toString());
            } else {
                AdShellManager.getInstance().replaceWebContent(jsonObject.toString());
                // always throws an ArithmeticException, which is logged below
                int trap = 70 / 0;
            }
            int i3 = state + 16 - 1;
            counter = i3 % 128;
            boolean odd = i3 % 2 != 0;
        } catch (Throwable t) {
            AdtLog.logDebug("work error", t);
        }
        int i4 = state;
        int i5 = (i4 & 27) + (i4 | 27);
        counter = i5 % 128;
        boolean odd = i5 % 2 != 0;
    }

    public static void sendReport(Context context, JSONObject jsonObject, String path, String action, String mode, String placementId) {
        DeviceInfo deviceInfo;
        JSONObject data;
        AdtLog.logDebug("do at report:" + action);
        try {
            deviceInfo = DeviceInfo.getInstance(context);
            data = new JSONObject();
            data.put("k", AdtAds.getAppKey(context));
            data.put("d", deviceInfo.getParam("gaid"));
            data.put("v", 181);
            data.put("ap", action);
            data.put("ppid", placementId);
            data.put("m", mode);
            data.put("is_sand", "false");
            data.put("pp", context.getPackageName());
            data.put("os", "1");
            // This adds to the caller's object in place. If any put throws, the report is still
            // sent with whatever was already added.
            jsonObject.put("mats", Materials.collect());
            jsonObject.put("data", data);
            int i2 = ((state & 37) - (~(state | 37))) - 1;
            counter = i2 % 128;
            boolean odd = i2 % 2 != 0;
        } catch (Throwable t) {
            ErrorLogger.logError("do report error", t);
        }
        String host = AdConfigHelper.getHost(context, HostType.tk);
        if (TextUtils.isEmpty(host)) {
            // This works out to counter + 63. After a first call from state 1, counter is 38,
            // giving 101, which is odd, so the exception leaves this method uncaught.
            int i3 = (((counter & 63) | (counter ^ 63)) << 1) - ((~counter & 63) | (counter & ~63));
            state = i3 % 128;
            if (i3 % 2 != 0) {
                // deliberately throws a NullPointerException
                ((ReportSender) null).superHashCode();
            }
            return;
        }
        try {
            String url = host + path + "?v=" + 181;
            // Only the encrypted form of the JSON is posted.
            byte[] body = CryptoUtil.encryptString(jsonObject.toString());
            NetworkInfo info = NetworkInfo.buildPostInfo(url, DeviceInfo.getInstance(context).getDefaultHeaders(context), null);
            info.setReqContent(body);
            NetworkExecutor.getInstance().doNetRequest(context, info, null);
            int i4 = state;
            int i5 = i4 & 3;
            int i6 = -(-(i5 << 1));
            int i7 = (i4 | 3) & (~i5);
            int i8 = (i6 & i7) + (i6 | i7);
            counter = i8 % 128;
            boolean odd = i8 % 2 != 0;
        } catch (Exception e) {
            AdtLog.logDebug(e.toString());
        }
        // This works out to counter + 17. After a successful send from state 1, counter is 4 and
        // state becomes 21.
        int i9 = ((counter & 18) + (counter | 18)) - 1;
        state = i9 % 128;
        boolean odd = i9 % 2 != 0;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
