// Stand-in for the com.google.purchase billing SDK (not its code): no money moves. Every order is
// unpaid unless a test's own call to setPaid(true) says that the user pays; a paid paycode is
// remembered as bought, and ordering it again answers with the first order's receipt.
package com.google.purchase;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int QUERY_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int INIT_FAILED = 110;
	public static final int NOT_INITIALIZED = 111;
	public static final int PAYCODE_EMPTY = 112;
	public static final int NOT_PAID = 113;

	private static Purchase instance;
	private static boolean paid;
	private static final Map<String, HashMap<String, Object>> bought = new HashMap<>();

	private String appId;
	private String appKey;
	private boolean initialized;
	private int orders;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: whether the user pays for the orders that follow. */
	public static void setPaid(boolean userPays) {
		paid = userPays;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
		listener.onInitFinish(initialized ? INIT_OK : INIT_FAILED);
	}

	public void deinit(Context context, OnPurchaseListener listener) {
		initialized = false;
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (!initialized) {
			listener.onBillingFinish(NOT_INITIALIZED, null);
		} else if (TextUtils.isEmpty(paycode)) {
			listener.onBillingFinish(PAYCODE_EMPTY, null);
		} else if (bought.containsKey(paycode)) {
			listener.onQueryFinish(QUERY_OK, bought.get(paycode));
		} else if (!paid) {
			listener.onBillingFinish(NOT_PAID, null);
		} else {
			HashMap<String, Object> receipt = new HashMap<>();
			String orderId = String.format("%s%06d", appId, ++orders);
			receipt.put("OrderId", orderId);
			receipt.put("Paycode", paycode);
			receipt.put("TradeID", Integer.toHexString((orderId + paycode).hashCode()));
			receipt.put("Paymode", 1);
			bought.put(paycode, receipt);
			listener.onBillingFinish(ORDER_OK, receipt);
		}
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK: return "init ok";
			case QUERY_OK: return "already bought";
			case ORDER_OK: return "order ok";
			case INIT_FAILED: return "init failed: app id or app key missing";
			case NOT_INITIALIZED: return "not initialized";
			case PAYCODE_EMPTY: return "paycode empty";
			case NOT_PAID: return "order not paid";
			default: return "unknown code " + code;
		}
	}
}
