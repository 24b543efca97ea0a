/*
 * Base Activity that ties every lifecycle callback to shared services: it registers and
 * unregisters the instance with BaseActivityManager, reports each stage to MobLogStatService, and
 * tracks whether the whole app is in the background through ApplicationHelper's flag, sending a
 * local broadcast on each switch. The static baseOn* helpers hold that shared work, so an Activity
 * that cannot extend this class can call them from its own callbacks. onStop releases the images
 * of every ImageViewEx in the content view tree, onRestart reloads them, and onDestroy releases
 * them again by a different walk. The background flag is set in baseOnStop and cleared in
 * baseOnResume, so the two broadcasts come in pairs.
 */
package com.obrilia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obrilia.android.core.AZusBaseAdapter;
import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.logtrack.MobLogStatService;
import com.obrilia.android.util.AZusIntentConstant;

import java.util.ArrayList;
import java.util.Set;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {

    /**是否启动应用锁*/
    protected boolean isStartLock = true;
    
    /**
     * Read by onStop: when this is false, baseOnStop is skipped, so stopping this activity never
     * sets the background flag or sends the background broadcast.
     */
    public boolean isStartLock()
    {
        return isStartLock;
    }

    public void setStartLock(boolean isStartLock)
    {
        this.isStartLock = isStartLock;
    }

    /**
     * Registers the instance under its class name in the manager singleton before reporting the
     * create, so the manager sees it even if reporting fails.
     */
    public static void baseOnCreate(Activity activity)
    {
        BaseActivityManager.getInstance().put(activity);
        MobLogStatService.onCreate(activity.getClass().getName());
    }

    /**
     * Clearing the flag before broadcasting means only the first activity resumed after a
     * background switch sends the foreground broadcast; later resumes see false and do nothing.
     */
    public static void baseOnResume(Activity activity)
    {
        MobLogStatService.onResume(activity.getClass().getName());
        if (ApplicationHelper.getBackgroundState())
        {
        	ApplicationHelper.setBackgroundState(false);
        	Intent intent = new Intent(AZusIntentConstant.ACTION_APP_BRINGTO_FOREGROUND);
        	LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public static void baseOnPause(Activity activity)
    {
        MobLogStatService.onPause(activity.getClass().getName());
    }

    /**
     * Marks the app as backgrounded only when it is really leaving the foreground and the top
     * activity name equals neither literal, so opening one of those two screens does not count as
     * leaving the app.
     */
    public static void baseOnStop(Activity activity)
    {
        if (ApplicationHelper.isApplicationBroughtToBackground()&&
                !"com.android.camera.Camera".equals(ApplicationHelper.getTopActivityName())&&
                !".app.Gallery".equals(ApplicationHelper.getTopActivityName()))
        {
        	ApplicationHelper.setBackgroundState(true);
        	Intent intent = new Intent(AZusIntentConstant.ACTION_APP_BRINGTO_BACKGROUND);
        	LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * The class name is read first so the destroy report still has it after the instance is
     * removed from the manager.
     */
    public static void baseOnDestroy(Activity activity)
    {
        String className = activity.getClass().getName();
        BaseActivityManager baaseActivityManager = BaseActivityManager
                .getInstance();

        if (null != baaseActivityManager)
        {
            baaseActivityManager.remove(activity);
        }
        MobLogStatService.onDestroy(className);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The statistics service is initialised before super.onCreate and before baseOnCreate,
        // because baseOnCreate reports the create to it.
        MobLogStatService.initStatService(getApplicationContext());
        super.onCreate(savedInstanceState);

        // Reset here and set again at the end of onDestroy; isActivityDestroyed reads it.
        bFinished = false;

        baseOnCreate(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        baseOnResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Undoes the image release done in onStop; android.R.id.content is the parent of the
        // layout given to setContentView.
        reloadViewGroupImage((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Depth-first walk that calls recycleFromActivityStop on each ImageViewEx leaf. Plain
     * ViewGroups are walked fully, but an AbsListView is not: for a ListView only its first few
     * children are checked, and for any AbsListView whose adapter is an AZusBaseAdapter, every row
     * view that adapter has handed out is walked, then the adapter's record is cleared.
     */
    public static void recycleImageViewEx(ViewGroup vg)
    {
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            if (ViewGroup.class.isInstance(vg.getChildAt(i)))
            {

                // 针对ListView的优化
                if (vg.getChildAt(i) instanceof AbsListView)
                {
                    // 只回收可见区域的图像资源(包括head和footer)
                    if (vg.getChildAt(i) instanceof ListView)
                    {
                        ListView lv = (ListView) vg.getChildAt(i);
                        int nCnt = lv.getChildCount();

                        // 可见区域只要包括header即可
                        if (nCnt > lv.getHeaderViewsCount())
                        {
                            // The loop bound is the smaller of child count and header count, e.g.
                            // 8 attached children and 2 headers give 2, while 1 child and 2
                            // headers give 1.
                            nCnt = lv.getHeaderViewsCount();
                        }

                        View innerView = null;
                        for (int j = 0; j < nCnt; j++)
                        {
                            innerView = lv.getChildAt(j);
                            if (innerView instanceof ViewGroup)
                            {
                                recycleImageViewEx((ViewGroup) vg.getChildAt(i));
                            }
                            else
                            {
                                if (innerView instanceof ImageViewEx)
                                {
                                    ((ImageViewEx) innerView)
                                            .recycleFromActivityStop();
                                }
                            }
                        }
                    }

                    // This part covers every AbsListView, a GridView as well as a ListView, as
                    // long as its adapter is an AZusBaseAdapter.
                    ListAdapter listAdapter = ((AbsListView) vg.getChildAt(i))
                            .getAdapter();
                    if (listAdapter != null)
                    {
                        if (listAdapter instanceof AZusBaseAdapter)
                        {
                            AZusBaseAdapter azusAdapter = (AZusBaseAdapter) listAdapter;
                            // The adapter's set also holds rows that have scrolled off and been
                            // detached, which a walk of the list's children would not reach.
                            Set<View> viewsInList = azusAdapter.getViewItems();
                            for (View v : viewsInList)
                            {
                                if (v instanceof ViewGroup)
                                {
                                    recycleImageViewEx((ViewGroup) v);
                                }
                                else
                                {
                                    if (v instanceof ImageViewEx)
                                    {
                                        ((ImageViewEx) v)
                                                .recycleFromActivityStop();
                                    }
                                }
                            }
                            // 回收后要清除注册在baseAdapter中的引用的view
                            azusAdapter.clearViewItems();
                        }
                    }
                }
                else
                {
                    // Non-list ViewGroups are recursed into without any limit on depth or child
                    // count.
                    recycleImageViewEx((ViewGroup) vg.getChildAt(i));
                }
            }
            else if (ImageViewEx.class.isInstance(vg.getChildAt(i)))
            {
                ((ImageViewEx) vg.getChildAt(i)).recycleFromActivityStop();
            }
        }
    }

    /**
     * Mirror of recycleImageViewEx with no special list handling: it reaches only views currently
     * attached to the tree and calls reloadImageAfterActivityRestart on each ImageViewEx.
     */
    public static void reloadViewGroupImage(ViewGroup vg)
    {
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            if (ViewGroup.class.isInstance(vg.getChildAt(i)))
            {
                reloadViewGroupImage((ViewGroup) vg.getChildAt(i));
            }
            else if (ImageViewEx.class.isInstance(vg.getChildAt(i)))
            {
                ((ImageViewEx) vg.getChildAt(i)).reloadImageAfterActivityRestart();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        baseOnPause(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // 回收ImageView占用的资源
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        // Runs after super.onStop, once the activity is no longer visible.
        recycleImageViewEx(vg);

        // The cache check runs only when the whole app is leaving the foreground, not when
        // switching between the app's own activities.
        if (ApplicationHelper.isApplicationBroughtToBackground())
        {
            // The argument evaluates to 5,242,880 (5 × 1024 × 1024).
            ImageViewEx
                    .checkCacheAndRecycle(1024 * 1024 * 5);
        }

        // Subclasses that set isStartLock to false stop here, so their onStop never reports a
        // background switch.
        if (isStartLock)
        {
            baseOnStop(this);
        }
    }

    /**
     * Walk used on destroy: for every AbsListView it calls reclaimViews, which adds the list's row
     * views of recyclable types and its scrapped views to the given list, leaving out headers and
     * footers, and then recycles each image in them. Unlike recycleImageViewEx it never looks at
     * the adapter's record.
     */
    void recycleImageViewEx2(ViewGroup vg)
    {
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            if (ViewGroup.class.isInstance(vg.getChildAt(i)))
            {
                // 针对ListView的优化
                if (vg.getChildAt(i) instanceof AbsListView)
                {
                    // 处理显示的也要处理缓存的
                    if (vg.getChildAt(i) instanceof AbsListView)
                    {
                        AbsListView absList = (AbsListView) vg.getChildAt(i);
                        ArrayList<View> viewsInList = new ArrayList<View>();
                        absList.reclaimViews(viewsInList);

                        for (View v : viewsInList)
                        {
                            if (v instanceof ViewGroup)
                            {
                                recycleImageViewEx2((ViewGroup) v);
                            }
                            else
                            {
                                if (v instanceof ImageViewEx)
                                {
                                    ((ImageViewEx) v).recycleFromActivityStop();
                                }
                            }
                        }
                    }
                    // 只回收可见区域的图像资源(包括head和footer)
                    if (vg.getChildAt(i) instanceof ListView)
                    {
                        ListView lv = (ListView) vg.getChildAt(i);
                        int nCnt = lv.getChildCount();

                        // 可见区域只要包括header即可
                        if (nCnt > lv.getHeaderViewsCount())
                        {
                            // Same bound as in recycleImageViewEx: the smaller of child count and
                            // header count.
                            nCnt = lv.getHeaderViewsCount();
                        }

                        View innerView = null;
                        for (int j = 0; j < nCnt; j++)
                        {
                            innerView = lv.getChildAt(j);
                            if (innerView instanceof ViewGroup)
                            {
                                recycleImageViewEx2((ViewGroup) vg.getChildAt(i));
                            }
                            else
                            {
                                if (innerView instanceof ImageViewEx)
                                {
                                    ((ImageViewEx) innerView)
                                            .recycleFromActivityStop();
                                }
                            }
                        }
                    }
                }
                else
                {
                    recycleImageViewEx2((ViewGroup) vg.getChildAt(i));
                }
            }
            else if (ImageViewEx.class.isInstance(vg.getChildAt(i)))
            {
                ((ImageViewEx) vg.getChildAt(i)).recycleFromActivityStop();
            }
        }
    }

    /**
     * Unregisters from the manager first, then releases images while the view tree is still there,
     * then shuts the statistics service down before super.onDestroy.
     */
    @Override
    protected void onDestroy()
    {
        baseOnDestroy(this);

        // 回收ImageView占用的资源
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        recycleImageViewEx2(vg);

        MobLogStatService.unInitTBS_UserTrace();
        super.onDestroy();

        // Set only after super.onDestroy returns, so isActivityDestroyed is true only once the
        // whole teardown has run.
        bFinished = true;
    }

    public boolean isActivityDestroyed()
    {
        return bFinished;
    }

    private boolean bFinished;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * @方法名 hideKeyBoard
     * @描述 隐藏虚拟键盘
     */
    protected void hideKeyBoard()
    {
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        View view = getCurrentFocus();

        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Flag 0 asks for the soft keyboard to be hidden with no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
