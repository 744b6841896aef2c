/*
 * Shows a rewarded ad, either an HTML creative in a WebView or a VAST video with app details, and
 * grants the reward at most once through a tracker call. bindAd picks the layout from show_type
 * and wires this view into the player, and startCountdown sets secondsRemaining. countdownTask
 * then ticks once per second on the main thread until the close button may be used. stop() and
 * resume() pause and restart that countdown. After a click and a finished video, resume() also
 * requests a "more apps" list, and adLoadCallback fills moreAppView or reports the failure. Shared
 * boolean flags such as finished, canClose, rewardSent and reportSent keep these paths from
 * repeating or clashing.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.callback.AdListener;
import app.callback.JsonCallback;
import app.callback.RewardEarnedListener;
import app.callback5.ProgressListener;
import app.error.ErrorCode;
import app.util2.AdUtils;
import app.model2.ImageAssets;
import app.ads4.AdRequestParams;
import app.flat.dialog.RewardDialogFragment;
import ads.click.AdClickHandler;
import ads.webview.AdWebViewClient;
import ads.util.AdEventLogger;
import ads.util.AdLog;
import ads.util.AdTracker;
import ads.util.DeviceScreen;
import ads.util.ImageLoader;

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
import java.util.List;

import app.net.HttpResponse;
import app.net.request.HttpRequest;

/**
 * bindAd registers this view with the MediaView as its state listener and null-network callback,
 * so onPrepare, onCancel and onComplete arrive from the player while a video plays.
 */
public class RewardedView extends BaseAdView implements View.OnClickListener, MediaView.NullNetworkCallback, AdWebViewClient.PageFinishedCallback, ProgressListener {
    public RewardedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating here puts every child view in place before setupLayout looks them up with
        // findViewById.
        initLayout();
    }

    public final void initLayout() {
        inflate(getContext(), R.layout.flat_layout_rewarded, this);
        // resume() uses this endpoint for the more-apps request.
        requestUrl = AdUtils.adInfoUrl;
    }

    /**
     * Starts true and is cleared the first time the countdown reaches zero, so the reward-and-hide
     * branch in countdownTask runs only once.
     */
    public boolean autoClose = true;
    /**
     * Checked by the close button; it is set when the countdown ends or the player cancels, and
     * until then a click opens a dialog instead of closing.
     */
    public boolean canClose;
    /**
     * Set by onCancel; while true, grantReward does nothing and resume() does not restart a video
     * countdown.
     */
    public boolean finished;
    public boolean countdownEnabled;
    /**
     * Set when onPrepare runs while another activity is on top; resume() then starts the countdown
     * and clears it.
     */
    public boolean pendingStart;
    public boolean firstResume = true;
    public boolean adClicked;
    public boolean mediaCompleted;
    public boolean reportSent;
    public boolean rewardSent;
    public int secondsRemaining;
    public AdMediaView mediaView;
    public WebView webView;
    public ViewGroup webContainer;
    public ImageView iconView;
    public TextView titleView, descView, buttonView, countdownText;
    public View scoreView;
    public String requestUrl;
    public long loadStartTime;
    public String elapsedTime;
    public RewardEarnedListener adListener;
    public AdContent adContent;
    public AdMoreAppView moreAppView;
    public RatingBar ratingBar;
    public static final int FIRST_INDEX = 0;

    public void setAdListener(RewardEarnedListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Bound to the main looper so countdown ticks and text updates run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each run with seconds left posts itself again one second later, then shows and decrements
     * the value. Starting from 3 it shows 3, 2 and 1, and the fourth run sees 0 and takes the zero
     * branch.
     */
    public final Runnable countdownTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (secondsRemaining > 0) {
                mainHandler.postDelayed(this, 1000);
                countdownText.setText(secondsRemaining + " seconds Remaining");
                secondsRemaining--;
            } else if (autoClose) {
                // The zero branch does not post again, so the countdown stops here, and
                // autoClose=false makes any later run at zero a no-op.
                autoClose = false;
                canClose = true;
                grantReward();
                countdownText.setVisibility(GONE);
            }
        }
    };

    public void resume() {
        // The deferred start from onPrepare happens on the first resume after the activity comes
        // back to the top.
        if (pendingStart) {
            startCountdown();
            pendingStart = false;
        } else if ((!firstResume && !finished && countdownEnabled) || (!firstResume && adContent.show_type.equals("html"))) {
            // The first resume is skipped because onPrepare or loadHtmlAd already posted the
            // countdown, and so is a countdown just started above. Later, the pending tick is
            // removed and secondsRemaining is raised by one, so the immediate run shows the second
            // that was cut short by stop() again instead of skipping it.
            mainHandler.removeCallbacks(countdownTask);
            ++secondsRemaining;
            mainHandler.post(countdownTask);
        }

        firstResume = false;

        // After a click and a finished video, load the "more apps" list once
        if (adClicked && mediaCompleted && !reportSent) {
            // Set before the request goes out so that later resumes never send a second more-apps
            // request.
            reportSent = true;
            HashMap<String, String> map = new HashMap<>();
            if (adContent.app_category == null) {
                // A null category is sent as an empty value rather than left out of the map.
                map.put("refer_cate", "");
            } else {
                map.put("refer_cate", adContent.app_category);
            }

            map.put("unitid", adContent.more_app_tagid);
            AdEventLogger.reportPullStart(adContent.more_app_tagid, null, getContext());
            // The elapsed times reported on success, failure and error are measured from this
            // moment.
            loadStartTime = System.currentTimeMillis();
            AdRequestParams params = new AdRequestParams(map);
            new HttpRequest<>(requestUrl).withParams(params.params).execute(adLoadCallback);
        }
    }

    public void stop() {
        // Only the pending tick is removed and secondsRemaining is kept, which lets resume()
        // continue from the same value.
        mainHandler.removeCallbacks(countdownTask);
    }

    public void destroy() {
        // destroyed is inherited from BaseAdView; the cached images for this request are dropped
        // by req_id.
        destroyed = true;
        if (webView != null) {
            webView.destroy();
        }

        if (adContent != null) {
            ImageLoader.bitmapCache.remove(adContent.req_id);
        }
    }

    @Override
    public void onPrepare() {
        countdownEnabled = true;
        // The context must be an Activity, or the cast throws. The countdown starts now only when
        // that activity is the top one.
        if (DeviceScreen.isTopActivity(getContext(), ((Activity) getContext()).getLocalClassName())) {
            startCountdown();
        } else {
            pendingStart = true;
        }
    }

    @Override
    public void onCancel() {
        // finished makes any later grantReward call do nothing, so a cancelled video earns no
        // reward even though closing becomes possible at once.
        finished = true;
        canClose = true;
        mediaView.getMediaView().release();
    }

    @Override
    public void onComplete() {
        mediaView.getMediaView().release();
        // Both video completion and the countdown reaching zero call grantReward; rewardSent makes
        // sure only the first call counts.
        grantReward();
        mediaCompleted = true;
    }

    @Override
    public void onLoadFinished() {
    }

    public final void grantReward() {
        // Records an attempt count under "rewarded" and sends the reward tracker with the listener
        // only when a notify URL is present. rewardSent is set even without a URL, so it is never
        // retried.
        if (!rewardSent && !finished) {
            AdContent content = adContent;
            RewardEarnedListener listener = adListener;
            AdTracker.attemptCounts.put("rewarded", 1);
            if (content != null && content.reward_info != null && !TextUtils.isEmpty(content.reward_info.reward_notify_url)) {
                AdTracker.sendTracker("rewarded", content.reward_info.reward_notify_url, listener);
            }
            rewardSent = true;
        }
    }

    public final void startCountdown() {
        // The countdown text is shown even if reward_info is null, but then no countdown task is
        // posted and the countdown never sets canClose.
        mainHandler.post(this::showCountdown);
        if (adContent.reward_info != null) {
            if (adContent.show_type.equals("vast")) {
                // duration is "HH:MM:SS"
                String duration = adContent.duration.replace(":", "");
                // Needs at least six digits after the colons are removed. For "00:01:30" the
                // string becomes "000130", which gives 0*3600 + 1*60 + 30 = 90, and with
                // remain_sec 30 the countdown is 30 seconds.
                int videoDuration = Integer.parseInt(duration.substring(0, 2)) * 3600
                        + Integer.parseInt(duration.substring(2, 4)) * 60
                        + Integer.parseInt(duration.substring(4, 6));
                secondsRemaining = Math.min(videoDuration, adContent.reward_info.remain_sec);
            } else {
                secondsRemaining = adContent.reward_info.remain_sec;
            }
            mainHandler.post(countdownTask);
        }
    }

    private void showCountdown() {
        countdownText.setVisibility(VISIBLE);
    }

    public void bindAd(@Nullable AdContent content) {
        // A null ad is ignored completely: no layout, no countdown and no impressions.
        if (content == null) {
            return;
        }

        adContent = content;
        switch (adContent.show_type) {
            case "html":
                // setupLayout must run first because it looks up the webView that loadHtmlAd
                // configures.
                setupLayout(adContent.isLandscape, true);
                loadHtmlAd();
                if (adListener != null) {
                    adListener.onAdShow();
                }
                break;
            case "vast":
                setupLayout(adContent.isLandscape, false);
                if (mediaView != null) {
                    // The cached image for this request, if present, becomes the blurred backdrop
                    // behind the video.
                    ImageAssets assets = ImageLoader.bitmapCache.get(adContent.req_id);
                    if (assets != null) {
                        mediaView.setBgFuzzy(assets.image);
                    }

                    MediaView media = mediaView.getMediaView();
                    media.setNullNetwork(this);
                    media.setAdStateListener(this);
                    media.setRewardedAdCallback(adListener);
                    media.play(adContent, "1", false, ((Activity) getContext()).getLocalClassName());
                }
                titleView.setText(adContent.title);
                descView.setText(adContent.desc);
                ImageAssets assets = ImageLoader.bitmapCache.get(adContent.req_id);
                if (assets != null) {
                    // The cached icon is drawn with rounded corners of radius 15.
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), assets.icon);
                    drawable.setCornerRadius(15.0F);
                    iconView.setImageDrawable(drawable);
                }
                if (!TextUtils.isEmpty(adContent.ad_btn)) {
                    buttonView.setText(adContent.ad_btn);
                } else {
                    buttonView.setText("Install");
                }
                // This text shows skip_after until countdownTask starts writing secondsRemaining
                // over it.
                countdownText.setText(adContent.skip_after + " seconds Remaining");
                // scoreView is null when the detail layout has no score block, so rating text and
                // stars are set only when it exists.
                if (scoreView != null) {
                    ((TextView) scoreView.findViewById(R.id.flat_tv_score)).setText("(" + adContent.rating + ")");
                    ratingBar = scoreView.findViewById(R.id.flat_rb_score);
                    ratingBar.setStar(adContent.rating);
                }
                AdEventLogger.reportAdSize(getContext(), adContent, "reward video");
                break;
        }

        // Impression trackers are always handed to reportImpressions, while the event logger
        // reports an impression only when the list is non-empty. Both also run for a show_type
        // that neither case matches.
        reportImpressions(content.imp_trackers);
        if (!AdUtils.isListEmpty(content.imp_trackers)) {
            AdEventLogger.reportImpression(content, getContext(), "reward video", this.buildExtraParams(content));
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public final void loadHtmlAd() {
        // The HTML countdown starts before the page has loaded, not when onLoadFinished fires.
        startCountdown();
        // Returning true for ACTION_MOVE consumes moves so the page does not scroll, while taps
        // still reach the page.
        webView.setOnTouchListener((view, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Clicks inside the page reach the listener through notifyAdClickFromWeb, and this view
        // receives the page-finished callback.
        webView.setWebViewClient(new AdWebViewClient(adContent, getContext(), "reward video", this::notifyAdClickFromWeb, null, null, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("blarg://ignored", adContent.html, "text/html", "utf-8", null);
    }

    public final void setupLayout(boolean isLandscape, boolean isWeb) {
        View close;

        if (isWeb) {
            // The web branch looks up only web views, so mediaView stays null for HTML ads, and
            // closeAd and the media callbacks depend on that.
            webContainer = findViewById(R.id.flat_web);
            webContainer.setVisibility(VISIBLE);
            webView = findViewById(R.id.flat_ad_web_view);
            AdInfoView info = findViewById(R.id.flat_web_info);
            info.bindClickListeners(adContent, "reward video");
        } else {
            AdInfoView infoView;
            // The video container follows the ad's isLandscape flag, while moreAppView below
            // follows the device's current orientation.
            if (isLandscape) {
                initMediaViews(R.id.flat_landscape, R.id.flat_landscape_media, R.id.flat_landscape_detail);
                infoView = findViewById(R.id.flat_landscape_info);
            } else {
                initMediaViews(R.id.flat_portrait, R.id.flat_portrait_media, R.id.flat_portrait_detail);
                infoView = findViewById(R.id.flat_portrait_info);
            }

            infoView.bindClickListeners(adContent, "reward video");
            setupViews();

            moreAppView = findViewById(R.id.flat_more_app);
            int orientation = getResources().getConfiguration().orientation;
            moreAppView.isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The recycler is looked up only after the more-apps layout is inflated into
            // moreAppView, and the later setData call relies on it.
            LayoutInflater.from(moreAppView.getContext()).inflate(R.layout.flat_layout_more_app, moreAppView);
            moreAppView.recyclerView = moreAppView.findViewById(R.id.flat_rv);
        }
        // The close button and its countdown text are found in both branches, so countdownText is
        // set for every ad type.
        close = findViewById(R.id.flat_layout_close);
        close.setOnClickListener(this);
        countdownText = close.findViewById(R.id.flat_tv_count_down);
    }

    public final void initMediaViews(int layoutId, int mediaId, int detailId) {
        View layout = findViewById(layoutId);
        layout.setVisibility(VISIBLE);
        // The whole video container acts as the click target, and onClick handles it by id.
        layout.setOnClickListener(this);
        mediaView = findViewById(mediaId);
        View details = findViewById(detailId);
        iconView = details.findViewById(R.id.flat_iv_icon);
        titleView = details.findViewById(R.id.flat_tv_title);
        descView = details.findViewById(R.id.flat_tv_desc);
        buttonView = details.findViewById(R.id.flat_tv_btn);
        scoreView = details.findViewById(R.id.flat_score);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.flat_landscape || id == R.id.flat_portrait) {
            // A container click opens the ad through AdClickHandler, reports the click and sets
            // adClicked, which resume() needs before it loads more apps.
            new AdClickHandler(getContext(), "1", "reward video")
                    .handleClick(adContent, this::notifyAdClick, false);
            AdTracker.reportClick(adContent);
            adClicked = true;
        } else if (id == R.id.flat_layout_close) {
            if (canClose) {
                AdEventLogger.reportClose(adContent, getContext(), "reward video");
                stop();
                closeAd();
            } else {
                // Before the countdown allows closing, a confirmation dialog opens instead. This
                // needs the context to be an AppCompatActivity.
                RewardDialogFragment dialog = new RewardDialogFragment();
                dialog.listener = new RewardDialogListener(this, dialog);
                dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "close");
            }
        }
    }

    private void notifyAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    private void notifyAdClickFromWeb() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    /**
     * The listener is told before the activity finishes, and the player is released only when a
     * video layout was set up.
     */
    public final void closeAd() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdClose();
        }

        ((Activity) getContext()).finish();
        AdMediaView mediaContainer = mediaView;
        if (mediaContainer != null && mediaContainer.getMediaView() != null) {
            mediaView.getMediaView().release();
        }
    }

    public JsonCallback<Result<AdResponse>> adLoadCallback = new JsonCallback<Result<AdResponse>>() {
        @Override
        public void onSuccess(Result<AdResponse> adResponse) {
            int index = FIRST_INDEX;
            // ratingBar is set only in the video layout when it has a score block. In that case
            // the description is hidden as soon as any response arrives, including failures.
            if (ratingBar != null) {
                descView.setVisibility(GONE);
            }

            // Success requires status 1, a non-empty ads list and a non-null first entry.
            if (adResponse == null || adResponse.status != 1 || adResponse.data == null || AdUtils.isListEmpty(adResponse.data.ads) || adResponse.data.ads.get(index) == null) {
                if (adResponse != null) {
                    // A few known statuses map to their own error codes and return; any other
                    // failed response falls through to the no-data error.
                    switch (adResponse.status) {
                        case 40003:
                            reportError(RewardedView.this, ErrorCode.FLATErrorCodeNotValidate);
                            return;
                        case 40101:
                            reportError(RewardedView.this, ErrorCode.FLATErrorCodeAdNotExist);
                            return;
                        case 40102:
                            reportError(RewardedView.this, ErrorCode.FLATErrorCodeAdxCurtains);
                            return;
                        case 40103:
                            reportError(RewardedView.this, ErrorCode.FLATErrorCodeNotMatchAdvertising);
                            return;
                    }
                }

                reportError(RewardedView.this, ErrorCode.FLATErrorCodeNoAdData);
            } else {
                List<AdContent> ads = adResponse.data.ads;
                // The whole list goes to moreAppView. Then each entry logs a pull success, and the
                // elapsed time is measured again on each pass through the loop.
                moreAppView.setData(ads);
                for (; index < ads.size(); ++index) {
                    AdContent ad = ads.get(index);
                    elapsedTime = String.valueOf(System.currentTimeMillis() - loadStartTime);
                    AdEventLogger.reportPullSuccess(ad, elapsedTime, getContext(), ad.ad_type);
                }
            }
        }

        @Override
        public void onFailure(HttpResponse response) {
            // The base handling runs first; the failure is then logged with this ad's more-apps
            // tag and the HTTP error details.
            super.onFailure(response);
            elapsedTime = String.valueOf(System.currentTimeMillis() - loadStartTime);
            AdEventLogger.reportPullFail(elapsedTime, adContent.more_app_tagid, getContext(), adContent.ad_type, response.getErrorCode(), response.getErrorMessage());
        }
    };

    /**
     * Uses the view's loadStartTime, so it is meaningful only after resume has started a
     * more-apps request.
     */
    public static void reportError(RewardedView view, ErrorCode errorCode) {
        AdLog.error(errorCode.toString());
        // adContent must be non-null here, since its tag and ad type go into the failure report.
        view.elapsedTime = String.valueOf(System.currentTimeMillis() - view.loadStartTime);
        AdEventLogger.reportPullFail(view.elapsedTime, view.adContent.more_app_tagid, view.getContext(), view.adContent.ad_type, errorCode.getCode(), errorCode.getMsg());
    }
}
