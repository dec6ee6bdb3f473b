// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
package com.weibo.sdk.android.api;

import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.nio.file.Files;
import java.nio.file.Paths;

public class StatusesAPI extends WeiboAPI {

	private static long statuses;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		request(listener, uid -> status(uid, content, lat, lon, 0));
	}

	/** Reads the image file first: one that is missing is an IOException. */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		// Only the picture's byte count goes into the status; the Weibo SDK uploads the picture
		// itself.
		request(listener, uid -> status(uid, content, lat, lon, Files.readAllBytes(Paths.get(String.valueOf(file))).length));
	}

	private static String status(long uid, String content, String lat, String lon, int pictureBytes)
			throws WeiboException {
		if (TextUtils.isEmpty(content)) {
			throw new WeiboException("text is empty");
		}
		return json("id", ++statuses, "uid", uid, "text", content, "lat", lat, "lon", lon, "pic_bytes", pictureBytes);
	}
}
