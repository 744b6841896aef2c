/*
 * Holds lowercase string constants naming three ad networks for shared use.
 */
package spin.frequency;

/**
 * 广告网络名称常量。
 */
public class AdNetworks {
    public static final String NETWORK_ADFLY = "adfly";
    public static final String NETWORK_OKSPIN = "okspin";
    public static final String NETWORK_TORRONO = "torrono";
}
