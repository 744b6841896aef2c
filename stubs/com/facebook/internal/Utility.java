// Stand-in for the Facebook SDK's internal Utility, which can't be had here: it tells local URIs
// (file: and content:) from others. It logs each call under the tag "FacebookSdk".
package com.facebook.internal;

import android.net.Uri;
import android.util.Log;

public final class Utility {
    private static final String TAG = "FacebookSdk";

    /** Whether the URI is a file URI. */
    public static boolean isFileUri(Uri uri) {
        Log.i(TAG, "isFileUri " + uri);
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    /** Whether the URI is a content URI. */
    public static boolean isContentUri(Uri uri) {
        Log.i(TAG, "isContentUri " + uri);
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }
}
