/*
 * Wraps the SMSPurchase SDK for a Unity caller. initSIM reports the SIM's carrier, init configures
 * and starts the SDK, and buyGoods places an order. init and buyGoods hand their work to the
 * inherited run, and results come back later through IAPListener, which forwards codes and
 * descriptions with sendMsgToUnity. buyGoods relies on the purchase and mListener fields that init
 * fills in, so init has to run first. The last paycode ordered is kept in the private "data"
 * preferences so that a later init can restore it.
 */
package com.valnemex.uaa.smscrazy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.widget.EditText;

import com.valnemex.uaa.utils.UaaBase;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class SmsCrazyDemo extends UaaBase {

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static SmsCrazyDemo getInstance(){
		if(instance == null){
			instance = new SmsCrazyDemo();
			Log.v("Demo","instance+++++++++++++++++"+instance);
			Log.v("liu", "ddddddddddddd Instance");
		}
		return instance;
	}//getInstance()
	/**
	 * Reads the SIM state and operator code through the context's telephony service. A carrier
	 * label goes out only for a ready SIM with a known code: for example, "46001" sends "result" =
	 * "initSIM..." and then "SIMresult" = "liantong". For any other code, or a SIM that is not
	 * ready, nothing is sent.
	 */
	public void initSIM() {
		telManager =(TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));

		int simStatus = telManager.getSimState();
		String simOperator = telManager.getSimOperator();

		// The null check comes first so the equals calls below never run on a null operator
		// string.
		if(simOperator != null && simStatus == TelephonyManager.SIM_STATE_READY)
		{
			Log.v("Demo","simStateIN?");
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				Log.v("Demo","simCHINAMOBILE IN???");
				sendMsgToUnity("result","initSIM...");
				sendMsgToUnity("SIMresult","CHINAMOBILE");
			} else if (simOperator.equals("46001")) {
				Log.v("Demo","sim Liantong IN???");
				sendMsgToUnity("result","initSIM...");
				sendMsgToUnity("SIMresult","liantong");
			} else if (simOperator.equals("46003")) {
				Log.v("Demo","sim Dianxin IN???");
				sendMsgToUnity("result","initSIM...");
				sendMsgToUnity("SIMresult","dianxin");
			}
		}
	}
	/**
	 * @功能 初始化计费SDK 和 生成实例
	 */
	public void init(final String appID,final String appKey) {
		Log.v("Demo","initAllPay::::::::::"+appID);
		run(new Runnable(){
    public void run(){
    	// The static fields are set inside the Runnable, so onInitFinish reports the values from
    	// whichever init ran last.
    	APPID = appID;
    	APPKEY = appKey;
    	// Restores the paycode saved by the last buyGoods, or LEASE_PAYCODE if none was saved.
    	mPaycode = readPaycode();
    	mListener = new IAPListener();
    	purchase = SMSPurchase.getInstance();

    	// setAppInfo has its own try, so if it fails smsInit is still attempted. Failures are only
    	// printed and never reach Unity.
    	try {
    		purchase.setAppInfo(APPID, APPKEY);
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	try {
    		purchase.smsInit(context, mListener);   		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	Log.v("liu","instance:...."+instance);
	}});		
	}


	/**
	 * Saves the paycode before ordering so a later init restores it. If init has not run, purchase
	 * is null; the resulting exception is caught and printed, and no billing callback follows.
	 */
	public void buyGoods(final String payCode){
		run(new Runnable(){
			public void run(){
				savePaycode(payCode);
		        mPaycode = payCode;
		    	try {
		    		//调用purchase方法执行购买
		    		purchase.smsOrder(context, mPaycode,mListener,"test!!!");
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		Log.i("Demo", "get in billing!!!!!!!!!!!");
		Log.i("Demo", mPaycode);
		Log.v("liu",".........instance:"+instance);
    		}});
	}
	/**
	 * Builds the indeterminate dialog only once and reuses it, and never shows it twice.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Writes the value under the key PAYCODE with commit, which writes synchronously; its boolean
	 * result is not checked.
	 */
	private void savePaycode(String paycode) {
		SharedPreferences sharedPreferences=context.getSharedPreferences("data",
        Context.MODE_PRIVATE); 
		Editor sharedata=sharedPreferences.edit();
		sharedata.putString(PAYCODE,paycode);
		sharedata.commit();
    }  
    
    private String readPaycode() {
        SharedPreferences sharedPreferences=context.getSharedPreferences("data",  
        Context.MODE_PRIVATE);
        return sharedPreferences.getString(PAYCODE,LEASE_PAYCODE);
    } 
    
    public void showDialog(String title, String msg) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
		// A null message is replaced so the dialog never shows an empty body.
		if (msg == null) msg = "Undefined error";
		builder.setMessage(msg);
    	builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
    	builder.create().show();
    }
    
	//购买过程监听器
	private class IAPListener implements OnSMSPurchaseListener {
		/**
		 * A failure code sends only "onBillingFinish" with that code. A success code with a
		 * non-null map sends "onBillingFinish" and then "onBillingDescription". With a null map,
		 * success sends nothing to Unity and the result is only printed.
		 */
		public void onBillingFinish(int code, HashMap billingInfoMap) {
			Log.d(TAG, "billing finish, status code = " + code);
			String result = "订购结果：订购成功";
			// 1001 和 1214 视为订购成功
			if (code != 1001 && code != 1214) {
				// 不成功
				result = "订购结果：" + SMSPurchase.getReason(code);
				sendMsgToUnity("onBillingFinish", Integer.toString(code));
				Log.d("liu", result);
			} else if (billingInfoMap != null) {
				String strpaycode = (String) billingInfoMap.get("Paycode");
				// Blank or whitespace-only values are left out, so the result reads, for example,
				// "…,Paycode:X,tradeid:Y" only when both values are present.
				if (strpaycode != null && strpaycode.trim().length() != 0) {
					result += ",Paycode:" + strpaycode;
				}

				String strTradeID = (String) billingInfoMap.get("TradeID");
				if (strTradeID != null && strTradeID.trim().length() != 0) {
					result += ",tradeid:" + strTradeID;
				}
				Log.d("liu", result);
				sendMsgToUnity("onBillingFinish", Integer.toString(code));
				sendMsgToUnity("onBillingDescription", result);
			}
			System.out.println(result);
		}
		
		public void onInitFinish(int code) {
			Log.d(TAG, "Init finish, status code = " + code);
			sendMsgToUnity("onInitFinish", Integer.toString(code));
			// Sends the current APPID and APPKEY joined by "..".
			sendMsgToUnity("onInitDescription", APPID+".."+APPKEY);
		}
	}
	
	public static SmsCrazyDemo instance;
	public SMSPurchase purchase;//短信购买处理句柄
	public TelephonyManager telManager;
	private ProgressDialog mProgressDialog;
	private final String TAG = "SmsCrazyDemo";
	private static IAPListener mListener;
	
	private static String APPID = "0000000000";
	private static String APPKEY = "0000000000";
	private static String LEASE_PAYCODE = "0000000000";
	
	private static final int PRODUCT_NUM = 1;
	public static final int ITEM0 = Menu.FIRST;
	private EditText mPaycodeView;
	private static final String PAYCODE = "Paycode";
	private static final String PRODUCTNUM = "ProductNUM";
	private String mPaycode;
	private int mProductNum;
	
	/**
	 * Takes the trimmed text from mPaycodeView, if that view is set, saves it, and makes it the
	 * current paycode.
	 */
	private DialogInterface.OnClickListener mOkListener =new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mPaycodeView != null) {
				 String paycode = mPaycodeView.getText().toString().trim();
				 savePaycode(paycode);
				 mPaycode = paycode;
			}
		}
	};
}
