/*
 * Bridges a carrier billing SDK to Unity through sendMsgToUnity. initAllPay stores the app
 * credentials, restores the last pay code from preferences and initialises the shared Purchase
 * with one IAPListener. buyGoods saves the pay code, places an order and shows a progress dialog.
 * The listener's billing and query callbacks report to Unity and post the dialog's dismissal
 * through handler. initSIM separately reports the SIM's carrier. buyGoods and destroyAllPay use
 * the purchase and mListener that initAllPay sets, and buyGoods and the callbacks reach the dialog
 * through the static instance, so the object has to come from getInstance.
 */
package com.valnemex.uaa.allpay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.google.purchase.OnPurchaseListener;
import com.google.purchase.Purchase;
import com.valnemex.uaa.lib.R;
import com.valnemex.uaa.utils.UaaBase;

import java.util.HashMap;

public class Demo extends UaaBase{
	
	public Demo(){}
	/**
	 * One listener is passed to init, order and deinit, so every SDK callback lands on the same
	 * IAPListener.
	 */
	private static IAPListener mListener;
	public static Purchase purchase ;
	/**
	 * Overwritten by initAllPay's arguments before setAppInfo is called.
	 */
	private static String APPID = "YOUR_APP_ID";
	private static String APPKEY = "YOUR_APP_KEY";
	/**
	 * Last pay code used: loaded from preferences in initAllPay, then replaced on each buyGoods.
	 */
	public static String mPaycode;
	/**
	 * Assigned only by getInstance; buyGoods and the listener callbacks dereference it directly.
	 */
	public static Demo instance;
	public TelephonyManager telManager;                // phone manager
	
	public static final int ITEM0 = Menu.FIRST;
	private static final String PAYCODE ="Paycode";
	/**
	 * Fallback that readPaycode returns when no pay code has been saved yet.
	 */
	private static final String LEASE_PAYCODE ="10381";
	private ProgressDialog mProgressDialog;
	

	/**
	 * Lazily creates the single instance on the first call; every later call returns that same
	 * object.
	 */
	public static Demo getInstance(){
		if(null==instance){
		    instance = new Demo();
		     Log.v("Demo", "instance+++++++++++++++++"+instance);
		}
		  return instance;
	}	
	
	/**
	 * Sends nothing unless the SIM is READY and the operator string is non-null; operator codes
	 * outside the listed branches also send nothing. A match sends "result" and then "SIMresult"
	 * with a carrier label.
	 */
	public  void initSIM(){
		 telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		   int simState = telManager.getSimState();
		   String operator = telManager.getSimOperator();
		   if (operator!=null && simState== TelephonyManager.SIM_STATE_READY) {
			Log.v("Demo", "simStateIN?");
			// Two operator codes map to the same label.
			if (operator.equals("46000") || operator.equals("46002")) {
				Log.v("Demo", "simCHINAMOBILE IN???");
				sendMsgToUnity("result", "initSIM...");
				sendMsgToUnity("SIMresult", "CHINAMOBILE");
			} else if (operator.equals("46001")) {
				Log.v("Demo", "sim Liantong IN???");
				sendMsgToUnity("result", "initSIM...");
				sendMsgToUnity("SIMresult", "liantong");
			} else if (operator.equals("46003")) {
				Log.v("Demo", "sim Dianxin IN???");
				sendMsgToUnity("result", "initSIM...");
				sendMsgToUnity("SIMresult", "dianxin");
			}
			
		}
	}
	/**
	 * The parameters are final so the Runnable handed to the inherited run can capture them.
	 */
	public void initAllPay(final String appID,final String appKey){
		   Log.v("Demo", "initAllPay::::::::::"+appID);
		run(new Runnable(){
			@Override
			public void run() {
				APPID = appID;
				APPKEY = appKey;
				 // On a first launch this yields LEASE_PAYCODE, since nothing has been saved.
				 mPaycode = readPaycode();
					//读取保存的paycode信息初始化mPaycode
		        mListener = new IAPListener();						//初始化一个listener
		        purchase = Purchase.getInstance();		//初始化purchase，之后均直接通过其进行pay、query等操作
		      try {
			       // App info is set before init. If either call throws, Unity gets "init failed" in
			       // place of the "result" message below.
			       purchase.setAppInfo(APPID, APPKEY);
			       Log.e("Demo","..........."+ purchase);
			       Log.e("Demo","..........."+ APPID);
			       // The SDK's real init outcome arrives later in onInitFinish; the message below
			       // only confirms that neither call threw.
			       purchase.init(context, mListener);				//初始化purchase
			       sendMsgToUnity("result", "APPID"+APPID+"..."+APPKEY);
			    } catch (Exception e1) {
			       e1.printStackTrace();
			       sendMsgToUnity("result", "init failed: " + e1);
			    }	
			}
		});

	}		
	
	/**
	 * Passes the same context and listener that init received.
	 */
	public void destroyAllPay(){
		run(new Runnable(){
			public void run(){
				try {
					purchase.deinit(context, mListener);					//deinit函数用于销毁资源
					sendMsgToUnity("result", "AllPay has involked!!!");
				} catch (Exception e) {
					e.printStackTrace();
					sendMsgToUnity("result", "destroyAllPay failed: " + e);
				}
			}

		});
		}
	/**
	 * The pay code is saved before the order is attempted, so the next initAllPay restores it even
	 * if the order throws.
	 */
	public void buyGoods(final String payCode){
			run(new Runnable(){
				public void run(){
					savePaycode(payCode);
			   		mPaycode = payCode;
		    		try {
						purchase.order(context, mPaycode, mListener);
					} catch (Exception e1) {
						e1.printStackTrace();
						sendMsgToUnity("result", "buying failed: " + e1);
						// Returning here skips the progress dialog, so nothing is left waiting for
						// a callback to dismiss it.
						return;
					}
		    		Log.i("Demo", "get in billing!!!!!!!!!!!");
		    		Log.i("Demo", mPaycode);
                    	// Not shown when order throws. Only the billing or query callbacks
                    	// dismiss it.
                    	instance.showProgressDialog();
		    	  }
			});
		}	
			
	/**
	 * The dialog is built once and reused; the isShowing check stops a second show while one is
	 * already visible.
	 */
	public void showProgressDialog(){
	    	
		    if (mProgressDialog == null){
		    	mProgressDialog = new ProgressDialog(context);
	            mProgressDialog.setIndeterminate(true);
		    	mProgressDialog.setMessage("wait.....");
		    }
		    if (!mProgressDialog.isShowing()){
		       	mProgressDialog.show();
		    } 
	}	    
	/**
	 * Does nothing if no dialog has been built or it is already hidden.
	 */
	public void dismissProgressDialog(){
		if (mProgressDialog!= null && mProgressDialog.isShowing()){
	       	mProgressDialog.dismiss();
	    }
		}	    
    /**
     * Writes to the same "data" preferences file and key that readPaycode reads; commit writes
     * synchronously before returning.
     */
    public void savePaycode(String paycode)
    {
    	//保存最后一次paycode
     	SharedPreferences.Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
    	sharedata.putString(PAYCODE, paycode);
    	sharedata.commit();
    }
    public String readPaycode()
    {
    	//读取最后一次paycode
    	SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    	//若不存在任何内容，将以LEASE_PAYCODE初始化mPaycode
    	return sharedata.getString(PAYCODE, LEASE_PAYCODE);
    }    
    private void initShow(String msg)
 //弹出提示
	   {
		   // Prefixes msg with "initialize：" and shows it as a long toast.
		   Toast.makeText(context, "initialize：" +msg, Toast.LENGTH_LONG).show();
		   Log.v("Demo", "DialogInterface:OK????????");
	   }
	/**
	 * A null msg is replaced with "Undefined error"; the OK button only dismisses the dialog.
	 */
	public void showDialog(String title,String msg){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
  	    builder.setTitle(title);	
    	builder.setIcon(context.getResources().getDrawable(R.drawable.vee_login));
    	if (msg == null)
    	{
    	 msg = "Undefined error";
    	}
    	builder.setMessage(msg);   
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which){
    			dialog.dismiss();
    		}
    	});
 	
    	builder.create().show();
	}
/**
 * The four download and apply hooks are empty; only the billing, init and query callbacks act.
 */
private class IAPListener implements OnPurchaseListener {

    @Override
    public void onAfterApply() {}

    @Override
    public void onAfterDownload() {}

    @Override
    public void onBeforeApply() {}

    @Override
    public void onBeforeDownload() {}
  
    @Override
    public void onBillingFinish(int code, HashMap billingInfoMap) {
        Log.d("Demo", "billing finish, status code = " + code);
        // For codes 102 and 104 each non-blank field is appended with a leading comma; for example
        // OrderId "A1" and Paycode "P9" give ",Orderid:A1,Paycode:P9". Missing or blank fields are
        // skipped.
        String result = "";
	      switch (code) {
	        // 订购成功的状态码
	        case 102:
	        case 104:
		       if (billingInfoMap != null) {
				      String restTime = (String)billingInfoMap.get("LeftDay");
				      if (restTime != null && restTime.trim().length() != 0) {
				    	  result += ",restTime ： " + restTime;
				      }
				      String orderID = (String)billingInfoMap.get("OrderId");
				      if (orderID != null && orderID.trim().length() != 0) {
				    	  result += ",Orderid:" + orderID;
				      }
				      String paycode = (String)billingInfoMap.get("Paycode");
				      if (paycode != null && paycode.trim().length() != 0) {
				    	  result += ",Paycode:" + paycode;
				      }
				      String tradeID = (String)billingInfoMap.get("TradeID");
				      if (tradeID != null && tradeID.trim().length() != 0) {
				    	  result += ",tradeID:" + tradeID;
				      }
				      // Paymode is read as an Object and turned into text with toString, while the
				      // other fields are cast to String.
				      Object paymodeValue = billingInfoMap.get("Paymode");
				      String paymode = paymodeValue == null ? null : paymodeValue.toString();
				      if (paymode != null && paymode.trim().length() != 0) {
				    	  result += ",paymode:" + paymode;				    	  
				      }
		          }
		       // Success is reported even when billingInfoMap is null; buyInfo is then the empty
		       // string.
		       sendMsgToUnity("result", "buying success");
		       sendMsgToUnity("buyInfo", result);
	      	break;
	      default:
			   // Any other code is reported by its reason text from Purchase.getReason.
			   result = Purchase.getReason(code);  
			        sendMsgToUnity("result", Purchase.getReason(code));
		    	  break;
	     	}
	        // Posted through handler rather than called directly, so the dismissal runs on the
	        // handler's thread; it happens for every code.
	        handler.post(new Runnable() {
	        @Override
	        public void run() {
	          instance.dismissProgressDialog();
	        }
	        });
		// Printed to standard output only, on top of the messages already sent.
		System.out.println(result);

    }

    @Override
    public void onInitFinish(int code) {
            Log.d("Demo", "Init finish, status code = " + code);
            String result = "initialize：" + Purchase.getReason(code);
            Log.d("Demo", "initialize：" + result);
          sendMsgToUnity("result", Purchase.getReason(code));
    }

    @Override
    public void onQueryFinish(int code, HashMap queryInfoMap) {
        Log.d("Demo", "license finish, status code = " + code);
        String result = "Query success,buy it already...";
        switch (code) {
          	case 101:
			       String restTime = (String)queryInfoMap.get("LeftDay");
			       if (restTime != null && restTime.trim().length() != 0) {
			    	  result += ",restTime ： " + restTime;
		                Log.d("Demo", "onQueryFinish result1: " + result);		 
			      }
			      String orderID = (String)queryInfoMap.get("OrderId");
			      if (orderID != null && orderID.trim().length() != 0) {
			    	  result += ",Orderid:" + orderID;
		                Log.d("Demo", "onQueryFinish result2: " + result);		 			      
			      }
			      String paycode = (String)queryInfoMap.get("Paycode");
			      if (paycode != null && paycode.trim().length() != 0) {
			    	  result += ",Paycode:" + paycode;
		                Log.d("Demo", "onQueryFinish result3: " + result);		 			      
			      }
			      String tradeID = (String)queryInfoMap.get("TradeID");
			      if (tradeID != null && tradeID.trim().length() != 0) {
			    	  result += ",tradeID:" + tradeID;
		                Log.d("Demo", "onQueryFinish result4: " + result);		 	
			      }
          	break;
         default:
        	result = "Query Result：" + Purchase.getReason(code);
            Log.d("Demo", "onQueryFinish result0: " + result);		 
       	break;
        }
        System.out.println(result);
    	// Unlike onBillingFinish, the whole assembled text goes out as the single "result"
    	// message.
    	sendMsgToUnity("result", result);

       handler.post(new Runnable() {
        @Override
        public void run() {
          instance.dismissProgressDialog();
        }
        });
    }
    
}

}
