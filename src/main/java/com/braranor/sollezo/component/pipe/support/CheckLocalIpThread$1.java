/*
 * Pings the gate server and reports the outcome to a thread waiting on a shared one-byte array. On
 * a reply, it stores version and upgrade data in TimeUtil, may switch the pipe mode and records
 * the ping time. It also saves the serialized result and the service URL in prefs, then writes 1
 * or 2 into the array and notifies. On failure, it may restore the last saved service URL, writes
 * 2 and notifies. The waiter has to wait on that same array object to be woken.
 */
package com.braranor.sollezo.component.pipe.support;

import android.text.TextUtils;

import com.sollezo.PingServer;
import com.sollezo.RPCRunnable;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.TimeUtil;

import net.sf.j2s.ajax.SimplePipeRequest;

class CheckLocalIpThread$1 extends PingServer {
    // Index 0 is set to 1 on success and 2 on failure before the waiter is notified.
    private final byte[] resultHolder;

    CheckLocalIpThread$1(byte[] holder) {
        this.resultHolder = holder;
    }

    @Override
    public String getHttpURL() {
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
        // Code 10 sets only the optional-upgrade flag and 11 only the required one; any other code
        // clears both.
        boolean z = this.returnCode == 10;
        TimeUtil.upgradeAvailable = z;
        z = this.returnCode == 11;
        TimeUtil.upgradeRequired = z;
        String country = this.country;
        // An empty country leaves the earlier value in place; a non-empty one is stored in lower
        // case.
        if (!TextUtils.isEmpty(country)) {
            TimeUtil.country = country.toLowerCase();
        }
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        String last = CocoApplication.getPrefs().getString("last_pinged_service_url", null);
        // The saved URL replaces the current one only when it is non-empty and the current one is
        // still the built-in default service URL.
        if (!(last == null || last.length() <= 0 || !"http://service0.example".equals(RPCRunnable.serviceURL))) {
            RPCRunnable.serviceURL = last;
        }
        // The result byte is written before notify, so the woken thread reads 2.
        this.resultHolder[0] = (byte) 2;
        synchronized (this.resultHolder) {
            this.resultHolder.notify();
        }
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        applyVersionInfo();
        // Positive cometMode selects continuum mode, negative selects query mode, and zero leaves
        // the mode unchanged.
        if (this.cometMode != 0) {
            if (this.cometMode > 0) {
                SimplePipeRequest.switchToContinuumMode();
            } else {
                SimplePipeRequest.switchToQueryMode();
            }
        }
        CheckLocalIpThread.lastPingTime = System.currentTimeMillis();
        // Only fresh server replies overwrite the cached result; CheckLocalIpThread$2 reads the
        // same key to decide whether to retry.
        if (!isFromLocal()) {
            CocoApplication.getPrefs().putString("last_ping_server_rpc_result", serialize());
        }
        if (this.serviceURL != null && this.serviceURL.length() > 0) {
            RPCRunnable.serviceURL = this.serviceURL;
            CocoApplication.getPrefs().putString("last_pinged_service_url", this.serviceURL);
        }
        // Only code 0 is success, so codes 10 and 11 still report 2 to the waiter even though
        // their upgrade flags were applied.
        if (this.returnCode == 0) {
            this.resultHolder[0] = (byte) 1;
        } else {
            this.resultHolder[0] = (byte) 2;
        }
        synchronized (this.resultHolder) {
            this.resultHolder.notify();
        }
    }
}
