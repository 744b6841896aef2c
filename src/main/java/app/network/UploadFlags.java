package app.network;

public class UploadFlags {
    public static boolean forceFlush = false;
}
