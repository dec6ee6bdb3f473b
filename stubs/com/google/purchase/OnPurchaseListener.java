// Stand-in for the com.google.purchase billing SDK (not its code): the callbacks that Purchase makes.
package com.google.purchase;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onBeforeApply();
	void onAfterApply();
	void onBeforeDownload();
	void onAfterDownload();
	void onInitFinish(int code);
	void onBillingFinish(int code, HashMap receipt);
	void onQueryFinish(int code, HashMap receipt);
}
