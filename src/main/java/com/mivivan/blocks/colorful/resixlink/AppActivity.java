/*
 * Trampoline activity that starts the real screen and closes itself at once. Test builds get an
 * implicit intent for a decoded action limited to this package; all other builds go straight to
 * MainActivity.
 */
package com.mivivan.blocks.colorful.resixlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import util.StringDecoder;
import app.bridge.AppBridge;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        if (AppBridge.isTestBuild()) {
            intent = new Intent(StringDecoder.e(new byte[]{}, "")).setPackage(getPackageName());
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);

        // Finishing right after the start keeps this activity off the back stack.
        finish();
    }
}
