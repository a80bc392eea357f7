/*
 * Click handler whose kind picks the action noted on the field, forwarding to the activity's tab
 * selection, reload or mode selector.
 */
package app.net;

import android.view.View;

import com.navlink.proekt.MainActivity;

public final class TabClickListener implements View.OnClickListener {
    // 0, 1: select that tab, 2: reload the current tab, other: open the mode selector
    public final int kind;
    public final MainActivity activity;

    public TabClickListener(MainActivity mainActivity, int i) {
        kind = i;
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        MainActivity mainActivity = activity;
        switch (i) {
            case 0:
                mainActivity.selectTab(0);
                break;
            case 1:
                mainActivity.selectTab(1);
                break;
            case 2:
                // Reload resets the current tab and its retry count, so a tab that reached the
                // error page gets a full retry cycle again. It then loads the tab's start page
                // rather than the last URL.
                int i5 = mainActivity.currentTab;
                mainActivity.resetTab(i5);
                mainActivity.retryCounts[i5] = 0;
                mainActivity.contentViews[i5].loadUrl((String) AllowedHosts.allowedUrls.get(i5));
                break;
            default:
                mainActivity.openModeSelector();
                break;
        }
    }
}
