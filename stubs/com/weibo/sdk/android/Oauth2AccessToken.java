// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	/**
	 * @param expiresIn seconds from now; not a number counts as expired
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresTime = System.currentTimeMillis() + seconds * 1000;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
