/*
 * Shows one interstitial ad inside an Activity and runs its close timer and a follow-up request.
 * bindAd picks a layout from the ad's show_type: static images and videos go through showMedia,
 * HTML through showHtmlAd, and both use setupLayout to find and fill the inflated views. A
 * main-thread Handler runs countdownTask once a second. When the count reaches zero, or onCancel
 * fires, closeEnabled lets the close button finish the Activity. Once the ad was clicked and
 * playback reported onComplete, the next resume sends a single more-apps request whose callback
 * fills moreAppView or reports a failure code.
 */
package app.flat.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.callback.AdListener;
import app.callback.ClickListener;
import app.callback.JsonCallback;
import app.callback5.ProgressListener;
import app.ads4.AdRequestParams;
import app.error.ErrorCode;
import app.model2.ImageAssets;
import app.net.request.HttpRequest;
import app.net.HttpResponse;
import app.util2.AdUtils;

import ads.click.AdClickHandler;
import ads.util.AdEventLogger;
import ads.util.AdLog;
import ads.util.AdTracker;
import ads.util.ImageLoader;
import ads.webview.AdWebViewClient;

import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Result;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.AdMediaView;
import com.torrono.sdk.ui.view.AdMoreAppView;
import com.torrono.sdk.ui.view.MediaView;
import com.torrono.sdk.ui.view.RatingBar;

import java.util.HashMap;

public class InterstitialAdView extends BaseAdView implements View.OnClickListener, AdWebViewClient.PageFinishedCallback, ProgressListener {
    /**
     * Set by bindAd; most methods read it without a null check, so they assume bindAd was given a
     * non-null ad.
     */
    public AdContent adContent;
    public AdMediaView mediaView;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView ctaButton;
    public View scoreView;

    public AdMoreAppView moreAppView;
    public TextView countDownView;

    public ViewGroup webContainer;
    public WebView webView;

    public RatingBar ratingBar;
    public AdListener adListener;
    public String showType;
    /**
     * Gates the close button: false until the countdown reaches zero or onCancel runs.
     */
    public boolean closeEnabled;
    /**
     * Set by onClick; together with shown and requestSent, it decides in resume whether the
     * more-apps request is sent.
     */
    public boolean clicked;
    public boolean shown;
    public boolean requestSent;
    public long requestStartTime;
    public String baseUrl;
    public String elapsedTime;
    /**
     * Ensures onComplete releases the player only the first time it is called.
     */
    public boolean mediaPending = true;

    /**
     * Releases the player and the WebView, and drops the cached bitmaps for this ad's req_id so
     * they are not kept after the view is gone.
     */
    public void destroy() {
        destroyed = true;
        if (mediaView != null) {
            mediaView.getMediaView().release();
        }

        if (webView != null) {
            webView.destroy();
        }

        if (adContent != null) {
            ImageLoader.bitmapCache.remove(adContent.req_id);
        }
    }

    @Override
    public void onCancel() {
        closeEnabled = true;
    }

    /**
     * The first resume is skipped because the countdown was already started by showMedia,
     * onPrepare or onLoadFinished.
     */
    public boolean firstResume = true;

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void stop() {
        // Removes only the pending tick; secondsLeft keeps its value so resume can continue from
        // it.
        handler.removeCallbacks(countdownTask);
    }

    public void resume() {
        if (!firstResume) {
            // Each tick shows secondsLeft and then decrements it, so after showing 5 the field
            // holds 4. Adding one and posting at once redisplays 5 and gives that second again in
            // full.
            secondsLeft ++;
            handler.post(countdownTask);
        }
        firstResume = false;
        // Request the more-apps list once, after the ad was clicked and playback finished
        if (clicked && shown && !requestSent) {
            requestSent = true;
            HashMap<String, String> param = new HashMap<>();
            // A missing category is sent as an empty refer_cate value rather than left out.
            if (null == adContent.app_category) {
                param.put("refer_cate", "");
            } else {
                param.put("refer_cate", adContent.app_category);
            }
            param.put("unitid", adContent.more_app_tagid);
            AdEventLogger.reportPullStart(adContent.more_app_tagid, null, getContext());
            // Taken just before execute so both callbacks can compute elapsedTime from it.
            requestStartTime = System.currentTimeMillis();
            AdRequestParams params = new AdRequestParams(param);
            new HttpRequest<>(baseUrl).withParams(params.params).execute(requestCallback);
        }
    }

    public InterstitialAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Bound to the main looper so countdownTask can update countDownView directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int secondsLeft;
    /**
     * With skip_after 3, the ticks show 3, 2 and 1 a second apart, and the fourth tick enables
     * close and hides the label; no further tick is posted after that.
     */
    public Runnable countdownTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
                countDownView.setText(secondsLeft + " seconds");
                secondsLeft --;
            } else {
                closeEnabled = true;
                countDownView.setVisibility(GONE);
            }
        }
    };

    public JsonCallback<Result<AdResponse>> requestCallback = new JsonCallback<Result<AdResponse>>() {
        @Override
        public void onError(HttpResponse response) {
            super.onError(response);
            elapsedTime = String.valueOf(System.currentTimeMillis() - requestStartTime);
            AdEventLogger.reportPullFail(elapsedTime, adContent.more_app_tagid, getContext(), adContent.ad_type, response.getErrorCode(), response.getErrorMessage());
        }

        @Override
        public void onSuccess(Result<AdResponse> result) {
            // ratingBar is only set when the layout has a score view, and in that case the
            // description is hidden once the more-apps result arrives.
            if (ratingBar != null) {
                descView.setVisibility(GONE);
            }

            if (null != result) {
                AdLog.debug("req :adUnitId = " + adContent.more_app_tagid + ", suc : msg = " + result.msg + ", status = " + result.status);
            }

            // Success needs status 1 and a non-empty ads list whose first entry is not null;
            // anything else falls through to the error mapping.
            if (result != null && result.status == 1 && result.data != null && !AdUtils.isListEmpty(result.data.ads) && result.data.ads.get(0) != null) {
                moreAppView.setData(result.data.ads);

                for (int i = 0; i < result.data.ads.size(); i ++) {
                    AdContent data = result.data.ads.get(i);
                    // Recomputed for each ad, so each pull-success event carries the time at which
                    // it was logged.
                    elapsedTime = String.valueOf(System.currentTimeMillis() - requestStartTime);
                    AdEventLogger.reportPullSuccess(data, elapsedTime, getContext(), data.ad_type);
                }
            } else {
                // Statuses 40101, 40102, 40103 and 40003 map to their specific codes; every other
                // status, and a null result, reports FLATErrorCodeNoAdData.
                ErrorCode errorCode = ErrorCode.FLATErrorCodeNoAdData;
                if (result != null) {
                    if (result.status == 40101) {
                        errorCode = ErrorCode.FLATErrorCodeAdNotExist;
                    } else if (result.status == 40102) {
                        errorCode = ErrorCode.FLATErrorCodeAdxCurtains;
                    } else if (result.status == 40103) {
                        errorCode = ErrorCode.FLATErrorCodeNotMatchAdvertising;
                    } else if (result.status == 40003) {
                        errorCode = ErrorCode.FLATErrorCodeNotValidate;
                    }
                } else {
                    errorCode = ErrorCode.FLATErrorCodeNoAdData;
                }
                reportError(InterstitialAdView.this, errorCode);
            }
        }
    };

    /**
     * Logs the code and sends a pull-fail event with the time since requestStartTime; it reads
     * view.adContent, so that field must be set.
     */
    public static void reportError(InterstitialAdView view, ErrorCode errorCode) {
        AdLog.error(errorCode.toString());
        view.elapsedTime = String.valueOf(System.currentTimeMillis() - view.requestStartTime);
        AdEventLogger.reportPullFail(view.elapsedTime, view.adContent.more_app_tagid, view.getContext(), view.adContent.ad_type, errorCode.getCode(), errorCode.getMsg());
    }

    public void bindAd(AdContent adContent) {
        // The listener is told about the show before the null check, so it fires even when no ad
        // is given.
        if (adListener != null) {
            adListener.onAdShow();
        }

        this.adContent = adContent;
        if (adContent == null) {
            return;
        }

        showType = adContent.show_type;

        if (null != showType) {
            switch (showType) {
                case "static":
                    // Landscape when there is no image or the first image is not taller than wide:
                    // 1280 wide by 720 high is landscape, and a square image also counts as
                    // landscape.
                    this.adContent.isLandscape = AdUtils.isListEmpty(adContent.image) || (adContent.image.get(0).h <= adContent.image.get(0).w);
                    showMedia(this.adContent, true);

                    AdEventLogger.reportAdSize(getContext(), adContent, "interstitial");

                    break;
                case "html":
                    showHtmlAd(this.adContent);

                    break;
                case "vast":
                case "video":
                    showMedia(this.adContent, false);

                    AdEventLogger.reportAdSize(getContext(), adContent, "interstitial");

                    break;
            }
        }
        // Runs for every non-null ad, including one with an unknown or null show_type that got no
        // layout.
        reportImpressions(this.adContent.imp_trackers);
        // The impression event is only logged when the ad has impression trackers.
        if (!AdUtils.isListEmpty(this.adContent.imp_trackers)) {
            AdEventLogger.reportImpression(this.adContent, getContext(), "interstitial", buildExtraParams(this.adContent));
        }
    }

    /**
     * The whole media container is made clickable, so a tap anywhere on it reaches onClick as a
     * parent-layout click.
     */
    public final void bindAdViews(int parentId, int mediaId, int infoId) {
        View parentLayout = findViewById(parentId);
        parentLayout.setVisibility(VISIBLE);
        parentLayout.setOnClickListener(this);
        mediaView = findViewById(mediaId);
        View detailLayout = findViewById(infoId);

        iconView = detailLayout.findViewById(R.id.flat_iv_icon);
        titleView = detailLayout.findViewById(R.id.flat_tv_title);
        descView = detailLayout.findViewById(R.id.flat_tv_desc);
        ctaButton = detailLayout.findViewById(R.id.flat_tv_btn);
        scoreView = detailLayout.findViewById(R.id.flat_score);
    }

    /**
     * The HTML branch only wires the WebView and its info bar; titles, icon, CTA, countdown text,
     * rating and the more-apps view are set up only for media ads.
     */
    public final void setupLayout(boolean landscape, boolean html) {
        View closeLayout = findViewById(R.id.flat_layout_close);
        closeLayout.setOnClickListener(this);
        countDownView = closeLayout.findViewById(R.id.flat_tv_count_down);
        AdInfoView infoView;
        if (html) {
            webContainer = findViewById(R.id.flat_web);
            webContainer.setVisibility(VISIBLE);
            webView = findViewById(R.id.flat_ad_web_view);
            infoView = findViewById(R.id.flat_web_info);
            infoView.bindClickListeners(adContent, "interstitial");
        } else {
            int infoId;
            if (landscape) {
                bindAdViews(R.id.flat_landscape, R.id.flat_landscape_media, R.id.flat_landscape_detail);
                infoId = R.id.flat_landscape_info;
            } else {
                bindAdViews(R.id.flat_portrait, R.id.flat_portrait_media, R.id.flat_portrait_detail);
                infoId = R.id.flat_portrait_info;
            }
            infoView = findViewById(infoId);
            infoView.bindClickListeners(adContent, "interstitial");
            setupViews();
            moreAppView = findViewById(R.id.flat_more_app);
            Configuration cfg = getResources().getConfiguration();
            moreAppView.isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
            LayoutInflater.from(moreAppView.getContext()).inflate(R.layout.flat_layout_more_app, moreAppView);
            moreAppView.recyclerView = moreAppView.findViewById(R.id.flat_rv);

            titleView.setText(adContent.title);
            descView.setText(adContent.desc);

            // The icon is taken from bitmaps already cached under req_id; if none are cached, the
            // icon view keeps its layout default.
            ImageAssets assets = ImageLoader.bitmapCache.get(adContent.req_id);
            if (null != assets) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), assets.icon);
                drawable.setCornerRadius(15F);
                iconView.setImageDrawable(drawable);
            }
            // An empty or null ad_btn falls back to the label "Install".
            ctaButton.setText(!TextUtils.isEmpty(adContent.ad_btn) ? adContent.ad_btn : "Install");
            // Shows the full delay before the first tick, which then writes the same text again.
            countDownView.setText(adContent.skip_after + " seconds");
            // Only layouts that contain a score view get the rating text and star bar.
            if (scoreView != null) {
                ((TextView) scoreView.findViewById(R.id.flat_tv_score)).setText("(" + adContent.rating + ")");
                ratingBar = scoreView.findViewById(R.id.flat_rb_score);
                ratingBar.setStar(adContent.rating);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public final void showHtmlAd(AdContent ad) {
        setupLayout(ad.isLandscape, true);
        // Returning true for ACTION_MOVE consumes drag events, so the page cannot be scrolled;
        // taps still reach the WebView.
        webView.setOnTouchListener((view, motionEvent) -> motionEvent.getAction() == MotionEvent.ACTION_MOVE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Clicks in the page go to onHtmlAdClick, and this view is also passed in as a callback;
        // the HTML countdown starts from onLoadFinished rather than here.
        webView.setWebViewClient(new AdWebViewClient(ad, getContext(), "interstitial",
                this::onHtmlAdClick, null, null, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("blarg://ignored", ad.html, "text/html", "utf-8", null);
    }

    public final void showMedia(AdContent ad, boolean isImage) {
        setupLayout(ad.isLandscape, false);

        // Without a media view, neither the cover, the countdown nor playback is started.
        if (null == mediaView) {
            return;
        }

        ImageAssets assets = ImageLoader.bitmapCache.get(ad.req_id);
        if (null != assets) {
            mediaView.setBgFuzzy(assets.image);
        }

        MediaView media = mediaView.getMediaView();
        if (isImage) {
            media.showCover(ad);
            // Images start the countdown at once, while videos wait for onPrepare.
            startCountdown(adContent.skip_after);
        } else {
            media.setAdStateListener(this);
            // The context must be an Activity, both for this cast and for finish in onClick.
            media.play(ad, "1", false, ((Activity) getContext()).getLocalClassName());
        }
    }

    private void onImageAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    private void onVideoAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    private void onHtmlAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    /**
     * Resets the remaining seconds and runs the first tick right away on the main thread.
     */
    public void startCountdown(int seconds) {
        secondsLeft = seconds;
        handler.post(countdownTask);
    }

    public final void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.flat_layout_interstitial, this);
        // The more-apps request goes to AdUtils.adInfoUrl.
        baseUrl = AdUtils.adInfoUrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Taps on the media container count as ad clicks; showType, set by bindAd, selects mode
        // "0" for non-video ads and "1" for video and VAST ads.
        if (id == R.id.flat_landscape || id == R.id.flat_portrait) {
            AdClickHandler handler = null;
            ClickListener listener = null;

            if (!showType.equals("video") && !showType.equals("vast")) {
                handler = new AdClickHandler(getContext(), "0", "interstitial");
                listener = this::onImageAdClick;
            } else {
                handler = new AdClickHandler(getContext(), "1", "interstitial");
                listener = this::onVideoAdClick;
            }

            handler.handleClick(adContent, listener, false);
            AdTracker.reportClick(adContent);
            // Marks the click so a later resume can send the more-apps request.
            clicked = true;

        } else if (id == R.id.flat_layout_close) {
            // Taps on close are ignored until closeEnabled is set; after that the countdown is
            // stopped, the listener is told, and the hosting Activity is finished.
            if (closeEnabled) {
                AdEventLogger.reportClose(adContent, getContext(), "interstitial");
                stop();
                if (adListener != null) {
                    adListener.onAdClose();
                }
                ((Activity) getContext()).finish();
            }
        }
    }

    @Override
    public void onLoadFinished() {
        // Starts the close timer for HTML ads once loading has finished.
        startCountdown(adContent.skip_after);
    }

    @Override
    public void onComplete() {
        // Releases the player once, even if completion is reported more than once.
        if (mediaPending) {
            mediaPending = false;
            mediaView.getMediaView().release();
        }
        // Marks playback as finished, which resume needs before it sends the more-apps request.
        shown = true;
    }

    @Override
    public void onPrepare() {
        // Starts the close timer for videos when the player reports it is prepared.
        startCountdown(adContent.skip_after);
    }
}
