// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class Oauth2API extends WeiboAPI {

	public Oauth2API(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void revokeoauth2(RequestListener listener) {
		request(listener, uid -> {
			endToken();
			return json("result", "true");
		});
	}
}
