/*
 * Static entry point that ties the greeting calls in GreetingRequests to the local greeting store
 * from DaoManager. Reads list stored greetings for a source, filter out handled ones, or look one
 * up by sender and source. Writes either mark greetings handled by setting status 1 and storing
 * them again, or delete them. Every method that reaches the DAO first checks that it exists and
 * otherwise returns null, -1 or nothing. processGreeting links the two sides: after a server
 * accept it deletes the local row and then refreshes or removes the chat session for that source.
 */
package com.braranor.sollezo.activity.social.greet;

import android.content.Intent;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.SocialGreetingModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SocialGreetingManager
{

    public static void syncGreetingsFromServer()
    {
        // Only starts the call. Failures are reported later on action_getgreetingslist_end.
        GreetingRequests.getInstance().syncOfflineGreetings();
    }

    /**
     * Accepts a greeting on the server.
     */
    public static void acceptGreeting(final long fromId, final int source) {
        // The server goes first: local cleanup happens only inside the reply handling, through
        // processGreeting.
        GreetingRequests.getInstance().acceptGreeting(fromId, source);
    }

    public static List<SocialGreetingModel> getGreetings(int source)
    {
        // The two empty results differ: null when there is no DAO, and an empty list when the DAO
        // itself returned null.
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return null;
        }
        List<SocialGreetingModel> greetingModels = DaoManager.getInstance().getSocialGreetingDao().getGreetingsBySource(source);
        if (greetingModels == null) {
            return new LinkedList<>();
        }
        return greetingModels;
    }

    public static boolean isHandled(int status)
    {
        // Status 1 is the only value counted as handled, and markHandled and markAllHandled write
        // exactly this value.
        return status == 1;
    }


    public static void saveGreetings(List<SocialGreetingModel> greetings, final GreetingRepository.GreetingCallback callback)
    {
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return;
        }
        DaoManager.getInstance().getSocialGreetingDao().acceptGreetings(greetings, callback);
    }

    private static List<SocialGreetingModel> getUnreadGreetings(int source)
    {
        // A new synchronized list holding the same model objects; the stored rows are not changed
        // here.
        List<SocialGreetingModel> unReadGreetingModels = Collections.synchronizedList(new LinkedList<SocialGreetingModel>());

        List<SocialGreetingModel> greetingModels = getGreetings(source);
        if (greetingModels == null)
        {
            return unReadGreetingModels;
        }

        // For example, stored statuses [1, 0, 2] give the two rows with 0 and 2, still in the
        // DAO's newest-first order.
        for (SocialGreetingModel greetingModel : greetingModels)
        {
            if (!isHandled(greetingModel.getStatus()))
            {
                unReadGreetingModels.add(greetingModel);
            }
        }
        return unReadGreetingModels;
    }

    public static SocialGreetingModel getLatestGreeting(int source)
    {
        GreetingRepository greetingDao = DaoManager.getInstance().getSocialGreetingDao();
        if (greetingDao != null)
        {
            return greetingDao.getGreetingByIndex(source);
        }
        return null;
    }

    public static void markAllHandled(int source, GreetingRepository.GreetingCallback callback)
    {
        // getUnreadGreetings never returns null. With no unread rows, an empty list reaches
        // acceptGreetings, which then calls onDone straight away.
        List<SocialGreetingModel> greetingModels = getUnreadGreetings(source);
        if(greetingModels!=null) {
            for(SocialGreetingModel greetingModel:greetingModels) {
                // Status is changed in memory first, and the list replace below stores it.
                greetingModel.setStatus(1);
            }
            if (DaoManager.getInstance().getSocialGreetingDao() == null)
            {
                return;
            }
            DaoManager.getInstance().getSocialGreetingDao().acceptGreetings(greetingModels, callback);
        }

    }

    public static void markHandled(SocialGreetingModel greetingModel, GreetingRepository.GreetingCallback callback)
    {
        if(greetingModel==null)
            return;
        // Stored through rejectGreeting, which replaces this single row with the new status and
        // then broadcasts the update.
        greetingModel.setStatus(1);
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return;
        }
        DaoManager.getInstance().getSocialGreetingDao().rejectGreeting(greetingModel, callback);
    }

    public static long saveGreetingAndGetFromId(SocialGreetingModel greetingModel, GreetingRepository.GreetingCallback callback)
    {
        if ( greetingModel == null )
        {
            return -1;
        }
        if ( DaoManager.getInstance().getSocialGreetingDao() == null )
        {
            return -1;
        }
        // The model is written as given, and its fromId is returned at once without waiting for
        // the write's callback. -1 means nothing was written.
        DaoManager.getInstance().getSocialGreetingDao().rejectGreeting(greetingModel, callback);
        return greetingModel.getFromId();
    }

    public static void processGreeting(final long fromId, final int source)
    {
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return;
        }
        // The delete runs first. Its callback then reads the newest remaining greeting for the
        // same source.
        DaoManager.getInstance().getSocialGreetingDao().acceptGreeting(buildGreeting(fromId,source),new GreetingRepository.GreetingCallback()
        {
            @Override
            public void onDone() {
                SocialGreetingModel socialGreetingModel =
                        getLatestGreeting(source);
                // If a greeting from this source remains, it is passed on to
                // ChatMessageHelper.notifyGreeting. If none remain, a session is deleted for the
                // two source values below, and any other source leaves the sessions as they are.
                if (socialGreetingModel != null) {
                    ChatMessageHelper.notifyGreeting(socialGreetingModel);
                } else {
                    if (source == 999000004) {
                        ChatMessageHelper.deleteSession("-102", 101);
                    } else if (source == 999000029) {
                        ChatMessageHelper.deleteSession("-101", 101);
                    }
                }
            }
        });
    }

    public static SocialGreetingModel buildGreeting(long fromId,int source) {
        // Only sender and source are set, which is all the DAO's delete and lookup match on.
        SocialGreetingModel greetingModel = new SocialGreetingModel();
        greetingModel.setFromId(fromId);
        greetingModel.setSource(source);
        return greetingModel;
    }

    public static void deleteGreetings(List<SocialGreetingModel> greetings)
    {
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return;
        }
        DaoManager.getInstance().getSocialGreetingDao().removeGreetings(greetings);
    }

    public static boolean hasGreeting(long userId, int source)
    {
        // Runs a database query on the calling thread.
        return findGreeting(userId, source) != null;
    }

    public static SocialGreetingModel findGreeting(long userId, int source)
    {
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return null;
        }
        // The DAO's saveGreeting performs a lookup by fromid and source and returns the first
        // match or null; nothing is written.
        return DaoManager.getInstance().getSocialGreetingDao().saveGreeting(buildGreeting(userId, source));
    }

    public static SocialGreetingModel queryGreeting(SocialGreetingModel greeting) {
        if (DaoManager.getInstance().getSocialGreetingDao() == null)
        {
            return null;
        }
        return DaoManager.getInstance().getSocialGreetingDao().saveGreeting(greeting);
    }

    /**
     * Return the greeting format text.
     */
    public static String getGreetingText(SocialGreetingModel greetingModel) {
        String greetingText = "";
        // A message of only whitespace counts as empty, and a non-blank message is returned
        // untrimmed and unformatted.
        if (greetingModel.getMsg() != null && greetingModel.getMsg().trim().length() > 0) {
            greetingText =  greetingModel.getMsg();
        } else {
            int source = greetingModel.getSource();
            // A source not listed here leaves greetingText empty, so the format below receives an
            // empty string. For example, source 999000004 with no message puts the social_shake
            // string into notify_from_source.
            switch (source) {
                case 999000003:
                    greetingText = CocoApplication.getAppContext().getString(R.string.social_look_around);
                    break;
                case 999000004:
                    greetingText = CocoApplication.getAppContext().getString(R.string.social_shake);
                    break;
                case 999000014:
                    greetingText = CocoApplication.getAppContext().getString(R.string.winks);
                    break;
                case 999000021:
                    greetingText = CocoApplication.getAppContext().getString(R.string.chat_room);
                    break;
                case 999000023:
                    greetingText = CocoApplication.getAppContext().getString(R.string.opinion_question);
                    break;
            }
            greetingText = String.format(CocoApplication.getAppContext().getString(R.string.notify_from_source), greetingText);
        }
        return greetingText;
    }

    /**
     * Send Greetings.
     */
    public static void sendGreeting(long userId, int source, String msg)
    {
        GreetingRequests.getInstance().sendGreeting2(userId, source, msg);
    }

    public static void notifyGreetingUpdated()
    {
        // Carries no extras, so listeners must reload whatever they show.
        Intent intent = new Intent("action_update_greeting_end");
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    //return greetMessage
    public static String getGreetingMessage(long userId, int source) {
        SocialGreetingModel greetingModel = findGreeting(userId, source);
        // Gives an empty string rather than null when there is no stored greeting or it has no
        // message.
        return (greetingModel != null && greetingModel.getMsg() != null ? greetingModel.getMsg() : "");
    }
}
