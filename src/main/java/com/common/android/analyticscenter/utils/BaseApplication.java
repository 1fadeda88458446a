package com.common.android.analyticscenter.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Base Application of the SDK; the app's own Application extends it.
 */
public class BaseApplication extends Application {

    /**
     * Always posts r to the main looper, even when called on the main thread, so r runs after the
     * caller has returned.
     */
    public static void runOnUiThread(Runnable r) {
        // Actions posted from one thread run on the main thread in the order they were posted.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
