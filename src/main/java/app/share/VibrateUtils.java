/*
 * Vibrates the device once for a given number of milliseconds, using the VibrationEffect API on
 * Android O and later and the older duration call before that.
 */
package app.share;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * One vibration of the given length (the game's vibrate call).
 */
public class VibrateUtils {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Returns quietly when there is no vibrator service, no hardware, or a length of zero or
        // less; createOneShot would reject a length that is not positive.
        if (vibrator == null || !vibrator.hasVibrator() || milliseconds <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
