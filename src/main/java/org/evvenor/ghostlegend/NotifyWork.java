package org.evvenor.ghostlegend;

import java.util.TimerTask;

/**
 * PushService's timer task: each run checks the clock through the running service.
 */
public class NotifyWork extends TimerTask {
    @Override
    public void run() {
        PushService.getContext().update();
    }
}
