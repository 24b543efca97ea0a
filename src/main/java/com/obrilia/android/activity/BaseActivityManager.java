/*
 * Holds a process-wide record of live activities, grouped by class name, so several instances of
 * one class can be kept together. BaseActivity.baseOnCreate adds to it and baseOnDestroy removes
 * from it. recycle finishes every activity still alive, then drops both the map and the singleton,
 * so the next getInstance builds a fresh, empty manager.
 */
package com.obrilia.android.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.obrilia.android.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseActivityManager
{
    private HashMap<String, List<Activity>> activitys = new HashMap<String, List<Activity>>();

    private BaseActivityManager()
    {

    }

    private static BaseActivityManager baseActivityManager;

    /**
     * Created lazily on first call, and again after recycle has cleared the static field.
     */
    public static BaseActivityManager getInstance()
    {
        if (baseActivityManager == null)
        {
            baseActivityManager = new BaseActivityManager();
        }
        return baseActivityManager;
    }

    /**
     * Removing before adding keeps each instance in its class's list at most once and moves one
     * that is put again to the end. After recycle the map is null and the call does nothing.
     */
    public void put(Activity activity)
    {
        String key = activity.getClass().getName();

        if (TextUtils.isEmpty(key) || activitys == null)
        {
            return;
        }

        List<Activity> activityList = activitys.get(key);
        if (activityList == null)
        {
            activityList = new ArrayList<Activity>();
            activitys.put(key, activityList);
        }
        activityList.remove(activity);
        activityList.add(activity);
    }

    /**
     * Returns the stored list itself, so callers see later changes; null for an unknown class name
     * or after recycle.
     */
    public List<Activity> get(String key)
    {
        return activitys != null ? activitys.get(key) : null;
    }

    /**
     * The class's list stays in the map even when it becomes empty.
     */
    public void remove(Activity activity)
    {
        String key;
        if (null == activity)
        {
            return;
        }
        key = activity.getClass().getName();
        if (activitys == null || activitys == null)
        {
            return;
        }
        List<Activity> activityList = get(key);
        if (null != activityList)
        {
            activityList.remove(activity);
        }
    }

    /**
     * Finishes only activities not already destroyed, then empties and drops the map; anyone still
     * holding this instance finds put, get and remove doing nothing afterwards.
     */
    public void recycle()
    {
        if (null != activitys)
        {
            Set<Map.Entry<String, List<Activity>>> entrySet = activitys.entrySet();
            if (null != entrySet)
            {
                Iterator<Map.Entry<String, List<Activity>>> iter = entrySet.iterator();
                if (null != iter)
                {
                    Map.Entry<String, List<Activity>> entry = null;
                    List<Activity> list = null;
                    while (iter.hasNext())
                    {
                        entry = iter.next();
                        if (null != entry)
                        {
                            list = entry.getValue();
                            if (null != list)
                            {
                                for (Activity activity : list)
                                {
                                    if (!ActivityUtil.isActivityDestroyed(activity))
                                    {
                                        activity.finish();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            activitys.clear();
            activitys = null;
        }
        baseActivityManager = null;
    }
}
