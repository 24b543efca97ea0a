/*
 * Reads, filters, sorts and updates locally stored friendship notifications through the
 * NotificationDao from DaoManager, and returns empty results or sentinels when that DAO is
 * missing. The central visibility rule: notifications from blocked users are hidden, and friend or
 * match notifications show only while the sender is still a friend. getValidNotifications,
 * getAddRequests and getAddRequestCount combine getNotifications with that rule.
 * getNotificationText picks display text from friendship state, type and the sender's source code.
 * isStatusUnread tests for status 1, and the mark-read methods write 1.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.friendship.proto.EFriendshipMessageType;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.NotificationDao;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class NotificationHelper {
    /**
     * Never returns null: a missing DAO and a null list both give a new empty LinkedList.
     */
    public static List<NotificationModel> getNotifications(){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return new LinkedList<NotificationModel>();
        }
        List<NotificationModel> list =  dao.getAllNotifications();
        if(null == list){
            return new LinkedList<NotificationModel>();
        }
        return list;
    }

    public static void saveNotifications(List<NotificationModel> list, NotificationDao.Callback2 callback){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return;
        }
        dao.saveNotifications(list, callback);
    }

    public static void clearNotifications(){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return;
        }
        dao.clearNotifications();
    }

    /**
     * Sender ids of every stored notification except send-request ones; a sender with several
     * notifications appears several times.
     */
    public static List<Long> getFriendIds(){
        List<Long> ids = new ArrayList<Long>();
        List<NotificationModel> notifications = getNotifications();
        if(null == notifications){
            return ids;
        }
        for(NotificationModel n : notifications){
            if(isSendRequestType(n.getType())){
                continue;
            }
            ids.add(n.getFromId());
        }
        return ids;
    }

    public static  boolean  isAddType(int type){
        return type == EFriendshipMessageType.EFriendshipMessage_ADD.getValue();
    }

    public static  boolean  isMatchType(int type){
        return  type == EFriendshipMessageType.EFriendshipMessage_MATCH.getValue();
    }
    public static  boolean  isRecommendedType(int type){
        return  type == NotificationModel.TYPE_RECOMMENDED;
    }
    public static boolean isFriendType(int type){
        return  type == EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue();
    }

    public static boolean isSendRequestType(int type){
        return  type == NotificationModel.TYPE_SENDREQUEST;
    }

    /**
     * getTypeById yields -1 when there is no DAO or no stored record, and that value is then
     * tested like any type.
     */
    public static boolean isSendRequestById(long id){
        return isSendRequestType(getTypeById(id));
    }

    public static boolean isAddRequestById(long id){
        return isAddType(getTypeById(id));
    }

    /**
     * -1 is the sentinel for a missing DAO or a missing record.
     */
    private static int getTypeById(long id){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return -1;
        }
        NotificationModel model =  dao.getNotification(id);
        if(null != model){
            return model.getType();
        }
        return -1;
    }

    /**
     * Expects non-null notifications and a non-null user from UserManager2. For friends, match
     * gives the contact name or an empty string, and friend type gives text chosen by the user's
     * source. For non-friends, add type gives the stored message, and every other type,
     * recommended included, gives an empty string.
     */
    public static  String getNotificationText(NotificationModel notifications, int friendshipBy){
        String notificationTxt = "";
        UserModel user = UserManager2.getUserById(notifications.getFromId());
        int type = notifications.getType();

        if(FriendHelper.isFriend(user.getUserId())){
            if(NotificationHelper.isMatchType(type)){
                notificationTxt = user.getContactName();
                if(TextUtils.isEmpty(notificationTxt)){
                    notificationTxt = "";
                }
            }else if(NotificationHelper.isFriendType(type)){
                Context context = CocoApplication.getAppContext();
                // Each listed source code fills notify_from_source with a feature-name string; any
                // other source falls back to the caller-supplied string resource id friendshipBy.
                switch (user.getSource()){
                    case 999000004:
                        notificationTxt = context.getString(R.string.notify_from_source,context.getString(R.string.social_shake));
                        break;
                    case 999000003:
                        notificationTxt = context.getString(R.string.notify_from_source,context.getString(R.string.social_look_around));
                        break;
                    case 999000014:
                        notificationTxt = context.getString(R.string.notify_from_source, context.getString(R.string.winks));
                        break;
                    case 999000021:
                        notificationTxt = context.getString(R.string.notify_from_source, context.getString(R.string.chat_room));
                        break;
                    case 999000023:
                        notificationTxt = context.getString(R.string.notify_from_source, context.getString(R.string.opinion_question));
                        break;

                    default:
                        notificationTxt = CocoApplication.getAppContext().getString(friendshipBy);
                        break;
                }
            }
        }else{
            if(NotificationHelper.isAddType(type) ){
                notificationTxt = notifications.getMsg();
            }else if(NotificationHelper.isRecommendedType(type) ){
            }
        }
        return notificationTxt;
    }

    /**
     * Sorts in place by passing the times to AppUtils.compareLong in reversed order, n2 before n1.
     * Returns the same list object, or null for null input.
     */
    private static List<NotificationModel> sortByTime(List<NotificationModel> list){
        if(null != list){
            Collections.sort(list, new Comparator(){
                public int compare(Object o1, Object o2) {
                    NotificationModel notification1 = (NotificationModel)o1;
                    NotificationModel notification2 = (NotificationModel)o2;
                    return compareByTime(notification1, notification2);
                }

                public int compareByTime(NotificationModel n1, NotificationModel n2){
                    return AppUtils.compareLong(n2.getTime(), n1.getTime());
                }
            });
        }
        return list;
    }

    public static List<NotificationModel> getValidNotifications(){
        // Wrapped with Collections.synchronizedList; holds only notifications that pass
        // isValidNotification.
        List<NotificationModel> list = Collections.synchronizedList(new LinkedList<NotificationModel>());
        List<NotificationModel> notifications = getNotifications();
        if(null == notifications){
            return list;
        }
        for(NotificationModel n : notifications){
            if(isValidNotification(n)){
                list.add(n);
            }
        }
        return sortByTime(list);
    }

    /**
     * Picks visible notifications whose status is anything other than 1; these are the ones
     * markAllRead changes to 1.
     */
    private static List<NotificationModel> getUnreadNotifications(){
        List<NotificationModel> list = Collections.synchronizedList(new LinkedList<NotificationModel>());
        List<NotificationModel> notifications = getNotifications();
        if(null == notifications){
            return list;
        }
        for(NotificationModel n : notifications){
            if(isValidNotification(n) && !isStatusUnread(n.getStatus())){
                list.add(n);
            }
        }
        return list;
    }
    /**
     * Sets status 1 on each selected notification and saves all of them in one batch. If the DAO
     * is missing, nothing is saved and the callback is never called.
     */
    public static void markAllRead(NotificationDao.Callback2 callback){
        List<NotificationModel> list = getUnreadNotifications();
        if(null != list){
            for(NotificationModel n : list){
                n.setStatus(1);
            }
            NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
            if(null == dao){
                return;
            }
            dao.saveNotifications(list, callback);
        }
    }
    /**
     * On success returns the sender id (fromId), not a stored row id; returns -1 when the model or
     * the DAO is missing.
     */
    public static long saveNotification(NotificationModel notificationModel){
        if(null == notificationModel){
            return -1;
        }
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return -1;
        }
        dao.saveNotification(notificationModel);
        return notificationModel.getFromId();
	}

    public static void removeNotification(long notificationId){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return;
        }
        // -1 matches the failure value that saveNotification returns, so it is ignored.
        if(notificationId == -1){
            return;
        }
        dao.deleteNotification(notificationId);
    }

    public static void removeNotifications(List<Long> list){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return;
        }
        if(null == list || list.isEmpty()){
            return;
        }
        dao.deleteNotifications(list);
    }
    public static boolean isValidNotification(NotificationModel notificationModel){
        if(null == notificationModel){
            return false;
        }
        return  isVisibleNotification(notificationModel.getFromId(), notificationModel.getType());
    }
	
    public static NotificationModel getNotification(long notificationId){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return null;
        }
        return dao.getNotification(notificationId);
    }
    
    /**
     * Looks the record up by server id, not by local notification id.
     */
    public static NotificationModel getLatestNotification(long messageId){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return null;
        }
        return dao.getNotificationByServerId(messageId);
    }
    
    /**
     * Blocked senders are always hidden. For a friend, every type is visible; for a non-friend,
     * only types other than friend and match. Example: a match notification from someone no longer
     * a friend returns false.
     */
    public static boolean isVisibleNotification(long userId, int type){
        if(BlockHelper.isBlocked(userId)){
            return false;
        }
        return  FriendHelper.isFriend(userId) || (!isFriendType(type) && ! isMatchType(type));
    }

    /**
     * Keeps add-type notifications that are visible and whose sender is not currently a friend.
     */
    public static List<NotificationModel> getAddRequests(){
        List<NotificationModel> typeNotifications = new ArrayList<NotificationModel>();

        List<NotificationModel> list = getNotifications();
        if(null == list){
            return typeNotifications;
        }
        for(NotificationModel n : list){
            if(!isVisibleNotification(n.getFromId(), n.getType())){
                continue;
            }
            if(FriendHelper.isFriend(n.getFromId())){
                continue;
            }
            if(isAddType(n.getType())){
                typeNotifications.add(n);
            }
        }
        return typeNotifications;
    }

    public static int getAddRequestCount(){
        List<NotificationModel> list = getAddRequests();
        AZusLog.e("NotificationHelper", "NotificationsAddRequest size:" + list.size());
        return list.size();
    }

    /**
     * The user id is used as a server id for the lookup. Returns true only for a visible friend or
     * match notification whose status is not 1.
     */
    public static boolean hasUnreadRequest(long userId){
     	NotificationModel notification = getLatestNotification(userId);
        if(null == notification){
            return false;
        }
        if(!isValidNotification(notification)){
            return false;
        }
    	int type  = notification.getType();
        boolean isFriendAdd = isFriendType(type) || isMatchType(type);
        return ( isFriendAdd && !isStatusUnread(notification.getStatus()));
    }

    /**
     * Visibility is not checked here. Every friend or match notification is saved, and any not
     * already at status 1 is set to 1 first. It saves with a null callback, and nothing is saved
     * if the DAO is missing.
     */
    public static void markRequestsRead(){
        List<NotificationModel> list = getNotifications();
        if(null != list){
            List<NotificationModel> requests = new ArrayList<NotificationModel>();
            for(NotificationModel n : list){
                if(null == n){
                    continue;
                }
                int type  = n.getType();
                boolean isFriendAdd = isFriendType(type) || isMatchType(type);
                if(isFriendAdd){
                    if(!isStatusUnread(n.getStatus())){
                        n.setStatus(1);
                    }
                    requests.add(n);
                }
            }
            NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
            if(null == dao){
                return;
            }
            dao.saveNotifications(requests, null);
        }
    }

    /**
     * Looks up the stored notification by the new one's fromId. Returns 0 when none is stored or
     * the type differs, 1 when the same type is within 500 time units, and 2 otherwise. Example:
     * old 1000, new 1300, difference 300 gives 1; new 1600, difference 600 gives 2.
     */
    public static  int  compareNotification(NotificationModel n){
        NotificationDao dao = DaoManager.getInstance().getChatBackgroundDao();
        if(null == dao){
            return 0;
        }
        NotificationModel old = dao.getNotification(n.getFromId());
        if(null != old && old.getType() == n.getType()){
           long distanceTime = Math.abs(old.getTime() - n.getTime());
           if(distanceTime  < 500){
               return 1;
           }else{
               return 2;
           }
        }else{
            return 0;
        }
    }

    public static String getNotificationMsg(long id){
         NotificationModel model = getNotification(id);
        if(null != model){
            return model.getMsg();
        }
        return null;
    }
    public static  boolean isSystemNotification(int type){
        return 999000027 == type;
    }

    public static boolean isStatusUnread(int status){
        return status == 1;
    }
    
}
