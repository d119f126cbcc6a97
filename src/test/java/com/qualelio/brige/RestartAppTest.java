/*
 * Checks that BrigeCenter.restartApp, once a GameActivity is set up, leaves an RTC alarm whose
 * pending intent opens LauncherActivity as a launcher entry in a new top task, finishes the game
 * and kills the current process, all read back from Robolectric's shadows.
 */
package com.qualelio.brige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/** restartApp schedules the launcher, finishes the game and ends the process (recorded by Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class RestartAppTest {

    @Test
    public void schedulesTheLaunchIntentFinishesAndEndsTheProcess() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Clearing the killed-process record first means the final wasKilled check can only pass
        // because of this restartApp call, not because of an earlier test in the same JVM.
        ShadowProcess.clearKilledProcesses();

        BrigeCenter.getInstance().restartApp();

        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Masking the flags limits the check to these two bits, so any other flags set on the
        // intent do not fail it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                launch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
