/*
 * Stand-in for the Cocos2d-x engine's game view, which is not here. The engine hands each result
 * to the native game; this stand-in logs it under the tag "Cocos2dxGLSurfaceView", so a run can
 * read what reached the game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "Cocos2dxGLSurfaceView";

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void onSDKInitResult(int status) {
        Log.i(TAG, "onSDKInitResult " + status);
    }

    public void onSDKLoginResult(int status, String strAccountId, String strSessionId,
                                 String strUserData) {
        Log.i(TAG, "onSDKLoginResult " + status + " " + strAccountId + " " + strSessionId + " "
                + strUserData);
    }

    public void onSDKPlayResult(int status, String strDesc, String strChargeType, String strCount,
                                String strOrderId, String strUserData) {
        Log.i(TAG, "onSDKPlayResult " + status + " " + strDesc + " " + strChargeType + " "
                + strCount + " " + strOrderId + " " + strUserData);
    }

    public void onRecordResult(int status, String strFilepath, String strFilename) {
        Log.i(TAG, "onRecordResult " + status + " " + strFilepath + " " + strFilename);
    }
}
