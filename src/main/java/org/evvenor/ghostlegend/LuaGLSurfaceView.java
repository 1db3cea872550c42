/*
 * Game GL surface that keeps its creating context, so that on Back it can call BDGameSDK.onDestroy
 * and then kill the app's own process; other keys go to the Cocos2dx handler.
 */
package org.evvenor.ghostlegend;

import android.content.Context;
import android.view.KeyEvent;

import fly.fish.othersdk.BDGameSDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

    public Context con;

    public LuaGLSurfaceView(Context context) {
        super(context);
        con = context;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BDGameSDK.onDestroy(con);
            android.os.Process.killProcess(android.os.Process.myPid());

        }

        return super.onKeyDown(keyCode, event);
    }
}
