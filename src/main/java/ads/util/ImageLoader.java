/*
 * Downloads an image over HttpURLConnection and decodes it to an RGB_565 bitmap. It reports load
 * start and load failure through AdEventLogger. The instance fields hold the timing and bitmap of
 * the latest call, so one instance carries state from call to call.
 */
package ads.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.error.ErrorCode;

import app.model2.ImageAssets;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.Image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles fetching and decoding of bitmap assets from the provided image representation.
 * Monitors fetch state and decoding outcomes.
 */
public class ImageLoader {
    public URL imageUrl;
    public long startTime = 0;
    public Bitmap bitmap = null;
    public long endTime;
    public String loadDuration;

    /**
     * Static cache keyed by string and shared by all instances.
     */
    public static final Map<String, ImageAssets> bitmapCache = new HashMap<>();

    /**
     * Extracts the bitmap asset denoted by the structured image object.
     *
     * @param imgItem             Definitions pointing toward the desired resource target URI.
     * @param content             Object housing campaign-specific attributes.
     * @param scenes              Identifier revealing the operational context of the extraction.
     */
    public Bitmap loadBitmap(Image imgItem, AdContent content, String scenes) {
        try {
            imageUrl = new URL(imgItem.url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // Start is reported when content is present and either a scene is given or ad_type is
            // "interactive". ad_type must then be non-null. The start time is copied from
            // content.start, not measured here.
            if (content != null && (scenes != null || content.ad_type.equals("interactive"))) {
                startTime = content.start;
                AdEventLogger.reportLoadStart(content, com.torrono.sdk.TorroNo.appContext, scenes);
            }

            InputStream is = conn.getInputStream();
            // 检查可用内存是否满足要求
            Runtime runtime = Runtime.getRuntime();
            // Free heap is the maximum heap minus the part in use.
            long availableMemory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
            // Integer arithmetic: a 1080x1920 image gives 540 * 960 * 2 = 1,036,800 bytes. At or
            // below that much free memory, null is returned without a failure report.
            if (availableMemory <= imgItem.w / 2 * (imgItem.h / 2) * 2) {
                bitmap = null;
                return null;
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            //优化二: 修改内存占用
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // decodeStream returns null for undecodable data, and that null is returned without a
            // failure report.
            bitmap = BitmapFactory.decodeStream(is, null, opt);

            if(bitmap != null){
                AdLog.log(Log.VERBOSE, "ImageLoadUtil", "bitmap size：" + bitmap.getByteCount());
            }
            is.close();
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();

            if (scenes != null && content != null) {
                endTime = System.currentTimeMillis();
                // startTime keeps its earlier value, 0 on a fresh instance, when the start branch
                // was skipped in this call.
                loadDuration = String.valueOf(endTime - startTime);
                AdEventLogger.reportLoadFail(content,
                        loadDuration,
                        com.torrono.sdk.TorroNo.appContext, scenes, ErrorCode.FLATErrorCodeLoadResourceFailed.getCode());
            }
            // Returns the field, which holds whatever an earlier call on this instance decoded, or
            // null.
            return bitmap;
        }
    }
}
