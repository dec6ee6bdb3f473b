// Stand-in for the Weibo SDK and its server (not their code): sign-in and the API calls are answered
// on this machine, at once, from their input.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);
	void onCancel();
	void onError(WeiboDialogError error);
	void onWeiboException(WeiboException exception);
}
