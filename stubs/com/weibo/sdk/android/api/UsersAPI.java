// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI extends WeiboAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The server knows only the token's own user. */
	public void show(long uid, RequestListener listener) {
		request(listener, own -> {
			if (uid != own) {
				throw new WeiboException("user does not exist: " + uid);
			}
			return json("id", uid, "screen_name", "user" + uid);
		});
	}
}
