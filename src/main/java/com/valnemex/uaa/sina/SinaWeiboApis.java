/*
 * Relays Sina Weibo SDK operations to Unity. Each UaaMsg arriving on the static handler is
 * dispatched by its function name to a private method of the singleton, and that method calls an
 * SDK API with the stored access token. Each listener outcome goes back to Unity as an event: a
 * success constant carrying the response, or an "<operation>_exception" / "<operation>_error" name
 * carrying the message. The expected order is setInstance to supply the Activity, then "init" to
 * build the Weibo object, then "authorize" to obtain the token that every later API call uses.
 */
package com.valnemex.uaa.sina;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valnemex.uaa.utils.Uaa;
import com.valnemex.uaa.utils.UaaMsg;
import com.valnemex.uaa.utils.UaaObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.Oauth2API;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 新浪微博API管理类.
 * @see SinaWeiboApis.CONSUMER_KEY
 * @see SinaWeiboApis.REDIRECT_URL
 * 另外authorize需要Activity，因此在应用初始时需要先调用SinaWeiboApis.setInstance(Activity)，以便后续使用API.
 * @see SinaWeiboApis.setInstance(Activity)
 * @see SinaWeiboApis.getInstance()
 *
 */
public class SinaWeiboApis extends Uaa {
	
	/**
	 * 授权成功.
	 * 参数为token和过期时间，以"#&#"分隔.
	 */
	public static final String EVENT_AUTH_SUCCESS = "auth_success";
	
	/**
	 * 授权取消.
	 */
	public static final String EVENT_AUTH_CANCEL = "auth_cancel";
	
	/**
	 * 撤销授权.
	 */
	public static final String EVENT_DIS_AUTH_SUCCESS = "dis_auth_success";
	
	/**
	 * 注销登录.
	 */
	public static final String EVENT_END_SESSION_SUCCESS = "end_session_success";
	
	/**
	 * 获取uid.
	 */
	public static final String EVENT_UID_SUCCESS = "uid_success";
	
	/**
	 * 发送微薄.
	 */
	public static final String EVENT_UPDATE_SUCCESS = "update_success";
	
	/**
	 * 发送图片微薄.
	 */
	public static final String EVENT_UPLOAD_SUCCESS = "upload_success";
	
	/**
	 * 获取用户详细信息.
	 */
	public static final String EVENT_SHOW_SUCCESS = "show_success";
	
	/**
	 * These names are compared with UaaMsg.getFunction in the handler; a name matching none of
	 * them is ignored.
	 */
	public static final String FUNCTION_INIT = "init";
	public static final String FUNCTION_AUTHORIZE = "authorize";
	public static final String FUNCTION_UPDATE = "update";
	public static final String FUNCTION_UPLOAD = "upload";
	public static final String FUNCTION_DIS_AUTH = "dis_authorize";
	public static final String FUNCTION_END_SESSION = "end_session";
	public static final String FUNCTION_GET_UID = "get_uid";
	public static final String FUNCTION_SHOW = "show";
	
	
	/**
	 * 获取一个SinaWeiboApis单例，调用方法之前应该先调用setInstance初始化单例
	 * @return SinaWeiboApis对象
	 */
	public static SinaWeiboApis getInstance(){
		// Returns null until setInstance has been called.
		return instance;
	}
	
	/**
	 * 初始化SinaWeiboApis单例
	 * @param context
	 */
	public static void setInstance(Activity context){
		// Only the first call creates the instance; later calls, even with another Activity,
		// change nothing.
		if(instance==null){
			instance = new SinaWeiboApis();
			instance.context = context;
		}
	}
	
	private static SinaWeiboApis instance;
	
	/**
	 * 新浪微博应用的CONSUMER_KEY
	 */
	private static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	
	/**
	 * 新浪微博应用的REDIRECT_URL
	 */
	private static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
	/**
	 * Activity from setInstance, passed to the SDK's authorize.
	 */
	private Activity context;
	/**
	 * Built by init; authorize uses it.
	 */
	private Weibo weibo;
	/**
	 * Assigned on each completed authorization, before validity is checked; every API method
	 * builds its client from it.
	 */
	private Oauth2AccessToken oauth2AccessToken;
	
	/**
	 * A single static handler shared by all instances; it looks up the singleton afresh for every
	 * message.
	 */
	private static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			SinaWeiboApis weiboApis = SinaWeiboApis.getInstance();
			UaaMsg uaaMsg = (UaaMsg) msg.obj;
			String function = uaaMsg.getFunction();
			UaaObject[] jsonArray = uaaMsg.getParams();
			
			Log.d("gg","name:"+function);
			// Parameters are optional: if the array is too short, the exception is caught after
			// any earlier assignment. For example, with one element CONSUMER_KEY is replaced and
			// REDIRECT_URL keeps its current value.
			if(function.equals(FUNCTION_INIT)){
				try {
					CONSUMER_KEY = jsonArray[0].getAsString();
					REDIRECT_URL = jsonArray[1].getAsString();
				} catch (Exception e) {
					Log.w("gg", "参数:[CONSUMER_KEY] [REDIRECT_URL](可选)");
				}
				weiboApis.init();
			}else if(function.equals(FUNCTION_AUTHORIZE)){
				weiboApis.authorize();
			}else if(function.equals(FUNCTION_UPDATE)){
				// Same pattern: with only text given, lat and lon stay "90.0"; with no parameters
				// text stays null.
				String text=null;
				String lat="90.0";
				String lon="90.0";
				try {
					text = jsonArray[0].getAsString();
					lat = jsonArray[1].getAsString();
					lon = jsonArray[2].getAsString();
				} catch (Exception e) {
					Log.w("gg", "参数:[text] [lat](可选) [lon](可选)");
				}
				weiboApis.update(text,lat,lon);
			}else if(function.equals(FUNCTION_UPLOAD)){
				// upload takes text and image path first, then the optional lat and lon that
				// default to "90.0".
				String text=null;
				String img=null;
				String lat="90.0";
				String lon="90.0";
				try {
					text = jsonArray[0].getAsString();
					img = jsonArray[1].getAsString();
					lat = jsonArray[2].getAsString();
					lon = jsonArray[3].getAsString();
				} catch (Exception e) {
					Log.w("gg", "参数:[text] [img] [lat](可选) [lon](可选)");
				}
				weiboApis.upload(text,img,lat,lon);
			}else if(function.equals(FUNCTION_END_SESSION)){
				weiboApis.endSession();
			}else if(function.equals(FUNCTION_SHOW)){
				// Not wrapped in try, so a missing or unreadable uid parameter throws out of
				// handleMessage.
				long uid = jsonArray[0].getAsLong();
				weiboApis.show(uid);
			}else if(function.equals(FUNCTION_GET_UID)){
				weiboApis.getUid();
			}else if(function.equals(FUNCTION_DIS_AUTH)){
				weiboApis.disAuthorize();
			}
		};
	};
	
	/**
	 * 微博授权监听器，authorize时需要实现.
	 */
	private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {
        
		@Override
		public void onWeiboException(WeiboException exception) {
			// Failure events carry only the exception's message text.
			sendMsgToUnity("auth_exception", exception.getMessage());
		}
		
		@Override
		public void onError(WeiboDialogError error) {
			sendMsgToUnity("auth_error", error.getMessage());
		}
		
		@Override
		public void onComplete(Bundle value) {
			// Success is sent only when the SDK reports the session valid; otherwise nothing is
			// sent to Unity.
			String token = value.getString("access_token");
            String expires_in = value.getString("expires_in");            
            oauth2AccessToken = new Oauth2AccessToken(token, expires_in);
            if (oauth2AccessToken.isSessionValid()) {
            	StringBuilder params = new StringBuilder();
            	// The payload is the token and the expiry joined by "#&#", for example
            	// "abc#&#3600".
            	params.append(token).append("#&#");
            	params.append(expires_in);
            	sendMsgToUnity(EVENT_AUTH_SUCCESS, params.toString());
            }
		}
		
		@Override
		public void onCancel() {
			sendMsgToUnity(EVENT_AUTH_CANCEL);
		}
	};

    /**
	 * 获取UaaObject消息句柄
	 * 
	 * @return 消息句柄
	 */
	protected Handler getHandler(){
		// Supplies the static dispatcher to the base class.
		return handler;
	}
	
	/**
	 * 用CONSUMER_KEY和REDIRECT_URL创建Weibo实例.
	 */
	private void init(){
		// Reads the current static key and URL, so an "init" message whose parameters parsed
		// applies them here.
		weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
	}
	
    /**
     * 授权.
     */ 
	private void authorize(){
		// Needs the Weibo object from init and the Activity from setInstance.
		weibo.authorize(context, weiboAuthListener);
    }
    
    /**
     * 撤销授权
     */
    private void disAuthorize(){
    	// Revokes the token held in oauth2AccessToken and reports the raw response on success.
    	Oauth2API oauth2API = new Oauth2API(oauth2AccessToken); 
    	oauth2API.revokeoauth2(new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				sendMsgToUnity("dis_auth_exception", exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException exception) {
				sendMsgToUnity("dis_auth_error", exception.getMessage());
			}
			
			@Override
			public void onComplete(String value) {
				sendMsgToUnity(EVENT_DIS_AUTH_SUCCESS, value);
			}
		});
    }
    
    /**
     * 获取用户的uid.
     */
    private void getUid(){
    	// Failures are reported as "uid_exception" for I/O problems and "uid_error" for API
    	// errors.
    	AccountAPI accountAPI = new AccountAPI(oauth2AccessToken);
    	accountAPI.getUid(new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				sendMsgToUnity("uid_exception", exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException exception) {
				sendMsgToUnity("uid_error", exception.getMessage());
			}
			
			@Override
			public void onComplete(String value) {
				// Sends just the "uid" field of the JSON reply; if parsing fails or the field is
				// absent, the raw response goes out under the same success event.
				try {
					JSONObject json = new JSONObject(value);
					sendMsgToUnity(EVENT_UID_SUCCESS, json.getString("uid"));
				} catch (Exception e) {
					e.printStackTrace();
					sendMsgToUnity(EVENT_UID_SUCCESS, value);
				}
			}
		});
    }
    
    /**
     * 注销登录.
     */
    private void endSession(){
    	// Ends the session for the stored token; the raw response is relayed on success.
    	AccountAPI accountAPI = new AccountAPI(oauth2AccessToken);
    	accountAPI.endSession(new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				sendMsgToUnity("end_session_exception", exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException exception) {
				sendMsgToUnity("end_session_error", exception.getMessage());
			}
			
			@Override
			public void onComplete(String value) {
				sendMsgToUnity(EVENT_END_SESSION_SUCCESS, value);
			}
		});
    }
    
    /**
     * 发送文本微博.
     * @param text
     * @param lat
     * @param lon
     */
    private void update(String text,String lat,String lon){
    	// Posts text with the given lat and lon, as strings, and relays the SDK's response
    	// unchanged.
    	StatusesAPI statusesAPI = new StatusesAPI(oauth2AccessToken);
    	statusesAPI.update(text, lat, lon, new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				sendMsgToUnity("update_exception", exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException exception) {
				sendMsgToUnity("update_error", exception.getMessage());
			}
			
			@Override
			public void onComplete(String value) {
				sendMsgToUnity(EVENT_UPDATE_SUCCESS, value);
			}
		});
    }
    
    /**
     * 发送图片微薄.
     * @param text
     * @param path
     * @param lat
     * @param lon
     */
    private void upload(String text,String path,String lat,String lon){
    	// path is handed to the SDK as the image to attach; the response is relayed unchanged.
    	StatusesAPI statusesAPI = new StatusesAPI(oauth2AccessToken);
    	statusesAPI.upload(text, path, lat, lon, new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				sendMsgToUnity("upload_exception", exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException exception) {
				sendMsgToUnity("upload_error", exception.getMessage());
			}
			
			@Override
			public void onComplete(String value) {
				sendMsgToUnity(EVENT_UPLOAD_SUCCESS, value);
			}
		});
    }
    
    /**
     * 获取用户信息.
     * @param uid
     */
    private void show(long uid){
    	// Fetches the profile for uid with the stored token and relays the raw response.
    	UsersAPI usersAPI = new UsersAPI(oauth2AccessToken);
    	usersAPI.show(uid, new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				sendMsgToUnity("show_exception", exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException exception) {
				sendMsgToUnity("show_error", exception.getMessage());
			}
			
			@Override
			public void onComplete(String value) {
				sendMsgToUnity(EVENT_SHOW_SUCCESS, value);
			}
		});
    }
}
