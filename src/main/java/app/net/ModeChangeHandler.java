/*
 * Callback that takes one value and acts on the activity by kind. Kind 0 applies a new VpnMode: it
 * hides the mode panel, restarts both tabs from their start pages and loads the partners page
 * once. Kinds 1 and 2 pass the value to the UI thread through ActivityRunnable codes 5 and 6.
 */
package app.net;

import android.util.Log;
import android.view.View;

import com.navlink.proekt.MainActivity;

import ui.ActivityRunnable;

public final class ModeChangeHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final MainActivity activity;

    public ModeChangeHandler(MainActivity mainActivity, int i) {
        super(1);
        kind = i;
        activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = kind;
        MainActivity mainActivity = activity;
        switch (i) {
            case 0:
                VpnMode vpnMode = (VpnMode) obj;
                Log.i("MainActivity", "mode → " + vpnMode);
                mainActivity.binding().modePanel.setVisibility(View.GONE);
                // Reload every tab from its start page under the new mode
                boolean[] zArr = mainActivity.loadingFlags;
                // The bound of 2 matches the two tabs and the two entries of
                // AllowedHosts.allowedUrls.
                for (int i2 = 0; i2 < 2; i2++) {
                    mainActivity.contentViews[i2].stopLoading();
                    // Resetting the tab and zeroing its retries before the load keeps an earlier
                    // failure's retry count from carrying into the new mode.
                    mainActivity.resetTab(i2);
                    mainActivity.retryCounts[i2] = 0;
                    zArr[i2] = true;
                    mainActivity.contentViews[i2].loadUrl((String) AllowedHosts.allowedUrls.get(i2));
                }
                // Every tab was just marked loading, so this turns the indicator on for whichever
                // tab is current.
                mainActivity.setLoading(zArr[mainActivity.currentTab]);
                // partnersLoaded makes the partners page load at most once, not on every mode
                // change.
                if (!mainActivity.partnersLoaded) {
                    mainActivity.partnersLoaded = true;
                    mainActivity.binding().partnersWebView.loadUrl("https://www.vendor.example/partners/outlet");
                }
                break;
            case 1:
                mainActivity.runOnUiThread(new ActivityRunnable(mainActivity, 5, obj));
                break;
            default:
                mainActivity.runOnUiThread(new ActivityRunnable(mainActivity, 6, obj));
                break;
        }
        return unit;
    }
}
