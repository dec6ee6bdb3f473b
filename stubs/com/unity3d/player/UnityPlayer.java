// Stand-in for the Unity engine's player (not Unity's code): it holds the Activity that Unity runs in
// and logs each message sent to a game object with Log.i("Unity", ...), so that a run shows it and a
// test reads it from ShadowLog.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Only logs the call, unlike Unity's player, which delivers the message to the named
		// method of a game object in the running scene.
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
