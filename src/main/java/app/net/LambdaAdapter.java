/*
 * One function object serving four unrelated callbacks, chosen by kind. Kind 0 takes an address
 * lookup result for a NetworkMonitor, 1 renders a collection element as text, 2 prepends target to
 * a string, and any other kind slices target by an IntRange.
 */
package app.net;

public final class LambdaAdapter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object target;

    public LambdaAdapter(int i, Object obj) {
        super(1);
        kind = i;
        target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (kind) {
            case 0:
                ((NetworkMonitor) target).lastAddress = (String) obj;
                String str = ((NetworkMonitor) target).lastAddress;
                // A non-null address ends the refresh and notifies the monitor's listeners.
                if (str != null) {
                    ((NetworkMonitor) target).refreshing = false;
                    NetworkMonitor.notifyChanged((NetworkMonitor) target);
                } else {
                    // No result: back off for five minutes and fall back to a direct connection
                    ((NetworkMonitor) target).backoffUntil = System.currentTimeMillis() + 300000;
                    ((NetworkMonitor) target).refreshing = false;
                    ((NetworkMonitor) target).setMode(app.net.VpnMode.DIRECT, null);
                }
                break;
            case 1:
                if (obj == this.target) {
                    // Keeps a collection that contains itself from printing itself recursively.
                    return "(this Collection)";
                }
                return String.valueOf(obj);
            case 2:
                String str2 = (String) obj;
                return ((String) target) + str2;
            default:
                kotlin.ranges.IntRange range = (kotlin.ranges.IntRange) obj;
                // Example: target "abcdef" with range 1..3 gives "bcd", because the range end is
                // inclusive.
                return kotlin.text.StringsKt.substring((CharSequence) target, range);
        }
        return unit;
    }
}
