/*
 * Carries one bridge request onto the UI thread. JsBridge builds it from a payload and a kind
 * code, and run dispatches on that code against the activity that the bridge's weak reference
 * still holds. If the activity has been collected, run does nothing.
 */
package app.net;

import android.view.View;
import android.widget.Toast;

import com.navlink.proekt.MainActivity;

public final class ContentActionTask implements Runnable {
    // 0: evaluate JS, 1: load URL in the current tab, 2: show the overlay, other: toast
    public final int kind;
    public final JsBridge bridge;
    public final String payload;

    public ContentActionTask(JsBridge jsBridge, String str, int i) {
        kind = i;
        bridge = jsBridge;
        payload = str;
    }

    @Override
    public final void run() {
        int i = kind;
        String str = this.payload;
        JsBridge jsBridge = this.bridge;
        switch (i) {
            case 0:
                // Each branch reads the weak reference again because run executes after the bridge
                // call returns, when the activity may already be gone.
                MainActivity mainActivity = (MainActivity) jsBridge.activityRef.get();
                if (mainActivity != null) {
                    // Targets whichever tab is current when this task runs, not when the bridge
                    // call arrived; the null callback means the script's result is dropped.
                    mainActivity.contentViews[mainActivity.currentTab].evaluateJavascript(str, null);
                }
                break;
            case 1:
                MainActivity mainActivity2 = (MainActivity) jsBridge.activityRef.get();
                if (mainActivity2 != null) {
                    mainActivity2.contentViews[mainActivity2.currentTab].loadUrl(str);
                }
                break;
            case 2:
                MainActivity mainActivity3 = (MainActivity) jsBridge.activityRef.get();
                if (mainActivity3 != null) {
                    mainActivity3.binding().overlayWebView.loadUrl(str);
                    mainActivity3.binding().overlayContainer.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            default:
                MainActivity mainActivity4 = (MainActivity) jsBridge.activityRef.get();
                if (mainActivity4 != null) {
                    Toast.makeText(mainActivity4, str, Toast.LENGTH_LONG).show();
                    break;
                }
                break;
        }
    }
}
