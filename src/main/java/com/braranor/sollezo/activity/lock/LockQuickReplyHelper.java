/*
 * Attaches a click handler to an image view that records the view's screen position and opens a
 * popup menu anchored below it. The menu either opens the app, at the bound conversation or at
 * home tab 0, or opens notification settings. Each choice falls back to the SolleZo screen when
 * there is no current user, clears the lock chats and finishes the host activity. The menu's
 * listeners read activity, conversationId and conversationName from the fields when clicked. bind
 * can therefore retarget the menu, and bind discards any existing window so it is built again.
 */
package com.braranor.sollezo.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.setting.GeneralSettingNotificationsActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.ui.login.SolleZo;
import com.braranor.sollezo.utils.AppUtils;

public class LockQuickReplyHelper {
    private PopupWindow menuWindow;
    private Activity activity;
    int anchorOffset = -1;
    int popupY = -1;
    /**
     * Holds the anchor's on-screen x and y, filled on each click before showMenu runs.
     */
    int[] loaction = new int[2];
    private int conversationId;
    private String conversationName;


    /**
     * Shifts the stored y by cur minus last. Example: y 400, cur 120, last 100 gives 420. popupY
     * is computed only when the window is built, so the shift affects placement only if it happens
     * before that.
     */
    void adjustLocation(ImageView view, int cur, int last) {
        if (view == null) {
            return;
        }
        view.getLocationOnScreen(loaction);
        loaction[1] = loaction[1] + cur - last;
        AZusLog.d("LockMenu", "viewLoaction[0]==" + loaction[0]);
        AZusLog.d("LockMenu", "viewLoaction[1]==" + loaction[1]);
    }

    private void showMenu(ImageView view) {
        if (menuWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View rootView = inflater.inflate(
                    R.layout.lock_recent_menu_popup, null);
            // The fourth argument makes the window focusable. A non-null background drawable is
            // what lets a touch outside the window dismiss it.
            menuWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    AppUtils.dpToPx(CocoApplication.getAppContext(), 112), true);

            menuWindow.setTouchable(true);
            menuWindow.setOutsideTouchable(true);
            menuWindow.setBackgroundDrawable(new BitmapDrawable());
            rootView.setBackgroundResource(R.drawable.popup_menu_bg_right);
            // Puts the popup's top just above the anchor's bottom. Example: anchor y 300 and
            // height 100 give 300 + 95 = 395.
            popupY = (int) (loaction[1] + view.getHeight() * 0.95);
            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            rootView.findViewById(R.id.menu_open_coco).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            menuWindow.dismiss();
                            Intent intent;
                            if(CurrentUserManager.getCurrentUser() == null){
                                intent = new Intent(activity,
                                        SolleZo.class);
                                activity.startActivity(intent);
                                SmsInviteHelper.clearLockChats();
                                activity.finish();
                                return;
                            }
                            // A conversationId of -1 means no particular chat is bound, so the
                            // home tab is opened instead of a chat.
                            if(-1 == LockQuickReplyHelper.this.conversationId){
                                AppUtils.startHomeTab(activity,0);
                            }else{
                                intent = ChatNavigator.createChatIntent(activity,LockQuickReplyHelper.this.conversationName, LockQuickReplyHelper.this.conversationId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                            SmsInviteHelper.clearLockChats();
                            activity.finish();
                        }
                    });
            rootView.findViewById(R.id.menu_settings).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            menuWindow.dismiss();
                            Intent intent;
                            if(CurrentUserManager.getCurrentUser() == null){
                                intent = new Intent(activity,
                                        SolleZo.class);
                            }else{
                                intent = new Intent(activity,
                                        GeneralSettingNotificationsActivity.class);
                            }
                            activity.startActivity(intent);
                            SmsInviteHelper.clearLockChats();
                            activity.finish();
                        }
                    });
        }
        view.setImageResource(R.drawable.icon_menu_on);//微聊图标点亮
        // With Gravity.RIGHT, the 30 dp x offset is measured from the screen's right edge.
        menuWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, (int) AppUtils.dpToPx(30.0F), popupY);// 显示窗口
    }

    public void bind(final ImageView view, final Activity activity, int conversationId, String conversationName) {
        if (view == null || activity == null) return;
        this.activity = activity;
        this.conversationId = conversationId;
        this.conversationName = conversationName;
        // An existing window is always dropped so the next showMenu rebuilds it with the new
        // activity and position. A window that is currently showing is reopened right away, using
        // the last recorded location.
        if (menuWindow != null && !menuWindow.isShowing()) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
            menuWindow = null;
            showMenu(view);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time so the popup follows the anchor's current
                // place on screen.
                view.getLocationOnScreen(loaction);
                showMenu(view);
            }
        });
    }
}
