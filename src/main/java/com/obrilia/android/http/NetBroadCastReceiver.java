/*
 * Turns connectivity broadcasts into a single integer network code and passes it to an optional
 * listener. On each broadcast, onReceive looks up the active network through ConnectivityManager
 * and maps it with searchCommuType. It then calls commuTypeChange if a listener is still attached.
 */
package com.obrilia.android.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetBroadCastReceiver extends BroadcastReceiver {
    private NetworkStateListener listener;

    public NetBroadCastReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int commuType = searchCommuType(context);
        if (listener != null)
            listener.commuTypeChange(commuType);
    }

    /**
     * Codes: 0 for no active network and 1 for Wi-Fi. 2 covers mobile with empty or unlisted extra
     * info, and every other network type. 3 to 6 cover the four listed mobile extra-info strings.
     */
    public int searchCommuType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // 0: 无网络
        int commuType = 0;
        if (info != null) {
            switch (info.getType()) { // Search network type
                // WIFI network
                case ConnectivityManager.TYPE_WIFI:
                    commuType = 1;
                    break;
                // Mobile network
                case ConnectivityManager.TYPE_MOBILE:
                    String extraInfo = info.getExtraInfo();
                    if (!TextUtils.isEmpty(extraInfo)) {
                        // Matching ignores case. Extra info "CMWAP" lowercases to "cmwap" and
                        // gives 3, while an unlisted value stays 0 and becomes 2 below.
                        String s = extraInfo.toLowerCase();
                        if (s.equals("cmwap")) {
                            commuType = 3;
                        } else if (s.equals("uniwap")) {
                            commuType = 4;
                        } else if (s.equals("ctwap")) {
                            commuType = 6;
                        } else if(s.equals("3gwap")) {
                            commuType = 5;
                        }
                    }
                    if (commuType == 0) {
                        commuType = 2;
                    }
                    break;
                // Other network types
                default:
                    commuType = 2;
                    break;
            }

        }

        return commuType;

    }

    /**
     * After this, each broadcast is still mapped to a code but is no longer delivered.
     */
    public void removeNetworkStateListener() {
        this.listener = null;
    }

    public interface NetworkStateListener {
        public void commuTypeChange(int stateCommuType);
    }
}
