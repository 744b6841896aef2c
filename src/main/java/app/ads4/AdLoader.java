/*
 * Loads one ad for an ad unit: it checks connectivity and the unit id, sends a request with the
 * unit id and common parameters, then turns the server's answer into an AdContent ready to show.
 * On success, each returned ad's VAST XML, if present, is parsed into an AdPayload, and its title,
 * description, image, trackers and video fields are copied onto that ad. The first ad then gets a
 * playable video URL from a cached file, the local proxy or the remote address. Its image and icon
 * bitmaps are fetched on a shared thread pool. The result reaches the listener through a
 * main-thread handler, and pull and load outcomes are also reported to AdEventLogger.
 */
package app.ads4;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import app.cache.LruCacheTrimmer;
import app.callback.AdLoadListener;
import app.callback.JsonCallback;
import app.error.ErrorCode;
import app.net.request.HttpRequest;
import app.model2.AdConfig;
import app.model2.AdPayload;
import app.model2.ImageAssets;
import app.model2.ResourceHolder;
import app.model2.ResourceIndex;
import app.model2.ResourceEntry;
import app.model2.ResourceManifest;
import app.model2.ResourceMarker;
import app.model2.LinkRef;
import app.net.HttpResponse;
import app.util2.AdUtils;
import app.util2.NetworkCache;
import app.util2.RequestManager;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Image;
import com.torrono.sdk.response.Result;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.util.AdEventLogger;
import ads.util.AdLog;
import ads.util.ImageLoader;
import ads.util.NetworkUtils;
import ads.util.TrackingUrls;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * build() creates each instance and starts its single request; the fields below carry state from
 * build() through the HTTP callback to the background bitmap load.
 */
public class AdLoader {
    public final AdLoadListener listener;
    public final String adType;
    public final Map<String, String> extras;
    /**
     * Milliseconds since startTime as a decimal string, recomputed at each report; a start at 1000
     * and a report at 1350 give "350".
     */
    public String elapsedTime;
    public final String adUnitId;
    public final Context context;
    /**
     * Set in build() just before the request is sent; it is 0 until then.
     */
    public long startTime;
    /**
     * Starts as AdUtils.adInfoUrl and is overwritten with the value current when the request is
     * sent.
     */
    public String requestUrl = AdUtils.adInfoUrl;
    /**
     * The first ad of a successful response; it is the object delivered to the listener and the
     * one the proxy URL and bitmap steps work on.
     */
    public AdContent adContent;
    /**
     * Per-request keys, before AdRequestParams merges in the common parameters; it stays null when
     * build() sends no request.
     */
    public Map<String, String> requestParams;
    /**
     * Static, so every AdLoader shares one cached pool; it creates threads on demand for bitmap
     * loads and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * The constructor takes the required context, unit id and ad type; extras and listener are
     * optional public fields to set before build().
     */
    public static class Builder{

        public final Context context;
        public final String adUnitId;
        public final String adType;


        public Builder(Context context, String adUnitId, String adType) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.adType = adType;
        }

        /**
         * extras are sent only for the "rewarded" type; a null listener means errors and results
         * are only logged or dropped.
         */
        public Map<String, String> extras;
        public AdLoadListener listener;


        /**
         * Constructs the loader and, if every check passes, sends the request at once. The
         * returned loader may already have called the listener with an error on the calling
         * thread. A "noNetwork" type gives FLATErrorCodeNoNetwork and "unknow" gives
         * FLATErrorCodeNetworkAnomalies; neither sends a request.
         */
        public AdLoader build() {

            AdLoader adLoader = new AdLoader(Builder.this);
            boolean hasUnitId = true;
            boolean netWorkOk = true;
            if (NetworkUtils.getNetworkType(adLoader.context).equals("noNetwork")) {
                netWorkOk = false;
                ErrorCode errorCode = ErrorCode.FLATErrorCodeNoNetwork;
                AdLog.error(errorCode.toString());
                if (adLoader.listener != null) {
                    adLoader.listener.onError(errorCode);
                }
            } else if (NetworkUtils.getNetworkType(adLoader.context).equals("unknow")) {
                netWorkOk = false;
                ErrorCode errorCode = ErrorCode.FLATErrorCodeNetworkAnomalies;
                AdLog.error(errorCode.toString());
                if (adLoader.listener != null) {
                    adLoader.listener.onError(errorCode);
                }
            }

            if(netWorkOk) {
                // A null or empty unit id fails here with FLATErrorCodeNoUnitId, but only after
                // the network check has passed.
                if (TextUtils.isEmpty(adLoader.adUnitId)) {
                    hasUnitId = false;
                    if (adLoader.listener != null) {
                        adLoader.listener.onError(ErrorCode.FLATErrorCodeNoUnitId);
                    }
                    ErrorCode errorCode = ErrorCode.FLATErrorCodeNoUnitId;
                    AdLog.error(errorCode.toString());
                    adLoader.elapsedTime = String.valueOf(System.currentTimeMillis() - adLoader.startTime);
                    AdEventLogger.reportPullFail(adLoader.elapsedTime, adLoader.adUnitId, adLoader.context, adLoader.adType, errorCode.getCode(), errorCode.getMsg());
                }
                if (hasUnitId) {
                    adLoader.requestParams = new HashMap<>();
                    adLoader.requestParams.put("unitid", adLoader.adUnitId);
                    // Native requests always send video_support as "1". Rewarded requests add
                    // every extras entry, and one keyed "unitid" would overwrite the unit id.
                    // Other types send only the unit id.
                    if (adLoader.adType.equals("native")) {
                        adLoader.requestParams.put("video_support", (Boolean.valueOf(true) ? 1 : 0) + "");
                    } else {
                        if (adLoader.adType.equals("rewarded") && adLoader.extras != null) {
                            adLoader.requestParams.putAll(adLoader.extras);
                        }
                    }
                    // This constructor throws RuntimeException when the SDK's app context is
                    // unset, so build() fails before any request in that case.
                    AdRequestParams adRequestParams = new AdRequestParams(adLoader.requestParams);
                    AdEventLogger.reportPullStart(adLoader.adUnitId, null, adLoader.context);
                    AdLog.debug(adRequestParams.params.toString());
                    // The timer starts after the pull-start report, so elapsed times cover the
                    // request and every later step.
                    adLoader.startTime = System.currentTimeMillis();
                    // AdUtils.adInfoUrl is read again here, so a change made after construction still
                    // applies to this request.
                    String requestUrl = adLoader.requestUrl = AdUtils.adInfoUrl;
                    // The reply arrives in loadCallback; build() returns without waiting for it.
                    new HttpRequest<>(requestUrl).withParams(adRequestParams.params).execute(adLoader.loadCallback);
                }
            }
            return adLoader;
        }
    }


    /**
     * Receives the HTTP outcome. On a transport failure, the listener gets
     * FLATErrorCodeServerDataError, while the pull-fail report carries the HTTP code and message.
     */
    public JsonCallback<Result<AdResponse>> loadCallback = new JsonCallback<Result<AdResponse>>() {
        @Override
        public void onFailure(HttpResponse httpResponse) {
            super.onFailure(httpResponse);
            AdLog.error(httpResponse.getErrorCode() + httpResponse.getErrorMessage());
            elapsedTime = String.valueOf(System.currentTimeMillis() - startTime);
            AdEventLogger.reportPullFail(elapsedTime, adUnitId, context, adType, httpResponse.getErrorCode(), httpResponse.getErrorMessage());
            if (listener != null) {
                listener.onError(ErrorCode.FLATErrorCodeServerDataError);
            }
        }

        @Override
        public void onSuccess(Result<AdResponse> data) {
            // When handleResult returns true, it has already told the listener and the logger.
            boolean failed = handleResult(AdLoader.this, data);
            if (failed) {
                return;
            }
            assert data != null;
            // Past handleResult, the list is non-empty and its first entry non-null. adContent is
            // the same object as the loop's first element, so fields set in the loop appear in the
            // delivered ad.
            adContent = data.data.ads.get(0);
            for (AdContent ele : data.data.ads) {
                String vast = ele.getVast();
                // The first ad whose VAST is null or empty ends the loop, so later ads keep the
                // server's fields even if they carry VAST.
                if (TextUtils.isEmpty(vast)) {
                    break;
                }
                // Holds the parsed VAST values for this ad; tags are matched by name wherever they
                // appear, not by their path in the tree.
                final AdPayload videoAdStructure = new AdPayload();
                XmlPullParser pullParser = Xml.newPullParser();
                try {
                    pullParser.setInput(new StringReader(vast));
                    int event = pullParser.getEventType();
                    ResourceHolder holder = null;
                    ResourceManifest manifest = null;
                    // Only START_TAG events do work; nextText() reads an element's text and leaves
                    // the parser on its end tag, which the next() below steps past.
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                String nodeName = pullParser.getName();
                                Log.d("xmlParser", "start name:" + nodeName);
                                // AdTitle, Description, ImageUrl and Deeplink keep their last
                                // occurrence, while Impression, Tracking and ClickTracking append.
                                if ("AdTitle".equals(nodeName)) {
                                    videoAdStructure.ad.config.title = pullParser.nextText();
                                }
                                if ("Impression".equals(pullParser.getName())) {
                                    videoAdStructure.ad.config.impressionUrls.add(pullParser.nextText());
                                }
                                // Creative opens a new holder and Linear a new manifest in the
                                // current holder; later Duration, MediaFile, Tracking,
                                // ClickThrough, ClickTracking and StaticResource tags write into
                                // the most recent manifest.
                                if ("Creative".equals(pullParser.getName())) {
                                    holder = new ResourceHolder();
                                    videoAdStructure.ad.config.holders.add(holder);
                                }
                                if ("Linear".equals(pullParser.getName())) {
                                    manifest = new ResourceManifest();
                                    holder.manifest = manifest;
                                }
                                if ("Duration".equals(pullParser.getName())) {
                                    manifest.duration = pullParser.nextText();
                                }
                                // The height and width attributes must be integers; a missing or
                                // non-numeric one throws, and the parse of this VAST stops there.
                                if ("MediaFile".equals(pullParser.getName())) {
                                    ResourceEntry resource = new ResourceEntry();
                                    resource.height = Integer.parseInt(pullParser.
                                            getAttributeValue(null, "height"));
                                    resource.width = Integer.parseInt(pullParser.
                                            getAttributeValue(null, "width"));
                                    resource.url = pullParser.nextText();
                                    manifest.entries.add(resource);
                                }
                                if ("Tracking".equals(pullParser.getName())) {
                                    LinkRef linkRef = new LinkRef();
                                    linkRef.event = pullParser.getAttributeValue(null, "event");
                                    linkRef.url = pullParser.nextText();
                                    manifest.links.add(linkRef);
                                }
                                if ("ClickThrough".equals(pullParser.getName())) {
                                    manifest.index.clickThrough = pullParser.nextText();
                                }
                                if ("ClickTracking".equals(pullParser.getName())) {
                                    manifest.index.clickTrackings.add(pullParser.nextText());
                                }
                                if ("Description".equals(pullParser.getName())) {
                                    videoAdStructure.ad.config.description = pullParser.nextText();
                                }
                                // The resource text is read and discarded, so each marker records
                                // only that a StaticResource occurred.
                                if ("StaticResource".equals(pullParser.getName())) {
                                    ResourceMarker value = new ResourceMarker();
                                    pullParser.nextText();
                                    manifest.markers.add(value);
                                }
                                if ("ImageUrl".equals(pullParser.getName())) {
                                    videoAdStructure.ad.config.imageUrl = pullParser.nextText();
                                }
                                if ("ImageHeight".equals(pullParser.getName())) {
                                    videoAdStructure.ad.config.imageHeight = Integer.parseInt(pullParser.nextText());
                                }
                                if ("ImageWidth".equals(pullParser.getName())) {
                                    videoAdStructure.ad.config.imageWidth = Integer.parseInt(pullParser.nextText());
                                }
                                if ("Deeplink".equals(pullParser.getName())) {
                                    videoAdStructure.ad.config.deepLink = pullParser.nextText();
                                }
                                break;
                            default:
                                break;
                        }
                        event = pullParser.next();
                    }
                } catch (XmlPullParserException | NumberFormatException | NullPointerException e) {
                    // Parse errors, a size that is no number, and a Linear's tag met before any
                    // Linear (as in a companion Creative) are only logged. Fields filled before the
                    // error stay on the AdPayload attached below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Attached even when parsing stopped early, holding whatever was read up to that
                // point.
                ele.mVastStruct = videoAdStructure;
                if (videoAdStructure.ad != null && videoAdStructure.ad.config != null) {
                    AdConfig config = videoAdStructure.ad.config;
                    // The VAST values unconditionally replace the server's title, description,
                    // impression trackers, image list and deep link.
                    ele.title = config.title;
                    ele.desc = config.description;
                    ele.imp_trackers = config.impressionUrls;
                    // The image list becomes exactly one Image built from ImageUrl, ImageWidth and
                    // ImageHeight.
                    ele.image = new ArrayList<>();
                    Image image = new Image();
                    image.url = ele.mVastStruct.ad.config.imageUrl;
                    image.w = ele.mVastStruct.ad.config.imageWidth;
                    image.h = ele.mVastStruct.ad.config.imageHeight;
                    ele.image.add(image);
                    ele.deep_link = ele.mVastStruct.ad.config.deepLink;
                    List<ResourceHolder> holders = ele.mVastStruct.ad.config.holders;
                    // With no Creative, or a first Creative without Linear, the title, description,
                    // image and deep link are still set, but link, click and video fields are left
                    // as they were.
                    if (AdUtils.isListEmpty(holders) || holders.get(0).manifest == null) {
                        continue;
                    }
                    ResourceHolder resourceHolder = holders.get(0);
                    ResourceManifest manifest = resourceHolder.manifest;
                    ResourceIndex index = manifest.index;
                    // Link, click trackers, duration and the five per-event video tracker lists
                    // come only from the first Creative's Linear; later Creatives are not read
                    // here.
                    ele.link = index.clickThrough;
                    ele.click_trackers = index.clickTrackings;
                    ele.duration = manifest.duration;
                    ele.video.imp_trackers = TrackingUrls.forEvent("start", resourceHolder);
                    ele.video.imp2_trackers = TrackingUrls.forEvent("firstQuartile", resourceHolder);
                    ele.video.imp5_trackers = TrackingUrls.forEvent("midpoint", resourceHolder);
                    ele.video.imp7_trackers = TrackingUrls.forEvent("thirdQuartile", resourceHolder);
                    ele.video.impf_trackers = TrackingUrls.forEvent("complete", resourceHolder);
                    try {
                        // The first MediaFile decides orientation: 1280x720 is landscape, while
                        // 720x1280 or a square is not. With no MediaFile, isLandscape is false and
                        // video.url keeps its earlier value.
                        ResourceEntry video = resourceHolder.manifest.entries.get(0);
                        ele.isLandscape = video.width > video.height;
                        ele.video.url = video.url;
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        ele.isLandscape = false;
                    }
                }
            }
            // Only the first ad gets a playable URL, and only when it has a video URL.
            if(adContent.video!=null&&adContent.video.url!=null) {
                RequestManager requestManager = TorroNo.getRequestManager();

                // Below Lollipop, the remote URL is played as is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    adContent.proxyUrl = adContent.video.url;
                } else {
                    String url = adContent.video.url;
                    if (url == null) {
                        throw new NullPointerException("Url can't be null!");
                    }
                    NetworkCache networkCache = requestManager.networkCache;
                    // A cache hit is a file in cacheDir named by the MD5 of the URL. sizeLimiter
                    // must be an LruCacheTrimmer, or the cast below throws.
                    if (new File(networkCache.cacheDir, networkCache.nameGenerator.md5(url)).exists()) {
                        // cached locally: schedule the file task and play from disk
                        File cachedFile = new File(requestManager.networkCache.cacheDir,requestManager.networkCache.nameGenerator.md5(url));
                        LruCacheTrimmer cacheTrimmer = (LruCacheTrimmer) requestManager.networkCache.sizeLimiter;
                        cacheTrimmer.executor.submit(cacheTrimmer.new FileTask(cachedFile));
                        url = Uri.fromFile(cachedFile).toString();
                    } else if (requestManager.isRunning()) {
                        String encodedUrl;
                        try {
                            encodedUrl = URLEncoder.encode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException("Error encoding url", e);
                        }
                        url = String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1",
                                requestManager.proxyPort, encodedUrl);
                    }
                    adContent.proxyUrl = url;
                }
            }


            // Bitmap loading runs on the pool, and the listener hears about the ad only after it
            // finishes.
            loadAsync();

        }

    };

    /**
     * Returns false for a usable response: status 1 with a non-empty ad list whose first entry is
     * non-null. Otherwise it maps the status to an error, reports it through reportError and
     * returns true. For example, status 40101 gives FLATErrorCodeAdNotExist, while a null
     * response, or status 1 with an empty list, gives FLATErrorCodeNoAdData.
     */
    public static boolean handleResult(AdLoader adLoader, Result<AdResponse> data) {

        if (data != null) {
            AdLog.debug("req :adUnitId = " + adLoader.adUnitId + ", suc : msg = " + data.msg + ", status = " + data.status);
        }

        if (data != null && data.status == 1 && data.data != null && !AdUtils.isListEmpty(data.data.ads) && data.data.ads.get(0) != null) {
            return false;
        }
        ErrorCode errorCode;
        if (data != null) {
            switch (data.status) {
                default:
                    errorCode = ErrorCode.FLATErrorCodeNoAdData;
                    break;

                case 40003:
                    errorCode = ErrorCode.FLATErrorCodeNotValidate;
                    break;
                case 40101:
                    errorCode = ErrorCode.FLATErrorCodeAdNotExist;
                    break;
                case 40102:
                    errorCode = ErrorCode.FLATErrorCodeAdxCurtains;
                    break;
                case 40103:
                    errorCode = ErrorCode.FLATErrorCodeNotMatchAdvertising;
                    break;
            }
        } else {
            errorCode = ErrorCode.FLATErrorCodeNoAdData;
        }
        adLoader.reportError(errorCode);
        return true;
    }

    public AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        context = builder.context;
        adType = builder.adType;
        extras = builder.extras;
        listener = builder.listener;
    }

    /**
     * Bound to the main looper, so callbacks posted from pool threads run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Delivers adContent to the listener; the result is dropped when the listener is null.
     */
    public final Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (adContent != null && listener != null) {
                listener.onAdLoaded(adContent);
            }
        }
    };

    /**
     * Runs on the main thread through mainHandler and reads elapsedTime, which loadResources sets
     * before posting this.
     */
    private void reportResourceFailure() {
        if (listener != null) {
            listener.onError(ErrorCode.FLATErrorCodeLoadResourceFailed);
        }
        AdEventLogger.reportLoadFail(adContent, elapsedTime, context, adType, ErrorCode.FLATErrorCodeLoadResourceFailed.getCode());
    }

    /**
     * Handles response-level errors: it calls the listener first, then logs and sends a pull-fail
     * report timed from startTime.
     */
    public final void reportError(ErrorCode code) {
        if (listener != null) {
            listener.onError(code);
        }

        AdLog.error(code.toString());

        elapsedTime = String.valueOf(System.currentTimeMillis() - startTime);
        AdEventLogger.reportPullFail(elapsedTime, adUnitId, context, adType, code.getCode(), code.getMsg());
    }

    /**
     * Returns at once; loadResources runs on the shared pool.
     */
    public final void loadAsync() {
        executor.execute(() -> loadResources());
    }

    /**
     * Runs on a pool thread and needs adContent to be set. It stamps adContent.start, then either
     * delivers an HTML ad directly or loads bitmaps first.
     */
    private void loadResources() {
        adContent.start = System.currentTimeMillis();

        // HTML ads need no bitmaps, so they are delivered and reported as pulled at once.
        if (adContent.html != null) {
            mainHandler.post(showAdRunnable);
            elapsedTime = String.valueOf(System.currentTimeMillis() - startTime);

            AdEventLogger.reportPullSuccess(adContent, elapsedTime, context, adType);
            return;
        }

        Bitmap imageBitmap = null;
        Bitmap iconBitmap = null;
        // Only the first image is loaded with the ad type; the icon loads below get a null type.
        if (!AdUtils.isListEmpty(adContent.image)) {
            Image image = adContent.image.get(0);
            ImageLoader imageLoader = new ImageLoader();
            imageBitmap = imageLoader.loadBitmap(image, adContent, adType);
        }
        if (adContent.icon != null) {
            ImageLoader imageLoader = new ImageLoader();
            iconBitmap = imageLoader.loadBitmap(adContent.icon, adContent, null);
        } else {
            Image icon = new Image();
            icon.url = adContent.app_icon;
            icon.w = 110;
            icon.h = 110;
            ImageLoader imageLoader = new ImageLoader();
            iconBitmap = imageLoader.loadBitmap(icon, adContent, null);
        }
        // The ad counts as loaded if either bitmap arrives; only when both fail is
        // FLATErrorCodeLoadResourceFailed reported.
        if (imageBitmap == null && iconBitmap == null) {
            elapsedTime = String.valueOf(System.currentTimeMillis() - startTime);
            mainHandler.post(() -> this.reportResourceFailure());
        } else {
            ImageAssets assets = new ImageAssets();
            assets.image = imageBitmap;
            assets.icon = iconBitmap;

            // The bitmaps go into the shared cache under req_id before the delivery is posted, so
            // they are present when the listener receives the ad.
            ImageLoader.bitmapCache.put(adContent.req_id, assets);
            mainHandler.post(showAdRunnable);
            elapsedTime = String.valueOf(System.currentTimeMillis() - startTime);

            AdEventLogger.reportPullSuccess(adContent, elapsedTime, context, adType);
        }

    }

}
