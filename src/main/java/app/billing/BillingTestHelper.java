/*
 * Compares the running package name with the name StringDecoder.decode returns; only an exact,
 * case-sensitive match gives true.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;

import util.StringDecoder;

/** Whether the app runs under the package name kept for billing tests (a hidden name). */
public class BillingTestHelper {

    public static boolean isBillingTestPackName(Context context) {
        return TextUtils.equals(context.getPackageName(), StringDecoder.decode(new byte[]{}, ""));
    }
}
