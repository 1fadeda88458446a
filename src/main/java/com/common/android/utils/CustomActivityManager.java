/*
 * Keeps one shared, lazily created record of the app's activity state: the top, main and last
 * paused activity, the Application, and a count of live activities. Activities are held through
 * weak references, so any getter may return null once an activity is collected.
 * resumeFromInAppActivity relies on setPausedActivity having recorded the previous activity, and
 * compares that name with the activity classes declared for the package, which are read once and
 * then cached. isAppBackground is only meaningful if addActivityCounter and releaseActivityCounter
 * are called in matched pairs. destroy drops the instance, so the next getInstance starts empty.
 */
package com.common.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.android.ads.tools.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomActivityManager {
    private static final String TAG = "CustomActivityManager";
    private static CustomActivityManager customActivityManager;
    /**
     * Weak references keep this manager from holding an activity in memory after the system has
     * finished with it.
     */
    private WeakReference<Activity> topActivity;
    private WeakReference<Activity> mainActivity;
    private String lastActivityName;
    private List<String> inAppActivities = new ArrayList<>();
    private Application mApplication;

    private int mActivityCount = 0;

    /**
     * The null check is repeated inside the lock so that two threads racing on the first call do
     * not each create an instance.
     */
    public static CustomActivityManager getInstance() {
        if (customActivityManager == null) {
            synchronized (CustomActivityManager.class) {
                if (customActivityManager == null) {
                    customActivityManager = new CustomActivityManager();
                }
            }
        }
        return customActivityManager;
    }

    private CustomActivityManager() {

    }

    public Activity getTopActivity() {
        if (topActivity != null) {
            return topActivity.get();
        } else {
            return null;
        }
    }

    /**
     * Stores only the class name, so it survives the activity being collected; a null activity
     * throws here.
     */
    public void setPausedActivity(Activity activity) {
        lastActivityName = activity.getComponentName().getClassName();
        TLog.d(TAG, "current activity was changed,pre-activity name = " + lastActivityName);
    }

    public void setTopActivity(Activity activity) {
        TLog.d(TAG, "current activity  name =====> " + activity.getComponentName().getClassName());
        topActivity = new WeakReference<>(activity);
    }

    public void setMainActivity(Activity activity){
        mainActivity = new WeakReference<>(activity);
    }

    public Activity getMainActivity() {
        if (mainActivity != null) {
            return mainActivity.get();
        } else {
            return null;
        }
    }

    public boolean isMainActivity(Activity activity) {
        return mainActivity != null && mainActivity.get() == activity;
    }


    // True when the previously paused activity is another activity of this app.
    public boolean resumeFromInAppActivity(Activity activity) {
        // The manifest list is loaded on first use and cached. If it comes back empty, it is
        // looked up again on every call.
        if (inAppActivities.isEmpty()) {
            inAppActivities = getActivitiesClass(activity, activity.getPackageName());
        }
        if (inAppActivities.isEmpty() || activity == null) {
            return false;
        }
        // The current activity is removed from a copy, leaving the cache intact. Example: cache
        // [A, B]. Resuming A after B paused returns true; resuming A after A itself paused returns
        // false.
        List tmp = new ArrayList(inAppActivities);
        List removeNode = new ArrayList();
        removeNode.add(activity.getComponentName().getClassName());
        tmp.removeAll(removeNode);


        return !TextUtils.isEmpty(lastActivityName) && tmp.contains(lastActivityName);
    }

    public String getLastActivityName() {
        return lastActivityName;
    }

    /**
     * Returns the names of manifest activities whose classes load and extend Activity, in manifest
     * order. An unknown package gives an empty list.
     */
    public static final List<String> getActivitiesClass(Context context, String packageName) {
        List<String> activities = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {

                List<String> filteredActivities = new ArrayList<>();
                TLog.d(TAG, "Found " + info.activities.length + " activity in the AndrodiManifest.xml");
                for (ActivityInfo ai : info.activities) {
                    try {
                        // Class.forName also initialises each class, so static initialisers run
                        // here.
                        Class clazz = Class.forName(ai.name);
                        if (Activity.class.isAssignableFrom(clazz)) {
                            filteredActivities.add(ai.name);
                            TLog.d(TAG, ai.name + "...OK");
                        }
                    } catch (ClassNotFoundException e) {
                        TLog.d(TAG, "Class Not Found:" + ai.name);
                    }
                }
                activities = filteredActivities;
                TLog.d(TAG, "Filter out, left " + filteredActivities.size() + " activity,"
                        + Arrays.toString(filteredActivities.toArray()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return activities;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * Tries the Application first, then the main activity, then the top activity, and returns null
     * if none of them is set.
     */
    public Context getApplicationContext() {
        Context context = null;
        if (getApplication() != null) {
            context = getApplication().getApplicationContext();
        } else if (getMainActivity() != null) {
            context = getMainActivity().getApplicationContext();
        } else if (getTopActivity() != null) {
            context = getTopActivity().getApplicationContext();
        }
        return context;
    }

    public void addActivityCounter() {
        mActivityCount++;
    }

    public void releaseActivityCounter() {
        mActivityCount--;
    }

    public boolean isAppBackground() {
        // True only when the count is exactly zero.
        return mActivityCount == 0;
    }

    /**
     * After this, the next getInstance creates a new manager, and the references, counter and
     * cached list from before are gone.
     */
    public static void destroy() {
        if (customActivityManager != null) {
            customActivityManager.inAppActivities.clear();
        }
        customActivityManager = null;
    }
}
