/*
 * Checks SmsCrazyDemo against the SMSPurchase stub: operator naming, init replies, unpaid, paid
 * and repeated orders, and its dialog. Each test starts a fresh Activity and a fresh SmsCrazyDemo.
 * Payment is turned off afterwards because the stub keeps it in a static field. Unlike Demo, this
 * bridge reports raw result codes through onInitFinish and onBillingFinish, with a separate
 * description line.
 */
package com.valnemex.uaa.smscrazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.valnemex.uaa.Unity;

import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsCrazyDemoTest {

	private SmsCrazyDemo demo;

	@Before
	public void setUp() {
		Unity.start();
		// The static singleton is cleared so that each test builds its bridge on the new Activity.
		SmsCrazyDemo.instance = null;
		demo = SmsCrazyDemo.getInstance();
	}

	@After
	public void tearDown() {
		SMSPurchase.setPaid(false);
	}

	@Test
	public void initSimNamesTheOperator() {
		// 46001 is the operator code named liantong, as in DemoTest.
		Unity.sim(TelephonyManager.SIM_STATE_READY, "46001");
		demo.initSIM();
		assertEquals(List.of("SmsCrazyDemo.result(initSIM...)", "SmsCrazyDemo.SIMresult(liantong)"), Unity.messages());
	}

	@Test
	public void initReportsItsCodeAndTheApp() {
		demo.init("300011", "KEY");
		// The description is the app id and the key joined by two dots.
		assertEquals(List.of("SmsCrazyDemo.onInitFinish(" + SMSPurchase.INIT_OK + ")", "SmsCrazyDemo.onInitDescription(300011..KEY)"),
				Unity.messages());
	}

	@Test
	public void anUnpaidOrderSendsOnlyItsCode() {
		demo.init("300011", "KEY");
		demo.buyGoods("300012");
		List<String> messages = Unity.messages();
		// An unpaid order sends only its code, with no description line; the first two lines are
		// init's.
		assertEquals(List.of("SmsCrazyDemo.onBillingFinish(" + SMSPurchase.NOT_PAID + ")"), messages.subList(2, messages.size()));
	}

	@Test
	public void aPaidOrderAndOneAlreadyBoughtBothSucceed() {
		SMSPurchase.setPaid(true);
		demo.init("300011", "KEY");
		demo.buyGoods("300013");
		// The second order of the same paycode is answered as already bought.
		demo.buyGoods("300013");
		List<String> messages = Unity.messages();
		String description = messages.get(3);
		assertTrue(description, description.matches("SmsCrazyDemo\\.onBillingDescription\\(订购结果：订购成功,Paycode:300013,tradeid:300011\\d{6}\\)"));
		// Both orders send the same description; only the code differs, 1001 for the new order and
		// 1214 for the repeat.
		assertEquals(List.of("SmsCrazyDemo.onBillingFinish(1001)", description, "SmsCrazyDemo.onBillingFinish(1214)", description),
				messages.subList(2, 6));
	}

	@Test
	public void showDialogShowsTheMessageWithTheLauncherIcon() {
		demo.showDialog("Pay", "paid");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("paid", shadowOf(dialog).getMessage().toString());
		ImageView icon = dialog.findViewById(android.R.id.icon);
		// SmsCrazyDemo uses the launcher icon from its own R class, not the library's vee_login.
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
