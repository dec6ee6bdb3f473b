/*
 * Gives a bridge Unity's Activity and a main-looper Handler, so messages from Unity are handled on
 * the main thread and run() posts UI work to that Activity.
 */
package com.valnemex.uaa.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

/**
 * A bridge that works in Unity's Activity: the Activity Unity runs when the bridge is made, a Handler
 * on the main thread, and run(Runnable) for the work that must be done on the UI thread.
 */
public class UaaBase extends Uaa {

	/**
	 * Read once, when the bridge is constructed, so UnityPlayer.currentActivity must already be
	 * set; a later Activity is not picked up.
	 */
	protected Activity context = UnityPlayer.currentActivity;
	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected Handler getHandler() {
		return handler;
	}

	public void run(Runnable runnable) {
		context.runOnUiThread(runnable);
	}
}
