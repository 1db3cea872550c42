/*
 * Robolectric tests for the Client activity, observed through shadows: the content view, the
 * started service, dialogs, whether the process was killed, and log lines under two tags. Lines
 * under "Cocos2dxGLSurfaceView" show what reached the game view; lines under "OutFace" show what
 * the SDK layer was asked. Posted main-thread work runs only when a test idles the main looper.
 * idleFor advances looper time past delays such as the 4000 ms welcome and the 2000 ms before a
 * stopped recording is reported. Recording tests write real files into a TemporaryFolder, with
 * audio supplied through ShadowAudioRecord.
 */
package org.evvenor.ghostlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fly.fish.othersdk.BDGameSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * A fresh directory for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ActivityController<Client> launch() {
        return Robolectric.buildActivity(Client.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View content(Client client) {
        // The first child of the content frame is the view Client last set as its content.
        return ((ViewGroup) client.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What reached the game view, in order. */
    private static List<String> gameView(String result) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView")) {
            // The trailing space keeps results that merely share a prefix apart. Example:
            // "onSDKInitResult 0" with result "onSDKInitResult" yields "0".
            if (item.msg.startsWith(result + " ")) {
                got.add(item.msg.substring(result.length() + 1));
            }
        }
        return got;
    }

    private static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsWelcomeThenGameFrameAndRequestsPushService() {
        Client client = launch().get();
        // Before the delay the welcome image is the content.
        assertTrue(content(client) instanceof ImageView);
        assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // 4000 ms of looper time runs the delayed swap to the frame holding the game view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        FrameLayout frame = (FrameLayout) content(client);
        assertTrue(frame.getChildAt(0) instanceof LuaGLSurfaceView);
    }

    @Test
    public void initReachesGameViewAndMarksSdkInited() {
        Client client = launch().get();
        assertEquals(0, client.isSDKInited());
        client.reqInitSDK();
        idle();
        assertEquals(List.of("0"), gameView("onSDKInitResult"));
        assertEquals(1, client.isSDKInited());
    }

    @Test
    public void failedInitReachesGameViewAndLeavesSdkNotInited() throws Exception {
        Client client = launch().get();
        // Calls the init callback directly with "1", without the SDK, to act out a failed init.
        client.m_callback.initback("1");
        idle();
        assertEquals(List.of("1"), gameView("onSDKInitResult"));
        assertEquals(0, client.isSDKInited());
    }

    @Test
    public void loginReachesGameViewOnlyAfterInit() {
        Client client = launch().get();
        client.reqClientLogin();
        idle();
        // A login before init gives no result at all, not a failure result.
        assertEquals(List.of(), gameView("onSDKLoginResult"));

        client.reqInitSDK();
        idle();
        client.reqClientLogin();
        idle();
        List<String> login = gameView("onSDKLoginResult");
        assertEquals(1, login.size());
        // The result after the name holds the status, account id, session id and user data,
        // space-separated. The OutFace line shows the account id came before the session id.
        String[] got = login.get(0).split(" ");
        assertEquals("0", got[0]);
        assertTrue("account id before session id", logged("OutFace",
                "login userData:myself -> 0 account:" + got[1] + " session:" + got[2]));
        assertEquals("myself", got[3]);
    }

    @Test
    public void payReachesGameViewUnpaid() {
        Client client = launch().get();
        client.reqPay("order-7", 60, "server-1", "ud", "gems");
        idle();
        // Pay comes back as status 1 and "unpaid", echoing the product, amount, order id and user
        // data.
        assertEquals(List.of("1 gems unpaid 60 order-7 ud"), gameView("onSDKPlayResult"));
    }

    @Test
    public void onlyFlagOneHandsRoleInfoToSdk() {
        Client client = launch().get();
        // Flag 0 must not forward the role JSON.
        client.notifyOutInServer(0, "{\"playerId\":\"p0\"}");
        assertFalse(logged("OutFace", "outInGame"));
        client.notifyOutInServer(1, "{\"playerId\":\"p1\"}");
        assertTrue(logged("OutFace", "outInGame {\"playerId\":\"p1\"}"));
    }

    @Test
    public void exitDialogNegativeOnlyClosesPositiveEndsProcess() {
        Client client = launch().get();
        client.reqExit();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses, and the process survives.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Each reqExit shows a new dialog, so the latest one is fetched again.
        client.reqExit();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void channelIsBdAndImeiIsTheDeviceId() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Set before launch, so the id is in place whenever Client reads it.
        shadowOf(tm).setDeviceId("356938035643809");
        Client client = launch().get();
        assertEquals("BD", client.getSPID());
        assertEquals("356938035643809", client.getIMEI());
    }

    @Test
    public void lifecycleAndBackKeyReachBdGameSdk() {
        ActivityController<Client> controller = launch();
        // setup resumes the activity, which BDGameSDK sees; pausing clears it.
        assertTrue(BDGameSDK.isResumed());
        controller.pause();
        assertFalse(BDGameSDK.isResumed());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        View gameView = ((ViewGroup) content(controller.get())).getChildAt(0);
        // The back key goes to the game view itself, and it must both release the SDK and kill the
        // process.
        gameView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(BDGameSDK.isReleased());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void recordingWritesWavAndReachesGameView() throws Exception {
        // Fills every requested byte pair with the sample -1234, little-endian, and sleeps 5 ms
        // per read so the recording thread does not spin.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                ByteBuffer samples = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
                while (samples.remaining() >= 2) {
                    samples.putShort((short) -1234);
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        String folder = tmp.getRoot().getPath();
        Client client = launch().get();
        client.setRecordPath(folder);
        client.reqRecord(true, "a.wav");
        idle();
        int amplitude = 0;
        // Recording runs on its own thread in real time, so this polls with real sleeps, up to 200
        // × 5 ms = 1 s, until a peak shows up.
        for (int i = 0; i < 200 && amplitude == 0; i++) {
            Thread.sleep(5);
            amplitude = client.getAmplitude();
        }
        assertEquals(1234, amplitude);

        client.reqRecord(false, "a.wav");
        // The result comes exactly 2000 ms after the stop: at 1999 ms there is none, and 1 ms more
        // delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(List.of(), gameView("onRecordResult"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("0 " + folder + " a.wav"), gameView("onRecordResult"));
        // Once stopped, the amplitude reads 0.
        assertEquals(0, client.getAmplitude());

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(folder, "a.wav").toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // The RIFF size equals the file length minus 8, so the header's 36 + payload matches the
        // bytes actually written.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals("WAVE", new String(wav.array(), 8, 4));
        // Offsets 22, 34 and 40 hold the channel count, bits per sample and data size; 44 is the
        // first sample.
        assertEquals(1, wav.getShort(22));
        assertEquals(16, wav.getShort(34));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        assertTrue(wav.capacity() > 44);
        assertEquals(-1234, wav.getShort(44));
    }

    @Test
    public void secondStartFinishesTheRunningRecording() {
        String folder = tmp.getRoot().getPath();
        Client client = launch().get();
        client.setRecordPath(folder);
        client.reqRecord(true, "a.wav");
        client.reqRecord(true, "b.wav");
        idle();
        // A second start finishes a.wav at once, reported after a plain idle with no 2000 ms wait.
        assertEquals(List.of("0 " + folder + " a.wav"), gameView("onRecordResult"));
        client.reqRecord(false, "b.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        client.reqRecord(true, "c.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Starting c while b's stop is still pending adds no extra result: after the wait only a
        // and b are reported.
        assertEquals(List.of("0 " + folder + " a.wav", "0 " + folder + " b.wav"),
                gameView("onRecordResult"));
        client.reqRecord(false, "c.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, gameView("onRecordResult").size());
    }

    @Test
    public void recordingIntoAFolderThatCannotBeWrittenFails() throws Exception {
        // The parent is a regular file, so the folder cannot exist and opening fails, reported as
        // status 1 with the same path and name.
        String folder = new File(tmp.newFile("not-a-folder"), "voice").getPath();
        Client client = launch().get();
        client.setRecordPath(folder);
        client.reqRecord(true, "a.wav");
        client.reqRecord(false, "a.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("1 " + folder + " a.wav"), gameView("onRecordResult"));
    }
}
