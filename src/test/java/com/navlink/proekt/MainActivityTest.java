/*
 * Robolectric tests that drive MainActivity through its real buttons and WebView clients, with an
 * in-process AddressProxy server acting as both the address service and the proxy. Each test gets
 * a server on a free port, two fresh cache files, a new activity and addressUrl pointed at the
 * server's /address path; the server stops afterwards. Look-ups finish on other threads, so tests
 * idle the main looper until a condition holds, and waitFor fails after ten seconds.
 */
package com.navlink.proekt;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.AddressLookup;
import app.net.AllowedHosts;
import app.net.JsBridge;
import app.net.NetworkMonitor;
import app.net.VpnMode;

import com.navlink.proekt.databinding.ActivityMainBinding;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server; port 0 makes
     * the system pick a free one, which proxyAddress reads back.
     */
    private final HttpServer proxy = startProxy();
    private final String proxyAddress = "127.0.0.1:" + proxy.getAddress().getPort();
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();
    private MainActivity activity;
    private ActivityMainBinding binding;
    private NetworkMonitor monitor;

    @Before
    public void startApp() throws Exception {
        // One file the log filter should remove and one it should keep, both made before onCreate
        // runs.
        assertTrue(new File(cache, "old.log").createNewFile() && new File(cache, "keep.txt").createNewFile());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        binding = activity.binding();
        monitor = activity.vpnController();
        // Set after the activity is built, replacing the string resource that onCreate stored, so
        // look-ups reach the local server.
        AddressLookup.addressUrl = "http://" + proxyAddress + "/address";
    }

    @After
    public void stopProxy() {
        proxy.stop(0);
    }

    @Test
    public void startsWithTabZeroAndModePanel() {
        assertEquals(VISIBLE, binding.content0.getVisibility());
        assertEquals(GONE, binding.content1.getVisibility());
        assertEquals(GONE, binding.overlayContainer.getVisibility());
        assertEquals(VISIBLE, binding.modePanel.getVisibility());
        // One button for each of the three VpnMode values.
        assertEquals(3, binding.modePanel.getChildCount());
        assertFalse(new File(cache, "old.log").exists());
        assertTrue(new File(cache, "keep.txt").exists());
    }

    @Test
    public void directReloadsTabsWithoutLookupAndOnNetworkChange() {
        // DIRECT needs no address, so choosing it loads the start pages with no look-up.
        chooseMode(VpnMode.DIRECT);
        assertEquals(GONE, binding.modePanel.getVisibility());
        assertTabsLoadStartPages();
        assertFalse(monitor.refreshing);
        binding.mode.performClick();
        assertEquals(VISIBLE, binding.modePanel.getVisibility());
        // Blanking both pages shows which ones a network change reloads: the tabs go back to their
        // start pages, but the partners page stays blank.
        binding.partnersWebView.loadUrl("about:blank");
        binding.content0.loadUrl("about:blank");
        // Invokes the registered default-network callback as if the network were lost.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next().onLost(null);
        idle();
        assertTabsLoadStartPages();
        assertEquals("about:blank", shadowOf(binding.partnersWebView).getLastLoadedUrl());
    }

    @Test
    public void tabButtonsSwitchTabs() {
        // Setting tab 1's flag by hand shows that switching tabs copies it onto the shared bar.
        activity.loadingFlags[1] = true;
        binding.tab1.performClick();
        assertEquals(1, activity.currentTab);
        assertEquals(GONE, binding.content0.getVisibility());
        assertEquals(VISIBLE, binding.content1.getVisibility());
        assertEquals(VISIBLE, binding.loadingBar.getVisibility());
    }

    @Test
    public void refreshDropsPendingRetryAndReloadsStartPage() {
        // A main-frame error schedules a retry; refresh must cancel it, so after the full delay no
        // reload has run and the start page is loaded instead.
        client(binding.content0).onReceivedError(binding.content0, request("https://first-outlet.example/p", "GET", true), null);
        binding.refresh.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.retryDelayMs));
        assertEquals(0, shadowOf(binding.content0).getReloadInvocations());
        assertEquals(AllowedHosts.allowedUrls.get(0), shadowOf(binding.content0).getLastLoadedUrl());
    }

    @Test
    public void pageEventsDriveLoadingBarOfCurrentTab() {
        client(binding.content0).onPageStarted(binding.content0, "https://first-outlet.example/", null);
        assertEquals(VISIBLE, binding.loadingBar.getVisibility());
        client(binding.content0).onPageFinished(binding.content0, "https://first-outlet.example/");
        // A start on the hidden tab 1 leaves the bar off, because the bar follows only the current
        // tab.
        client(binding.content1).onPageStarted(binding.content1, "https://second-outlet.example/", null);
        assertEquals(GONE, binding.loadingBar.getVisibility());
    }

    @Test
    public void mainFrameErrorsRetryThenShowErrorPage() {
        WebViewClient client = client(binding.content0);
        // A failed subresource, not the main frame, schedules no retry.
        client.onReceivedError(binding.content0, request("https://first-outlet.example/a.png", "GET", false), null);
        assertNull(activity.pendingReloads[0]);
        // Each main-frame error posts one reload that runs after retryDelayMs, so with three
        // retries the count goes 1, 2, 3; the fourth error shows the error page instead.
        for (int retry = 1; retry <= activity.maxRetries; retry++) {
            client.onReceivedError(binding.content0, request("https://first-outlet.example/", "GET", true), null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.retryDelayMs));
            assertEquals(retry, shadowOf(binding.content0).getReloadInvocations());
        }
        client.onReceivedError(binding.content0, request("https://first-outlet.example/", "GET", true), null);
        assertTrue(shadowOf(binding.content0).getLastLoadDataWithBaseURL().data.contains("Resource unavailable"));
        assertEquals(GONE, binding.loadingBar.getVisibility());
    }

    @Test
    public void linksStayOnAllowedHostsAndSubdomains() {
        WebViewClient client = client(binding.content0);
        // A subdomain of an allowed host stays in the WebView, while a host that merely ends with
        // the same letters is overridden, so matching goes by domain label and not by string
        // suffix.
        assertFalse(client.shouldOverrideUrlLoading(null, request("https://m.second-outlet.example/", "GET", true)));
        assertTrue(client.shouldOverrideUrlLoading(null, request("https://notfirst-outlet.example/", "GET", true)));
    }

    @Test
    public void sncLooksUpAddressAndRoutesGetsThroughProxy() throws Exception {
        // A second server acts as the origin whose /address page is fetched through the proxy.
        HttpServer origin = startProxy();
        String page = "http://127.0.0.1:" + origin.getAddress().getPort() + "/address";
        // Set directly, bypassing setMode, to check that DIRECT is never intercepted.
        monitor.mode = VpnMode.DIRECT;
        assertNull(MainActivity.interceptRequest(activity, request(page, "GET", true)));
        chooseMode(VpnMode.SNC);
        // The panel hides only after the look-up thread posts back.
        waitFor(() -> binding.modePanel.getVisibility() == GONE);
        assertEquals(proxyAddress, monitor.lastAddress);
        assertTabsLoadStartPages();
        assertNull(MainActivity.interceptRequest(activity, request(page, "POST", true)));
        // Clearing the cached address makes interceptRequest run its own blocking look-up.
        monitor.lastAddress = null;
        WebResourceResponse response = MainActivity.interceptRequest(activity, request(page, "GET", true));
        origin.stop(0);
        assertEquals("text/plain", response.getMimeType());
        assertEquals("utf-8", response.getEncoding());
        assertEquals(page.substring(7, page.length() - 8), new String(response.getData().readAllBytes()));
    }

    @Test
    public void failedLookupBacksOffToDirect() {
        // With the server down, the look-up fails and the monitor ends in DIRECT.
        proxy.stop(0);
        chooseMode(VpnMode.SNC);
        waitFor(() -> monitor.mode == VpnMode.DIRECT && binding.modePanel.getVisibility() == GONE);
        assertTabsLoadStartPages();
        // Staying DIRECT with no wait can only come from the backoffUntil branch of notifyChanged,
        // which switches to DIRECT without a look-up.
        chooseMode(VpnMode.WILDCAT);
        assertEquals(VpnMode.DIRECT, monitor.mode);
    }

    @Test
    public void pageBridgeDrivesTheApp() {
        // The same bridge object is registered on both pages.
        JsBridge bridge = (JsBridge) shadowOf(binding.partnersWebView).getJavascriptInterface("AppBridge");
        assertSame(bridge, shadowOf(binding.overlayWebView).getJavascriptInterface("AppBridge"));
        bridge.evalInContent("go()");
        assertEquals("go()", shadowOf(binding.content0).getLastEvaluatedJavascript());
        bridge.loadInContent("https://first-outlet.example/p");
        assertEquals("https://first-outlet.example/p", shadowOf(binding.content0).getLastLoadedUrl());
        bridge.showOverlay("https://vk.com/");
        assertEquals("https://vk.com/", shadowOf(binding.overlayWebView).getLastLoadedUrl());
        assertEquals(VISIBLE, binding.overlayContainer.getVisibility());
        bridge.hideOverlay();
        assertEquals(GONE, binding.overlayContainer.getVisibility());
        bridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        bridge.switchTab(1);
        // Tab 2 is out of range and ignored, leaving tab 1 selected.
        bridge.switchTab(2);
        assertEquals(1, bridge.getCurrentTab());
        // False while no mode has been chosen, and true once a proxied mode is set.
        assertFalse(bridge.isVpnRunning());
        monitor.mode = VpnMode.WILDCAT;
        assertTrue(bridge.isVpnRunning());
        bridge.log("done");
    }

    @Test
    public void signedInOverlayPageHandsOverAddress() throws Exception {
        binding.overlayContainer.setVisibility(VISIBLE);
        // A finished page still on the login path leaves the overlay shown; the pause and idle
        // give any look-up started by mistake time to take effect.
        client(binding.overlayWebView).onPageFinished(binding.overlayWebView, "https://vk.com/login?to=feed");
        Thread.sleep(300);
        idle();
        assertEquals(VISIBLE, binding.overlayContainer.getVisibility());
        // Reaching another page of the site hides the overlay and leaves the looked-up address on
        // the monitor.
        client(binding.overlayWebView).onPageFinished(binding.overlayWebView, "https://vk.com/feed");
        waitFor(() -> binding.overlayContainer.getVisibility() == GONE);
        assertEquals(proxyAddress, monitor.lastAddress);
    }

    private static HttpServer startProxy() {
        try {
            // Loaded by name through reflection, so this file compiles without AddressProxy on its
            // source path; start(0) picks a free port.
            return (HttpServer) Class.forName("AddressProxy").getMethod("start", int.class).invoke(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void chooseMode(VpnMode mode) {
        // The child index equals the ordinal because onCreate adds one button per VpnMode in
        // order.
        binding.modePanel.getChildAt(mode.ordinal()).performClick();
        idle();
    }

    private void assertTabsLoadStartPages() {
        assertEquals(AllowedHosts.allowedUrls.get(0), shadowOf(binding.content0).getLastLoadedUrl());
        assertEquals(AllowedHosts.allowedUrls.get(1), shadowOf(binding.content1).getLastLoadedUrl());
        assertTrue(activity.partnersLoaded);
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Idles the main looper between checks until the condition holds or the ten seconds run
        // out.
        for (long deadline = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        }
    }

    private static WebResourceRequest request(String url, String method, boolean mainFrame) {
        // A minimal request with no headers; only the URL, method and main-frame flag vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
