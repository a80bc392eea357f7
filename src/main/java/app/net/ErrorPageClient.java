/*
 * Tracks load state and retries for one tab of the activity, given by tabIndex. Page start sets
 * the tab's loading flag. Page finish clears that flag and the retry count unless a retry is
 * queued. A main-frame error either queues a delayed reload through DelayedRunnable, stored in
 * pendingReloads, or, once maxRetries is used up, shows a static error page. Link navigation is
 * limited to AllowedHosts, and resource requests go through the activity's interceptor.
 */
package app.net;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.navlink.proekt.MainActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;

import tasks.DelayedRunnable;

public final class ErrorPageClient extends WebViewClient {
    public static final int VERSION_CODE_NONE = 0;
    public final MainActivity activity;
    public final int tabIndex;

    public ErrorPageClient(MainActivity mainActivity, int i) {
        super();
        this.activity = mainActivity;
        this.tabIndex = i;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        // Loads of about:blank and data: URLs leave the tab's state untouched, so blank pages and
        // inline content never count as a real load.
        if (!"about:blank".equals(str) && !kotlin.text.StringsKt.startsWith(str, "data:", false)) {
            MainActivity mainActivity = this.activity;
            // While a retry is queued, the finish is ignored, so the retry count and the loading
            // state stay as the error path left them.
            if (mainActivity.pendingReloads[this.tabIndex] != null) {
                return;
            }
            mainActivity.retryCounts[this.tabIndex] = 0;
            mainActivity.loadingFlags[this.tabIndex] = false;
            // Only the visible tab drives the shared loading indicator; background tabs just
            // update their flag.
            if (this.tabIndex == mainActivity.currentTab) {
                mainActivity.setLoading(false);
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        if (!"about:blank".equals(str) && !kotlin.text.StringsKt.startsWith(str, "data:", false)) {
            MainActivity mainActivity = this.activity;
            mainActivity.loadingFlags[this.tabIndex] = true;
            if (this.tabIndex == mainActivity.currentTab) {
                mainActivity.setLoading(true);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Failed subresources are ignored; only a failed main document leads to a retry or the
        // error page.
        if (!webResourceRequest.isForMainFrame()) {
            return;
        }
        MainActivity mainActivity = this.activity;
        int i = this.tabIndex;
        mainActivity.resetTab(i);
        int[] iArr = mainActivity.retryCounts;
        int i2 = iArr[i];
        // Retry after a delay until the limit is reached, then show an error page
        if (i2 < mainActivity.maxRetries) {
            // Example with maxRetries of 3: counts 0, 1 and 2 each queue a reload and rise to 3,
            // and the fourth error falls through to the error page.
            iArr[i] = i2 + 1;
            mainActivity.loadingFlags[i] = true;
            if (i == mainActivity.currentTab) {
                mainActivity.setLoading(true);
            }
            Runnable[] runnableArr = mainActivity.pendingReloads;
            DelayedRunnable delayedRunnable = new DelayedRunnable(i, 3, mainActivity);
            // Storing the runnable in pendingReloads lets onPageFinished see that a retry is
            // queued; posting on tabViews[i] ties the retry to that tab's view.
            mainActivity.tabViews[i].postDelayed(delayedRunnable, mainActivity.retryDelayMs);
            runnableArr[i] = delayedRunnable;
            return;
        }
        // With the limit reached, the count and the loading state are cleared, so the next manual
        // reload starts a fresh retry cycle.
        iArr[i] = 0;
        mainActivity.loadingFlags[i] = false;
        if (i == mainActivity.currentTab) {
            mainActivity.setLoading(false);
        }
        // Shows a static error page inline, without another network request.
        webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head>\n<meta charset=\"utf-8\">\n<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n<style>\n*{box-sizing:border-box;margin:0;padding:0}\nbody{font-family:system-ui,sans-serif;background:#0d0d1a;color:#c8d6df;\n     display:flex;flex-direction:column;align-items:center;justify-content:center;\n     height:100vh;padding:32px;text-align:center}\n.icon{font-size:52px;margin-bottom:20px}\nh2{color:#7DDDFF;font-size:20px;margin-bottom:12px}\np{color:#7a99a8;line-height:1.6;font-size:15px}\n</style></head><body>\n<div class=\"icon\">&#9888;</div>\n<h2>Resource unavailable</h2>\n<p>Failed to load page.<br>Press Refresh to try again.</p>\n</body></html>", "text/html; charset=utf-8", "UTF-8", null);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return MainActivity.interceptRequest(this.activity, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        boolean allowed = false;
        String host = webResourceRequest.getUrl().getHost();
        // A URL with no host, such as a mailto: link, returns true, so the WebView does not load
        // it.
        if (host == null) {
            return true;
        }
        // Only the allowed hosts and their subdomains stay inside the WebView
        LinkedHashSet linkedHashSet = AllowedHosts.allowedHosts;
        if (!linkedHashSet.isEmpty()) {
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // Matches the exact host or any subdomain; the leading dot keeps a name like
                // xfirst-outlet.example from matching first-outlet.example.
                if (host.equals(str) || kotlin.text.StringsKt.endsWith(host, "." + str, false)) {
                    allowed = true;
                    break;
                }
            }
        }
        // Returning true cancels the load in this WebView; allowed hosts return false and load
        // normally.
        return !allowed;
    }
}
