/*
 * Adds two optional hooks to VideoView, fed by its info listener: a no-network hook when buffering
 * starts while the device reports no network, and a player hook when buffering ends. The
 * constructor installs that listener, so a later setOnInfoListener call would replace it and
 * silence both hooks. loadContent and releaseResources map onto VideoView's start, stopPlayback
 * and suspend.
 */
package app.sdk.ui.interactive.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import ads.util.NetworkUtils;

/**
 * The player of a MediaView: a VideoView that tells when playback stalls with no network, and
 * hands its player on when playback goes on after a stall.
 */
public class AdVideoView extends VideoView {
    private PlayerCallback bufferingEndCallback;
    private NullNetworkListener nullNetworkListener;

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnInfoListener(this::onInfo);
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Only the exact type "noNetwork" triggers the hook; buffering that starts on a slow
            // but live network is ignored.
            if (nullNetworkListener != null && "noNetwork".equals(NetworkUtils.getNetworkType(getContext()))) {
                nullNetworkListener.onNullNetwork();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && bufferingEndCallback != null) {
            bufferingEndCallback.onPlayer(mp);
        }
        // Returning false marks the event as unhandled, so VideoView's own info handling still
        // runs.
        return false;
    }

    /**
     * Starts the prepared video.
     */
    public void loadContent() {
        // The video path or URI must already be set; this only calls start.
        start();
    }

    /**
     * Frees the player; without clearTarget it can be opened again by resume().
     */
    public void releaseResources(boolean clearTarget) {
        // stopPlayback releases the player and drops the target state, while suspend releases it
        // but keeps enough state for resume() to reopen the same video.
        if (clearTarget) {
            stopPlayback();
        } else {
            suspend();
        }
    }

    public void setOnBufferingEnd(PlayerCallback callback) {
        this.bufferingEndCallback = callback;
    }

    public void setNullNetworkListener(NullNetworkListener listener) {
        this.nullNetworkListener = listener;
    }

    public interface PlayerCallback {
        void onPlayer(MediaPlayer mp);
    }

    public interface NullNetworkListener {
        void onNullNetwork();
    }
}
