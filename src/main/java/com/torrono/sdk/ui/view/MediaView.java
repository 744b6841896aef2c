/*
 * Plays a video ad inside a FrameLayout. play() builds an AdVideoView for the ad's proxyUrl, lays
 * a placeholder image over it and, for non-looping play, adds a hidden sound button. When the
 * player is prepared, onPrepared applies the mute setting and looping, reports the start once and
 * starts progressPoller on the main-thread handler, which reads the position every 500 ms and
 * sends the 20/50/70 % and finish reports. Errors or a lost network show the placeholder and
 * notify the listeners, once for each path. Two static maps keyed by req_id, shared by all
 * instances, hold whether an ad finished and its last position, and release() uses the first to
 * decide on a cover image.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.callback.RewardEarnedListener;
import app.callback5.ProgressListener;

import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.Video;

import java.util.HashMap;
import java.util.Map;

import app.util2.AdUtils;

import app.model2.ImageAssets;

import ads.util.AdEventLogger;
import ads.util.AdTracker;
import ads.util.DeviceScreen;
import ads.util.ImageLoader;

import app.sdk.ui.interactive.view.AdVideoView;
import app.flat.interactive.RewardedView;

public class MediaView extends FrameLayout {
    /**
     * Shared by every MediaView and keyed by AdContent.req_id. It is set to false when a video is
     * prepared and to true when play finishes, and release() reads it to decide whether to add a
     * cover.
     */
    private static final Map<String, Boolean> playedMap = new HashMap<>();
    /**
     * Last playback position in milliseconds for each req_id, written on each progress tick and
     * exposed live through getCurrentPositionMap.
     */
    private static final Map<String, Integer> positionMap = new HashMap<>();
    private AdVideoView videoView;
    private ImageView coverImage;
    private ImageView videoImage;
    private AdContent adContent;
    private ProgressListener adStateListener;
    private RewardEarnedListener rewardedAdCallback;
    private NullNetworkCallback nullNetworkCallback;
    private ImageView soundButton;
    /**
     * Set only from the prepared and buffering-end callbacks. The sound, looping and progress code
     * dereferences it, so that code runs only after one of those callbacks.
     */
    private MediaPlayer mediaPlayer;
    private boolean looping;
    private boolean muted;
    /**
     * Duration in milliseconds, captured when playback starts. While it is zero the poller keeps
     * rescheduling itself but skips the ratio work.
     */
    private long duration;
    /**
     * Fraction of the video played, starting at 0. The poller stops rescheduling once it reaches
     * 1.0.
     */
    private double ratio;
    private String trackId;
    /**
     * Set by startPlayback, so the start reporting in onPlaybackStarted runs only on the first
     * prepare.
     */
    private boolean isLoaded = false;
    /**
     * Never cleared, so the finish report is sent once per view even if later ticks stay above
     * 0.95.
     */
    private boolean isComplete = false;
    /**
     * This flag and the next each limit one failure path to a single run, so a second error or a
     * second network loss sends no further report or dismiss.
     */
    private boolean errorReportable = true;
    private boolean nullNetworkReportable = true;

    /**
     * Adds a full-size cover showing the cached bitmap for this ad's req_id; with no cache entry
     * the cover stays blank. It also stores adContent, which release() reads.
     */
    public void showCover(AdContent adContent) {
            this.adContent = adContent;
            this.coverImage = new ImageView(this.getContext());
            this.coverImage.setAdjustViewBounds(true);
            this.addView(this.coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageAssets bitmapPair = ImageLoader.bitmapCache.get(adContent.req_id);
            if(bitmapPair != null) {
                this.coverImage.setImageBitmap(bitmapPair.image);
            }

    }

    /**
     * Tears down the video first, then adds a cover with the cached bitmap only if no cover exists
     * yet and playedMap marks this ad finished. A req_id with no entry counts as not played. The
     * bitmap must still be cached when this runs.
     */
    public void release() {
        if(this.videoView != null) {
            this.videoView.releaseResources(true);
            this.removeView(this.videoView);
            this.videoView = null;
        }

        Boolean isPlayed = playedMap.get(this.adContent.req_id);
        if(isPlayed == null) {
            isPlayed = false;
        }

        if(this.coverImage == null && isPlayed) {
            this.coverImage = new ImageView(this.getContext());
            this.coverImage.setAdjustViewBounds(true);
            this.addView(this.coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageAssets bitmapPair = ImageLoader.bitmapCache.get(this.adContent.req_id);
            if(bitmapPair != null) {
                this.coverImage.setImageBitmap(bitmapPair.image);
            }
        }

        this.handler.removeCallbacks(this.progressPoller);
    }

    /**
     * Marks the ad as played and stops polling. It then sends the play_f action and every URL in
     * video.impf_trackers, with the attempt count for that key set to 1 first. Last, it tells the
     * state listener and hides the sound button. The poller reaches it once the ratio passes 0.95.
     */
    public void onPlayFinished() {
        playedMap.put(this.adContent.req_id, true);
        this.handler.removeCallbacks(this.progressPoller);
        AdEventLogger.reportVideoAction(this.adContent, "play_f", this.getContext(), this.trackId);
        AdContent content = this.adContent;
        AdTracker.attemptCounts.put("reportVideoFImpressions", 1);
        if (content != null) {
            Video video = content.video;
            if (video != null && !AdUtils.isListEmpty(video.impf_trackers)) {
                for (String url : content.video.impf_trackers) {
                    AdTracker.sendTracker("reportVideoFImpressions", url, null);
                }
            }
        }
        if(this.adStateListener != null) {
            this.adStateListener.onComplete();
        }

        if(this.soundButton != null) {
            this.soundButton.setVisibility(GONE);
        }

    }

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Leaves the video path unset when proxyUrl is null. Only non-looping videos get a sound
     * button, so soundButton stays null for looping ones and the sound code checks for that.
     */
    private void prepareVideo(String trackId, boolean isLoop, String clsName) {
        this.looping = isLoop;
        videoView = new AdVideoView(getContext(), null);
        if (adContent.proxyUrl != null) {
            videoView.setVideoPath(adContent.proxyUrl);
        }
        addFullSizeView(videoView);
        playedMap.put(adContent.req_id, false);
        if (!isLoop) {
            addSoundButton();
        }
        setListeners(trackId, clsName);
    }

    private void addFullSizeView(View child) {
        addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts hidden at 50 by 50 pixels, 24 from the top and 36 from the left; setupSoundToggle
     * shows it once the player is prepared.
     */
    private void addSoundButton() {
        soundButton = new ImageView(getContext());
        soundButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(50, 50);
        buttonLayout.topMargin = 24;
        buttonLayout.leftMargin = 36;
        addView(soundButton, buttonLayout);
    }

    /**
     * is_mute == 1 starts muted at volume 0, and any other value starts at full volume, with the
     * icon matching. Without a sound button only the volume is set.
     */
    private void setupSoundToggle() {
        if (adContent.is_mute == 1) {
            muted = true;
            mediaPlayer.setVolume(0, 0);
            if (soundButton != null) {
                soundButton.setVisibility(VISIBLE);
                soundButton.setImageResource(R.mipmap.ic_sound_off);
            }
        } else {
            muted = false;
            mediaPlayer.setVolume(1, 1);
            if (soundButton != null) {
                soundButton.setVisibility(VISIBLE);
                soundButton.setImageResource(R.mipmap.ic_sound_on);
            }
        }

        if (soundButton != null) {
            soundButton.setOnClickListener(this::toggleMute);
        }
    }

    /**
     * A tap while the player is not playing does nothing, so the muted flag, the icon and the mute
     * or not_mute report change only during audible playback.
     */
    private void toggleMute(View v) {
        if (muted) {
            if (!mediaPlayer.isPlaying()) return;
            soundButton.setImageResource(R.mipmap.ic_sound_on);
            mediaPlayer.setVolume(1, 1);
            AdEventLogger.reportAction(adContent, getContext(), "1", null, "not_mute", trackId);
            muted = false;
        } else {
            if (!mediaPlayer.isPlaying()) return;
            soundButton.setImageResource(R.mipmap.ic_sound_off);
            mediaPlayer.setVolume(0, 0);
            AdEventLogger.reportAction(adContent, getContext(), "1", null, "mute", trackId);
            muted = true;
        }
    }

    /**
     * Runs after setupSoundToggle, so a looping video always plays silent whatever is_mute says.
     */
    private void configureLooping() {
        if (looping) {
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * The order matters: sound first, then looping so that its silence wins, then the one-time
     * start report. loadContent is called only when clsName is null or names the top activity.
     */
    private void onPrepared(String trackId, String clsName, MediaPlayer mp) {
        mediaPlayer = mp;
        setupSoundToggle();
        configureLooping();
        onPlaybackStarted(trackId);
        if (DeviceScreen.isTopActivity(getContext(), clsName) || clsName == null) {
            videoView.loadContent();
        }
    }

    /**
     * The body runs once per view, guarded by isLoaded. It removes the placeholder on the main
     * thread, calls onAdShow and onPrepare, and logs play_succ with app and request ids. It then
     * sends every imp_trackers URL and starts polling.
     */
    private void onPlaybackStarted(String trackId) {
        if (isLoaded) return;
        handler.post(()-> removeVideoImage());
        if (rewardedAdCallback != null) {
            rewardedAdCallback.onAdShow();
        }
        if (adStateListener != null) {
            adStateListener.onPrepare();
        }
        AdContent content = adContent;
        Context context = getContext();
        HashMap<String, Object> params = new HashMap<>();
        params.put("act", "play_succ");
        params.put("dsp", content.platform);
        AdEventLogger.addAppParams(params, content, context);
        AdEventLogger.addRequestIds(params, content);
        params.put("action", "ad_video_action");
        AdEventLogger.sendLog(params, context);
        AdContent trackedContent = adContent;
        AdTracker.attemptCounts.put("reportVideoImpressions", 1);
        if (trackedContent != null) {
            Video video = trackedContent.video;
            if (video != null && !AdUtils.isListEmpty(video.imp_trackers)) {
                for (String url : trackedContent.video.imp_trackers) {
                    AdTracker.sendTracker("reportVideoImpressions", url, null);
                }
            }
        }
        startPlayback(trackId);
    }

    /**
     * Restarts ratio at 0 so the poller loops, keeps trackId for the milestone reports, posts the
     * first poll and sets isLoaded last.
     */
    private void startPlayback(String trackId) {
        duration = mediaPlayer.getDuration();
        ratio = 0;
        this.trackId = trackId;
        handler.post(progressPoller);
        isLoaded = true;
    }

    /**
     * Hides the placeholder and drops the reference, so a second call does nothing.
     */
    private void removeVideoImage() {
        if (videoImage != null) {
            videoImage.setVisibility(View.GONE);
            videoImage = null;
        }
    }

    /**
     * what and extra are ignored; every error takes the same one-time failure path.
     */
    private boolean onError(String trackId, MediaPlayer mp, int what, int extra) {
        handlePlaybackError(trackId);
        return false;
    }

    /**
     * The null-network path does the same work under its own flag, so one error and one network
     * loss can each report a failure and dismiss once.
     */
    private void handlePlaybackError(String trackId) {
        if (errorReportable) {
            addVideoImage();
            AdEventLogger.reportPlayFail(adContent, getContext(), trackId);
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onAdDismiss();
            }
            // The registered callback must be a RewardedView. Its countdown task is removed from
            // its handler and its countdown text is hidden.
            if (nullNetworkCallback != null) {
                ((RewardedView) nullNetworkCallback).mainHandler.removeCallbacks(((RewardedView) nullNetworkCallback).countdownTask);
                if (((RewardedView) nullNetworkCallback).countdownText != null) {
                    ((RewardedView) nullNetworkCallback).countdownText.setVisibility(View.GONE);
                }
            }
            if (adStateListener != null) {
                adStateListener.onCancel();
            }
            errorReportable = false;
        }
    }

    /**
     * Each callback captures trackId and clsName from this play call. Buffering end restarts
     * polling with the player it passes in.
     */
    private void setListeners(String trackId, String clsName) {
        videoView.setOnPreparedListener(mp -> onPrepared(trackId, clsName, mp));
        videoView.setOnBufferingEnd(this::startProgressTracking);
        videoView.setOnErrorListener((mp, what, extra) -> onError(trackId, mp, what, extra));
        videoView.setNullNetworkListener(() -> handleNullNetwork(trackId));
    }

    /**
     * The flag is cleared before any other step, so a repeat of this callback sends nothing more.
     */
    private void handleNullNetwork(String trackId) {
        if (nullNetworkReportable) {
            nullNetworkReportable = false;
            addVideoImage();
            if (nullNetworkCallback != null) {
                ((RewardedView) nullNetworkCallback).mainHandler.removeCallbacks(((RewardedView) nullNetworkCallback).countdownTask);
                if (((RewardedView) nullNetworkCallback).countdownText != null) {
                    ((RewardedView) nullNetworkCallback).countdownText.setVisibility(View.GONE);
                }
            }
            AdEventLogger.reportPlayFail(adContent, getContext(), trackId);
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onAdDismiss();
            }
            if (adStateListener != null) {
                adStateListener.onCancel();
            }
        }
    }

    /**
     * Each call adds another full-size placeholder on top, stretched with FIT_XY, using the
     * landscape or the portrait icon. play() adds one right after the video, so it covers the
     * video until playback starts.
     */
    private void addVideoImage() {
        videoImage = new ImageView(getContext());
        videoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (adContent.isLandscape) {
            videoImage.setImageResource(R.mipmap.ic_video);
        } else {
            videoImage.setImageResource(R.mipmap.ic_big_video);
        }
        addFullSizeView(videoImage);
    }

    /**
     * Null before play and after onPlaybackStarted has removed the placeholder.
     */
    public ImageView getImage() {
        return videoImage;
    }

    /**
     * Uses the main looper, so polling, the finish report and the placeholder removal all run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Polls the playback position every 500 ms and reports the 20/50/70 % and finish milestones once each.
    private final Runnable progressPoller = new Runnable() {
        // Per-view flags that are never reset, so a looping video reports each mark only once.
        public boolean reported20 = false, reported50 = false, reported70 = false;

        @Override
        public void run() {
            if (ratio < 1.0d) {
                // Rescheduled before the early return, so a zero duration still keeps polling.
                handler.postDelayed(this, 500);
                if (duration == 0) return;

                positionMap.put(adContent.req_id, mediaPlayer.getCurrentPosition());
                // Example: position 15000 ms in a 30000 ms video gives ratio 0.5, which falls in
                // the 50 % band.
                ratio = (double) positionMap.get(adContent.req_id) / (double) duration;

                // The bands do not overlap and only one branch runs per tick. A mark is skipped if
                // no tick lands in its band: a seek from 0.1 to 0.6 never sends play_20. From 0.95
                // the 70 % branch runs first if still unsent, and the finish follows on a later
                // tick. The finish has no upper bound, so a tick at or past the end still sends it.
                if (ratio >= 0.2 && ratio < 0.5 && !reported20) {
                    AdEventLogger.reportVideoAction(adContent, "play_20", getContext(), trackId);
                    AdContent content = adContent;
                    AdTracker.attemptCounts.put("reportVideo2Impressions", 1);
                    if (content != null) {
                        Video video = content.video;
                        if (video != null && !AdUtils.isListEmpty(video.imp2_trackers)) {
                            for (String url : content.video.imp2_trackers) {
                                AdTracker.sendTracker("reportVideo2Impressions", url, null);
                            }
                        }
                    }
                    reported20 = true;
                } else if (ratio >= 0.5 && ratio < 0.7 && !reported50) {
                    AdEventLogger.reportVideoAction(adContent, "play_50", getContext(), trackId);
                    AdContent content = adContent;
                    AdTracker.attemptCounts.put("reportVideo5Impressions", 1);
                    if (content != null) {
                        Video video = content.video;
                        if (video != null && !AdUtils.isListEmpty(video.imp5_trackers)) {
                            for (String url : content.video.imp5_trackers) {
                                AdTracker.sendTracker("reportVideo5Impressions", url, null);
                            }
                        }
                    }
                    reported50 = true;
                } else if (ratio >= 0.7 && ratio < 1.0 && !reported70) {
                    AdEventLogger.reportVideoAction(adContent, "play_70", getContext(), trackId);
                    AdContent content = adContent;
                    AdTracker.attemptCounts.put("reportVideo7Impressions", 1);
                    if (content != null) {
                        Video video = content.video;
                        if (video != null && !AdUtils.isListEmpty(video.imp7_trackers)) {
                            for (String url : content.video.imp7_trackers) {
                                AdTracker.sendTracker("reportVideo7Impressions", url, null);
                            }
                        }
                    }
                    reported70 = true;
                } else if (ratio >= 0.95d && !isComplete) {
                    // Posted rather than called directly. isComplete is set now, so ticks in
                    // between cannot post it again, and onPlayFinished then removes the poll
                    // already scheduled above.
                    handler.post(this::finishPlayback);
                    isComplete = true;
                }
            } else {
                // From 1.0 on the loop stops without rescheduling. Resetting ratio to 0 lets a
                // later post resume it.
                ratio = 0;
            }
        }

        private void finishPlayback() {
            onPlayFinished();
        }
    };

    /**
     * Removing before posting keeps a single poll chain, even if buffering ends while a poll is
     * pending.
     */
    private void startProgressTracking(MediaPlayer mp) {
        mediaPlayer = mp;
        handler.removeCallbacks(progressPoller);
        handler.post(progressPoller);
    }

    /**
     * Passes a null clsName, so loadContent runs whenever the player is prepared.
     */
    public void play(AdContent content, String trackId, boolean isLoop) {
        this.play(content, trackId, isLoop, null);
    }

    /**
     * content needs a req_id, because the static maps and the bitmap cache are keyed by it. The
     * placeholder is added after the video so it sits on top until playback starts.
     */
    public void play(AdContent content, String trackId, boolean isLoop, String clsName) {
        adContent = content;
        this.prepareVideo(trackId, isLoop, clsName);
        addVideoImage();
    }

    public void setAdStateListener(ProgressListener adStateListener) {
        this.adStateListener = adStateListener;
    }

    public void setNullNetwork(NullNetworkCallback listener) {
        this.nullNetworkCallback = listener;
    }

    /**
     * A marker with no methods; the failure paths cast it to RewardedView.
     */
    public interface NullNetworkCallback {}

    public void setRewardedAdCallback(RewardEarnedListener rewardedAdCallback) {
        this.rewardedAdCallback = rewardedAdCallback;
    }

    /**
     * Returns the shared live map, not a copy, so callers see and can change the positions of
     * every view.
     */
    public static Map<String, Integer> getCurrentPositionMap() {
        return positionMap;
    }

    public static Map<String, Boolean> getIsPlayedMap() {
        return playedMap;
    }
}
