/*
 * Resolves device identifiers by checking memory first, then shared preferences, then the system,
 * and saves what it finds under fixed keys for later runs. The advertising ID is fetched on the
 * shared two-thread pool when neither memory nor preferences have it. So getGaid can return an
 * empty string on its first call, and the value is filled in later.
 */
package ads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.callback.StringCallback;
import app.util2.AdUtils;

public class DeviceIds {
  public static String androidId;
  public static String gaid = "";
  public static String cachedId;
  public static String cachedToken;

  public DeviceIds() {
  }

  /**
   * Blocks on the calling thread. On success it sets the field, logs and saves the value, then
   * calls back. On any exception the callback gets only the message, and gaid keeps its earlier
   * value.
   */
  public static void fetchGaid(Context context, StringCallback callback) {
    try {
      gaid = AdUtils.fetchAdvertisingId(context).id;
      AdLog.log(16, AdLog.TAG, "Gaid " + gaid);
      AdUtils.putSharedString("key_gaid", gaid);
      if (callback != null) {
        callback.onSuccess(gaid);
      }
    } catch (Exception e) {
      if (callback != null) {
        callback.onFailure(e.getMessage());
      }
      e.printStackTrace();
    }
  }

  public static void fetchGaidAsync(Context context, StringCallback callback) {
    ThreadPools.threadPool.submit(() -> {
      fetchGaid(context, callback);
    });
  }

  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context) {
    // An empty value in memory falls through to the stored preference, and an empty preference
    // falls through to the system setting, whose result is then saved.
    if (TextUtils.isEmpty(androidId)) {
      androidId = AdUtils.getSharedString("key_androidId", "");
    }
    if (TextUtils.isEmpty(androidId)) {
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      AdUtils.putSharedString("key_androidId", androidId);
    }
    return androidId;
  }

  public static synchronized String getGaid(Context context) {
    if (!TextUtils.isEmpty(gaid)) {
      return gaid;
    }

    gaid = AdUtils.getSharedString("key_gaid", "");
    if (!TextUtils.isEmpty(gaid)) {
      return gaid;
    }
    // Starts the fetch without waiting, so this call returns the empty stored value; a later call
    // sees the result once fetchGaid has set the field.
    fetchGaidAsync(context, null);

    return gaid;
  }

}
