/*
 * Hosts two content WebViews that are shown one at a time as tabs, plus a partners page and an
 * overlay page that share one JsBridge exposed as AppBridge, and a panel of mode buttons. onCreate
 * points every client and listener at this activity, registers a default-network callback that
 * feeds the NetworkMonitor, and shows tab 0. The per-tab arrays are indexed by tab number 0 or 1
 * and are shared with the clients and tasks that act on this activity. interceptRequest fetches a
 * GET request through the current mode's proxy for whoever calls it.
 */
package com.navlink.proekt;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;

import app.net.AddressLookup;
import app.net.ErrorPageClient;
import app.net.JsBridge;
import app.net.LogFileFilter;
import app.net.ModeChangeHandler;
import app.net.NetworkChangeCallback;
import app.net.NetworkMonitor;
import app.net.PageFinishedClient;
import app.net.ResultCapture;
import app.net.TabClickListener;
import app.net.VpnMode;

import com.navlink.proekt.databinding.ActivityMainBinding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;

public class MainActivity extends Activity {
    /**
     * Always two views, and index i here is the same tab as tabViews[i] and the per-tab arrays.
     */
    public WebView[] contentViews;
    // The tab buttons
    public Button[] tabViews;
    public int currentTab;
    /**
     * Whether each tab's page is loading; selectTab copies the chosen tab's flag onto the one
     * shared loading bar.
     */
    public final boolean[] loadingFlags = new boolean[2];
    public final int[] retryCounts = new int[2];
    /**
     * The retry reload posted on each tab's button, kept so resetTab can cancel it; null when no
     * retry is pending.
     */
    public final Runnable[] pendingReloads = new Runnable[2];
    public final int maxRetries = 3;
    public final long retryDelayMs = 3000;
    public boolean partnersLoaded;
    private ActivityMainBinding binding;
    private NetworkMonitor monitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set before any look-up can start, because AddressLookup reads this static field on its
        // own thread.
        AddressLookup.addressUrl = getString(R.string.address_url);
        // listFiles gives null if the cache folder cannot be listed, hence the empty-array
        // fallback; LogFileFilter decides which files are deleted.
        File[] logs = getCacheDir().listFiles(new LogFileFilter());
        for (File log : logs == null ? new File[0] : logs) {
            log.delete();
        }
        contentViews = new WebView[]{binding.content0, binding.content1};
        tabViews = new Button[]{binding.tab0, binding.tab1};
        // Each client and listener receives the tab index so it can reach the matching entry of
        // the per-tab arrays.
        for (int i = 0; i < 2; i++) {
            contentViews[i].getSettings().setJavaScriptEnabled(true);
            contentViews[i].setWebViewClient(new ErrorPageClient(this, i));
            tabViews[i].setOnClickListener(new TabClickListener(this, i));
        }
        // The refresh and mode buttons share TabClickListener with the tab buttons, told apart by
        // kinds 2 and 3 against the tabs' 0 and 1.
        binding.refresh.setOnClickListener(new TabClickListener(this, 2));
        binding.mode.setOnClickListener(new TabClickListener(this, 3));
        JsBridge bridge = new JsBridge(this);
        for (WebView page : new WebView[]{binding.partnersWebView, binding.overlayWebView}) {
            page.getSettings().setJavaScriptEnabled(true);
            // One bridge object serves both pages, so any state it keeps is shared between them.
            page.addJavascriptInterface(bridge, "AppBridge");
        }
        binding.partnersWebView.setWebViewClient(new PageFinishedClient(this, 0));
        binding.overlayWebView.setWebViewClient(new PageFinishedClient(this, 3));
        // uiRunner and listener are both ModeChangeHandler, with kind 1 and kind 0 respectively.
        monitor = new NetworkMonitor(new ModeChangeHandler(this, 1), new ModeChangeHandler(this, 0));
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .registerDefaultNetworkCallback(new NetworkChangeCallback(monitor));
        // Buttons are added in declaration order, so a child's index equals its mode's ordinal. A
        // click sets the mode with a null address, which forces a fresh look-up for every mode
        // except DIRECT.
        for (VpnMode mode : VpnMode.values()) {
            Button button = new Button(this);
            button.setText(mode.name());
            button.setOnClickListener(view -> monitor.setMode(mode, null));
            binding.modePanel.addView(button);
        }
        // Must come after contentViews is filled, because selectTab walks it.
        selectTab(0);
    }

    public ActivityMainBinding binding() {
        return binding;
    }

    public NetworkMonitor vpnController() {
        return monitor;
    }

    public void setLoading(boolean loading) {
        binding.loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancels the tab's retry reload, which was posted on its tab button, and forgets it.
     */
    public void resetTab(int i) {
        tabViews[i].removeCallbacks(pendingReloads[i]);
        pendingReloads[i] = null;
    }

    /**
     * i must be 0 or 1, or loadingFlags throws; a load running in the hidden tab does not show on
     * the bar.
     */
    public void selectTab(int i) {
        currentTab = i;
        for (int j = 0; j < contentViews.length; j++) {
            contentViews[j].setVisibility(j == i ? View.VISIBLE : View.GONE);
        }
        setLoading(loadingFlags[i]);
    }

    public void openModeSelector() {
        binding.modePanel.setVisibility(View.VISIBLE);
    }

    // Fetches a GET request through the mode's proxy; null lets the WebView load it itself
    public static WebResourceResponse interceptRequest(MainActivity activity, WebResourceRequest request) {
        NetworkMonitor networkMonitor = activity.vpnController();
        VpnMode mode = networkMonitor.mode;
        // Only GET is proxied, since WebResourceRequest gives no request body to forward. With no
        // mode yet, or with DIRECT, the WebView loads the request itself.
        if (mode == null || mode == VpnMode.DIRECT || !"GET".equals(request.getMethod())) {
            return null;
        }
        try {
            String address = networkMonitor.lastAddress;
            // With no cached address, this blocks the calling thread up to five seconds for a
            // look-up. The result is not stored on the monitor, so the next such request looks up
            // again.
            if (address == null) {
                Ref.ObjectRef ref = new Ref.ObjectRef();
                CountDownLatch latch = new CountDownLatch(1);
                AddressLookup.fetch(new ResultCapture(ref, latch));
                latch.await(5, TimeUnit.SECONDS);
                address = (String) ref.element;
                if (address == null) {
                    return null;
                }
            }
            String[] hostPort = address.split(":");
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection(proxy);
            // Forwards the WebView's own request headers through the proxy.
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for status 400 and above, so error
            // bodies come from getErrorStream.
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String type = Objects.toString(connection.getContentType(), "application/octet-stream");
            // Example: for "text/plain; charset=utf-8" the MIME type is "text/plain", and the text
            // after the 8 characters of "charset=" gives the encoding "utf-8"; with no charset,
            // the encoding is null. Lower-casing keeps the length, so the index fits the original
            // string.
            int charsetAt = type.toLowerCase().indexOf("charset=");
            Map<String, String> headers = new HashMap<>();
            // The null key holds the status line and is skipped; a header that repeats is joined
            // with commas.
            connection.getHeaderFields().forEach((name, values) -> {
                if (name != null) {
                    headers.put(name, String.join(", ", values));
                }
            });
            return new WebResourceResponse(type.split(";")[0].trim(), charsetAt < 0 ? null : type.substring(charsetAt + 8).trim(),
                    status, connection.getResponseMessage(), headers, body);
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
