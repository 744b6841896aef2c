/*
 * Records which task tag started an install for a package, then asks the system to open the given
 * APK file with a view intent so the user can install it.
 */
package ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkInstaller {
  /**
   * Keyed by package name, so installing the same package again replaces the earlier tag.
   */
  public static Map<String, String> tagsByPackage = new HashMap<>();
  public static String installingPackage;

  public ApkInstaller() {
  }

  public static void installApk(Context context, String packageName, String taskTag, File file) {
    Log.e("test", "install:" + packageName + "," + file.getAbsolutePath());
    tagsByPackage.put(packageName, taskTag);
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri uri;
      // From Android N on, file URIs may not be handed to other apps, so the file goes through a
      // FileProvider whose authority is this app's package name plus ".download.fileprovider"; the
      // read grant lets the receiving installer open it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        uri = Uri.fromFile(file);
      }

      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      // Any failure here is only printed, including a file outside the provider's paths or no
      // activity for the intent, and the tag stays recorded.
      context.startActivity(intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }
}
