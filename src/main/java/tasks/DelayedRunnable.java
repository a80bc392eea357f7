/*
 * A posted task that either switches tab for a JsBridge or performs a scheduled retry reload of
 * one tab; kind picks the branch, and target must be of the matching type or run throws
 * ClassCastException.
 */
package tasks;

import app.net.JsBridge;

import com.navlink.proekt.MainActivity;

public final class DelayedRunnable implements Runnable {
    // 2: select tab value (target: the JsBridge), 3: retry tab value (target: the MainActivity)
    public final int value;
    public final int kind;
    public final Object target;

    public DelayedRunnable(int i, int i2, Object obj) {
        value = i;
        kind = i2;
        target = obj;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            MainActivity mainActivity = (MainActivity) ((JsBridge) target).activityRef.get();
            // The range check drops out-of-range tab numbers, for example 2 with two tabs, which
            // the test's switchTab(2) relies on.
            if (mainActivity != null && value >= 0 && value < mainActivity.contentViews.length) {
                mainActivity.selectTab(value);
            }
        } else {
            MainActivity mainActivity = (MainActivity) target;
            // Any kind but 2 lands here; clearing the entry first means the activity no longer
            // sees a pending retry once the reload runs.
            mainActivity.pendingReloads[value] = null;
            mainActivity.contentViews[value].reload();
        }
    }
}
