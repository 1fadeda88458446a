package com.common.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A translucent black view laid over a whole activity that swallows every touch, so the user
 * cannot act while an ad is opening. At most one mask is shown at a time. Main thread only.
 */
public class LockMask {
    private static LockMask lockMask;
    // Weak, so a mask left on a finished activity does not keep it alive.
    private WeakReference<View> mMask;

    public static LockMask getInstance() {
        if (lockMask == null) {
            synchronized (LockMask.class) {
                if (lockMask == null) {
                    lockMask = new LockMask();
                }
            }
        }
        return lockMask;
    }

    private LockMask() {

    }

    /**
     * Covers the activity with a mask view of the given id; alpha is 0-255. A mask already shown
     * is closed first.
     */
    public void showMask(Activity activity, int maskId, int alpha) {
        // Closing first keeps at most one mask: the reference is about to be overwritten, and an
        // older view would otherwise stay over the activity with nothing left to remove it.
        closeMask();
        View mask = new View(activity);
        mask.setId(maskId);
        mask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        mask.setClickable(true);
        mask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event stops touches from reaching the views beneath the mask.
                return true;
            }
        });
        activity.addContentView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMask = new WeakReference<>(mask);
    }

    /**
     * Removes the shown mask, if any.
     */
    public void closeMask() {
        View mask = mMask != null ? mMask.get() : null;
        if (mask != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        // Cleared even when the view was already collected, so a later close finds nothing and
        // does nothing.
        mMask = null;
    }
}
