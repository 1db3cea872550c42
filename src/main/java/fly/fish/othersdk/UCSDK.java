/*
 * Wraps the UC game SDK singleton, UCGameSDK.defaultSDK(), in static calls for init, login, pay,
 * role-data submission, logout, the floating button and the user center. initSDK must run first.
 * It reads CPID and GAMEID from the app's manifest meta-data into static fields, sets landscape
 * orientation and widget login, and then initializes the SDK. Five of the other methods pass an
 * activity and a listener to the SDK. The listeners only log, read or switch on status codes, and
 * none of them passes a result back to the caller. SDK exceptions are printed or swallowed, not
 * thrown on.
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCSDK {
	static String uid;
	static String ServerId;
	static String rolename;
	static SharedPreferences sharedPreferences;
	static String cpid;
	static String GameId;

	// 初始化SDK
	public static void initSDK(Activity activity,Intent data){
		// Stays empty if the package lookup fails, and it is only logged, never passed to the SDK.
		String certificator="";
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle extraData = appInfo.metaData;
			// These keys come from the application's manifest meta-data. If the app declares no
			// meta-data, metaData is null and these calls throw NullPointerException, which the
			// NameNotFoundException catch does not handle.
			certificator=extraData.getString("CERTIFICATOR");
			cpid=extraData.getString("CPID");
			GameId=extraData.getString("GAMEID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e("tag", "cpid"+cpid+"GameId"+GameId+"certificator"+certificator);
		GameParamInfo gameParamInfo = new GameParamInfo();
		// parseInt throws NumberFormatException on a missing or non-numeric CPID or GAMEID, and
		// nothing here catches it, so initialization stops before the SDK is called. The server id
		// is fixed at 100.
		gameParamInfo.setCpId(Integer.parseInt(cpid));
		gameParamInfo.setGameId(Integer.parseInt(GameId));
		gameParamInfo.setServerId(100);
		try {
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			// UCLogLevel.CLOSE turns SDK logging off; the listener is the only place the init
			// outcome shows up.
			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.CLOSE, false, gameParamInfo, new UCCallbackListener<String>() {

				@Override
				public void callback(int statusCode, String msg) {
					Log.e("tag", "初始化回调"+":"+statusCode+":"+msg);
					// Both outcomes only break out, so success or failure is visible just through
					// the log line above, and no field records it.
					switch (statusCode) {
					case UCGameSDKStatusCode.INIT_SUCCESS:
						break;
					case UCGameSDKStatusCode.INIT_FAIL:
						break;
					default:
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	// 登录
	public static void loginSDK(Activity activity,Intent data) {
		try {
			
			UCGameSDK.defaultSDK().login(activity,new UCCallbackListener<String>() {
				@Override
				public void callback(int statusCode, String data) {
					switch(statusCode){
						case UCGameSDKStatusCode.LOGIN_SUCCESS:
							// The session id lives only in this local, so it is dropped when the
							// callback returns.
							String loginSid =UCGameSDK.defaultSDK().getSid();
							break;		
					case UCGameSDKStatusCode.LOGIN_FAIL:
						break;
					default:
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	// 游戏支付接口，充值调用
	public static void paySDK(Activity activity,Intent data,final String orderInfo) {
		final PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setAllowContinuousPay(true);
		try {
		
			UCGameSDK.defaultSDK().pay(activity,paymentInfo, new UCCallbackListener<OrderInfo>() {

				@Override
				public void callback(int statusCode, OrderInfo order) {
					// Only SUCCESS is matched, and even then nothing is done; other codes fall
					// through, since there is no default branch.
					switch (statusCode) {
					case UCGameSDKStatusCode.SUCCESS:
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException  e) {
				e.printStackTrace();
		}
		
	}

	/**
	 * roleJson must be a JSON string with playerId, playerName, playerLevel, serverId and
	 * serverName. For example, "serverId":"100" becomes zoneId "100". A missing key or bad JSON
	 * throws, the catch below swallows it, and nothing is submitted.
	 */
	public static void submitData(String roleJson){
		try{
			JSONObject obj  = new JSONObject(roleJson);
			JSONObject roleInfo = new JSONObject();
			roleInfo.put("roleId", obj.getString("playerId"));
			roleInfo.put("roleName", obj.getString("playerName"));
			roleInfo.put("roleLevel", obj.getString("playerLevel"));
			roleInfo.put("zoneId", obj.getString("serverId"));
			// 服务器名称
			roleInfo.put("zoneName", obj.getString("serverName"));
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", roleInfo);
		}catch (Exception e) {

		}
	}

	public static void loginOut(Activity activity) {
		try {
			// The catch below takes any exception, not only a null-listener one, and drops it
			// without logging.
			UCGameSDK.defaultSDK().logout(activity, new UCCallbackListener<String>() {

						@Override
						public void callback(int statusCode, String data) {
							switch (statusCode) {
								case UCGameSDKStatusCode.LOGOUT_SUCCESS:
									break;
								case UCGameSDKStatusCode.LOGOUT_ERROR:
									break;
								default:

							}
						}
			});
		}
			catch(Exception e){
		}
	}

	public static void  showMy(Activity activity){
		try {
			UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
				@Override
				public void callback(int statusCode, String data) {
				}
			});
		} catch (UCCallbackListenerNullException  e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}
		// Creation and display are in separate try blocks, so showFloatButton is still attempted
		// after creation throws. It is called with 100, 50 and true.
		try {
			UCGameSDK.defaultSDK().showFloatButton(activity, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}

	}

	public static void userCenter(Activity activity){
		try {
			UCGameSDK.defaultSDK().enterUserCenter(activity,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statusCode, String data) {
							switch (statusCode) {
								case UCGameSDKStatusCode.SUCCESS:

									break;
								// NO_INIT and ENTER_USER_CENTER_ERROR share one branch, and like
								// SUCCESS and the default it takes no action.
								case UCGameSDKStatusCode.NO_INIT:
								case UCGameSDKStatusCode.ENTER_USER_CENTER_ERROR:

									break;
								default:

									break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
