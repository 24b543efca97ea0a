package com.braranor.sollezo.activity.chat.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.activity.contacts.SelectContactsActivity;
import com.braranor.sollezo.activity.friends.FindFriendsActivity;
import com.braranor.sollezo.activity.setting.AboutActivity;
import com.braranor.sollezo.activity.setting.BlockListActivity;
import com.braranor.sollezo.activity.setting.ChangePasswordActivity;
import com.braranor.sollezo.activity.setting.EditProfileActivity;
import com.braranor.sollezo.activity.setting.GeneralSettingNotificationsActivity;
import com.braranor.sollezo.activity.setting.GeneralSettingPrivacyActivity;
import com.braranor.sollezo.activity.setting.HelpActivity;
import com.braranor.sollezo.activity.setting.TeamsOfServiceActivity;
import com.braranor.sollezo.activity.setting.cleardata.ClearDataActivity;
import com.braranor.sollezo.activity.social.condition.ConditionManager;
import com.braranor.sollezo.activity.social.friendcircle.SelfMomentActivity;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearbyCreateRuleActivity;
import com.braranor.sollezo.activity.social.wink.WinkAboutMeActivity;
import com.braranor.sollezo.activity.sticker.CustomStickerListActivity;
import com.braranor.sollezo.activity.sticker.StickerDetailActivity;
import com.braranor.sollezo.activity.sticker.StickerListActivity;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes coco:// links to the matching screen; any other URI is opened in
 * the in-app web view.
 */
public final class DeepLinkRouter {

    /**
     * String entry point: a null context or a null or empty string is ignored; otherwise the text
     * is parsed with Uri.parse and routed by handleUri.
     */
    public static void handleUrl(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        handleUri(context, Uri.parse(scheme));
    }

    /**
     * Picks in-app routing or the web view by scheme alone; for coco links the screen is chosen
     * from the path segments, not from the URI host.
     */
    public static void handleUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        if ("coco".equals(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            if (segments == null) {
                return;
            }
            final int N = segments.size();
            if (N > 0) {
                // Copied so handlers can pop segments with remove(0) without touching the list
                // returned by the Uri.
                List<String> l = new ArrayList<String>(segments);
                // The first segment is the route key and is removed, leaving only sub-route
                // segments in l; a key matching none of the branches below falls through and
                // nothing opens.
                String host = l.remove(0);
                if ("nearby".equals(host)) {
                    openNearby(context, uri, l);
                } else if ("groupnearby".equals(host)) {
                    openGroupNearby(context, uri, l);
                } else if ("shakeshake".equals(host)) {
                    openShakeShake(context, uri, l);
                } else if ("winks".equals(host)) {
                    openWinks(context, uri, l);
                } else if ("contacts".equals(host)) {
                    openContacts(context, uri, l);
                } else if ("adduser".equals(host)) {
                    openAddUser(context, uri, l);
                } else if ("inviteuser".equals(host)) {
                    openInviteUser(context, uri, l);
                } else if ("more".equals(host)) {
                    openMore(context, uri, l);
                } else if ("profile".equals(host)) {
                    openProfile(context, uri, l);
                } else if ("verifynumber".equals(host)) {
                    openVerifyNumber(context, uri, l);
                } else if ("changepassword".equals(host)) {
                    openChangePassword(context, uri, l);
                } else if ("stickercenter".equals(host)) {
                    openStickerCenter(context, uri, l);
                } else if ("sticker".equals(host)) {
                    openSticker(context, uri, l);
                } else if ("settings".equals(host)) {
                    openSettings(context, uri, l);
                } else if ("faq".equals(host)) {
                    openFaq(context, uri, l);
                } else if ("tos".equals(host)) {
                    openTos(context, uri, l);
                } else if ("moments".equals(host)) {
                    openMoments(context, uri, l);
                }
            }
        } else {
            // Non-coco URIs, for example an https link, are shown in the in-app browser with the
            // whole URI string.
            Intent intent = new Intent();
            intent.setClass(context, CustomWebviewActivity.class);
            intent.putExtra("KEY_URL", uri.toString());
            context.startActivity(intent);
        }
    }

    /**
     * Acts only when no segment follows the route; the integer selects the social screen and
     * differs for each social route here: 2 nearby, 1 groupnearby, 4 shakeshake, 3 winks, 5
     * moments.
     */
    private static void openNearby(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            ConditionManager.startSocialActivity(context, 2);
        }
    }

    /**
     * groupnearby alone opens the social screen, groupnearby/create opens the create-rule screen,
     * and any other second segment does nothing.
     */
    private static void openGroupNearby(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            ConditionManager.startSocialActivity(context, 1);
        } else {
            String host = list.remove(0);
            if ("create".equals(host)) {
                Intent intent = new Intent(context, GroupNearbyCreateRuleActivity.class);
                context.startActivity(intent);
            }
        }
    }

    private static void openShakeShake(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            ConditionManager.startSocialActivity(context, 4);
        }
    }

    private static void openWinks(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            ConditionManager.startSocialActivity(context, 3);
        }
    }

    private static void openContacts(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            String mode = uri.getQueryParameter("list");
            if ("coco".equals(mode)) {
                AppUtils.openMainTab(context, 1);
            }
        }
    }

    private static void openAddUser(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            Intent intent = new Intent(context, FindFriendsActivity.class);
            context.startActivity(intent);
        }
    }

    private static void openInviteUser(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            String mode = uri.getQueryParameter("mode");
            Intent intent = new Intent(context, SelectContactsActivity.class);
            intent.putExtra("extra_from", 2);
            // Select-all is on unless the mode query is exactly none: a missing mode (null) or
            // mode=all both put true into extra_selectall, and mode=none puts false.
            boolean all = false;
            if (!"none".equals(mode)) {
                all = true;
            }
            intent.putExtra("extra_selectall", all);
            context.startActivity(intent);
        }
    }

    private static void openMore(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            AppUtils.openMainTab(context, 3);
        }
    }

    /**
     * profile alone opens profile editing; profile/about opens WinkAboutMeActivity with the action
     * action_edit_profile; other sub-routes are ignored.
     */
    private static void openProfile(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            Intent intent = new Intent(context, EditProfileActivity.class);
            context.startActivity(intent);
        } else {
            String host = list.remove(0);
            if ("about".equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, WinkAboutMeActivity.class);
                intent.setAction("action_edit_profile");
                context.startActivity(intent);
            }
        }
    }

    /**
     * stickercenter alone opens the sticker list; stickercenter/settings opens the custom sticker
     * list.
     */
    private static void openStickerCenter(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(context, StickerListActivity.class);
            context.startActivity(intent);
        } else {
            String host = list.remove(0);
            if ("settings".equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, CustomStickerListActivity.class);
                context.startActivity(intent);
            }
        }
    }

    private static void openSticker(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            return;
        }
        String stickerIdString = list.remove(0);
        long stickerId;
        try {
            stickerId = Long.parseLong(stickerIdString);
        } catch (Exception e) {
            return;
        }
        Intent intent = new Intent(context, StickerDetailActivity.class);
        intent.putExtra("STICKER_ID", stickerId);
        intent.putExtra("FROM_CHAT", true);
        context.startActivity(intent);
    }

    /**
     * settings has no screen of its own, so at least one sub-route is required; the recognised
     * ones are notifications, privacy, cleardata and about.
     */
    private static void openSettings(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            return;
        }
        String host = list.remove(0);
        if ("notifications".equals(host)) {
            Intent intent = new Intent(context, GeneralSettingNotificationsActivity.class);
            context.startActivity(intent);
        } else if ("privacy".equals(host)) {
            // settings/privacy opens the privacy screen; settings/privacy/blocklist goes one level
            // deeper to the block list, and any other third segment does nothing.
            if (list.size() == 0) {
                Intent intent = new Intent(context, GeneralSettingPrivacyActivity.class);
                context.startActivity(intent);
            } else {
                host = list.remove(0);
                if ("blocklist".equals(host)) {
                    Intent intent = new Intent(context, BlockListActivity.class);
                    context.startActivity(intent);
                }
            }
        } else if ("cleardata".equals(host)) {
            Intent intent = new Intent(context, ClearDataActivity.class);
            context.startActivity(intent);
        } else if ("about".equals(host)) {
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Takes no sub-route. Without a current user from CurrentUserManager the link does nothing.
     */
    private static void openVerifyNumber(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            CurrentUser mCurUser = CurrentUserManager.getCurrentUser();
            if (mCurUser == null)
                return;
            // A user whose phone is already verified gets a short toast instead of being sent
            // through the bind-phone flow again.
            if (mCurUser.isPhoneAuth()) {
                Toast.makeText(context, R.string.inappver_num_verified, Toast.LENGTH_SHORT).show();
            } else {
                BindPhoneHelper.startBindPhone(context, 7);
            }
        }
    }

    private static void openChangePassword(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            context.startActivity(intent);
        }
    }

    private static void openFaq(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            Intent intent = new Intent(context, HelpActivity.class);
            context.startActivity(intent);
        }
    }

    private static void openTos(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            Intent intent = new Intent(context, TeamsOfServiceActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * moments alone opens the social screen with 5; moments/mymoments opens the current user's own
     * moments.
     */
    private static void openMoments(Context context, Uri uri, List<String> list) {
        if (list.isEmpty()) {
            ConditionManager.startSocialActivity(context, 5);
        } else {
            String host = list.remove(0);
            if ("mymoments".equals(host)) {
                // With no current user the mymoments link does nothing, since its screen needs the
                // user id passed as cocoIdIndex.
                CurrentUser user = CurrentUserManager.getCurrentUser();
                if (user != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, SelfMomentActivity.class);
                    intent.putExtra("cocoIdIndex", user.getUserId());
                    context.startActivity(intent);
                }
            }
        }
    }
}
