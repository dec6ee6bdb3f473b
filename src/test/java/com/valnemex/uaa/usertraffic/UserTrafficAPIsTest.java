/*
 * Checks the user-traffic bridge against the UserTrafficSDK stub. Login always succeeds, recharge
 * reports only when an amount is paid, and an exchange succeeds only when the user pays enough.
 * Exchange answers come from another thread, so those tests wait with awaitMessage rather than
 * reading at once.
 */
package com.valnemex.uaa.usertraffic;

import static org.junit.Assert.assertEquals;

import com.valnemex.uaa.Unity;
import com.vee.usertraffic.app.UserTrafficSDK;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTrafficAPIsTest {

	private UserTrafficAPIs apis;

	@Before
	public void setUp() {
		Unity.start();
		apis = UserTrafficAPIs.getInstance();
	}

	@After
	public void tearDown() {
		// The paid amount is static in the stub, so it is reset to nothing after each test.
		UserTrafficSDK.setPaid(0);
	}

	@Test
	public void loginSucceeds() {
		apis.login();
		assertEquals(List.of("UserTrafficAPIs.loginSuccess()"), Unity.messages());
	}

	@Test
	public void rechargeReportsOnlyAPaidAmount() {
		apis.recharge("10", "KEY", "ch");
		// With nothing paid, the stub never calls back, so Unity receives no message at all rather
		// than a failure.
		assertEquals(List.of(), Unity.messages());
		UserTrafficSDK.setPaid(6);
		apis.recharge("10", "KEY", "ch");
		// The amount arrives as a double, so 6 is sent as 6.0.
		assertEquals(List.of("UserTrafficAPIs.rechargeCallBack(6.0)"), Unity.messages());
	}

	@Test
	public void aPaidExchangeSucceedsWithItsOrderId() throws InterruptedException {
		UserTrafficSDK.setPaid(6);
		apis.exchange("KEY", "10", "game", "gems", 6, "ch", "s1", "http://localhost/notify", "A-1");
		// The success reply carries the order id passed last, A-1.
		assertEquals(List.of("UserTrafficAPIs.exchangeSuccess(A-1)"), Unity.awaitMessage("UserTrafficAPIs.exchange"));
	}

	@Test
	public void anUnpaidExchangeFails() throws InterruptedException {
		apis.exchange("KEY", "10", "game", "gems", 6, "ch", "s1", "http://localhost/notify", "A-2");
		// When unpaid, the reply is exchangeFail with an empty text.
		assertEquals(List.of("UserTrafficAPIs.exchangeFail()"), Unity.awaitMessage("UserTrafficAPIs.exchange"));
	}
}
