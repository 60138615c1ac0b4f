/*
 * Base for interstitial ad helpers: subclasses load the ad and report its state, and show(action)
 * runs the caller's Runnable at the point that getState() selects. That point is before showing,
 * right after showing, or when the ad closes or fails. Each path that runs the action also reports
 * to AdCoordinator.onInterstitialFinished. Static fields hold audio state shared by all helpers
 * and written by AudioServiceReceiver.
 */
package com.mivorio.dev680484.app697808;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	boolean enabled = true;

	private Runnable pendingAction;

	static Context appContext;
	static AudioItem currentAudio;
	static boolean awaitingAudio;
	static AudioServiceReceiver audioReceiver;
	static android.support.v4.content.LocalBroadcastManager broadcastManager;

	protected abstract void load();

	protected abstract boolean canShow();

	protected abstract boolean isShowing();

	protected abstract boolean isLoaded();

	protected abstract int getState();

	protected abstract boolean showAd(Activity activity);

	/**
	 * Only RUN_ON_CLOSE_OR_FAIL runs the action on failure; under RUN_ON_CLOSE it stays stored
	 * until a close or the next show replaces it.
	 */
	protected final void onAdFailed() {
		if (this.getState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
			runPendingAction();
		}
		AdCoordinator.onInterstitialFinished();
	}

	protected final void onAdClosed() {
		if (this.getState() == AdState.RUN_ON_CLOSE
				|| this.getState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
			runPendingAction();
		}
		AdCoordinator.onInterstitialFinished();
	}

	/**
	 * Clearing before running keeps a later close or failure from running the same action again,
	 * and keeps a new action that this one stores through show.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			final Runnable action = pendingAction;
			pendingAction = null;
			action.run();
		}
	}

	public String getPlacementKey() {
		return "developer_forgot_about_this_one";
	}

	/**
	 * Stores the action, then chooses when it runs. If the ad cannot show, the action runs at once
	 * so the caller carries on without it. With RUN_ON_CLOSE and canShow true, it waits for
	 * onAdClosed. Under RUN_BEFORE_SHOW it runs first, and the second runPendingAction then finds
	 * nothing left to run.
	 */
	public final boolean show(Runnable action) {
		this.pendingAction = action;
		boolean show = false;

		if (getState() == AdState.RUN_BEFORE_SHOW) {
			runPendingAction();
			AdCoordinator.onInterstitialFinished();
		}
		show = canShow();
		if ((!show) || (getState() == AdState.RUN_AFTER_SHOW)) {
			runPendingAction();
			AdCoordinator.onInterstitialFinished();
		}
		return show;
	}

	/**
	 * On a Paused state while awaitingAudio is set, it stores the broadcast's AudioItem in
	 * currentAudio and clears the flag, so only the first such broadcast is kept.
	 */
	public static class AudioServiceReceiver
			extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("".equals(action)) {
					String stateValue = intent.getStringExtra("");
					switch (AudioService.AudioState.valueOf(stateValue)) {
						case Paused:
							if (awaitingAudio) {
								AudioItem audioItem =
										intent.getParcelableExtra("");
								currentAudio = audioItem;
								awaitingAudio = false;
							}
							break;
						default:
					}

				}
			}
		}
	}
}
