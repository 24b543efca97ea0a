/*
 * Small static checks on plugin ids and relation types, plus a mapping from plugin ids to
 * notification drawables.
 */
package com.braranor.sollezo.activity.helper;

import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.R;

public class PluginUtil {

  /**
   * @return false for the built-in plugin ids and for 0, true otherwise
   */
  public static boolean isCustomPlugin(int pluginId) {
    // Any id other than the six listed enum values and 0 counts as custom, including negative ids.
    return pluginId != EPLUGINID.EPLUGINID_GROUP_CHAT.getValue() &&
        pluginId != EPLUGINID.EPLUGINID_P2P_CHAT.getValue() &&
        pluginId != EPLUGINID.EPLUGINID_SCAN_QRCODE.getValue() &&
        pluginId != EPLUGINID.EPLUGINID_SEARCH_FRIEND.getValue() &&
        pluginId != EPLUGINID.EPLUGINID_VOICE_CALL.getValue() &&
        pluginId != EPLUGINID.EPLUGINID_GROUP_NEARBY.getValue() &&
        pluginId != 0;
  }

  /**
   * @return true for the blocked relations of a profile (1 blocked, 9 blocked friend, 11 blocked
   *     system contact), whose big avatar is not opened
   */
  public static boolean isAvatarHidden(int relationType) {
    return relationType == 1 || relationType == 9 || relationType == 11;
  }

  /**
   * Compares against one of the values isCustomPlugin excludes, so a voice-call id is never
   * custom.
   */
  public static boolean isVoiceCallPlugin(int pluginId) {
    return pluginId == EPLUGINID.EPLUGINID_VOICE_CALL.getValue();
  }

  public static boolean isSystemMessageType(int pluginId) {
    return pluginId == 10 || pluginId == 11;
  }

  /**
   * Five specific ids have their own icons. Every other id, built-in plugin ids included, falls
   * back to icon_cocoid.
   */
  public static int getNotificationIcon(int pluginId) {
    switch (pluginId) {
      case 999000003:
        return R.drawable.icon_notification_peoplenearby;
      case 999000004:
        return R.drawable.icon_notification_shake;
      case 999000005:
        return R.drawable.icon_notification_contacts;
      case 999000014:
        return R.drawable.icon_notification_winks;
      case 999000026:
        return R.drawable.icon_notification_scanqr;
      default:
        return R.drawable.icon_cocoid;
    }
  }
}
