package app.network;

public class UploadFlags {
    public static boolean isPremium = false;
}
