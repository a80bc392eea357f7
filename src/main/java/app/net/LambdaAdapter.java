package app.net;

public final class LambdaAdapter extends S0.h_2 implements R0.l_2 {
    public final int kind;
    public final Object target;

    public LambdaAdapter(int i, Object obj) {
        super(1);
        kind = i;
        target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        G0.h_2 unit = G0.h_2.a;
        switch (kind) {
            case 0:
                ((NetworkMonitor) target).lastAddress = (String) obj;
                String str = ((NetworkMonitor) target).lastAddress;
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
                if (obj == ((H0.a_2) this.target)) {
                    return "(this Collection)";
                }
                return String.valueOf(obj);
            case 2:
                String str2 = (String) obj;
                return ((String) target) + str2;
            default:
                W0.c_2 range = (W0.c_2) obj;
                return Z0.h_2.k3((CharSequence) target, range);
        }
        return unit;
    }
}
