// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	public WeiboDialogError(String message) {
		super(message);
	}
}
