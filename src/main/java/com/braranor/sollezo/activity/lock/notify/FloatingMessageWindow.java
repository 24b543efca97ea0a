/*
 * Shows incoming messages in a small overlay window near the top of the screen, outside any
 * activity. show stores the message and asks the RepeatTask to refresh. The task's loadData posts
 * showWindow to the main thread, where the first call creates the window and later calls rebind
 * the existing view. Each display schedules an auto-hide after 6000 ms that only takes effect if
 * no newer display happened in between. Tapping the overlay hides it and opens the SMS composer or
 * the in-app chat for that message.
 */
package com.braranor.sollezo.activity.lock.notify;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.lock.QuickReplyNewMsgView;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

public class FloatingMessageWindow {

    /**
     * Lazily created singleton. The window manager and layout params are static and are first set
     * by createWindow, so showWindow relies on createWindow having run once.
     */
    private static FloatingMessageWindow instance;
    private static WindowManager.LayoutParams windowParams;
    private static WindowManager windowManager;

    private ChatMessageModel message;
    private boolean isShowing;
    private QuickReplyNewMsgView lockView;
    private RepeatTask task = new RepeatTask();
    private long lastShownTime;
    /**
     * Bound to the main looper so window changes and the auto-hide check run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FloatingMessageWindow() {

    }

    public static FloatingMessageWindow getInstance() {
        if (instance == null) {
            instance = new FloatingMessageWindow();
        }
        return instance;
    }

    public void show(ChatMessageModel message) {
        this.message = message;
        task.refresh();
    }

    /**
     * The first call builds and adds the window. Later calls rebind the message and either update
     * the attached view or add it back after a hide.
     */
    private void showWindow() {
        if (lockView == null) {
            createWindow();
        } else {
            lockView.bind(message);
            if (isShowing) {
                windowManager.updateViewLayout(lockView.getView(), windowParams);
            } else {
                windowManager.addView(lockView.getView(), windowParams);
            }
            isShowing = true;
        }

        // Re-shows push lastShownTime forward, so older delayed checks see less than 6000 ms and
        // skip hiding. For example, shown at 0 and again at 4000, the check at 6000 sees 2000 ms
        // and does nothing, and the check at 10000 hides the window.
        lastShownTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastShownTime >= 6000) {
                    hide();
                }
            }
        }, 6000);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void hide() {
        // The isShowing guard keeps removeView from being called on a view that is not attached.
        if (isShowing) {
            windowManager.removeView(lockView.getView());
            isShowing = false;
        }
    }

    private void createWindow() {
        lockView = new QuickReplyNewMsgView(CocoApplication.getAppContext());
        windowManager = (WindowManager) CocoApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        // TYPE_SYSTEM_ALERT places the view as a system overlay, and the toast animation is used
        // for its appearance.
        windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowParams.windowAnimations = android.R.style.Animation_Toast;
        windowParams.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, and touches outside it go to the windows behind.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Offset 60 dp from the top, at 300 by 60 dp.
        windowParams.y = AppUtils.dpToPx(CocoApplication.getAppContext(), 60.0F);
        windowParams.width = AppUtils.dpToPx(CocoApplication.getAppContext(), 300.0F);
        windowParams.height = AppUtils.dpToPx(CocoApplication.getAppContext(), 60.0F);
        lockView.bind(message);
        windowManager.addView(lockView.getView(), windowParams);
        lockView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();

                // 判断当前消息是否是 Sms 消息
                ChatMessageModel mMessage = lockView.getMessage();
                // Type 2000 opens the system SMS composer addressed to the session id and removes
                // the SMS chat entry; every other type opens the in-app chat for the session and
                // removes the chat entry there.
                if (mMessage.getSmsOrCocoType() == 2000) {
                    Uri smsToUri = Uri.fromParts("smsto", lockView.getMessage().getSessionid(), null);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // NEW_TASK is required to start an activity from the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CocoApplication.getAppContext().startActivity(intent);

                    // 移除 SMS_Coco -- 》 SMS
                    SmsInviteHelper.removeSmsChat(lockView.getMessage().getSessionid());
                } else {
                    Intent intent = ChatNavigator.createChatIntent(CocoApplication.getAppContext(), mMessage.getSessionid(), mMessage.getSessionType());
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CocoApplication.getAppContext().startActivity(intent);

                    SmsInviteHelper.removeCocoChat(mMessage.getSessionid(), mMessage.getSessionType());
                }
            }
        });
        isShowing = true;
    }

    /**
     * Each loadData posts showWindow to the main handler. The interval of 500 is passed to
     * UiRefreshThread.
     */
    class RepeatTask extends UiRefreshThread {
        public RepeatTask() {
            super();
            setInterval(500);
        }

        @Override
        protected void loadData() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showWindow();
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

}
