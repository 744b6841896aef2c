/*
 * A singleton that drives the game activity's lifecycle. init stores the activity and callback in
 * static fields, keeps the screen on, then builds the views and sends start analytics. Lifecycle
 * hooks are forwarded to AnalyticsManager and the GameCallback, and a receiver registered in
 * initView passes connectivity changes to GameConfig and the callback. The loading and mask views
 * are inflated once and then attached to or detached from the activity's frame layout on demand.
 * init must run first, because the hooks dereference gameCallback or mainActivity and the view
 * helpers need the layout that initView stores.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ads.AnalyticsManager;

import util.StringDecoder;

import app.bridge.AppBridge;
import app.bridge2.GameCallback;
import app.events.EventStrings;
import app.share.AnalyticsHelper;
import app.ads3.DebugLog;
import app.share.IntentHelper;

import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.MainActivity;
import com.mivivan.blocks.colorful.resixlink.R;

public class MainViewController
{
	/**
	 * The instance is created eagerly in the static block, so getInstance never returns null and
	 * every caller shares this one object.
	 */
	private static MainViewController instance;
	private RelativeLayout mFrameLayout;
	public NetworkReceiver networkReceiver;
	public View loadingView;
	public View maskView;
	public long startTime;
	public static MainActivity mainActivity;
	public OfferWallManager offerWallManager;
	
	public static GameCallback gameCallback;

	private Boolean cachedFlag;

	static {
		MainViewController.instance = new MainViewController();
		MainViewController.gameCallback = null;
	}

	private MainViewController() {
		this.mFrameLayout = null;
		this.startTime = System.currentTimeMillis();
		this.cachedFlag = null;
	}

	public static MainViewController getInstance() {
		return MainViewController.instance;
	}

	public void init(final MainActivity context, final GameCallback callback) {
		// This must be set before onCreate, because initView and sendStartEvents read the activity
		// through this static field.
		MainViewController.mainActivity = context;

		// Keep the screen on while the game runs.
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MainViewController.gameCallback = callback;

		this.onCreate();
	}

	private void onCreate() {
		this.initView();
		this.sendStartEvents();
		this.initSdk();
	}

	private void initSdk()
	{
	}

	public void onLaunch() {

	}

	/**
	 * Marks the game as resumed, then forwards the resume to analytics and to the callback
	 * (onResume, then afterShare). It logs a resume event, plus the ad variant when shouldShowAds
	 * is true.
	 */
	public void onResume() {
		GameConfig.resumed = true;

		AnalyticsManager.getInstance().onResume(MainViewController.mainActivity);

		MainViewController.gameCallback.onResume();
		MainViewController.gameCallback.afterShare();

		AnalyticsHelper.onEvent(MainViewController.mainActivity, EventStrings.gameResumeEvent);
		if (this.shouldShowAds()) {
			AnalyticsHelper.onEvent(MainViewController.mainActivity, EventStrings.gameResumeAdEvent);
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

	}

	public void onPause() {
		GameConfig.resumed = false;

		AnalyticsManager.getInstance().onPause(MainViewController.mainActivity);

		MainViewController.gameCallback.onPause();
	}

	/**
	 * The receiver is unregistered only if initView created it, since Android's unregisterReceiver
	 * throws IllegalArgumentException for a receiver that was never registered.
	 */
	public void onDestroy() {
		if (this.networkReceiver != null) {
			MainViewController.mainActivity.unregisterReceiver(this.networkReceiver);
		}

		AnalyticsManager.getInstance().onDestroy(MainViewController.mainActivity);
	}

	public void onBackPressed() {
		MainViewController.gameCallback.onBackPressed();
	}

	/**
	 * Inflates both overlays with a null parent, so neither is attached yet. It then registers the
	 * receiver for one decoded action and shows the mask as the last step.
	 */
	private void initView() {
		this.mFrameLayout = MainViewController.mainActivity.getFrameLayout();

		this.startTime = System.currentTimeMillis();

		this.loadingView = LayoutInflater.from(MainViewController.mainActivity).inflate(R.layout.resixlink_main_loading_view, null);
		this.maskView = LayoutInflater.from(MainViewController.mainActivity).inflate(R.layout.resixlink_main_mask, null);

		this.networkReceiver = new NetworkReceiver();

		final IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecoder.decode(new byte[] {}, ""));
		MainViewController.mainActivity.registerReceiver(this.networkReceiver, filter);

		this.addMaskView();
	}

	/**
	 * Each analytics event is paired with a markEventStart call on a separate decoded key; the ad
	 * pair is sent only when shouldShowAds returns true.
	 */
	private void sendStartEvents() {
		AnalyticsHelper.onEvent(MainViewController.mainActivity, EventStrings.gameStartEvent);
		AnalyticsHelper.markEventStart(MainViewController.mainActivity, StringDecoder.decode(new byte[] {}, ""));

		if (this.shouldShowAds()) {
			AnalyticsHelper.onEvent(MainViewController.mainActivity, EventStrings.gameStartAdEvent);
			AnalyticsHelper.markEventStart(MainViewController.mainActivity, StringDecoder.decode(new byte[] {}, ""));
		}
	}

	/**
	 * The mask is removed first because addView throws IllegalStateException when the child
	 * already has a parent; this lets the call repeat safely.
	 */
	private void addMaskView() {
		this.removeMaskView();

		if (this.maskView != null) {
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.mFrameLayout.addView(this.maskView, params);
		}
	}

	public void removeMaskView() {
		if (this.maskView != null && this.maskView.getParent() != null) {
			((ViewGroup)this.maskView.getParent()).removeView(this.maskView);
		}
	}

	public void addLoadingView() {
		this.removeLoadingView();

		if (this.loadingView != null) {
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.mFrameLayout.addView(this.loadingView, params);
		}
	}

	public void removeLoadingView() {
		if (this.loadingView != null && this.loadingView.getParent() != null) {
			((ViewGroup)this.loadingView.getParent()).removeView(this.loadingView);
		}
	}

	public void initOfferWall() {
		this.offerWallManager = new OfferWallManager(MainViewController.mainActivity);
	}

	public boolean shouldShowAds() {
		return AppBridge.isFirstRun();
	}

	class NetworkReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final boolean on = IntentHelper.isNetworkAvailable(context);

			// The state is logged twice, to standard output and through DebugLog, each time as a
			// decoded prefix followed by true or false.
			System.out.println(StringDecoder.decode(new byte[] {}, "") + on);

			DebugLog.logVerbose(StringDecoder.decode(new byte[] {}, "") + on);

			// Notify the game on network connectivity status change.
			GameConfig.networkAvailable = on;
			MainViewController.gameCallback.networkStatusChanged(on);
		}
	}
}
