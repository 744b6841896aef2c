/*
 * Reads the install referrer through the Play Install Referrer client and saves any non-empty
 * value in the app's string preferences. getInstallReferrer returns that stored value, or the
 * default string if none is stored. init must run first, because refreshReferrer does nothing
 * without a context. Each refresh opens its own connection and ends it in the setup callback.
 */
package referrer;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.appsflyer.independent.Defaults;
import com.appsflyer.independent.PreferenceKeys;

import app.share.ResourceHelper;

/**
 * The install referrer for AppsFlyerLib: read from the Play Store when started and again after each
 * login, and kept in the app's preferences until the Play Store gives one.
 */
public class ReferrerManager {
    private static final String TAG = "ReferrerManager";
    /**
     * Created eagerly, so every caller shares the one context that init stores.
     */
    private static final ReferrerManager instance = new ReferrerManager();
    private Context context;

    public static ReferrerManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        context = application;
        refreshReferrer();
    }

    public void refreshReferrer() {
        // Without init there is no context to build a client from, so the call is dropped
        // silently.
        if (context == null) {
            return;
        }
        // A new client for each refresh; each one ends its own connection in the setup callback.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.v(TAG, "setup finished " + responseCode);
                // Any other setup result, such as service unavailable or feature not supported,
                // leaves the stored value untouched.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        // An empty referrer never overwrites a value already stored.
                        if (!TextUtils.isEmpty(referrer)) {
                            ResourceHelper.setStringPreference(context, PreferenceKeys.installReferrerKey, referrer);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Ends the connection after every setup result, including a failure or a
                // RemoteException, since the referrer is read only once per connection.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Nothing is retried here; a later refreshReferrer call builds a fresh client.
                Log.v(TAG, "service disconnected");
            }
        });
    }

    public String getInstallReferrer() {
        return ResourceHelper.getStringPreference(context, PreferenceKeys.installReferrerKey, Defaults.defaultString);
    }
}
