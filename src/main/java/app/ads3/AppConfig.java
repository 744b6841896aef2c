/*
 * Holds app-wide values that a static initializer fills from StringDecoder when the class loads,
 * along with checks against them; isMainPackage compares the stored main package with the running
 * context's package.
 */
package app.ads3;

import android.content.Context;
import android.text.TextUtils;

import util.StringDecoder;

public class AppConfig {
    /**
     * 主包名
     */
    public static String mainPackage = "";

    public static String channel = "";

    /**
     * Final, so it must be assigned exactly once, which the static block does.
     */
    public final static String appKey;

    /**
     * The "all" initializer runs first and is then replaced by the static block, since static
     * initializers run in textual order.
     */
    public static String scope = "all";
    
    /**
     * 静态初始化块来初始化混淆过的值
     */
    static {
        // 使用字节数组存储并在运行时解码
        mainPackage = StringDecoder.decode(new byte[]{}, "");
        channel = StringDecoder.decode(new byte[]{}, "");
        
        appKey = StringDecoder.decode(new byte[]{}, "");
        
        // 使用静态初始化块在运行时设置scope值
        scope = StringDecoder.decode(new byte[]{}, "");
        // Assigning a field before its declaration is legal here; because that declaration has no
        // initializer, this value is kept.
        cachedValue = StringDecoder.decode(new byte[]{}, "");
    }

    private static String cachedValue;

    /**
     * 检查当前包是否为主包
     * @param context 上下文，用于获取包名
     * @return 如果是主包返回true，否则返回false
     */
    public static boolean isMainPackage(Context context) {
        // Calls getPackageName on context, so a null context throws.
        return TextUtils.equals(mainPackage, context.getPackageName());
    }

    /**
     * 将渠道值与自身比较，结果恒为true
     */
    public static boolean isChannelMatch() {
        return TextUtils.equals(channel, channel);
    }

    /**
     * 将scope值与自身比较，结果恒为true
     */
    public static boolean isScopeAll() {
        return TextUtils.equals(scope, scope);
    }
}
