// Stand-in for the Facebook SDK's AccessToken (Facebook sign-in), which can't be had here: no one
// signs in, so there is no current token. It logs each call under the tag "FacebookSdk".
package com.facebook;

import android.util.Log;

public final class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        Log.i(GraphRequest.TAG, "getCurrentAccessToken: not signed in");
        return null;
    }
}
