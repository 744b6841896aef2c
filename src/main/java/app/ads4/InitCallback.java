/*
 * Handles the init response by storing server settings in shared preferences: the last update
 * time, the log upload ratio and the compression value. Nothing is stored when the response or its
 * data is null, or when the SDK's app context is unset.
 */
package app.ads4;

import android.text.TextUtils;

import app.callback.JsonCallback;
import app.error.ErrorCode;
import app.util2.AdUtils;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.response.BaseBean;
import com.torrono.sdk.response.InitResponse;
import com.torrono.sdk.response.Result;

import ads.util.AdLog;

public final class InitCallback extends JsonCallback<Result<InitResponse>> {
    @Override
    public void onSuccess(Result<InitResponse> data) {
        if (data != null && data.data != null) {
            AdLog.debug("suc " + data.data.lastupdatetime + " status");
            BaseBean base = data.data.base;
            if (base != null && base.uploadLogRatio != null) {
                AdLog.debug("uploadLogRatio " + data.data.base.uploadLogRatio);
            }

            InitResponse response = data.data;
            if (TorroNo.appContext == null) {
                AdLog.error(ErrorCode.FLATErrorCodeInitError.toString());
                return;
            }

            // An empty update time leaves the earlier stored value in place.
            if (!TextUtils.isEmpty(response.lastupdatetime)) {
                AdUtils.putSharedString("last_update_time", response.lastupdatetime);
            }

            if (response.base != null) {
                if (response.base.uploadLogRatio != null) {
                    AdUtils.putSharedFloat("last_upload_log_ratio", response.base.uploadLogRatio);
                } else {
                    // A base block without uploadLogRatio resets the stored ratio to 1.0, while a
                    // missing base block leaves the earlier ratio untouched.
                    AdUtils.putSharedFloat("last_upload_log_ratio", 1.0F);
                }
            }

            // An empty compression value keeps the previously stored one.
            if (response.base != null && !TextUtils.isEmpty(response.base.compression)) {
                AdUtils.putSharedString("compression", response.base.compression);
            }
        }

    }
}
