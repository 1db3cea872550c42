/*
 * Stand-in for the sign-in and payment SDK, whose service is not here. It answers through the
 * callback given to callBack, logs (tag "OutFace") what it was given and what it answers, and,
 * as a billing stand-in, answers every payment unpaid.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.UUID;

public class OutFace {
    private static final String TAG = "OutFace";
    private static final String OK = "0";
    private static final String FAILED = "1";
    private static OutFace sInstance;

    private FlyFishSDK mCallback;
    private String mGamekey;
    private Activity mActivity;
    private boolean mInited;
    private String mAccountId;

    public interface FlyFishSDK {
        void initback(String status) throws RemoteException;

        void loginback(String sessionID, String accountID, String status, String userData)
                throws RemoteException;

        void queryback(String status, String chargeId, String rechargeType, String accountId)
                throws RemoteException;

        void payback(String desc, String status, String count, String chargeType,
                     String custOrderId, String userData) throws RemoteException;
    }

    public static synchronized OutFace getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OutFace();
        }
        return sInstance;
    }

    public void callBack(FlyFishSDK callback, String gamekey) throws RemoteException {
        Log.i(TAG, "callBack gamekey:" + gamekey);
        mCallback = callback;
        mGamekey = gamekey;
    }

    public void outInit(Activity activity) {
        Log.i(TAG, "outInit " + activity.getClass().getName());
        mActivity = activity;
    }

    public void init(String cpid, String gameid, String gamekey, String gamename)
            throws RemoteException {
        mInited = mActivity != null && !isEmpty(cpid) && !isEmpty(gameid) && !isEmpty(gamekey)
                && gamekey.equals(mGamekey);
        String status = mInited ? OK : FAILED;
        Log.i(TAG, "init cpid:" + cpid + " gameid:" + gameid + " gamekey:" + gamekey
                + " gamename:" + gamename + " -> " + status);
        mCallback.initback(status);
    }

    public void login(Activity activity, String userData, String gamekey) throws RemoteException {
        if (!mInited) {
            Log.i(TAG, "login userData:" + userData + " -> " + FAILED + " (not inited)");
            mCallback.loginback(null, null, FAILED, userData);
            return;
        }
        if (mAccountId == null) {
            mAccountId = UUID.randomUUID().toString();
        }
        String sessionId = UUID.randomUUID().toString();
        Log.i(TAG, "login userData:" + userData + " -> " + OK + " account:" + mAccountId
                + " session:" + sessionId);
        mCallback.loginback(sessionId, mAccountId, OK, userData);
    }

    public void pay(Activity activity, String orderId, String serverAddr, String count,
                    String desc, String userData, String gamekey) throws RemoteException {
        Log.i(TAG, "pay order:" + orderId + " server:" + serverAddr + " count:" + count
                + " desc:" + desc + " userData:" + userData + " -> " + FAILED + " (unpaid)");
        mCallback.payback(desc, FAILED, count, "unpaid", orderId, userData);
    }

    public void outInGame(String roleInfo) {
        Log.i(TAG, "outInGame " + roleInfo);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
