/*
 * Robolectric tests that call UCSDK's static methods, then check the SDK's log lines under tag
 * UCGameSDK to see which ids and arguments arrived and which status came back. The first test
 * keeps a fixed order: init, login, pay, role data, float button, user center, logout. It needs
 * that order because the SDK's single default instance carries the init and session state from one
 * call to the next.
 */
package fly.fish.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCGameSDKStatusCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UCSDKTest {
    /** The message of the last log line under tag that starts with prefix, or null. */
    private static String log(String tag, String prefix) {
        // Keeps overwriting, so the last matching line wins when a call was logged more than once.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }

    private static String sdkLog(String prefix) {
        return log("UCGameSDK", prefix);
    }

    @Test
    public void channelCallsReachTheSdkWithTheManifestIds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCSDK.initSDK(activity, null);
        assertEquals("initSDK cpId:1000 gameId:2000 serverId:100 -> " + UCGameSDKStatusCode.INIT_SUCCESS + " ",
                sdkLog("initSDK"));
        // The second check reads UCSDK's own init callback line under tag "tag", not the SDK's
        // line.
        assertEquals("初始化回调:" + UCGameSDKStatusCode.INIT_SUCCESS + ":", log("tag", "初始化回调"));

        UCSDK.loginSDK(activity, null);
        assertEquals("login -> " + UCGameSDKStatusCode.LOGIN_SUCCESS + " " + UCGameSDK.defaultSDK().getSid(),
                sdkLog("login"));

        UCSDK.paySDK(activity, null, "order-1");
        // Only the prefix is compared because the order id after it is a random UUID.
        assertTrue(sdkLog("pay").startsWith("pay allowContinuousPay:true -> " + UCGameSDKStatusCode.PAY_UNPAID + " "));

        UCSDK.submitData("{\"playerId\":\"p1\",\"playerName\":\"ann\",\"playerLevel\":\"20\","
                + "\"serverId\":\"100\",\"serverName\":\"s100\"}");
        // 31 is the length of the prefix "submitExtendData loginGameRole ", so what remains is the
        // submitted JSON object.
        JSONObject role = new JSONObject(sdkLog("submitExtendData loginGameRole ").substring(31));
        assertEquals("p1 ann 20 100 s100", role.getString("roleId") + " " + role.getString("roleName") + " "
                + role.getString("roleLevel") + " " + role.getString("zoneId") + " " + role.getString("zoneName"));

        UCSDK.showMy(activity);
        assertEquals("showFloatButton x:100.0 y:50.0 visible:true -> shown", sdkLog("showFloatButton"));

        UCSDK.userCenter(activity);
        assertEquals("enterUserCenter -> " + UCGameSDKStatusCode.SUCCESS + " ", sdkLog("enterUserCenter"));

        UCSDK.loginOut(activity);
        assertEquals("logout -> " + UCGameSDKStatusCode.LOGOUT_SUCCESS + " ", sdkLog("logout"));
        // Logout must also clear the session id that login set.
        assertNull(UCGameSDK.defaultSDK().getSid());
    }

    @Test
    public void badRoleJsonSubmitsNothing() {
        // Cut-off JSON, and JSON without the other role fields, must both stop before the SDK is
        // called.
        UCSDK.submitData("{\"playerId\":\"p1\"");
        UCSDK.submitData("{\"playerId\":\"p1\"}");
        assertNull(sdkLog("submitExtendData"));
    }
}
