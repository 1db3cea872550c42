/*
 * Stand-in for the UC channel SDK, which is not here: only what UCSDK calls. Each call logs
 * (tag "UCGameSDK") what it was given and what it answers. As a billing stand-in, pay always
 * answers unpaid.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    private static final UCGameSDK sDefault = new UCGameSDK();

    private boolean mInited;
    private String mSid;
    private boolean mFloatButtonCreated;

    public static UCGameSDK defaultSDK() {
        return sDefault;
    }

    public void setOrientation(UCOrientation orientation) {
        Log.i(TAG, "setOrientation " + orientation);
    }

    public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
        Log.i(TAG, "setLoginUISwitch " + loginFaceType);
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode,
                        GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        mInited = gameParamInfo.getCpId() > 0 && gameParamInfo.getGameId() > 0;
        answer(listener, "initSDK cpId:" + gameParamInfo.getCpId() + " gameId:"
                        + gameParamInfo.getGameId() + " serverId:" + gameParamInfo.getServerId(),
                mInited ? UCGameSDKStatusCode.INIT_SUCCESS : UCGameSDKStatusCode.INIT_FAIL, "");
    }

    public void login(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!mInited) {
            answer(listener, "login", UCGameSDKStatusCode.NO_INIT, "");
            return;
        }
        // Unlike the real SDK, no login screen is shown: any login after a successful init
        // succeeds at once with a random UUID as the session id.
        mSid = UUID.randomUUID().toString();
        answer(listener, "login", UCGameSDKStatusCode.LOGIN_SUCCESS, mSid);
    }

    public String getSid() {
        return mSid;
    }

    public void pay(Activity activity, PaymentInfo paymentInfo,
                    UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString());
        answer(listener, "pay allowContinuousPay:" + paymentInfo.isAllowContinuousPay(),
                UCGameSDKStatusCode.PAY_UNPAID, order);
    }

    public void submitExtendData(String type, JSONObject data) {
        Log.i(TAG, "submitExtendData " + type + " " + data);
    }

    public void logout(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        boolean loggedIn = mSid != null;
        mSid = null;
        answer(listener, "logout",
                loggedIn ? UCGameSDKStatusCode.LOGOUT_SUCCESS : UCGameSDKStatusCode.LOGOUT_ERROR, "");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        checkListener(listener);
        if (!mInited) {
            Log.i(TAG, "createFloatButton -> UCFloatButtonCreateException");
            throw new UCFloatButtonCreateException("SDK not inited");
        }
        // No floating button view is added to the activity here; only this flag is set, and
        // showFloatButton reports it in its log line.
        mFloatButtonCreated = true;
        Log.i(TAG, "createFloatButton -> created");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        Log.i(TAG, "showFloatButton x:" + x + " y:" + y + " visible:" + visible + " -> "
                + (mFloatButtonCreated ? "shown" : "no button"));
    }

    public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        int status = !mInited ? UCGameSDKStatusCode.NO_INIT
                : mSid == null ? UCGameSDKStatusCode.ENTER_USER_CENTER_ERROR
                : UCGameSDKStatusCode.SUCCESS;
        answer(listener, "enterUserCenter", status, "");
    }

    private static void checkListener(UCCallbackListener<?> listener)
            throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    private static <T> void answer(UCCallbackListener<T> listener, String call, int status, T data) {
        Log.i(TAG, call + " -> " + status + " " + data);
        listener.callback(status, data);
    }
}
