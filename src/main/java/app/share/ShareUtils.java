/*
 * Sends plain text to another app through an ACTION_SEND intent, either to one named package or
 * through the system chooser, and puts text on the clipboard. shareText writes the shared flag
 * whether or not an activity resolves, so isShareReady reflects only the most recent shareText
 * call and is false before any call.
 */
package app.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * Text sharing and the clipboard. fallbackText holds the game's share config until the game is told
 * the share is done (GameCallback.afterShare); isShareReady says whether the last share opened an app.
 */
public class ShareUtils {
    public static String labelI;
    public static String fallbackText;
    public static boolean enabled;
    private static boolean shared;

    public static boolean isShareReady() {
        return shared;
    }

    /** Shares text with the given app, or through the chooser when packageName is null. */
    public static boolean shareText(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName == null) {
            // The chooser wraps the send intent, so the user picks the target app.
            intent = Intent.createChooser(intent, null);
        } else {
            intent.setPackage(packageName);
        }
        // Starts the activity only when the package manager resolves one, so a missing target app
        // makes the method return false instead of throwing ActivityNotFoundException.
        shared = intent.resolveActivity(context.getPackageManager()) != null;
        if (shared) {
            context.startActivity(intent);
        }
        return shared;
    }

    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label goes into the clip's description; text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
