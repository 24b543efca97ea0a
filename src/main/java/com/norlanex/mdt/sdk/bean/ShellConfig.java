/*
 * Holds the parsed shell configuration: module configs by key, string mappings, placements by
 * integer id, hosts by HostKey, three dedicated placements, permission flags and a debug bitmask.
 * Each map field starts as an empty immutable map and each map setter replaces it with a read-only
 * view of the caller's map, so the lookups return null for unknown keys instead of failing before
 * configuration is loaded. setDebug must run before the three isXxxDebug getters report anything
 * but false, because it is the only place those cached flags are computed.
 */
package com.norlanex.mdt.sdk.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ShellConfig {

    /**
     * Returns null when no module was registered under the key, including before setModules is
     * called.
     */
    public AdConfig getAdConfig(String key) {
        return adConfigs.get(key);
    }

    /**
     * A live view of the current module map's values; after a later setModules call it still
     * reflects the old map.
     */
    public Collection<AdConfig> getAllAdconfigs() {
        return adConfigs.values();
    }

    private Map<String, AdConfig> adConfigs = Collections.emptyMap();

    private Map<String, String> mapps = Collections.emptyMap();

    private Map<Integer, Placement> placements = Collections.emptyMap();

    private Map<HostKey, String> hosts = Collections.emptyMap();

    private int gtPid;
    private int gt_tg;

    private int max_alert;
    private int debugFlags;
    private boolean castDebug, atDebug, gtDebug;

    /**
     * Named setModules rather than setAdConfigs, but it is the only writer of adConfigs.
     */
    public void setModules(Map<String, AdConfig> config) {
        this.adConfigs = Collections.unmodifiableMap(config);
    }

    public void setMapps(Map<String, String> mapps) {
        this.mapps = Collections.unmodifiableMap(mapps);
    }

    public Map<String, String> getMapps() {
        return mapps;
    }

    public void setPlacements(Map<Integer, Placement> placements) {
        this.placements = Collections.unmodifiableMap(placements);
    }

    public void setHosts(Map<HostKey, String> hosts) {
        this.hosts = Collections.unmodifiableMap(hosts);
    }

    public Map<Integer, Placement> getPlacements() {
        return placements;
    }

    public Placement getPlacement(Integer id) {
        return placements.get(id);
    }

    /**
     * Accepts the id as text; null or non-numeric input makes parseInt throw, which is swallowed
     * and turned into null, the same result as an unknown id. "7" looks up key 7.
     */
    public Placement getPlacement(String id) {
        try {
            return placements.get(Integer.parseInt(id));
        }catch (Exception e){
            return null;
        }
    }

    public String getHost(HostKey key) {
        return hosts.get(key);
    }

    public void setGtPid(int pid) {
        this.gtPid = pid;
    }

    public int getGtPid() {
        return gtPid;
    }
    public int getGt_tg() {
        return gt_tg;
    }

    public void setGt_tg(int tg) {
        this.gt_tg = tg;
    }

    private Placement notificationPlacement;

    public Placement getNotificationPlacement() {
        return notificationPlacement;
    }

    public void setNotificationPlacement(Placement notificationPlacement) {
        this.notificationPlacement = notificationPlacement;
    }

    private Placement iconPlacement;

    public Placement getIconPlacement() {
        return iconPlacement;
    }

    public void setIconPlacement(Placement iconPlacement) {
        this.iconPlacement = iconPlacement;
    }

    private Placement popUpPlacement;

    public Placement getPopUpPlacement() {
        return popUpPlacement;
    }

    public void setPopUpPlacement(Placement popUpPlacement) {
        this.popUpPlacement = popUpPlacement;
    }

    private boolean allow_vpn;
    private boolean allow_at;

    public boolean isAllow_vpn() {
        return allow_vpn;
    }

    public void setAllow_vpn(boolean allow_vpn) {
        this.allow_vpn = allow_vpn;
    }

    public boolean isAllow_at() {
        return allow_at;
    }

    public void setAllow_at(boolean allow_at) {
        this.allow_at = allow_at;
    }

    public int getMax_alert() {
        return max_alert;
    }

    public void setMax_alert(int max_alert) {
        this.max_alert = max_alert;
    }

    /**
     * Splits the mask into three cached flags: bit 0 cast, bit 1 at, bit 2 gt. For debug = 5
     * (binary 101) cast and gt are true and at is false; higher bits are kept in debugFlags but
     * not read.
     */
    public void setDebug(int debug) {
        this.debugFlags = debug;
        castDebug = isDebugFlagSet(0);
        atDebug = isDebugFlagSet(1);
        gtDebug = isDebugFlagSet(2);
    }

    /**
     * Tests one bit by shifting 1 left by pos; pos 2 gives mask 4.
     */
    private boolean isDebugFlagSet(int pos){
        return (debugFlags & (1 << pos)) != 0;
    }

    public boolean isCastDebug() {
        return castDebug;
    }

    public boolean isAtDebug() {
        return atDebug;
    }

    public boolean isGtDebug() {
        return gtDebug;
    }
}
