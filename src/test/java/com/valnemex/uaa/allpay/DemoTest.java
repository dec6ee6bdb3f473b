/*
 * Checks Demo against the Purchase stub: SIM operator naming, init and paycode memory, unpaid,
 * paid and repeated orders, shutdown, and the alert dialog. Each test gets a fresh Activity and a
 * fresh Demo. Payment is switched off afterwards because Purchase keeps it in a static field.
 * Replies arrive in order: the two initAllPay lines first, then each order's lines.
 */
package com.valnemex.uaa.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.google.purchase.Purchase;
import com.valnemex.uaa.Unity;
import com.valnemex.uaa.lib.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	private Demo demo;

	@Before
	public void setUp() {
		Unity.start();
		// Demo.instance is a static singleton; clearing it stops one test's Demo, with its
		// Activity, from carrying into the next.
		Demo.instance = null;
		demo = Demo.getInstance();
	}

	@After
	public void tearDown() {
		// Purchase.paid is static; leaving it true would make the next test's orders paid.
		Purchase.setPaid(false);
	}

	@Test
	public void initSimNamesTheOperatorOfAReadySim() {
		// Each pair is a SIM operator code and the name Demo sends for it.
		String[][] operators = {{"46000", "CHINAMOBILE"}, {"46001", "liantong"}, {"46003", "dianxin"}};
		for (String[] operator : operators) {
			// Cleared every round because messages() returns every line since the last clear.
			ShadowLog.clear();
			Unity.sim(TelephonyManager.SIM_STATE_READY, operator[0]);
			demo.initSIM();
			// A known operator gives the initSIM line first, then the operator name.
			assertEquals(List.of("Demo.result(initSIM...)", "Demo.SIMresult(" + operator[1] + ")"), Unity.messages());
		}
	}

	@Test
	public void initSimSendsNothingForAnAbsentSimOrAnotherOperator() {
		Unity.sim(TelephonyManager.SIM_STATE_ABSENT, "46000");
		demo.initSIM();
		// Neither call sends anything, not even result(initSIM...), for an absent SIM or the
		// unknown code 31026.
		Unity.sim(TelephonyManager.SIM_STATE_READY, "31026");
		demo.initSIM();
		assertEquals(List.of(), Unity.messages());
	}

	@Test
	public void initAllPayReportsInitAndRestoresTheLastPaycode() {
		demo.initAllPay("300001", "KEY");
		assertEquals("10381", Demo.mPaycode);
		assertEquals(List.of("Demo.result(" + Purchase.getReason(Purchase.INIT_OK) + ")", "Demo.result(APPID300001...KEY)"),
				Unity.messages());
		// Ordering 300002 stores it as the last paycode; a new Demo reads it back in initAllPay,
		// so the value outlives the instance.
		demo.buyGoods("300002");
		Demo.instance = null;
		Demo.getInstance().initAllPay("300001", "KEY");
		assertEquals("300002", Demo.mPaycode);
	}

	@Test
	public void anUnpaidOrderSendsTheReasonAndDismissesTheWaitDialog() {
		demo.initAllPay("300001", "KEY");
		demo.buyGoods("300003");
		// buyGoods shows the wait dialog at once; the reply and the dismissal come only when
		// messages() runs the main looper.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Index 2 skips the two initAllPay replies.
		assertEquals("Demo.result(" + Purchase.getReason(Purchase.NOT_PAID) + ")", Unity.messages().get(2));
		assertFalse(wait.isShowing());
	}

	@Test
	public void anOrderBeforeInitAllPayReportsTheFailureAndShowsNoWaitDialog() {
		// Clearing the static purchase makes buyGoods fail as if initAllPay had never run: one
		// failure line and no wait dialog.
		Demo.purchase = null;
		demo.buyGoods("300006");
		List<String> messages = Unity.messages();
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("Demo.result(buying failed: "));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aPaidOrderSendsItsReceiptAndOrderingItAgainTheQuery() {
		// Purchase's bought map is static and is not cleared here, so each test orders its own
		// paycode; a paid paycode reused in another test would be answered through the query path.
		Purchase.setPaid(true);
		demo.initAllPay("300001", "KEY");
		demo.buyGoods("300004");
		demo.buyGoods("300004");
		List<String> messages = Unity.messages();
		assertEquals("Demo.result(buying success)", messages.get(2));
		String buyInfo = messages.get(3);
		// The stub builds Orderid from the app id and a six-digit order count, e.g. 300001000001
		// for its first paid order; the count is static, so only its width is checked.
		assertTrue(buyInfo, buyInfo.matches("Demo\\.buyInfo\\(,Orderid:300001\\d{6},Paycode:300004,tradeID:\\w+,paymode:1\\)"));
		// The receipt text, up to paymode, is what the second order must repeat.
		String receipt = buyInfo.substring("Demo.buyInfo(".length(), buyInfo.indexOf(",paymode"));
		// Ordering 300004 again takes the stub's already-bought path, which answers with the first
		// receipt.
		assertEquals("Demo.result(Query success,buy it already..." + receipt + ")", messages.get(4));
		// The wait dialog is dismissed after both the billing path and the query path.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void destroyAllPayEndsTheSdk() {
		demo.initAllPay("300001", "KEY");
		// After destroyAllPay the stub is no longer initialised, so the next order gets
		// NOT_INITIALIZED; indexes 2 and 3 follow the init replies.
		demo.destroyAllPay();
		demo.buyGoods("300005");
		List<String> messages = Unity.messages();
		assertEquals(List.of("Demo.result(AllPay has involked!!!)", "Demo.result(" + Purchase.getReason(Purchase.NOT_INITIALIZED) + ")"),
				messages.subList(2, 4));
	}

	@Test
	public void showDialogShowsUndefinedErrorForANullMessageWithTheLoginIcon() {
		// A null message shows Undefined error rather than an empty body.
		demo.showDialog("Pay", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pay", shadowOf(dialog).getTitle().toString());
		assertEquals("Undefined error", shadowOf(dialog).getMessage().toString());
		ImageView icon = dialog.findViewById(android.R.id.icon);
		// Demo's dialogs use the library's vee_login icon, unlike SmsCrazyDemo's launcher icon.
		assertEquals(R.drawable.vee_login, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
