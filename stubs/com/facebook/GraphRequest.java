// Stand-in for the Facebook SDK's GraphRequest (Graph API calls), which can't be had here: a request
// only logs itself under the tag "FacebookSdk" when it is run; nothing is sent and its callback is
// not called.
package com.facebook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class GraphRequest {
    static final String TAG = "FacebookSdk";

    /** Receives the result of a request. */
    public interface Callback {
    }

    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath,
            Bitmap image, String caption, Bundle params, Callback callback) {
        Log.i(TAG, "newUploadPhotoRequest " + graphPath + " bitmap " + caption);
        return new GraphRequest(accessToken, graphPath, params, HttpMethod.POST, callback);
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath,
            File file, String caption, Bundle params, Callback callback) throws FileNotFoundException {
        // The file is never opened here, so a missing file raises no FileNotFoundException, as it
        // does in the SDK.
        Log.i(TAG, "newUploadPhotoRequest " + graphPath + " file " + file + " " + caption);
        return new GraphRequest(accessToken, graphPath, params, HttpMethod.POST, callback);
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath,
            Uri photoUri, String caption, Bundle params, Callback callback) throws FileNotFoundException {
        Log.i(TAG, "newUploadPhotoRequest " + graphPath + " uri " + photoUri + " " + caption);
        return new GraphRequest(accessToken, graphPath, params, HttpMethod.POST, callback);
    }

    /** Runs the request in the background. */
    public void executeAsync() {
        Log.i(TAG, "executeAsync " + httpMethod + " " + graphPath + " " + parameters);
    }
}
