/*
 * Tests that PushService, once created, picks a reminder from the clock time. At 12:30 it posts
 * the wild boss text, at 19:58 the answer text, and at 18:31 nothing. The 12:30 test also checks
 * that the notification opens Client and is cancelled on destroy. The service posts from its own
 * timer thread, so awaitNotification polls up to 500 × 10 ms = 5 s.
 */
package org.evvenor.ghostlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.duoku.platform.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private static ServiceController<PushService> startAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.MARCH, 2, hour, minute, 10);
        // Sets the device clock before create, so the service starts at this local time.
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        return Robolectric.buildService(PushService.class).create();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification that the service's own timer posts on its first run. */
    private static Notification awaitNotification() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // The service posts under id R.string.notify_id, which is what the test looks up.
            Notification posted = shadowOf(notifications()).getNotification(R.string.notify_id);
            if (posted != null) {
                return posted;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void wildBossReminderAt1230OpensClientAndIsCancelledOnDestroy() throws Exception {
        ServiceController<PushService> service = startAt(12, 30);
        Notification posted = awaitNotification();
        assertNotNull(posted);
        assertEquals(text(R.string.push_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text(R.string.push_content_wildboss), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent shows which activity the notification's tap would open.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Client.class.getName(), opens.getComponent().getClassName());

        service.destroy();
        // Destroying the service must cancel its notification.
        assertNull(shadowOf(notifications()).getNotification(R.string.notify_id));
    }

    @Test
    public void answerReminderAt1958() throws Exception {
        startAt(19, 58);
        Notification posted = awaitNotification();
        assertNotNull(posted);
        assertEquals(text(R.string.push_content_answer), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noReminderOutsideTheSlots() {
        // update is called directly on this thread, so no wait is needed to see that nothing was
        // posted.
        startAt(18, 31).get().update();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
