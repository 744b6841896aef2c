package photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.internal.Utility;

import java.io.File;
import java.io.FileNotFoundException;

import annotations.Preserved;

/**
 * Uploads photos to the current user's photos through the Graph API.
 */
@Preserved
public abstract class PhotoUploader {
    private static final String PHOTOS_ENDPOINT = "me/photos";

    /**
     * Uploads a photo to the current user's photos.
     *
     * @param caption    The caption to be added to this photo.
     * @param bitmap     The photo.
     * @param params     Optional parameters to pass in the graph call.
     * @param callback   Optional callback for the request result.
     */
    public static void uploadBitmap(
            String caption,
            Bitmap bitmap,
            Bundle params,
            GraphRequest.Callback callback) {
        GraphRequest
                .newUploadPhotoRequest(
                        AccessToken.getCurrentAccessToken(),
                        PHOTOS_ENDPOINT,
                        bitmap,
                        caption,
                        params,
                        callback)
                .executeAsync();
    }

    /**
     * Uploads a photo to the current user's photos.
     *
     * @param caption    The caption to be added to this photo.
     * @param photoFile  The photo file.
     * @param params     Optional parameters to pass in the graph call.
     * @param callback   Optional callback for the request result.
     */
    public static void uploadFile(
            String caption,
            File photoFile,
            Bundle params,
            GraphRequest.Callback callback)
            throws FileNotFoundException {

        GraphRequest
                .newUploadPhotoRequest(
                        AccessToken.getCurrentAccessToken(),
                        PHOTOS_ENDPOINT,
                        photoFile,
                        caption,
                        params,
                        callback)
                .executeAsync();
    }

    /**
     * Uploads a photo to the current user's photos. Local URIs are uploaded as data,
     * any other URI is passed to the Graph API as the photo's url.
     *
     * @param caption    The caption to be added to this photo.
     * @param photoUri   The photo's URI.
     * @param params     Optional parameters to pass in the graph call.
     * @param callback   Optional callback for the request result.
     */
    public static void uploadUri(
            String caption,
            Uri photoUri,
            Bundle params,
            GraphRequest.Callback callback)
            throws FileNotFoundException {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (Utility.isFileUri(photoUri)
                || Utility.isContentUri(photoUri)) {
            GraphRequest
                    .newUploadPhotoRequest(
                            accessToken,
                            PHOTOS_ENDPOINT,
                            photoUri,
                            caption,
                            params,
                            callback)
                    .executeAsync();
        } else {
            Bundle requestParams = new Bundle();
            if (params != null) {
                requestParams.putAll(params);
            }
            requestParams.putString("url", photoUri.toString());
            if (caption != null
                    && !caption.isEmpty()) {
                requestParams.putString("caption", caption);
            }
            new GraphRequest(
                    accessToken,
                    PHOTOS_ENDPOINT,
                    requestParams,
                    HttpMethod.POST,
                    callback)
                    .executeAsync();
        }
    }
}
