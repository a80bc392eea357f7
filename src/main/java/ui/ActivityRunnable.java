/*
 * Carries out one of two actions for the activity: it reports the current mode to a callback, or
 * it hides the overlay and passes an address on.
 */
package ui;

import android.view.View;

import app.net.LambdaAdapter;

import com.navlink.proekt.MainActivity;

import kotlin.jvm.functions.Function1;

public final class ActivityRunnable implements Runnable {
    // 5: invoke the callback arg with the current mode, 6: hide the overlay and hand over the address arg
    public final MainActivity activity;
    public final int kind;
    public final Object arg;

    public ActivityRunnable(MainActivity mainActivity, int i, Object obj) {
        activity = mainActivity;
        kind = i;
        arg = obj;
    }

    @Override
    public final void run() {
        // Any kind other than 5 takes the overlay branch.
        if (kind == 5) {
            ((Function1) arg).invoke(activity.vpnController().mode);
        } else {
            activity.binding().overlayContainer.setVisibility(View.GONE);
            // Gives arg to the same LambdaAdapter kind that NetworkMonitor passes to
            // AddressLookup, so the monitor treats it like a look-up result.
            new LambdaAdapter(0, activity.vpnController()).invoke(arg);
        }
    }
}
