/*
 * Holds one static, mutable event URL, null until assigned.
 */
package app.ads4;

public class SdkConfig {

    public static String eventUrl;
}
