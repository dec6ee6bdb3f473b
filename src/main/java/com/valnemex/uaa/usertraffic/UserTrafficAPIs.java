/*
 * Bridges UserTrafficSDK login, recharge and exchange for a Unity caller. Each public call hands
 * its SDK call to the inherited run, and outcomes are reported with sendMsgToUnity from callback
 * fields. exchange builds a signed order string. The SDK result is then checked by checkOrder on a
 * new thread before the code reports "exchangeSuccess" with the order id or "exchangeFail".
 */
package com.valnemex.uaa.usertraffic;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valnemex.uaa.utils.UaaBase;
import com.vee.usertraffic.app.ExchangeCallback;
import com.vee.usertraffic.app.LoginCallback;
import com.vee.usertraffic.app.RechargeCallBack;
import com.vee.usertraffic.app.UserTrafficSDK;

import org.json.JSONObject;

public class UserTrafficAPIs extends UaaBase{
	
	private static UserTrafficAPIs instance;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static UserTrafficAPIs getInstance() {
		if (instance == null) {
			instance = new UserTrafficAPIs();
		} 
		return instance;
	}
	
	
	public void login() {
		run(new Runnable() {
			public void run() {
				UserTrafficSDK.Login(context, loginCallback);
			}
		});
	}
	
	public void exchange(final String keyStr, 
			final String idStr, 
			final String gameChannelStr, 
			final String subjectStr, 
			final int money, 
			final String channelStr, 
			final String serverStr, 
			final String notify_urlStr, 
			final String orderIDStr) {
		run(new Runnable() {
			public void run() {
				// Passes every argument unchanged to testExchange.
				testExchange(keyStr, 
						idStr, 
						gameChannelStr, 
						subjectStr, 
						money, 
						channelStr, 
						serverStr, 
						notify_urlStr, 
						orderIDStr);
			}
		});
	}
	
	public void recharge(final String idStr, 
			final String keyStr, 
			final String channelStr) {
		run(new Runnable() {
			public void run() {
				UserTrafficSDK.recharge(context, idStr, keyStr, channelStr, rechargeCallBack);
			}
		});
	}
	
	/**
	 * Maps the SDK's cancle and success callbacks to messages that carry no payload.
	 */
	private LoginCallback loginCallback = new LoginCallback() {

		@Override
		public void cancle() {
			sendMsgToUnity("loginCancel");
		}

		@Override
		public void success() {
			sendMsgToUnity("loginSuccess");
		
		}
		
	};
	

	
	private RechargeCallBack rechargeCallBack = new RechargeCallBack() {
		
		@Override
		public void rechargeSuccess(double money) {
			// The amount is sent as text by string concatenation, so 6.0 becomes "6.0".
			sendMsgToUnity("rechargeCallBack",money+"");
		}
	};
	
	
	
	private void testExchange(final String key, 
			String id, 
			String gameChannel, 
			String subject,
			int money, 
			String channelStr, 
			String serverStr, 
			String notify_urlStr, 
			final String orderID) {
		// The keys are in alphabetical order. The MD5 sign is computed over exactly this string
		// before "&sign=" is appended, so any change to the order or format changes the signature.
		// An int money of 6 gives "&total_fee=6".
		String order = 
			"channel=" +
			channelStr +
			"&game_channel=" +
			gameChannel +
			"&game_id=" +
			id +
			"&game_key=" +
			key +
			"&notify_url=" +
			notify_urlStr +
			"&order_id=" +
			orderID +
			"&server=" +
			serverStr +
			"&subject=" +
			subject +
			"&total_fee=" +
			money;
		Log.d("test", "testExchange order_id = " + orderID);
		String sign = SignUtil.getMD5(order);
		order = order +"&sign=" + sign;
		UserTrafficSDK.exchange(context, order,new ExchangeCallback() {
			@Override
			public void callBack(final String result) {
				// Verification runs on a new thread rather than on the callback's thread. quit is
				// requested before loop, so loop returns and the thread ends.
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isChargeSuccess = checkOrder(id, result, orderID, money, key);
						Looper.prepare();
						if (isChargeSuccess) {
							sendMsgToUnity("exchangeSuccess",orderID);
						} else {
							sendMsgToUnity("exchangeFail");
						}
						Looper.myLooper().quit();
						Looper.loop();

					}
				}).start();
			}
		});
	}
	
	/**
	 * Returns true only if all of these hold: error_code is 100; server_sign is non-empty and
	 * matches, ignoring case, the MD5 of appID+appKey+money+localOrderId (for example "a", "k", 6
	 * and "o1" hash "ak6o1"); the returned order_id ends with localOrderId; total_fee equals
	 * money; and UserTrafficSDK.checkOrder returns errno 100. A parse error or a missing key
	 * throws, is caught, and gives false.
	 */
	private boolean checkOrder(final String appID,final String sdkResult,final String localOrderId,int money, final String appKey) {
		boolean isOk = false;

		try {
			JSONObject jsonObject = new JSONObject(sdkResult);
			int error_code = jsonObject.getInt("error_code");

			if (error_code == 100) {
				String serverSign = jsonObject.getString("server_sign");
				if (TextUtils.isEmpty(serverSign))
					return false;
				else {

					String sign = SignUtil.getMD5(appID + appKey + money
							+ localOrderId);

					if (!serverSign.toLowerCase().equals(sign.toLowerCase())) {

						Log.e("error", "订单被非法串改！");
						return false;
					}

				}
				String returnOrderId = jsonObject.getString("order_id");
				double returnMoney = jsonObject.getDouble("total_fee");
				// endsWith accepts a returned id that has a prefix. The int money is compared
				// exactly against the double, so 6 matches 6.0.
				if (!returnOrderId.endsWith(localOrderId)
						|| returnMoney != money)
					return false;

				JSONObject json = UserTrafficSDK.checkOrder(appID,localOrderId);
				int error_code1 = json.getInt("errno");
				if (error_code1 == 100) {
					isOk = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	
	
	
}
