/*
 * Checks the Weibo bridge by sending the JSON messages that Unity would send and matching the
 * event it answers with. Every test first signs in through init and authorize, so the token is
 * valid unless the test ends it. Replies are parsed back from the logged text: the event name
 * comes before the parenthesis and a JSON object sits inside it.
 */
package com.valnemex.uaa.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnemex.uaa.Unity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboApisTest {

	/** Sends Unity's message for the function and returns what Unity receives for it. */
	private static String send(String function, Object... params) {
		// Clearing first means the result holds only this call's replies, joined by newlines when
		// there are several; null means there were none.
		ShadowLog.clear();
		SinaWeiboApis.getInstance().sendMsgToJava(
				"{\"function\":\"" + function + "\",\"params\":" + new JSONArray(Arrays.asList(params)) + "}");
		List<String> messages = Unity.messages();
		return messages.isEmpty() ? null : String.join("\n", messages);
	}

	private static JSONObject value(String message, String event) throws Exception {
		String prefix = "SinaWeiboApis." + event + "(";
		assertTrue(message, message.startsWith(prefix));
		// Drops the event prefix and the closing parenthesis, e.g.
		// SinaWeiboApis.update_success({...}) leaves {...}.
		return new JSONObject(message.substring(prefix.length(), message.length() - 1));
	}

	@Before
	public void signIn() {
		SinaWeiboApis.setInstance(Unity.start());
		send("init", "KEY");
		// The token is digits, a dot and the sign-in count, then #&# and the 86400 seconds it
		// lasts.
		assertTrue(send("authorize").matches("SinaWeiboApis\\.auth_success\\(\\d+\\.\\d+#&#86400\\)"));
	}

	@Test
	public void authorizeFailsForAnEmptyKey() {
		// init accepts an empty key; only the following authorize reports it as missing.
		send("init", "", "https://example.invalid/back");
		assertEquals("SinaWeiboApis.auth_error(app key missing)", send("authorize"));
	}

	@Test
	public void updatePostsTheTextAtThePlaceGivenOrAt90() throws Exception {
		JSONObject status = value(send("update", "hello", "39.9", "116.4"), "update_success");
		assertEquals("hello 39.9 116.4", status.getString("text") + " " + status.getString("lat") + " " + status.getString("lon"));
		// Without lat and lon, the bridge posts at 90.0, 90.0.
		status = value(send("update", "hi"), "update_success");
		assertEquals("90.0 90.0", status.getString("lat") + " " + status.getString("lon"));
		// No params at all reaches the stub's empty-text check.
		assertEquals("SinaWeiboApis.update_error(text is empty)", send("update"));
	}

	@Test
	public void uploadReadsTheImageAndReportsAMissingOne() throws Exception {
		File image = File.createTempFile("weibo", ".png");
		// Three bytes, so pic_bytes must be 3.
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		assertEquals(3, value(send("upload", "look", image.getPath()), "upload_success").getInt("pic_bytes"));
		image.delete();
		// Once the file is deleted, reading it fails, and the bridge reports upload_exception
		// rather than upload_error.
		assertTrue(send("upload", "look", image.getPath()).startsWith("SinaWeiboApis.upload_exception("));
	}

	@Test
	public void getUidGivesTheUserThatShowDescribes() throws Exception {
		// Keeps only the digits inside uid_success(...).
		String uid = send("get_uid").replaceAll("SinaWeiboApis\\.uid_success\\((\\d+)\\)", "$1");
		assertEquals(Long.parseLong(uid), value(send("show", uid), "show_success").getLong("id"));
		// uid + 1 is another user, so show fails for it.
		assertTrue(send("show", Long.parseLong(uid) + 1).startsWith("SinaWeiboApis.show_error("));
	}

	@Test
	public void endSessionEndsTheToken() throws Exception {
		value(send("end_session"), "end_session_success");
		// After end_session the same token is rejected, so the next update gets invalid access
		// token.
		assertEquals("SinaWeiboApis.update_error(invalid access token)", send("update", "hello"));
	}

	@Test
	public void disAuthorizeRevokesTheToken() throws Exception {
		value(send("dis_authorize"), "dis_auth_success");
		assertEquals("SinaWeiboApis.uid_error(invalid access token)", send("get_uid"));
	}

	@Test
	public void anotherFunctionOrAMessageThatIsNotJsonIsIgnored() {
		// An unknown function sends nothing back.
		assertNull(send("follow", "someone"));
		// This text is not JSON. Uaa logs a warning under its own tag Uaa, so nothing tagged Unity
		// appears.
		SinaWeiboApis.getInstance().sendMsgToJava("update hello");
		assertEquals(List.of(), Unity.messages());
	}
}
