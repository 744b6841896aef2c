/*
 * Static helpers grouped by use: resource lookups by name, screen sizes and unit conversions,
 * drawable cropping, default-preference reads and writes, byte-stream and cipher helpers, network
 * and device checks, and view utilities. The preference methods share one cached
 * SharedPreferences, made from the first non-null context any of them receives, so later contexts
 * are ignored. Names, algorithms and patterns come from StringDecoder.decode at each call, not
 * from literals. Most lookups return 0, null, a default or a decoded fallback instead of throwing;
 * getString and getDrawable are the exceptions and throw IllegalAccessError for a missing
 * resource.
 */
package app.share;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.core.content.ContextCompat;

import util.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ResourceHelper {
    /**
     * Made lazily by whichever preference call first gets a non-null context, then kept for the
     * life of the process; nothing resets it.
     */
    private static SharedPreferences sharedPrefs;
    static private final String emptyText = StringDecoder.decode(new byte[]{}, "");

    /**
     * Looks the name up among the app's resources of the decoded type. A missing name throws
     * IllegalAccessError whose message is the decoded prefix followed by the name; it never
     * returns null.
     */
    public static String getString(Context context, String strName) {
        int id = getResourceId(context, strName, StringDecoder.decode(new byte[]{}, ""));
        if (id == 0) {
            throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, "") + strName);
        }
        return context.getString(id);
    }

    /**
     * Unlike getString, a missing resource gives back defaultValue instead of throwing.
     */
    public static boolean getBoolean(Context context, String strName, boolean defaultValue) {
        int id = getResourceId(context, strName, StringDecoder.decode(new byte[]{}, ""));
        if (id == 0) {
            return defaultValue;
        }
        return context.getResources().getBoolean(id);
    }

    /**
     * Gives 0 for a null context or, through getIdentifier, for a name not found in this package;
     * every caller here treats 0 as missing.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Uri getResourceUri(Context context, String resourceName, String resourceType) {
        int res = getResourceId(context, resourceName, resourceType);
        if (res == 0) {
            return null;
        } else {
            return new Uri.Builder()
                    .scheme(StringDecoder.decode(new byte[]{}, ""))
                    .authority(context.getPackageName())
                    .appendPath(resourceType)
                    .appendPath(Integer.toString(res))
                    .build();
        }
    }

    /**
     * Throws like getString for a missing name; a found id is loaded through ContextCompat with
     * the context's theme.
     */
    public static Drawable getDrawable(Context context, String strName) {
        int id = getResourceId(context, strName, StringDecoder.decode(new byte[]{}, ""));
        if (id == 0) {
            throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, "") + strName);
        }
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Both known orientations give the smaller of width and height, so rotation does not change
     * the answer; an undefined orientation falls back to the raw width. Example: 1080x2340 pixels
     * gives 1080 in portrait and in landscape.
     */
    public static int getShortSideLength(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int nWidth = dm.widthPixels;
        int nHeight = dm.heightPixels;
        if (Configuration.ORIENTATION_PORTRAIT == resources.getConfiguration().orientation) {
            return nWidth > nHeight ? nHeight : nWidth;
        } else if (Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation) {
            return nWidth > nHeight ? nHeight : nWidth;
        } else {
            return nWidth;
        }
    }

    /**
     * The mirror of getShortSideLength: the larger side in either known orientation, the raw
     * height otherwise. Example: 2340x1080 in landscape gives 2340.
     */
    public static int getLongSideLength(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int nWidth = dm.widthPixels;
        int nHeight = dm.heightPixels;
        if (Configuration.ORIENTATION_PORTRAIT == resources.getConfiguration().orientation) {
            return nWidth > nHeight ? nWidth : nHeight;
        } else if (Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation) {
            return nWidth > nHeight ? nWidth : nHeight;
        } else {
            return nHeight;
        }
    }

    /**
     * density is the dp-to-pixel factor, 1.0 at 160 dpi; getDensityDpi below returns the matching
     * dots-per-inch value.
     */
    public static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    public static int getDensityDpi(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Uses the drawable's intrinsic size as its drawing size; a drawable without one reports -1
     * here.
     */
    public static Drawable cropDrawable(Drawable drawable, int startX, int startY, int cropWidth, int cropHeight) {
        return renderDrawable(drawable,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                startX, startY,
                cropWidth, cropHeight);
    }

    /**
     * Draws the drawable at sourceWidth by sourceHeight into a new layoutWidth by layoutHeight
     * bitmap, shifted so that (startX, startY) lands on the bitmap's corner; anything outside is
     * cut off. Example: a 200x200 source with start (50, 50) and layout 100x100 keeps the source
     * square from 50 to 150. The drawable's own bounds are changed. Only a null drawable returns
     * null.
     */
    public static Drawable renderDrawable(Drawable drawable,
                                          int sourceWidth, int sourceHeight,
                                          int startX, int startY,
                                          int layoutWidth, int layoutHeight) {
        if (drawable == null) {
            return null;
        }
        drawable.setBounds(0, 0, sourceWidth, sourceHeight);
        // An opaque drawable needs no alpha, so it gets the smaller 16-bit RGB_565 format; any
        // other gets ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight,
                (drawable.getOpacity() != PixelFormat.OPAQUE) ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The negative shift moves the top-left of the wanted region to the canvas origin.
        canvas.translate(-startX, -startY);
        drawable.draw(canvas);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Every setter silently skips a null context and writes with commit, which stores to disk
     * before returning and so blocks the calling thread.
     */
    public static void setIntPreference(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        sharedPrefs.edit().putInt(key, value).commit();
    }

    public static void setFloatPreference(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        sharedPrefs.edit().putFloat(key, value).commit();
    }

    public static void setLongPreference(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        sharedPrefs.edit().putLong(key, value).commit();
    }

    public static void setStringPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        sharedPrefs.edit().putString(key, value).commit();
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        sharedPrefs.edit().putBoolean(key, value).commit();
    }

    // The hidden keys all read "" under the placeholder, so a value of another type may sit under a
    // key: the int, String and Boolean getters read it as missing.
    public static int getIntPreference(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // getAll shows the stored value's type, and getInt runs only for an Integer, so a missing
        // key and a wrong-typed value both give defaultValue. Example: a String saved under key
        // returns defaultValue instead of throwing.
        return sharedPrefs.getAll().get(key) instanceof Integer ? sharedPrefs.getInt(key, defaultValue) : defaultValue;
    }

    public static float getFloatPreference(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // No type check here: a value of another type under key makes getFloat throw
        // ClassCastException.
        return sharedPrefs.getFloat(key, defaultValue);
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Like the float getter, a non-long value under key makes getLong throw
        // ClassCastException.
        return sharedPrefs.getLong(key, defaultValue);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPrefs.getAll().get(key) instanceof String ? sharedPrefs.getString(key, defaultValue) : defaultValue;
    }

    public static Boolean getBooleanPreference(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPrefs.getAll().get(key) instanceof Boolean ? sharedPrefs.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Removes every direct child whose id equals id, not just the first; grandchildren are not
     * searched. Passing View.NO_ID removes every child that has no id.
     */
    public static void removeChildrenById(ViewGroup parent, int id) {
        List<View> viewsToRemove = new LinkedList<View>();
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View child = parent.getChildAt(i);
            if (child.getId() == id) {
                viewsToRemove.add(child);
            }
        }

        // Collected first so that removing does not disturb the index loop above
        for (View view : viewsToRemove) {
            parent.removeView(view);
        }
    }

    /**
     * Returns the same animator, so the delay can be set inline while building.
     */
    public static ObjectAnimator withStartDelay(ObjectAnimator animator, long delay) {
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * The ARGB evaluator animates each colour channel on its own instead of the int as one number,
     * so the values should be packed colours.
     */
    public static ObjectAnimator createIntAnimator(Object target, String property, int... values) {
        ObjectAnimator animator = ObjectAnimator.ofInt(target, property, values);
        animator.setEvaluator(ArgbEvaluator.getInstance());
        return animator;
    }

    /**
     * Returns {top, left}: index 0 is the image matrix's Y translation and index 1 its X
     * translation, both truncated to int. With bPadding the view's top and left padding and
     * margins are added, which requires MarginLayoutParams on the view. Example: a translation of
     * (12.7, 30.2) with padding 4 and margin 8 on each side gives {42, 24}.
     */
    public static int[] getImageOffset(ImageView imageTransition, Boolean bPadding) {
        int[] image_offset = new int[2];

        float m[] = new float[9];
        imageTransition.getImageMatrix().getValues(m);
        image_offset[0] = (int) m[Matrix.MTRANS_Y];
        image_offset[1] = (int) m[Matrix.MTRANS_X];
        if (bPadding) {
            ViewGroup.MarginLayoutParams lpImageFrame = (ViewGroup.MarginLayoutParams) imageTransition.getLayoutParams();
            int top = imageTransition.getPaddingTop();
            int left = imageTransition.getPaddingLeft();
            image_offset[0] += (top + lpImageFrame.topMargin);
            image_offset[1] += (left + lpImageFrame.leftMargin);
        }
        return image_offset;
    }

    /**
     * true only when the current external storage state equals the decoded state name exactly.
     */
    public static final boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, ""));
    }

    public static String getExternalStoragePath() {
        File sdcard = Environment.getExternalStorageDirectory();
        return sdcard.getAbsolutePath();
    }

    /**
     * Inflates zlib data from is into memory. A read error prints the trace and returns null, and
     * the finally block closes the inflater, which also closes is, in every case.
     */
    public static byte[] inflateStream(InputStream is) {
        InflaterInputStream iis = new InflaterInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        try {
            int chunk = 1024;
            byte[] buf = new byte[1024];
            // Each read asks for at most as many bytes as the previous read returned
            while ((chunk = iis.read(buf, 0, chunk)) > 0) {
                baos.write(buf, 0, chunk);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                iis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toByteArray();
    }

    /**
     * Decrypts with the given key and IV, using the key algorithm, transformation and provider
     * names from StringDecoder. A missing provider, a key or IV of the wrong length, or data the
     * cipher rejects all surface as the thrown Exception.
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, ""));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads is to its end in 1 KB steps and returns all the bytes; it leaves is open, so the
     * caller still owns it and must close it.
     */
    public static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count;
        while ((count = is.read(data)) != -1) {
            output.write(data, 0, count);
        }
        return output.toByteArray();
    }

    /**
     * Example: density 2.75 and 10 dp give 27.5, rounded to 28 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    public static float dpToPxFloat(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * scaledDensity includes the user's font scale, and adding 0.5 before the cast rounds positive
     * values to the nearest sp. Example: scaledDensity 3.0 and 100 px give 33.33 + 0.5 = 33.83,
     * cast to 33.
     */
    public static int pxToSp(Context context, float pixels) {
        // Get the screen's scaled (font) density
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Convert the pixels to sp, based on the scaled density
        return (int) (pixels / scale + 0.5f);
    }

    /**
     * The scale comes from densityDpi over the 160 dpi baseline, not from density. Example: 480
     * dpi gives 3.0, so 300 px becomes 100 dp.
     */
    public static int pxToDp(Context context, int px) {
        // Get the screen's density scale
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        float scale = dpi / DisplayMetrics.DENSITY_DEFAULT;
        // Convert the pixels to dps, based on density scale
        return Math.round(px / scale);
    }

    /**
     * Null or empty input gives ""; otherwise every match of the decoded pattern becomes one
     * space, and the ends are trimmed.
     */
    public static String normalizeWhitespace(final String s) {
        if (TextUtils.isEmpty(s)) return "";
        return s.replaceAll(StringDecoder.decode(new byte[]{}, ""), " ").trim();
    }

    /**
     * Returns "" for a null context or a missing ConnectivityManager. Otherwise Wi-Fi, any other
     * network type and no active network each get their own decoded label. Mobile returns the
     * network's extra info with its whitespace normalised, or a decoded label when that is empty.
     */
    public static String getNetworkName(Context context) {
        if (context == null) return "";
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (conMan == null) return "";
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null) {
            //Wifi
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return StringDecoder.decode(new byte[]{}, "");
            }

            //MobileNet
            else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String name = netInfo.getExtraInfo();
                if (name != null) name = normalizeWhitespace(name);
                if (TextUtils.isEmpty(name)) return StringDecoder.decode(new byte[]{}, "");
                return name;
            }

            return StringDecoder.decode(new byte[]{}, "");
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Runs action once, just before the view's next draw pass; the listener removes itself first
     * so later frames do not run it again. returns goes back to the framework: false cancels that
     * draw pass and true lets it go ahead.
     */
    public static void runOnPreDraw(final View view, final boolean returns, final Runnable action) {
        final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                action.run();
                return returns;
            }
        };

        view.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    /**
     * true when any of the four system properties named through StringDecoder is set; only their
     * presence is checked, not their values.
     */
    public static boolean isProxy() {
        Properties prop = System.getProperties();
        String hostHttp = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String portHttp = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String hostHttps = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String portHttps = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        if (hostHttp != null || portHttp != null || hostHttps != null || portHttps != null) {
            return true;
        }
        return false;
    }

    /**
     * Walks every network interface and returns true at the first name that contains either of two
     * decoded fragments or equals a decoded name. Any exception, including a null enumeration from
     * getNetworkInterfaces when there are no interfaces, is logged and read as false.
     */
    public static boolean isVPN() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nif = networkInterfaces.nextElement();
                String name = nif.getName();
                name = name == null ? "" : name;
                if (name.contains(StringDecoder.decode(new byte[]{}, "")) || name.equals(StringDecoder.decode(new byte[]{}, "")) || name.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        return false;
    }

    /**
     * Acts only below Lollipop and does nothing from Lollipop on. The identifier is looked up with
     * a null type and package, so the decoded name must be fully qualified; a missing view throws
     * inside the try and is only printed.
     */
    public static void clearDialogBackground(Context context, Dialog dialog) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Resources res = context.getResources();
                int resId = res.getIdentifier(StringDecoder.decode(new byte[]{}, ""), null, null);
                View mLayout = dialog.findViewById(resId);
                mLayout.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置table tablerow 的边距
    public static void setTableMargins(Context context, TableLayout layout, int marginLeftDp, int marginRightDp) {
        // getDeclaredField sees only fields declared on the exact runtime class, so when layout is
        // a subclass of the class that declares the field, the lookup fails and the method returns
        // without changing anything.
        Class<? extends TableLayout> layoutClass = layout.getClass();
        Field innerLayoutField = null;
        try {
            innerLayoutField = layoutClass.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            innerLayoutField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        LinearLayout innerLayout = null;
        try {
            innerLayout = (LinearLayout) innerLayoutField.get(layout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        // dp margins become pixels by truncation: density 3.0 and 5 dp give 15 px.
        int left = (int) (context.getResources().getDisplayMetrics().density * marginLeftDp);
        int right = (int) (context.getResources().getDisplayMetrics().density * marginRightDp);

        for (int i = 0; i < innerLayout.getChildCount(); i++) {
            View child = innerLayout.getChildAt(i);
            child.setPadding(0, 0, 0, 0); //左上右下

            // Width 0 with weight 1 makes all children share the inner layout's width equally,
            // each with the same left and right margins; these params replace any the child
            // already had.
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            rowLayoutParams.leftMargin = left;
            rowLayoutParams.rightMargin = right;
            child.setLayoutParams(rowLayoutParams);
            child.invalidate(); //刷新layout
        }
    }

    /**
     * Reads the secure setting named through StringDecoder; an empty value or any exception
     * returns a decoded fallback instead.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            return TextUtils.isEmpty(androidId) ? StringDecoder.decode(new byte[]{}, "") : androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static byte[] encryptString(byte[] keyBytes, String text) throws Exception {
        // The text is turned into bytes with the default charset before it is encrypted.
        return encrypt(keyBytes, text.getBytes());
    }

    private static byte[] encrypt(byte[] keyBytes, byte[] text) throws Exception {
        // Zero-pad the input up to a multiple of 16 bytes
        if (text.length % 16 != 0) {
            // Example: 20 bytes become a 32-byte array ending in 12 zeros; inputs of 0, 16 or 32
            // bytes skip this block and keep their length.
            byte[] paddingText = new byte[(text.length / 16 + (text.length % 16 != 0 ? 1 : 0)) * 16];
            Arrays.fill(paddingText, (byte) 0);
            System.arraycopy(text, 0, paddingText, 0, text.length);
            text = paddingText;
        }

        SecretKeySpec key = new SecretKeySpec(keyBytes, StringDecoder.decode(new byte[]{}, ""));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""));
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(text);
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getAppSignatureHash(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String hash = null;
        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] signature = pinfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(signature);
            try {
                CertificateFactory cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
                X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] digest = md.digest(cert.getEncoded());
                hash = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Returns only -1, 0 or 1; it compares instead of subtracting, so extreme values cannot
     * overflow.
     */
    public static int compareInts(int i, int j) {
        return i < j ? -1 : (i == j ? 0 : 1);
    }

    public static int compareLongs(long i, long j) {
        return i < j ? -1 : (i == j ? 0 : 1);
    }

    /**
     * Returns one factor that fits width by height inside maxWidth by maxHeight while keeping the
     * aspect ratio; for positive sizes it never exceeds 1, so small images are not enlarged.
     * Example: 600x800 into 200x400 gives 0.5 from the height, then 300 > 200, so 0.5 × 200/300 ≈
     * 0.333.
     */
    public static float computeScaleFactor(int width, int height,
                                           int maxWidth, int maxHeight) {
        float heightScale = 1.0f;
        if (height > maxHeight) {
            heightScale = maxHeight / (height * 1.0f);
        }
        // Shrink further if the height-scaled width still exceeds the maximum
        float scaledWidth = width * heightScale;
        float maxWidthF = maxWidth;
        return scaledWidth > maxWidthF ? heightScale * (maxWidthF / scaledWidth) : heightScale;
    }

    /**
     * State sets for state-list entries. A negative attribute means the state must be absent, so
     * disabledState matches views that are not enabled, and the empty set matches any state.
     */
    public static int[] noStateSet = {};
    public static int[] enabledPressedState = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static int[] pressedState = {android.R.attr.state_pressed};
    public static int[] selectedState = {android.R.attr.state_selected};
    public static int[] checkedState = {android.R.attr.state_checked};
    public static int[] disabledState = {-android.R.attr.state_enabled};
    public static int[] enabledState = {android.R.attr.state_enabled};


    /**
     * Interpolates the A, R, G and B bytes of two packed int colours separately; both values must
     * be Integers, or the casts throw.
     */
    public static class ArgbEvaluator implements TypeEvaluator {
        private static final ArgbEvaluator sInstance = new ArgbEvaluator();

        public static ArgbEvaluator getInstance() {
            return sInstance;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            int startInt = (Integer) startValue;
            int startA = (startInt >> 24) & 0xff;
            int startR = (startInt >> 16) & 0xff;
            int startG = (startInt >> 8) & 0xff;
            int startB = startInt & 0xff;

            int endInt = (Integer) endValue;
            int endA = (endInt >> 24) & 0xff;
            int endR = (endInt >> 16) & 0xff;
            int endG = (endInt >> 8) & 0xff;
            int endB = endInt & 0xff;

            // Each channel moves from start toward end by fraction, truncated toward zero, and the
            // four are packed back together. Example: 0xFF000000 to 0xFFFFFFFF at 0.5 gives 127 in
            // each colour channel, which is 0xFF7F7F7F.
            return ((startA + (int) (fraction * (endA - startA))) << 24) |
                    ((startR + (int) (fraction * (endR - startR))) << 16) |
                    ((startG + (int) (fraction * (endG - startG))) << 8) |
                    ((startB + (int) (fraction * (endB - startB))));
        }
    }
}
