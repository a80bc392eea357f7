/*
 * Defines the two permitted host names and each tab's start URL; both lists hold two entries in
 * tab order and are read by the navigation checks and the tab reloads.
 */
package app.net;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class AllowedHosts {
    public static final LinkedHashSet allowedHosts;
    // Start page of each tab, indexed by tab
    public static final List allowedUrls = kotlin.collections.CollectionsKt.listOf(new String[]{"https://first-outlet.example/", "https://second-outlet.example/"});

    static {
        String[] strArr = {"first-outlet.example", "second-outlet.example"};
        // Sized with mapCapacity(2) so both hosts fit without the set resizing.
        LinkedHashSet linkedHashSet = new LinkedHashSet(kotlin.collections.MapsKt.mapCapacity(2));
        for (int i = 0;  i < 2; i++) {
            linkedHashSet.add(strArr[i]);
        }
        allowedHosts = linkedHashSet;
    }
}
