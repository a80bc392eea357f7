/*
 * Fetches the proxy address from the URL held in addressUrl on a new thread and hands the answer's
 * first line to a callback; addressUrl must be set before fetch is called, because the thread
 * reads it only when it runs.
 */
package app.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.functions.Function1;

// Asks addressUrl (the setting address_url) for the proxy's "host:port".
public final class AddressLookup {
    /**
     * Volatile so that the threads started by fetch see the value written on the UI thread.
     */
    public static volatile String addressUrl;

    // On a background thread: calls back with the answer's first line, or null on an error or an empty answer
    public static void fetch(Function1 callback) {
        new Thread(() -> {
            String address = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new URL(addressUrl).openStream(), StandardCharsets.UTF_8))) {
                address = reader.readLine();
            } catch (IOException e) {
                Log.w("AddressLookup", "look-up failed: " + e);
            }
            // The callback runs on the look-up thread, not on the UI thread.
            callback.invoke(address == null || address.isEmpty() ? null : address);
        }).start();
    }
}
