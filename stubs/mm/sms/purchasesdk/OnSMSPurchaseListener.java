// Stand-in for the mm.sms.purchasesdk SMS billing SDK (not its code): the callbacks that SMSPurchase makes.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);
	void onBillingFinish(int code, HashMap receipt);
}
