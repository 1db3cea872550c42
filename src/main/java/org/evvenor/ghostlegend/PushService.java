/*
 * Background service that posts timed reminder notifications. onCreate sets up the notification
 * manager and starts a Timer that runs a NotifyWork task right away and then every minute.
 * update() compares the current hour and minute with three fixed times and posts a notification
 * that opens Client. Every notification shares one id, so a newer one replaces an older one, and
 * onDestroy cancels both the timer and that notification.
 */
package org.evvenor.ghostlegend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.duoku.platform.R;

import java.util.Timer;

public class PushService extends Service
{
    /**
     * Set in onCreate and returned by getContext, so other code can reach the running instance.
     */
    private static PushService sContext = null;
    private NotificationManager m_NM;
    private Timer m_timer;

    public static PushService getContext()
    {
        return sContext;
    }

    public void update()
    {

        Time t = new Time();
        t.setToNow();
        int minute = t.minute;
        int hour = t.hour;

        // Matches exact clock minutes: 19:58 posts the answer reminder, while 12:30 and 18:30 post
        // the wild-boss reminder. A check that misses the minute posts nothing for that slot.
        if (hour == 19)
        {
            if (minute == 58)
            {
                showNotification(R.string.push_content_answer,
                        this.getText(R.string.push_content_answer));
            }
        }
        else if (hour == 12)
        {
            if (minute == 30)
            {
                showNotification(R.string.push_content_wildboss,
                        this.getText(R.string.push_content_wildboss));
            }
        }
        else if (hour == 18)
        {
            if (minute == 30)
            {
                showNotification(R.string.push_content_wildboss,
                        this.getText(R.string.push_content_wildboss));
            }
        }

    }

    private void showNotification(int what, CharSequence text)
    {
        Log.e("pushservice", "ShowNotification:" + text);
        // The resource id passed as what doubles as the request code, so the two reminder kinds
        // get separate PendingIntents, and both open Client.
        PendingIntent cintent = PendingIntent.getActivity(this, what,
                new Intent(this, Client.class), 0);
        Notification notification = new Notification(R.drawable.icon, text,
                System.currentTimeMillis());
        notification.setLatestEventInfo(this, getText(R.string.push_title),
                text, cintent);
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Every notification uses the same id, so a new one replaces any that is still showing;
        // FLAG_AUTO_CANCEL removes it when tapped.
        m_NM.notify(NOTIFICATION, notification);

    }

    private int NOTIFICATION = R.string.notify_id;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service can be started but not bound.
        return null;
    }

    private void initScheduler()
    {
        // 每分钟检查一次推送时间
        m_timer = new Timer();
        // The first check runs immediately, then every 60000 ms on the Timer's own thread, until
        // onDestroy cancels it.
        m_timer.schedule(new NotifyWork(), 0, 60 * 1000);
    }

    @Override
    public void onCreate()
    {
        // m_NM is assigned before initScheduler because the first check runs at once and may need
        // to post.
        m_NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.e("PushService", "onCreate");
        super.onCreate();
        sContext = this;
        initScheduler();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        Log.e("PushService", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.e("PushService", "onDestroy");
        super.onDestroy();

        // Cancelling the timer stops further checks, and the shared notification id is then
        // cleared from the status bar.
        m_timer.cancel();
        m_NM.cancel(NOTIFICATION);
    }
}
