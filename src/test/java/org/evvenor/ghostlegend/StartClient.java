package org.evvenor.ghostlegend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: launches Client as Android's launcher does, creates the service that it
 * starts, runs the main looper past the 4000 ms welcome and prints which layout is up before and
 * after. Client is never destroyed: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class StartClient {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity client = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        printContent("before 4000 ms", client);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        printContent("after 4000 ms", client);
    }

    private static void printContent(String when, Activity activity) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder layout = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                layout.append(i == 0 ? " [" : ", ").append(group.getChildAt(i).getClass().getSimpleName());
            }
            layout.append(group.getChildCount() > 0 ? "]" : "");
        }
        System.out.println("Layout up " + when + ": " + layout);
    }
}
