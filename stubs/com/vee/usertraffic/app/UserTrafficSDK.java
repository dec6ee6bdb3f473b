// Stand-in for the user-traffic sign-in and billing SDK and its order server (not their code): no one
// signs in anywhere and no money moves; answers are made here, at once, from the calls.
// Billing is unpaid unless a test's own call to setPaid says how much the user pays.
package com.vee.usertraffic.app;

import android.content.Context;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserTrafficSDK {

	public static final int OK = 100;
	public static final int BAD_SIGN = 201;
	public static final int NOT_PAID = 202;
	public static final int NO_ORDER = 203;

	private static double paid;
	private static final Set<String> acceptedOrders = new HashSet<>();

	/** For tests only: the amount that the user pays from now on; 0 pays nothing. */
	public static void setPaid(double amount) {
		paid = amount;
	}

	public static void Login(Context context, LoginCallback callback) {
		callback.success();
	}

	public static void recharge(Context context, String appId, String appKey, String channel, RechargeCallBack callback) {
		if (paid > 0) {
			callback.rechargeSuccess(paid);
		}
	}

	/**
	 * @param order key=value pairs joined by &amp;, the last one sign=MD5(the text before "&amp;sign=");
	 *              it is paid when the user pays at least its total_fee
	 */
	public static void exchange(Context context, String order, ExchangeCallback callback) {
		int signAt = order.lastIndexOf("&sign=");
		Map<String, String> fields = new HashMap<>();
		for (String pair : order.split("&")) {
			int equals = pair.indexOf('=');
			fields.put(pair.substring(0, Math.max(equals, 0)), pair.substring(equals + 1));
		}
		Map<String, Object> answer = new HashMap<>();
		String fee = fields.get("total_fee");
		if (signAt < 0 || !md5(order.substring(0, signAt)).equals(fields.get("sign")) || fee == null) {
			answer.put("error_code", BAD_SIGN);
		} else if (paid <= 0 || paid < Double.parseDouble(fee)) {
			answer.put("error_code", NOT_PAID);
		} else {
			String gameId = fields.get("game_id");
			String orderId = fields.get("order_id");
			acceptedOrders.add(gameId + "/" + orderId);
			answer.put("error_code", OK);
			answer.put("order_id", "UT" + gameId + orderId);
			answer.put("total_fee", Double.parseDouble(fee));
			answer.put("server_sign", md5(gameId + fields.get("game_key") + fee + orderId));
		}
		callback.callBack(new JSONObject(answer).toString());
	}

	public static JSONObject checkOrder(String appId, String orderId) {
		Map<String, Object> answer = new HashMap<>();
		answer.put("errno", acceptedOrders.contains(appId + "/" + orderId) ? OK : NO_ORDER);
		return new JSONObject(answer);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
