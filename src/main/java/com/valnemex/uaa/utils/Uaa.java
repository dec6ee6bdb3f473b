/*
 * Parsing happens on the thread that calls sendMsgToJava, and handling happens on the Handler's
 * thread, so Unity's call returns before the function runs. Subclasses supply only the Handler. A
 * text that fails to parse never reaches the Handler.
 */
package com.valnemex.uaa.utils;

import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity's side of a bridge: messages from Unity come in through sendMsgToJava, answers go back through
 * sendMsgToUnity to the game object named after the bridge's class.
 */
public abstract class Uaa {

	/**
	 * @return the Handler that receives each UaaMsg from sendMsgToJava as Message.obj
	 */
	protected abstract Handler getHandler();

	/**
	 * @param json a message such as {"function":"update","params":["hello","39.9","116.4"]};
	 *             one that is not such JSON is logged and dropped
	 */
	public void sendMsgToJava(String json) {
		try {
			// what is always 0, so handlers can tell messages apart only by UaaMsg.getFunction; a
			// JSONException from either new JSONObject or UaaMsg's constructor lands in the catch
			// below.
			getHandler().obtainMessage(0, new UaaMsg(new JSONObject(json))).sendToTarget();
		} catch (JSONException e) {
			Log.w("Uaa", "dropped a message that is not {\"function\":...,\"params\":[...]}: " + json, e);
		}
	}

	public void sendMsgToUnity(String name) {
		// The text sent is the empty string, so Unity logs show, for example,
		// UserTrafficAPIs.loginSuccess().
		sendMsgToUnity(name, "");
	}

	public void sendMsgToUnity(String name, String text) {
		// The target game object is the runtime class's simple name, so a subclass SinaWeiboApis
		// answers the game object SinaWeiboApis; renaming the subclass changes the receiver.
		UnityPlayer.UnitySendMessage(getClass().getSimpleName(), name, text);
	}
}
