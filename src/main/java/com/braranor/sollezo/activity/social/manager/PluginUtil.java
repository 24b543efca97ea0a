/*
 * Static helpers for the social plugin screens. getPlugins builds a fixed set of five models, ids
 * 1 to 5, each paired with a server id. It sets each model's active flag from the config map and
 * from how the current user's regVersion compares with a fixed version string. fillResources then
 * attaches the name, icons and description that the activities display, keyed by the same ids.
 * sortById turns a map of models into a list ordered by model id, and loadProfileChecks fills five
 * shared static flags from a separate set of profilecheck config keys.
 */
package com.braranor.sollezo.activity.social.manager;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.PluginMgrModel;
import com.braranor.sollezo.httpservice.action.UpdateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginUtil {

    public static List<PluginMgrModel> getPlugins() {
        HashMap<String, String> configMap = CocoConfigManager.getInstance().getConfigMap();
        // Stays -1 when there is no current user, regVersion is empty or the comparison throws,
        // which sends the code down the all-enabled branch below.
        int compareVersion = -1;
        try{
            if(CurrentUserManager.getCurrentUser() != null) {
                String version = CurrentUserManager.getCurrentUser().regVersion;
                AZusLog.d("PluginUtil", "regVersion = "+version);
                if (!TextUtils.isEmpty(version)) {
                    compareVersion = UpdateManager.compareVersion(version, "7.3.5");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Starting defaults: moments, groups nearby and shake on; look around and wink off.
        boolean momentsFlag = true;
        boolean groupsNearbyFlag = true;
        boolean lookAroundFlag = false;
        boolean shakeFlag = true;
        boolean winkFlag = false;
        // Config is read only when the map has entries, a user is present and the comparison is
        // not negative. With an empty map the defaults above stand, so look around and wink stay
        // off.
        if(null != configMap && configMap.size() > 0 && CurrentUserManager.getCurrentUser() != null && compareVersion >= 0) {
            // A missing key keeps the default. A present value becomes true only for the text true
            // in any letter case, as Boolean.valueOf does, so a value such as 1 gives false.
            momentsFlag = configMap.get("social.switcher.999000030") == null ? true : Boolean.valueOf(configMap.get("social.switcher.999000030"));

            groupsNearbyFlag = configMap.get("social.switcher.999000028") == null ? true : Boolean.valueOf(configMap.get("social.switcher.999000028"));

            lookAroundFlag = configMap.get("social.switcher.999000029") == null ? false : Boolean.valueOf(configMap.get("social.switcher.999000029"));

            shakeFlag = configMap.get("social.switcher.999000004") == null ? true : Boolean.valueOf(configMap.get("social.switcher.999000004"));

            winkFlag= configMap.get("social.switcher.999000027") == null ? false : Boolean.valueOf(configMap.get("social.switcher.999000027"));
        }
        // A negative comparison, including the -1 fallback, overrides every switch and turns all
        // five plugins on whatever the config says.
        if (compareVersion < 0) {
            winkFlag = true;
            lookAroundFlag = true;
            momentsFlag = true;
            groupsNearbyFlag = true;
            shakeFlag = true;
        }
        // The ids set below are the values that fillResources and the config screen's
        // confirmDisable switch on. Each setCreateTime reads the clock separately, so the times
        // may differ slightly.
        List<PluginMgrModel> pluginMgrs = new ArrayList<>();
        PluginMgrModel pluginMgr;

        // Moments id = 999000030
        pluginMgr = new PluginMgrModel();
        pluginMgr.setId(1);
        pluginMgr.setServerId(999000030L);
        pluginMgr.setCreateTime(System.currentTimeMillis());
        pluginMgr.setIsActive(momentsFlag);
        pluginMgrs.add(pluginMgr);

        // Groups Nearby = 999000028
        pluginMgr = new PluginMgrModel();
        pluginMgr.setId(2);
        pluginMgr.setServerId(999000028L);
        pluginMgr.setCreateTime(System.currentTimeMillis());
        pluginMgr.setIsActive(groupsNearbyFlag);
        pluginMgrs.add(pluginMgr);

        // Look around = 999000029
        pluginMgr = new PluginMgrModel();
        pluginMgr.setId(3);
        pluginMgr.setServerId(999000029L);
        pluginMgr.setCreateTime(System.currentTimeMillis());
        pluginMgr.setIsActive(lookAroundFlag);
        pluginMgrs.add(pluginMgr);

        // Shake = 999000004
        pluginMgr = new PluginMgrModel();
        pluginMgr.setId(4);
        pluginMgr.setServerId(999000004L);
        pluginMgr.setCreateTime(System.currentTimeMillis());
        pluginMgr.setIsActive(shakeFlag);
        pluginMgrs.add(pluginMgr);

        // Wink = 999000027
        pluginMgr = new PluginMgrModel();
        pluginMgr.setId(5);
        pluginMgr.setServerId(999000027L);
        pluginMgr.setCreateTime(System.currentTimeMillis());
        pluginMgr.setIsActive(winkFlag);
        pluginMgrs.add(pluginMgr);

        return pluginMgrs;
    }

    /**
     * Sets resources on the instance it is given and returns that same instance. Null gives null,
     * and an id outside 1 to 5 leaves the resource fields untouched. The description text is
     * resolved through the application context.
     */
    public static PluginMgrModel fillResources(PluginMgrModel pluginModel) {
        if (pluginModel == null) {
            return null;
        }
        switch (pluginModel.getId()) {
            case 1:
                pluginModel.setNameResId(R.string.moments);
                pluginModel.setResId(R.drawable.more_icon_mymoments);
                pluginModel.setBigImgResId(R.drawable.profile_moments);
                pluginModel.setDesc(CocoApplication.getAppContext().getString(R.string.moments_intro));
                break;
            case 2:
                pluginModel.setNameResId(R.string.social_groups_nearby);
                pluginModel.setResId(R.drawable.features_icon_groupsnearby);
                pluginModel.setBigImgResId(R.drawable.profile_groupsnearby);
                pluginModel.setDesc(CocoApplication.getAppContext().getString(R.string.groups_nearby_intro));
                break;
            case 3:
                pluginModel.setNameResId(R.string.social_look_around);
                pluginModel.setResId(R.drawable.features_icon_peoplenearby);
                pluginModel.setBigImgResId(R.drawable.profile_peoplenearby);
                pluginModel.setDesc(CocoApplication.getAppContext().getString(R.string.people_nearby_intro));
                break;
            case 4:
                pluginModel.setNameResId(R.string.social_shake);
                pluginModel.setResId(R.drawable.features_icon_shakeshake);
                pluginModel.setBigImgResId(R.drawable.profile_shakeshake);
                pluginModel.setDesc(CocoApplication.getAppContext().getString(R.string.shake_shake_intro));
                break;
            case 5:
                pluginModel.setNameResId(R.string.winks);
                pluginModel.setResId(R.drawable.features_icon_winks);
                pluginModel.setBigImgResId(R.drawable.profile_winks);
                pluginModel.setDesc(CocoApplication.getAppContext().getString(R.string.winks_intro));
                break;
        }
        return pluginModel;
    }

    /**
     * Orders entries ascending by the model's id, not by the map key, through a raw Comparator
     * that casts both arguments. For ids 3 and 1 the difference is 2, which is positive, so the id
     * 1 entry comes first. The map and every value in it must be non-null.
     */
    static public List<Map.Entry<Integer, PluginMgrModel>> sortById(Map<Integer, PluginMgrModel> data) {
        List<Map.Entry<Integer, PluginMgrModel>> list = new ArrayList<Map.Entry<Integer, PluginMgrModel>>(
                data.entrySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<Integer, PluginMgrModel>) o1, (Map.Entry<Integer, PluginMgrModel>) o2);
            }

            public int compareEntries(Map.Entry<Integer, PluginMgrModel> entryA,
                    Map.Entry<Integer, PluginMgrModel> entryB) {
                return (entryA.getValue().getId() - entryB.getValue().getId());
            }
        });

        return list;
    }

    /**
     * Shared static flags that are true until loadProfileChecks overwrites them; each keeps its
     * last value when a later call skips the update.
     */
    public static boolean momentsCheck = true;
    public static boolean groupsNearbyCheck = true;
    public static boolean lookAroundCheck = true;
    public static boolean shakeCheck = true;
    public static boolean winksCheck = true;

    public static void loadProfileChecks(){
        HashMap<String, String> configMap = CocoConfigManager.getInstance().getConfigMap();
        // Updates only when the map has entries and a user is present. Unlike getPlugins there is
        // no version check, and every missing key means true.
        if(configMap != null && configMap.size() > 0 && CurrentUserManager.getCurrentUser() != null) {
            momentsCheck = configMap.get("social.profilecheck.999000030") == null ? true : Boolean.valueOf(configMap.get("social.profilecheck.999000030"));

            groupsNearbyCheck = configMap.get("social.profilecheck.999000028") == null ? true : Boolean.valueOf(configMap.get("social.profilecheck.999000028"));

            lookAroundCheck = configMap.get("social.profilecheck.999000029") == null ? true : Boolean.valueOf(configMap.get("social.profilecheck.999000029"));

            shakeCheck = configMap.get("social.profilecheck.999000004") == null ? true : Boolean.valueOf(configMap.get("social.profilecheck.999000004"));

            winksCheck = configMap.get("social.profilecheck.999000027") == null ? true : Boolean.valueOf(configMap.get("social.profilecheck.999000027"));
        }
    }
}
