/*
 * Connection modes; JsBridge reports a VPN as running for every mode except DIRECT or no mode.
 */
package app.net;

public enum VpnMode {
    DIRECT,
    SNC,
    WILDCAT
}
