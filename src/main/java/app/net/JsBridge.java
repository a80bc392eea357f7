/*
 * Exposes methods to page JavaScript through @JavascriptInterface. These calls do not arrive on
 * the UI thread, so every method that touches views posts a ContentActionTask, HideOverlayTask or
 * DelayedRunnable through runOnUiThread. The getters read activity fields directly. The activity
 * is held weakly, so each method first checks that it is still alive and otherwise does nothing or
 * returns a default.
 */
package app.net;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.navlink.proekt.MainActivity;

import java.lang.ref.WeakReference;

import tasks.DelayedRunnable;

public final class JsBridge {
    /**
     * Weak, so the bridge never keeps the activity from being collected; ContentActionTask reads
     * this same reference.
     */
    public final WeakReference activityRef;

    public JsBridge(MainActivity mainActivity) {
        this.activityRef = new WeakReference(mainActivity);
    }

    @JavascriptInterface
    public final void evalInContent(String str) {
        // Only the first 120 characters of the script are logged.
        Log.d("AppBridge", "evalInContent: ".concat(kotlin.text.StringsKt.take(str, 120)));
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new ContentActionTask(this, str, 0));
        }
    }

    @JavascriptInterface
    public final int getCurrentTab() {
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            // Read without switching threads, so the value can lag a tab switch that is still
            // queued on the UI thread.
            return mainActivity.currentTab;
        }
        // With the activity gone, 0 is returned, the same value as the first tab.
        return 0;
    }

    @JavascriptInterface
    public final void hideOverlay() {
        Log.d("AppBridge", "hideOverlay");
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new HideOverlayTask(13, this));
        }
    }

    @JavascriptInterface
    public final boolean isVpnRunning() {
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            VpnMode vpnMode = mainActivity.vpnController().mode;
            // A null mode counts as not running, just like DIRECT; SNC and WILDCAT return true.
            if (vpnMode == null || vpnMode == VpnMode.DIRECT) {
                return false;
            }
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public final void loadInContent(String str) {
        Log.d("AppBridge", "loadInContent: ".concat(str));
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new ContentActionTask(this, str, 1));
        }
    }

    @JavascriptInterface
    public final void log(String str) {
        Log.i("ControlPage", str);
    }

    @JavascriptInterface
    public final void showOverlay(String str) {
        Log.d("AppBridge", "showOverlay: ".concat(str));
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new ContentActionTask(this, str, 2));
        }
    }

    @JavascriptInterface
    public final void showToast(String str) {
        Log.d("AppBridge", "showToast: ".concat(str));
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            // Kind 3 falls into ContentActionTask's default branch, which shows a long toast.
            mainActivity.runOnUiThread(new ContentActionTask(this, str, 3));
        }
    }

    @JavascriptInterface
    public final void switchTab(int i) {
        Log.d("AppBridge", "switchTab: " + i);
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity != null) {
            // The tab change runs on the UI thread through DelayedRunnable with kind 2.
            mainActivity.runOnUiThread(new DelayedRunnable(i, 2, this));
        }
    }
}
