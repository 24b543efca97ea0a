package com.braranor.sollezo.utils.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.obrilia.android.util.AZusLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The WiFi access points of the last scan, in the form the location lookup takes beside the cell
 * towers of {@link CellInfoCollector}: one object each with macAddress, signalStrength (dBm) and
 * age.
 */
public class WifiInfoCollector {

    private final WifiManager wifiManager;

    public WifiInfoCollector(Context context) {
        // Uses the application context so that the collector holds no activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public JSONArray getWifiAccessPoints() {
        JSONArray points = new JSONArray();
        // The results come from the last scan, not a new one. A null result leaves the array
        // empty.
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        if (results == null) {
            return points;
        }
        for (ScanResult result : results) {
            try {
                JSONObject json = new JSONObject();
                json.put("macAddress", result.BSSID);
                json.put("signalStrength", result.level);
                // Every point gets age 0, whatever the actual time since the scan.
                json.put("age", 0);
                points.put(json);
            } catch (Exception e) {
                AZusLog.e("WifiInfoCollector", e.getMessage());
            }
        }
        return points;
    }
}
