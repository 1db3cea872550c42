/*
 * Cocos2dx game activity that links the game engine to the OutFace SDK interface and to an audio
 * recorder. Request hooks (init, login, pay, record, record path, exit) pack their arguments into
 * Messages and post them to m_handler, which runs them on the main thread. Results that the SDK
 * reports to m_callback are posted back as MSG_*_RESULT messages and forwarded to mGLSurfaceView.
 * Only a successful init result sets m_isinit, and login depends on it. m_recordStarts lets a
 * delayed stop skip itself when a newer start has arrived. onCreate has to assign m_out and
 * register m_callback before any request reaches the SDK.
 */
package org.evvenor.ghostlegend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.duoku.platform.R;

import fly.fish.aidl.OutFace;
import fly.fish.othersdk.BDGameSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Client extends Cocos2dxActivity{
    //request msgtype to sdk
    public final static int MSG_REQ_INIT = 10;
    public final static int MSG_REQ_LOGIN = 11;
    public final static int MSG_REQ_PAY = 12;
    public final static int MSG_REQ_RECORD = 13;
    public final static int MSG_REQ_SET_RECORD_PATH = 14;
    public final static int MSG_REQ_EXIT = 100;
    //result type from sdk
    public final static int MSG_INIT_RESULT = 1;
    public final static int MSG_LOGIN_RESULT = 2;
    public final static int MSG_PAY_RESULT = 3;
    public final static int MSG_QUERY_RESULT = 4;
    private String TAG = "Client";
    private ExtAudioRecorder mRecorder = null;
    // Start requests so far; a stop only acts if no start came after it.
    private volatile int m_recordStarts = 0;
    private String cpid = "YOUR_CP_ID";
    private String gameid = "YOUR_GAME_ID";
    private String gamekey = "YOUR_GAME_KEY";
    private String gamename = "zmcq";
    private OutFace m_out;

    //渠道id
    private String m_SPID = "BD";
    //手机的imei信息
    private String m_strIMEI = "";

    String userinfo = "{\"ingot\":\"1000\",\"playerId\":\"0001040C0000002A\",\"factionName\":\"\u0624\ufffd\ufffd\",\"vipLevel\":\"20\",\"serverName\":\"\ufffd\u5ee2\ufffd\u03fd\ufffd\",\"playerLevel\":\"200\",\"serverId\":\"100\",\"playerName\":\"5\ufffd\ufffd\ufffd\",\"campId\":\"3\"}";

    @Override
    public String getSPID()
    {
        return m_SPID;
    }

    @Override
    public String getIMEI()
    {
        return m_strIMEI;
    }

    @Override
    public int isSDKInited() {
        // Returns 1 after onMsgInitResult has seen status 0, otherwise 0; once it is 1 nothing
        // sets it back.
        return m_isinit ? 1: 0;
    }

    @Override
    public int getAmplitude() {
        // Reports 0 whenever no recorder exists yet, for example before onCreate has built it.
        if(mRecorder != null)
        {
            return mRecorder.getAmplitude();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Set to true only in onMsgInitResult on status 0, and nothing resets it.
     */
    private boolean m_isinit = false;

    private void clientInitSDK() {
        try {
            // A RemoteException is only logged and leaves m_isinit as it was, so later login
            // requests stay blocked if init never succeeded.
            m_out.init(cpid, gameid, gamekey, gamename);
        } catch (RemoteException e) {
            Log.e(TAG, "init sdk error");
            e.printStackTrace();
        }
    }

    private void clientLogin() {
        Log.e(TAG, "Client::clientLogin");
        login();
    }

    /**
     * The argument order differs from reqPay: the count arrives here already as a string, after
     * the server address, and gamekey is added for m_out.pay.
     */
    private void clientPay(String strOrderId, String strServerAddr,
                           String strCount, String strDesc, String strUserData) {
        try
        {
            m_out.pay(this, strOrderId, strServerAddr, strCount, strDesc,
                    strUserData, gamekey);
        }
        catch (RemoteException e)
        {

            e.printStackTrace();
        }

    }

    @Override
    public void reqExit()
    {
        // Posting the request means the dialog is built where m_handler runs, on the main thread,
        // whatever thread calls reqExit.
        Message msg = new Message();
        msg.what = MSG_REQ_EXIT;
        m_handler.sendMessage(msg);
    }

    @Override
    public void reqInitSDK() {
        Message msg = new Message();
        msg.what = MSG_REQ_INIT;
        m_handler.sendMessage(msg);
    }

    @Override
    public void reqClientLogin() {
        Message msg = new Message();
        msg.what = MSG_REQ_LOGIN;
        Log.e(TAG, "reqClientLogin");
        m_handler.sendMessage(msg);
    }

    @Override
    public void reqRecord(boolean bFlag, String strFilename)
    {
        Message msg = new Message();
        msg.what = MSG_REQ_RECORD;
        msg.obj = new ReqRecordMessage(bFlag, strFilename);
        Log.e(TAG, "reqRecord");
        // Start requests go out at once, but stop requests are delayed 2000 ms, so recording runs
        // about two seconds past the stop request. A start sent inside that window ends the old
        // recording itself, and the pending stop is then skipped.
        if(bFlag)
        {
            m_recordStarts++;
            m_handler.sendMessage(msg);
        }
        else
        {
            msg.arg1 = m_recordStarts;
            m_handler.sendMessageDelayed(msg, 2000);
        }

    }


    @Override
    public void reqPay(String strOrderId,int iCount, String strServerAddr,
                       String strUserData, String strDesc) {
        Message msg = new Message();
        msg.what = MSG_REQ_PAY;
        msg.obj = new ReqPayMessage(strOrderId,
                iCount,strServerAddr,strUserData,strDesc);
        m_handler.sendMessage(msg);
    }

    @Override
    public void setRecordPath(String strPath)
    {
        Message msg = new Message();
        msg.what = MSG_REQ_SET_RECORD_PATH;
        msg.obj = new ReqSetRecordPathMessage(strPath);
        m_handler.sendMessage(msg);
    }

    @Override
    public void notifyOutInServer(int iFlag, String strInfo)
    {
     
    	Log.e(TAG, "notifyOutInServer status:" + iFlag);
        // Only flag 1 reaches m_out; any other value is just logged.
        if(1 == iFlag)
        {
             m_out.outInGame(strInfo);
        }
    }

    public static class ReqSetRecordPathMessage
    {
        public ReqSetRecordPathMessage(String strPath)
        {
            this.strPath = strPath;
        }

        public String strPath;
    }

    public static class ReqRecordMessage
    {
        public ReqRecordMessage(boolean bFlag, String strFilename)
        {
            this.bFlag = bFlag;
            this.strFilename = strFilename;
        }

        public boolean bFlag;
        public String strFilename;
    }

    public static class ReqPayMessage
    {
        public ReqPayMessage(String strOrderId,int iCount,
                             String strServerAddr,String strUserData, String strDesc)
        {
            this.strOrderId = strOrderId;
            // The count is turned into a string here, so 60 becomes "60", because clientPay and
            // m_out.pay take it as text.
            this.strCount = String.valueOf(iCount);
            this.strServerAddr = strServerAddr;
            this.strUserData = strUserData;
            this.strDesc = strDesc;
        }
        public String strOrderId;
        public String strCount;
        public String strServerAddr;
        public String strUserData;
        public String strDesc;
    }

    private void onMsgInitResult(Message msg) {
        int status = msg.arg1;
        // Only status 0 counts as success. Any other status still goes to the GL view but leaves
        // m_isinit as it was.
        if(status == 0) {
            m_isinit = true;
        }
        Log.e(TAG, "onMsgInitResult status:" + status);
        mGLSurfaceView.onSDKInitResult(status);
    }

    private void onMsgLoginResult(Message msg) {
        int status = msg.arg1;
        Log.e(TAG, "onMsgLoginResult, status:" + status);
        LoginMessage loginMsg = (LoginMessage)msg.obj;
        // msg.obj must be a LoginMessage, and loginback is what posts one with this code.
        mGLSurfaceView.onSDKLoginResult(status, loginMsg.strAccountId, loginMsg.strSessionId, loginMsg.strUserData);
    }

    private void onMsgPayResult(Message msg) {
        Log.e(TAG, "onMsgPayResult...");
        int status = msg.arg1;
        PayMessage payMsg = (PayMessage)msg.obj;
        // The GL view takes the charge type before the count, while PayMessage's constructor takes
        // the count first. The fields are read by name, so only this call sets the order.
        mGLSurfaceView.onSDKPlayResult(status, payMsg.strDesc, payMsg.strChargeType,payMsg.strCount, payMsg.strCustOrderId,payMsg.strUserData);
    }

    private void onMsgQueryResult(Message msg) {
        Log.e(TAG, "onMsgQueryResult...");
    }

    private void onMsgReqExit(Message msg) {
        // The confirm button ends the process through Cocos2dxHelper. The negative button has no
        // listener, so it only dismisses the dialog.
        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setTitle("\ufffd\ufffd\u02be");
        ad.setMessage("\u0237\ufffd\ufffd\u04aa\ufffd\u02f3\ufffd\u00f4?");

        ad.setPositiveButton("\ufffd\u02f3\ufffd", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog,int i)
            {
                Cocos2dxHelper.terminateProcess();
            }

        });

        ad.setNegativeButton("\u0221\ufffd\ufffd",null);

        ad.setCancelable(false);//点击对话框以外的区域是否让对话框消失

        AlertDialog alertDialog=ad.create();  //创建对话框

        alertDialog.show();//显示对话框
    }

    private void onMsgReqInit(Message msg) {
        clientInitSDK();
    }

    private void onMsgReqLogin(Message msg) {
        clientLogin();
    }

    private void onMsgReqPay(Message msg) {
        Log.e(TAG, "onMsgReqPay...");
        ReqPayMessage payMsg = (ReqPayMessage)msg.obj;
        clientPay(payMsg.strOrderId, payMsg.strServerAddr, payMsg.strCount, payMsg.strDesc, payMsg.strUserData);
    }

    private void onMsgRecord(Message msg) {
        Log.e(TAG, "onMsgRecord...");
        ReqRecordMessage recordMessage = (ReqRecordMessage)msg.obj;
        // With no recorder, start and stop requests are both dropped.
        if(mRecorder != null)
        {
            if(recordMessage.bFlag)
            {
                mRecorder.startRecording(recordMessage.strFilename);
            }
            else if(msg.arg1 == m_recordStarts)
            {
                mRecorder.stopRecording();
            }
        }

    }

    private void onMsgSetRecordPath(Message msg) {
        Log.e(TAG, "onMsgSetRecordPath...");

        ReqSetRecordPathMessage setRecordPathMessage = (ReqSetRecordPathMessage)msg.obj;
        if(mRecorder != null)
        {
            mRecorder.setFilePath(setRecordPathMessage.strPath);
        }

    }

    /**
     * Created while the activity is constructed, so it binds to the main thread's looper. Every
     * handler method runs there, one message at a time.
     */
    Handler m_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // One switch serves both the request codes (10-14, 100) and the result codes (1-4), so
            // the two sets must stay distinct for dispatch to work.
            switch(msg.what)
            {
                case MSG_INIT_RESULT:
                    onMsgInitResult(msg);
                    break;
                case MSG_LOGIN_RESULT:
                    onMsgLoginResult(msg);
                    break;
                case MSG_PAY_RESULT:
                    onMsgPayResult(msg);
                    break;
                case MSG_QUERY_RESULT:
                    onMsgQueryResult(msg);
                    break;
                case MSG_REQ_LOGIN:
                    onMsgReqLogin(msg);
                    break;
                case MSG_REQ_PAY:
                    onMsgReqPay(msg);
                    break;
                case MSG_REQ_INIT:
                    onMsgReqInit(msg);
                    break;
                case MSG_REQ_RECORD:
                    onMsgRecord(msg);
                    break;
                case MSG_REQ_SET_RECORD_PATH:
                	onMsgSetRecordPath(msg);
                	break;
                case MSG_REQ_EXIT:
                    onMsgReqExit(msg);
                    break;
                default:
                    break;
            }
        }
    };

    public static class LoginMessage
    {
        public LoginMessage(String strAccountId,
                            String strSessionId, String strUserData)
        {
            this.strAccountId = strAccountId;
            this.strSessionId = strSessionId;
            this.strUserData = strUserData;
        }
        public String strAccountId;
        public String strSessionId;
        public String strUserData;
    }

    public static class PayMessage
    {
        public PayMessage(String strDesc, String strCount,
                          String strChargeType, String strCustOrderId, String strUserData)
        {
            this.strDesc = strDesc;
            this.strCount = strCount;
            this.strChargeType = strChargeType;
            this.strCustOrderId = strCustOrderId;
            this.strUserData = strUserData;
        }
        public String strDesc;
        public String strCount;
        public String strChargeType;
        public String strCustOrderId;
        public String strUserData;
    }

    public OutFace.FlyFishSDK m_callback = new OutFace.FlyFishSDK() {
        @Override
        public void initback(String status) throws RemoteException {
            // parseInt throws NumberFormatException on a non-numeric status, and then no message
            // is posted.
            int iStatus = Integer.parseInt(status);
            Message msg = new Message();
            msg.what = MSG_INIT_RESULT;
            msg.arg1 = iStatus;
            m_handler.sendMessage(msg);
        }

        @Override
        public void loginback(String sessionID, String accountID, String status,
                              String userData) throws RemoteException {
            Message msg = new Message();
            msg.what = MSG_LOGIN_RESULT;
            // The SDK passes sessionID first but LoginMessage takes accountID first, so the
            // arguments are swapped here to match its fields.
            msg.obj = new LoginMessage(accountID,
                    sessionID, userData);
            msg.arg1 = Integer.parseInt(status);
            m_handler.sendMessage(msg);
        }

        @Override
        public void queryback(String status, String chargeId, String rechargeType,
                              String accountId) throws RemoteException {
        }

        @Override
        public void payback(String desc, String status, String count,
                            String chargeType, String custOrderId, String userData)
                throws RemoteException {
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            // The constructor takes desc, count, chargeType, custOrderId and userData, while the
            // status goes separately into arg1 as an int.
            msg.obj = new PayMessage(desc,
                    count, chargeType,custOrderId,userData);
            msg.arg1 = Integer.parseInt(status);
            m_handler.sendMessage(msg);
        }
    };


    /**
     * Fades the view from full to half opacity over 500 ms. fillAfter is not set, so the view
     * returns to full opacity when the animation ends.
     */
    protected void switchView(View view) {
        AnimationSet mHiddenAction = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(1f, 0.5f);
        mHiddenAction.addAnimation(aa);

        aa.setDuration(500);

        view.startAnimation(mHiddenAction);

        Log.e(TAG, "cur thread priority:" + Thread.currentThread().getPriority());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The welcome layout shows first, and the delayed task at the end of onCreate replaces it.
        setContentView(R.layout.welcome);
        Intent pushIntent = new Intent(this, PushService.class);
        startService(pushIntent);
        m_strIMEI = initIMEI();
        // m_out must be set before the handler gets any init, login or pay request, since those
        // paths and notifyOutInServer call through it.
        m_out = OutFace.getInstance(this);

        try {
            m_out.callBack(m_callback, gamekey);
        } catch (RemoteException e) {
            Log.e(TAG, "init sdk error");
            e.printStackTrace();
        }
        // The listener forwards each recording result to the GL view through onRecordEvent.
        mRecorder = new ExtAudioRecorder(new ExtAudioRecorder.AudioRecorderEventListener()
        {

            @Override
            public void onRecordResult(int status, String strFilepath, String strFilename)
            {
                onRecordEvent(status, strFilepath, strFilename);
            }

        });
        m_out.outInit(this);
        // After a fixed 4000 ms on the main thread, the content view switches to mFrameLayout; the
        // delay does not wait for init or login.
        m_handler.postDelayed(new Runnable(){
            public void run() {
                Log.e(TAG, "set game FrameLayout");
                setContentView(mFrameLayout);
            }
        }, 4000);
    }

    @Override
    protected void onResume() {
        BDGameSDK.onResume(this);
       super.onResume();
    }

    @Override
    protected void onPause() {
        BDGameSDK.onPause(this);
       super.onPause();
    }

    @Override
    protected void onDestroy() {
        BDGameSDK.onDestroy(this);
        // System.exit ends the process here, so the super.onDestroy call on the next line does not
        // get to complete.
        System.exit(0);
        super.onDestroy();
    }

    //录音进度回调
    private void onRecordEvent(int status, String strFilepath, String strFilename)
    {
        Log.e(TAG, "onRecordEvent status:" + status + " filepath:" + strFilepath + " filename:" + strFilename);
        mGLSurfaceView.onRecordResult(status, strFilepath, strFilename);
    }

    /**
     * Always true here; a subclass can override it to make login() return early.
     */
    protected boolean isValidHits() {
        return true;
    }

    public void login() {
        Log.e(TAG, "Client::login >>>");
        if (!this.isValidHits())
            return;
        try {
            // Without a successful init, the request is logged and dropped, not queued, so login
            // has to be requested again after init.
            if(m_isinit)
            {
                Log.e(TAG, "has init, login now");
                m_out.login(this, "myself", gamekey);
            }
            else
            {
                Log.e(TAG, "has not init yet");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private String initIMEI()
    {
        // The device id returned here becomes m_strIMEI, which getIMEI hands back.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    protected long lastClickTime;

    static {
    	// Runs once when the class loads, before any Client is created, so the native library is
    	// present before onCreate.
    	System.loadLibrary("client");
    }
    
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        // The game's GL view is a LuaGLSurfaceView, which adds the Back-key exit.
        return new LuaGLSurfaceView(this);
    }

}
