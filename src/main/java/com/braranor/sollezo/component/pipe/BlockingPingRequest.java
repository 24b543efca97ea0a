/*
 * Pings the gate server and, on a reply, copies the version, upgrade, country, comet-mode and
 * service URL data into shared static state, then wakes one thread waiting on the pingResult
 * array. Success shows only as pingResult[0] set to 1 when returnCode is 0. A failure only
 * restores the remembered service URL and notifies, leaving index 0 as the caller set it. A waiter
 * must hold this same array, since both callbacks notify its monitor.
 */
package com.braranor.sollezo.component.pipe;

import android.text.TextUtils;

import com.sollezo.PingServer;
import com.sollezo.RPCRunnable;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.ClientUtils;
import com.braranor.sollezo.util.Logger;

import net.sf.j2s.ajax.SimplePipeRequest;

class BlockingPingRequest extends PingServer
{
  final CocoNetworkPipe pipe;
  // serves as both the wait lock and the success flag (index 0)
  private final byte[] pingResult;

  BlockingPingRequest(CocoNetworkPipe pipe, byte[] pingResult)
  {
    this.pipe = pipe;
    this.pingResult = pingResult;
  }

  @Override
  public String getHttpURL()
  {
    // A gate URL of "X" yields "X/u/r". A null or empty gate URL falls back to the fixed default
    // address.
    String str1 = getGateURL();
    return (str1 != null) && (str1.length() > 0)
        ? new StringBuilder(String.valueOf(str1)).append("/u/r").toString() : "http://gate.chat.example/u/r";
  }

  private void applyPingResult()
  {
    Logger.log("Coco.CocoNetworkPipe", "version=" + this.version);
    Logger.log("Coco.CocoNetworkPipe", "upgradeURL=" + this.upgradeURL);
    ClientUtils.latestVersion = this.version;
    ClientUtils.upgradeURL = this.upgradeURL;
    ClientUtils.versionDesc = this.versionDesc;
    // returnCode 10 sets only upgradeRequired, 11 sets only upgradeAvailable, and any other code,
    // such as 0, clears both.
    ClientUtils.upgradeRequired = this.returnCode == 10;
    ClientUtils.upgradeAvailable = this.returnCode == 11;
    String str = this.country;
    if (!TextUtils.isEmpty(str))
      ClientUtils.country = str.toLowerCase();
  }

  @Override
  public void ajaxFail()
  {
    super.ajaxFail();
    Logger.log("Coco.CocoNetworkPipe", "PingServer ajaxFail");
    String str = CocoApplication.getPrefs().getString("last_pinged_service_url", null);
    // The stored URL replaces RPCRunnable.serviceURL only while that is still the built-in
    // default, so a URL already set by a successful ping is kept.
    if ((str != null) && ("http://service0.chat.example".equals(RPCRunnable.serviceURL)))
      RPCRunnable.serviceURL = str;
    synchronized (this.pingResult)
    {
      this.pingResult.notify();
    }
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    applyPingResult();
    // cometMode 0 leaves the mode unchanged. A positive value switches to continuum mode and a
    // negative value switches to query mode.
    if (this.cometMode != 0)
    {
      if (this.cometMode > 0)
        SimplePipeRequest.switchToContinuumMode();
      else
        SimplePipeRequest.switchToQueryMode();
    }
    CocoNetworkPipe.lastPingTime = System.currentTimeMillis();
    Logger.log("Coco.CocoNetworkPipe", "PingServer return:" + this.serviceURL);
    if ((this.serviceURL != null) && (this.serviceURL.length() > 0))
    {
      RPCRunnable.serviceURL = this.serviceURL;
      CocoApplication.getPrefs().putString("last_pinged_service_url", this.serviceURL);
    }
    // Upgrade codes 10 and 11 still notify but leave index 0 unchanged.
    if (this.returnCode == 0)
      this.pingResult[0] = 1;
    synchronized (this.pingResult)
    {
      this.pingResult.notify();
    }
  }
}
