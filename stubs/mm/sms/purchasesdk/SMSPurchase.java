// Stand-in for the mm.sms.purchasesdk SMS billing SDK (not its code): no SMS is sent and no money
// moves. Every order is unpaid unless a test's own call to setPaid(true) says that the user pays; a
// paid paycode is remembered as bought, and ordering it again answers 1214 with the first receipt.
package mm.sms.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SMSPurchase {

	public static final int INIT_OK = 1010;
	public static final int INIT_FAILED = 1011;
	public static final int ORDER_OK = 1001;
	public static final int ALREADY_BOUGHT = 1214;
	public static final int NOT_INITIALIZED = 1201;
	public static final int PAYCODE_EMPTY = 1202;
	public static final int NOT_PAID = 1203;

	private static SMSPurchase instance;
	private static boolean paid;
	private static final Map<String, HashMap<String, String>> bought = new HashMap<>();

	private String appId;
	private String appKey;
	private boolean initialized;
	private int orders;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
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

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
		listener.onInitFinish(initialized ? INIT_OK : INIT_FAILED);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String userData) {
		if (!initialized) {
			listener.onBillingFinish(NOT_INITIALIZED, null);
		} else if (TextUtils.isEmpty(paycode)) {
			listener.onBillingFinish(PAYCODE_EMPTY, null);
		} else if (bought.containsKey(paycode)) {
			listener.onBillingFinish(ALREADY_BOUGHT, bought.get(paycode));
		} else if (!paid) {
			listener.onBillingFinish(NOT_PAID, null);
		} else {
			HashMap<String, String> receipt = new HashMap<>();
			receipt.put("Paycode", paycode);
			receipt.put("TradeID", String.format("%s%06d", appId, ++orders));
			bought.put(paycode, receipt);
			listener.onBillingFinish(ORDER_OK, receipt);
		}
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK: return "init ok";
			case INIT_FAILED: return "init failed: app id or app key missing";
			case ORDER_OK: return "order ok";
			case ALREADY_BOUGHT: return "already bought";
			case NOT_INITIALIZED: return "not initialized";
			case PAYCODE_EMPTY: return "paycode empty";
			case NOT_PAID: return "order not paid";
			default: return "unknown code " + code;
		}
	}
}
