package androidx.activity;

import app.net.JsBridge;

import com.navlink.proekt.MainActivity;

// The app's own class (androidx is not used here): kind 13 hides the overlay of the bridge's activity.
public final class d_2 implements Runnable {
    public final int kind;
    public final Object target;

    public d_2(int i, Object obj) {
        kind = i;
        target = obj;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = (MainActivity) ((JsBridge) target).activityRef.get();
        if (mainActivity != null) {
            mainActivity.binding().overlayContainer.setVisibility(8);
        }
    }
}
