/*
 * Schedules two messages under the same id, then checks the single alarm left, fires its
 * PendingIntent and reads what MyReceiver posted.
 */
package com.rennotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A local notification scheduled from the game. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void scheduledAlarmPostsTheMessage() throws Exception {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        long before = System.currentTimeMillis();
        activity.ScheduleLocalNotification("Play today", 3600, 7);
        // Same id 7 again, so the later call replaces the first alarm instead of adding one; the
        // count of 1 below depends on it.
        activity.ScheduleLocalNotification("Come back", 3600, 7);

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, a daily repeat.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // The first trigger should be now plus 3600 s, that is 3,600,000 ms, with a minute allowed
        // for the test's own run time.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 3600 * 1000L) < 60 * 1000L);

        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertTrue(shadowOf(alarm.operation).isImmutable());
        alarm.operation.send();
        // The broadcast reaches MyReceiver through the main looper, so the looper has to be idled
        // before the notification exists.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Domino", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
