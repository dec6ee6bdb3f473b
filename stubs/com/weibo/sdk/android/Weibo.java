// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
// authorize signs in the user of the app key: the token is "<uid>.<n>", n counting the sign-ins.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class Weibo {

	/** Seconds that a token lasts. */
	public static final long EXPIRES_IN = 86400;

	private static int signIns;

	private final String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		// redirectUrl is ignored here, while the Weibo SDK uses it in its OAuth sign-in.
		return new Weibo(appKey);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (TextUtils.isEmpty(appKey)) {
			listener.onError(new WeiboDialogError("app key missing"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", (appKey.hashCode() & 0x7fffffffL) + "." + ++signIns);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}
}
