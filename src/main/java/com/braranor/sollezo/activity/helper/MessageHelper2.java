/*
 * Wraps the session store from DaoManager's profile DAO so callers can mark sessions read, flag,
 * mute, save and list them, and these helpers do nothing or return null when no DAO is available.
 * It also builds friend-event chat texts from string resources and the looked-up user's display
 * name, then sends them through the chat message service. The last part formats a message
 * timestamp into a TextView label in the app's current language, choosing a relative or absolute
 * form by distance from the start of today.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.ChatUiNotifier;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SessionDao;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageHelper2 {

    /**
     * Marks the session read through the DAO, and does nothing at all when DaoManager has no
     * profile DAO.
     */
    public static void updateSession(String id, int chatType) {
        SessionDao dao = DaoManager.getInstance().getProfileDao();
        if (dao == null) {
            return;
        }
        dao.setSessionRead(id, chatType);
    }

    public static void updateSessionFlag(String id, int chatType, boolean flag) {
        SessionDao dao = DaoManager.getInstance().getProfileDao();
        if (dao == null) {
            return;
        }
        dao.setSessionFlag(id, chatType, flag);
    }

    /**
     * The session is first set muted in the store and only then are its messages cleared in the
     * UI. Without a DAO neither step runs, so the UI is not cleared either.
     */
    public static void removeSession(String sessionId, int sessionType) {
        SessionDao dao = DaoManager.getInstance().getProfileDao();
        if (dao == null) {
            return;
        }
        dao.setSessionMuted(sessionId, sessionType);

        ChatUiNotifier.clearSessionMessages(sessionId, sessionType);
    }

    /**
     * The text passed as the name is the winks_added_friend string resource, not a user's name.
     */
    public static void notifyFriendAdded(long uid, boolean isPush, boolean isSelfAdded) {
        String name =
                CocoApplication.getAppContext().getString(R.string.winks_added_friend);
        ServiceRegistry.getChatMessageService().updateChatFlags(uid, name,
                isPush, isSelfAdded);
    }

    /**
     * An unknown uid sends nothing. The text sent is the talkview_icocochat resource.
     */
    public static void sendWelcomeMessage(long uid) {
        UserModel dstUser = UserManager2.getUserById(uid);
        if (dstUser == null) {
            return;
        }
        dstUser.getNickName();

        String message = CocoApplication.getAppContext().getString(R.string.talkview_icocochat);
        ServiceRegistry.getChatMessageService().sendTextMessage(uid, message, null);
    }

    /**
     * With sendAcceptedNotice the chat field is updated with the nickname. Otherwise a text is
     * built with type 0, which takes the current user's display name and falls back to the
     * nickname only when there is no current user.
     */
    public static void notifyFriendAccepted(long uid, boolean isPush, boolean sendAcceptedNotice) {
        UserModel dstUser = UserManager2.getUserById(uid);
        if (dstUser == null) {
            return;
        }

        String name = dstUser.getNickName();

        if (sendAcceptedNotice) {
            ServiceRegistry.getChatMessageService().updateChatField(uid, name, isPush);
        } else {
            ServiceRegistry.getChatMessageService().sendTextMessage(uid,
                    getAcceptedFriendText(uid, name, 0), null);
        }

    }

    public static String getAcceptedFriendText(long uid, String name, int msg_type) {
        return buildAcceptedFriendText(uid, name, msg_type, false);
    }

    public static String buildAcceptedFriendText(long uid, String name, int msg_type,
                                                 boolean isNeedLangAr) {
        // Message types 504 and 508 name the other user; other types use the
        // current user unless isNeedLangAr is set.
        UserModel user = null;
        if (msg_type == 504) {
            user = UserManager2.getUserById(uid);
        } else if (msg_type == 508) {
            user = UserManager2.getUserById(uid);
        } else {
            if (!isNeedLangAr) {
                user = CurrentUserManager.getCurrentUser();
            } else {
                user = UserManager2.getUserById(uid);
            }
        }
        // A display name found by lookup replaces the passed name, so the passed name is used only
        // when the lookup returns null.
        if (user != null) {
            name = user.getDisplayName();
        }
        if (name == null) {
            name = "";
        }
        String message;
        // Each resource chosen here is formatted with a single string argument, the name.
        if (msg_type == 504) {
            message = CocoApplication.getAppContext()
                    .getString(R.string.msg_request_accepted_friend_acceptor);
        } else if (msg_type == 508) {
            message = CocoApplication.getAppContext()
                    .getString(R.string.contacts_push_notice);
        } else {
            if (isNeedLangAr) {
                message = CocoApplication.getAppContext()
                        .getString(R.string.push_notify_accepted_friend);
            } else {
                message = CocoApplication.getAppContext()
                        .getString(R.string.msg_request_accepted_friend);
            }
        }

        // An empty name still produces a message, formatted with an empty string.
        if (TextUtils.isEmpty(name)) {
            name = "";
            return String.format(message, name);
        }

        // Except for Arabic, only the part before the first space is shown
        String lang = LanguageManager.getInstance().getCurrentLanguage();
        if (!"ar".equalsIgnoreCase(lang)) {
            // For example, a display name "alpha beta" becomes "alpha", and a single-word name
            // stays whole.
            int index = name.trim().indexOf(" ");
            if (-1 != index) {
                name = name.substring(0, index);
            }
        }
        return String.format(message, name);
    }

    public static void noop(String sessionId, int chatType) {
    }

    /**
     * Returns null when loadSession finds no session for this type and id.
     */
    public static String getSessionName(String sid, int type) {
        SessionModel model = ChatMessageHelper.loadSession(type, sid);
        if (model != null) {
            return model.getSessionName();
        }
        return null;
    }

    public static void saveSession(SessionModel session) {
        SessionDao dao = DaoManager.getInstance().getProfileDao();
        if (dao == null) {
            return;
        }
        dao.saveSession(session);
    }

    /**
     * Today's messages show a time in the recent_today_format pattern, yesterday's show the
     * yesterday string, those from up to six days before today show the weekday name, and older
     * ones show yyyy-MM-dd.
     */
    public static void setDateLabel(TextView label, long createAt) {
        String curLang = LanguageManager.getInstance().getCurrentLanguage();
        Locale curLangLocale;
        // An empty language falls back to English. Otherwise a Locale is built from the language
        // code alone.
        if (TextUtils.isEmpty(curLang)) {
            curLangLocale = Locale.ENGLISH;
        } else {
            curLangLocale = new Locale(curLang);
        }

        Date other = new Date(createAt);
        Date today = AppUtils.getDayStart(new Date());
        Context context = CocoApplication.getAppContext();
        // diff is measured from midnight at the start of today, so it is negative for anything
        // before today.
        long diff = other.getTime() - today.getTime();
        if (diff >= 0) {
            SimpleDateFormat sdf =
                    new SimpleDateFormat(context.getString(R.string.recent_today_format),
                            curLangLocale);
            String date = sdf.format(other);
            label.setText(date);
        } else if (diff + 86400000 >= 0) {
            label.setText(R.string.yesterday);
        } else if (-diff < 518400000) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", curLangLocale);
            String date = sdf.format(other);
            label.setText(date);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", curLangLocale);
            String date = sdf.format(other);
            label.setText(date);
        }
    }

    /**
     * Always shows the year and month of the timestamp, with no relative wording.
     */
    public static void setMonthLabel(TextView label, long createAt) {
        String curLang = LanguageManager.getInstance().getCurrentLanguage();
        Locale curLangLocale;
        if (TextUtils.isEmpty(curLang)) {
            curLangLocale = Locale.ENGLISH;
        } else {
            curLangLocale = new Locale(curLang);
        }

        Date other = new Date(createAt);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", curLangLocale);
        String date = sdf.format(other);
        label.setText(date);
    }

    /**
     * Returns null rather than a list when there is no DAO, so callers must check for null.
     */
    public static List<Long> getSessionIdList() {
        SessionDao dao = DaoManager.getInstance().getProfileDao();
        if (dao == null) {
            return null;
        }
        return dao.getSessionIds();
    }

}
