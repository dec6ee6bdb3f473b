// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
// Each request needs a valid token that no endSession or revokeoauth2 has ended.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

abstract class WeiboAPI {

	private static final Set<String> endedTokens = new HashSet<>();

	interface Answer {
		/** @return the server's JSON for the token's user */
		String make(long uid) throws IOException, WeiboException;
	}

	private final Oauth2AccessToken accessToken;

	WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	void request(RequestListener listener, Answer answer) {
		if (accessToken == null || !accessToken.isSessionValid() || endedTokens.contains(accessToken.getToken())) {
			listener.onError(new WeiboException("invalid access token"));
			return;
		}
		String token = accessToken.getToken();
		try {
			// The user id is read from the token's text before its first dot, whereas the Weibo
			// SDK sends the token to the server and gets the user from its reply.
			listener.onComplete(answer.make(Long.parseLong(token.substring(0, token.indexOf('.')))));
		} catch (IOException e) {
			listener.onIOException(e);
		} catch (WeiboException e) {
			listener.onError(e);
		}
	}

	void endToken() {
		endedTokens.add(accessToken.getToken());
	}

	/** @return a JSON object of the names and values given in turn */
	static String json(Object... namesAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return new JSONObject(map).toString();
	}
}
