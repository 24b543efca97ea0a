/*
 * Handles two server system notifications that make the long connection reconnect through
 * MobRpcJNet. SwitchSrvNtf carries a UTF-8 JSON body. Its accesssrv field is a comma-separated
 * server list, and an optional alloturl replaces the allocation URL. The cached login servers are
 * replaced before logging out and starting login again. UidMaySwitchDevNtf ignores its body and
 * only logs out and starts login again.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.text.TextUtils;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.JSONUtils;

import org.json.JSONObject;

public class ServerSystemNotifyImpl extends ServerNotifyImplBase {
    @RpcServerNotifyMethod(methodName = "SwitchSrvNtf")
    public void onReceivedSwitchSrv(String name, byte[] body) {
        try {
            String str = new String(body, "UTF-8");
            final JSONObject obj = new JSONObject(str);
            // getString throws when accesssrv is missing; the catch below then skips the reconnect
            // and leaves every server setting unchanged.
            String servers = obj.getString("accesssrv");
            String[] server = servers.split(",");
            String allotUrl = JSONUtils.getString(obj, "alloturl");
            if (!TextUtils.isEmpty(allotUrl)) {
                MobRpcJNet.sharedInstance().setAlloturl(allotUrl);
            }
            MobRpcJNet.sharedInstance().clearLastLoginServerCache();
            MobRpcJNet.sharedInstance().setLastLoginSrvs(server);
            MobRpcJNet.sharedInstance().logout();
            MobRpcJNet.sharedInstance().startLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RpcServerNotifyMethod(methodName = "UidMaySwitchDevNtf")
    public void onReceivedUidMaySwitchDevNtf(String name, byte[] body) {
        MobRpcJNet.sharedInstance().logout();
        MobRpcJNet.sharedInstance().startLogin();
    }
}
