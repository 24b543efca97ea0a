/*
 * Pings the gate server with no waiting thread and tracks consecutive failures in
 * CheckLocalIpThread.failCount. A reply resets the counter and applies the same version,
 * pipe-mode, ping-time and prefs updates as the waiting variant. A failure increments the counter.
 * Only when no ping result was ever cached does it fall back to the last saved service URL and
 * start a retry thread.
 */
package com.braranor.sollezo.component.pipe.support;

import android.text.TextUtils;

import com.sollezo.PingServer;
import com.sollezo.RPCRunnable;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.TimeUtil;

import net.sf.j2s.ajax.SimplePipeRequest;

class CheckLocalIpThread$2 extends PingServer {
    @Override
    public String getHttpURL() {
        // Without a gate URL the fixed default is used; otherwise "/u/r" is appended to the gate
        // URL.
        String url = getGateURL();
        if (url == null || url.length() <= 0) {
            return "http://gate.example/u/r";
        }
        return new StringBuilder(String.valueOf(url)).append("/u/r").toString();
    }

    private void applyVersionInfo() {
        TimeUtil.latestVersion = this.version;
        TimeUtil.upgradeUrl = this.upgradeURL;
        TimeUtil.versionDesc = this.versionDesc;
        // Return code 10 marks an optional upgrade and 11 a required one; other codes clear both
        // flags.
        boolean z = this.returnCode == 10;
        TimeUtil.upgradeAvailable = z;
        z = this.returnCode == 11;
        TimeUtil.upgradeRequired = z;
        String country = this.country;
        if (!TextUtils.isEmpty(country)) {
            TimeUtil.country = country.toLowerCase();
        }
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        // Incremented here and zeroed in ajaxOut, so it counts failures since the last reply, e.g.
        // three failed pings in a row leave it at 3.
        CheckLocalIpThread.failCount = CheckLocalIpThread.failCount + 1;
        String last = CocoApplication.getPrefs().getString("last_ping_server_rpc_result", null);
        // When a cached result exists, nothing else happens: no URL fallback and no retry thread.
        if (last == null || last.length() <= 0) {
            last = CocoApplication.getPrefs().getString("last_pinged_service_url", null);
            // The saved URL is used only if it is non-empty and the current service URL is still
            // the built-in default.
            if (!(last == null || last.length() <= 0 || !"http://service0.example".equals(RPCRunnable.serviceURL))) {
                RPCRunnable.serviceURL = last;
            }
            // The retry runnable is given this ping object and runs on a new thread, so ajaxFail
            // returns without waiting.
            new Thread(new CheckLocalIpRetry(this)).start();
        }
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // A reply of any return code resets the counter, not just code 0.
        CheckLocalIpThread.failCount = 0;
        applyVersionInfo();
        if (this.cometMode != 0) {
            if (this.cometMode > 0) {
                SimplePipeRequest.switchToContinuumMode();
            } else {
                SimplePipeRequest.switchToQueryMode();
            }
        }
        CheckLocalIpThread.lastPingTime = System.currentTimeMillis();
        if (!isFromLocal()) {
            CocoApplication.getPrefs().putString("last_ping_server_rpc_result", serialize());
        }
        if (this.serviceURL != null && this.serviceURL.length() > 0) {
            RPCRunnable.serviceURL = this.serviceURL;
            CocoApplication.getPrefs().putString("last_pinged_service_url", this.serviceURL);
        }
    }
}
