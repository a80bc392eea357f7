/*
 * Forwards every connectivity event of a registered network (becoming available, changing
 * capabilities or being lost) to NetworkMonitor.notifyChanged, which does the work. The callback
 * keeps no state of its own and ignores which network fired.
 */
package app.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public NetworkChangeCallback(NetworkMonitor networkMonitor) {
        super();
        this.monitor = networkMonitor;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkMonitor.notifyChanged(this.monitor);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        NetworkMonitor.notifyChanged(this.monitor);
    }

    @Override
    public final void onLost(Network network) {
        NetworkMonitor.notifyChanged(this.monitor);
    }
}
