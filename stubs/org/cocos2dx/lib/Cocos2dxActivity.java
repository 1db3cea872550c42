/*
 * Stand-in for the Cocos2d-x engine's activity, which is not here. It builds the game frame with
 * the game view in it and declares the requests that the native game sends to the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateGLSurfaceView();
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    public abstract Cocos2dxGLSurfaceView onCreateGLSurfaceView();

    public abstract String getSPID();

    public abstract String getIMEI();

    public abstract int isSDKInited();

    public abstract int getAmplitude();

    public abstract void reqExit();

    public abstract void reqInitSDK();

    public abstract void reqClientLogin();

    public abstract void reqRecord(boolean bFlag, String strFilename);

    public abstract void reqPay(String strOrderId, int iCount, String strServerAddr,
                                String strUserData, String strDesc);

    public abstract void setRecordPath(String strPath);

    public abstract void notifyOutInServer(int iFlag, String strInfo);
}
