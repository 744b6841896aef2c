/*
 * Turns AppLovin MAX ad callbacks into analytics records. logAdEvent maps the ad's network name to
 * a canonical label, sends the full ad details to AnalyticsTracker, then builds an event id for
 * AdjustTracker and for an optional tracker class found by reflection. All members are static. The
 * only shared state is the log tag, set once when the class initializes. Exceptions from the two
 * tracking calls in sendTrackingEvent are printed and swallowed, so they do not reach the ad SDK
 * callback that triggered them.
 */
package app.ads.max;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.network.AnalyticsTracker;
import app.ads3.AdjustTracker;
import common.AppContext;
import util.StringDecoder;

public class AdEventTracker {
    /**
     * Log tag for unrecognized network names. The static block fills it, so it is ready before
     * normalizeNetworkName first logs.
     */
    private static String TAG = "";
    
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }
    
    /**
     * Two-stage lookup: the name is bucketed by hashCode and confirmed with equals to get an index
     * from 0 to 23, then the canonical label for that index is returned. A null name throws
     * NullPointerException at the hashCode call. Matching is exact and case-sensitive, so a name
     * that differs only in case or spacing falls through to the default.
     */
    public static String normalizeNetworkName(String networkName) {
        int index;
        switch (networkName.hashCode()) {
            // Each case guards against hash collisions. A different string with this same hash
            // fails the equals check and gets -1, just like a name that is not listed.
            case -2118473762:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 7 : -1;
                break;
            case -2101398755:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 1 : -1;
                break;
            case -2101048242:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 8 : -1;
                break;
            case -1911674237:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 16 : -1;
                break;
            case -1815097323:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 17 : -1;
                break;
            case -1797095055:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 19 : -1;
                break;
            case -1721428911:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 22 : -1;
                break;
            case -1654014959:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 23 : -1;
                break;
            case -1164953351:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 12 : -1;
                break;
            case -885611305:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 5 : -1;
                break;
            case -795510179:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 13 : -1;
                break;
            case -792031545:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 4 : -1;
                break;
            case -513187163:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 2 : -1;
                break;
            case 2336756:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 10 : -1;
                break;
            case 2390490:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 11 : -1;
                break;
            case 2424269:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 14 : -1;
                break;
            case 2581482:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 18 : -1;
                break;
            case 149942051:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 9 : -1;
                break;
            case 561774310:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 3 : -1;
                break;
            case 822154038:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 6 : -1;
                break;
            case 1214795319:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 0 : -1;
                break;
            case 1536087374:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 15 : -1;
                break;
            case 1553154373:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 20 : -1;
                break;
            case 2015979731:
                index = networkName.equals(StringDecoder.decode(new byte[]{}, "")) ? 21 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // Index numbers do not follow the order of the hash cases above, and each of the 24 values
        // has its own return. Adding a network therefore needs both a hash case and an index case
        // with the same number.
        switch (index) {
            case 0:
                return StringDecoder.decode(new byte[]{}, "");
            case 1:
                return StringDecoder.decode(new byte[]{}, "");
            case 2:
                return StringDecoder.decode(new byte[]{}, "");
            case 3:
                return StringDecoder.decode(new byte[]{}, "");
            case 4:
                return StringDecoder.decode(new byte[]{}, "");
            case 5:
                return StringDecoder.decode(new byte[]{}, "");
            case 6:
                return StringDecoder.decode(new byte[]{}, "");
            case 7:
                return StringDecoder.decode(new byte[]{}, "");
            case 8:
                return StringDecoder.decode(new byte[]{}, "");
            case 9:
                return StringDecoder.decode(new byte[]{}, "");
            case 10:
                return StringDecoder.decode(new byte[]{}, "");
            case 11:
                return StringDecoder.decode(new byte[]{}, "");
            case 12:
                return StringDecoder.decode(new byte[]{}, "");
            case 13:
                return StringDecoder.decode(new byte[]{}, "");
            case 14:
                return StringDecoder.decode(new byte[]{}, "");
            case 15:
                return StringDecoder.decode(new byte[]{}, "");
            case 16:
                return StringDecoder.decode(new byte[]{}, "");
            case 17:
                return StringDecoder.decode(new byte[]{}, "");
            case 18:
                return StringDecoder.decode(new byte[]{}, "");
            case 19:
                return StringDecoder.decode(new byte[]{}, "");
            case 20:
                return StringDecoder.decode(new byte[]{}, "");
            case 21:
                return StringDecoder.decode(new byte[]{}, "");
            case 22:
                return StringDecoder.decode(new byte[]{}, "");
            case 23:
                return StringDecoder.decode(new byte[]{}, "");
            default:
                // Unknown names are logged as errors and returned unchanged, so analytics still
                // receives the raw SDK value rather than null.
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + networkName);
                return networkName;
        }
    }
    
    /**
     * The ad must be non-null, because its network name, unit id, revenue and placement are read
     * without checks. Normalization runs once, and the same label feeds both the analytics record
     * and the tracking event.
     */
    public static void logAdEvent(String adType, String eventName, MaxAd ad) {
        String networkName = normalizeNetworkName(ad.getNetworkName());
        
        // The ad unit id is passed twice, in the third and ninth positions. This call is outside
        // any try block, so an exception here propagates to the caller and sendTrackingEvent is
        // skipped.
        AnalyticsTracker.logAd(
                StringDecoder.decode(new byte[]{}, ""),
                eventName,
                ad.getAdUnitId(),
                StringDecoder.decode(new byte[]{}, ""),
                adType,
                ad.getRevenue(),
                StringDecoder.decode(new byte[]{}, ""),
                ad.getAdUnitId(),
                networkName,
                ad.getNetworkPlacement());
        
        sendTrackingEvent(eventName, adType, networkName);
    }
    
    /**
     * Sends one event id to two trackers in sequence. Each tracker call has its own try block, so
     * a failure in the first does not stop the second.
     */
    private static void sendTrackingEvent(String eventName, String adType, String networkName) {
        // Event identifier: event name, separator, ad type
        String eventId = eventName + StringDecoder.decode(new byte[]{}, "") + adType;
        
        logIgnored(adType, eventName);
        
        try {
            AdjustTracker.trackSimpleEvent(eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Optional tracker, looked up by reflection
        try {
            // The class and method are resolved on every call, with nothing cached. If the class
            // is absent at run time, ClassNotFoundException is printed and the event reaches only
            // AdjustTracker.
            Class<?> analyticsClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method trackMethod = analyticsClass.getMethod(StringDecoder.decode(new byte[]{}, ""),
                    Context.class, String.class, String.class);
            // The null receiver works only if the resolved method is static; otherwise invoke
            // throws NullPointerException, which the final catch absorbs. Arguments must match the
            // Context, String, String signature looked up above, with the network label last.
            trackMethod.invoke(null, AppContext.getContext(), eventId, networkName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void logIgnored(String adType, String eventName) {
    }
}
