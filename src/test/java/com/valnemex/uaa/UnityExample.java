/*
 * Drives every bridge once, in the order a game would, and prints Unity's side to standard output;
 * it makes no assertions. The Activity and SIM are set first because the bridges read them. Demo
 * is initialised before buying and destroyed after. The Weibo calls go in as JSON messages, as
 * Unity sends them.
 */
package com.valnemex.uaa;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.valnemex.uaa.allpay.Demo;
import com.valnemex.uaa.sina.SinaWeiboApis;
import com.valnemex.uaa.smscrazy.SmsCrazyDemo;
import com.valnemex.uaa.usertraffic.UserTrafficAPIs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: calls each bridge as a game's scripts would and prints what Unity receives (the lines
 * tagged "Unity"). Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() throws InterruptedException {
		// Sends every log line, including the Unity-tagged replies, to the console.
		ShadowLog.stream = System.out;
		Activity activity = Unity.start();
		// 46000 is the operator code that DemoTest expects Demo to name CHINAMOBILE.
		Unity.sim(TelephonyManager.SIM_STATE_READY, "46000");

		Demo demo = Demo.getInstance();
		demo.initSIM();
		demo.initAllPay("300008", "DEMOKEY");
		demo.buyGoods("30000801");
		demo.destroyAllPay();

		SmsCrazyDemo sms = SmsCrazyDemo.getInstance();
		sms.init("300009", "SMSKEY");
		sms.buyGoods("30000901");

		// The Activity is handed to the Weibo bridge before its first getInstance, as
		// SinaWeiboApisTest also does.
		SinaWeiboApis.setInstance(activity);
		SinaWeiboApis weibo = SinaWeiboApis.getInstance();
		// authorize needs the key set by init, and the later calls need the token that authorize
		// gets, so these messages must stay in this order.
		weibo.sendMsgToJava("{\"function\":\"init\",\"params\":[\"WEIBOKEY\"]}");
		weibo.sendMsgToJava("{\"function\":\"authorize\",\"params\":[]}");
		weibo.sendMsgToJava("{\"function\":\"update\",\"params\":[\"hello\",\"39.9\",\"116.4\"]}");
		weibo.sendMsgToJava("{\"function\":\"get_uid\",\"params\":[]}");

		UserTrafficAPIs traffic = UserTrafficAPIs.getInstance();
		traffic.login();
		traffic.recharge("10", "GAMEKEY", "ch");
		traffic.exchange("GAMEKEY", "10", "game", "gems", 6, "ch", "s1", "http://localhost/notify", "A-1");
		// The exchange answer comes from another thread, so without this wait the run could end
		// before it prints.
		Unity.awaitMessage("UserTrafficAPIs.exchange");
	}
}
