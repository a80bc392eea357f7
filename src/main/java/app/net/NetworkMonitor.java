/*
 * Holds the chosen mode and proxy address that the UI and the look-up threads share, and decides
 * what a change leads to. notifyChanged passes the listener to uiRunner once the mode is DIRECT or
 * has an address. A proxied mode with no address starts one AddressLookup, or falls back to DIRECT
 * while backoffUntil lies in the future. The refreshing flag stops a second look-up while one is
 * running; this class never clears it or sets backoffUntil itself.
 */
package app.net;

import kotlin.jvm.functions.Function1;

public final class NetworkMonitor {
    public volatile VpnMode mode;
    public volatile String lastAddress;
    public volatile boolean refreshing;
    public volatile long backoffUntil;
    // Runs a mode callback on the UI thread
    public final Function1 uiRunner;
    // Told the mode once it is in force
    public final Function1 listener;

    public NetworkMonitor(Function1 runner, Function1 modeListener) {
        uiRunner = runner;
        listener = modeListener;
    }

    public final void setMode(VpnMode vpnMode, String address) {
        mode = vpnMode;
        lastAddress = address;
        notifyChanged(this);
    }

    public static void notifyChanged(NetworkMonitor monitor) {
        VpnMode vpnMode = monitor.mode;
        // Before a mode is chosen, or during a look-up, setMode still stores the values, but
        // nothing acts on them here.
        if (vpnMode == null || monitor.refreshing) {
            return;
        }
        if (vpnMode != VpnMode.DIRECT && monitor.lastAddress == null) {
            // Example: with backoffUntil a minute ahead, choosing SNC with no address goes
            // straight to DIRECT; setMode calls back into this method, which then reaches the
            // listener because DIRECT needs no address.
            if (System.currentTimeMillis() < monitor.backoffUntil) {
                monitor.setMode(VpnMode.DIRECT, null);
            } else {
                monitor.refreshing = true;
                AddressLookup.fetch(new LambdaAdapter(0, monitor));
            }
            return;
        }
        monitor.uiRunner.invoke(monitor.listener);
    }
}
