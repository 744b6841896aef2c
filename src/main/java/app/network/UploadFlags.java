/*
 * Holds one mutable static flag, false by default.
 */
package app.network;

public class UploadFlags {
    public static boolean reportVpnState = false;
}
