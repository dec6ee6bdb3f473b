/*
 * Plays Unity's part in Robolectric tests. start() creates the Activity that bridges read when
 * they are constructed, sim() sets up the shadow TelephonyManager, and messages() runs the main
 * looper and then reads what the UnityPlayer stub logged under the tag Unity. start() must run
 * before any bridge is built. messages() returns everything logged since ShadowLog was last
 * cleared, not only new lines.
 */
package com.valnemex.uaa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Unity's side for tests: the Activity that it runs in and the messages that it receives. */
public final class Unity {

	/** Builds Unity's Activity and makes it UnityPlayer.currentActivity, as Unity's player does. */
	public static Activity start() {
		// setup() takes the Activity through create, start and resume, so it can show dialogs and
		// run runOnUiThread work.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		return UnityPlayer.currentActivity;
	}

	/** Puts a SIM card of the operator in the given state into the device. */
	public static void sim(int state, String operator) {
		TelephonyManager telephony = UnityPlayer.currentActivity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimState(state);
		shadowOf(telephony).setSimOperator(operator);
	}

	/** @return once the main looper has run, each message received, as "GameObject.method(text)" */
	public static List<String> messages() {
		// Runs the Handler messages posted by sendMsgToJava and any queued UI work, so their
		// replies are logged before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** @return the messages once one starts with the prefix, or after 5 s, for answers sent from another thread */
	public static List<String> awaitMessage(String prefix) throws InterruptedException {
		// 200 tries of 25 ms give the 5 s limit. After that, the last read is returned even
		// without a match, so the caller's assertion shows what did arrive.
		for (int i = 0; i < 200; i++) {
			List<String> messages = messages();
			if (messages.stream().anyMatch(message -> message.startsWith(prefix))) {
				return messages;
			}
			Thread.sleep(25);
		}
		return messages();
	}
}
