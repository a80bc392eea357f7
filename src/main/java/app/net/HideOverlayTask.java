/*
 * When run, this gets the activity through the bridge's activityRef and hides its overlay
 * container; if that reference gives null, it does nothing.
 */
package app.net;

import android.view.View;

import com.navlink.proekt.MainActivity;

// Kind 13 hides the overlay of the bridge's activity.
public final class HideOverlayTask implements Runnable {
    public final int kind;
    public final Object target;

    public HideOverlayTask(int i, Object obj) {
        kind = i;
        target = obj;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = (MainActivity) ((JsBridge) target).activityRef.get();
        if (mainActivity != null) {
            mainActivity.binding().overlayContainer.setVisibility(View.GONE);
        }
    }
}
