/*
 * Finds each view of the activity_main layout once by id and keeps it in a final field, so callers
 * reach views through fields instead of repeated searches. inflate builds the layout with no
 * parent, and the constructor requires its root to be a FrameLayout. A view missing from the
 * layout leaves its field null.
 */
package com.navlink.proekt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.navlink.proekt.R;

// The view binding of res/layout/activity_main.xml, as view binding makes it.
public final class ActivityMainBinding {
    public final FrameLayout root;
    public final Button tab0;
    public final Button tab1;
    public final Button refresh;
    public final Button mode;
    public final ProgressBar loadingBar;
    public final WebView content0;
    public final WebView content1;
    public final WebView partnersWebView;
    public final FrameLayout overlayContainer;
    public final WebView overlayWebView;
    public final LinearLayout modePanel;

    /**
     * findViewById infers its type from each field, so a view of another type in the layout throws
     * ClassCastException at that assignment.
     */
    private ActivityMainBinding(FrameLayout rootView) {
        root = rootView;
        tab0 = rootView.findViewById(R.id.tab_0);
        tab1 = rootView.findViewById(R.id.tab_1);
        refresh = rootView.findViewById(R.id.refresh);
        mode = rootView.findViewById(R.id.mode);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        content0 = rootView.findViewById(R.id.content_0);
        content1 = rootView.findViewById(R.id.content_1);
        partnersWebView = rootView.findViewById(R.id.partners_web_view);
        overlayContainer = rootView.findViewById(R.id.overlay_container);
        overlayWebView = rootView.findViewById(R.id.overlay_web_view);
        modePanel = rootView.findViewById(R.id.mode_panel);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated root itself is returned, ready
        // for setContentView.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
