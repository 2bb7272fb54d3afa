/*
 * Sends ACTION_TIME_TICK broadcasts to the app and checks that a tick leaves the stored job_code
 * and setting_time alone while setting_time is from today. Once setting_time holds an earlier day,
 * the tick clears both and broadcasts com.yjs.action.time with isSetting_time set to "1". tick()
 * idles the main looper so the receiver has run before anything is checked.
 */
package com.dratetia.yaojs.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dratetia.yaojs.utils.Remember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateTimeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The broadcast is queued; idling the looper delivers it before the assertions.
     */
    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTickOnANewDayClearsTheSettingAndAnnouncesIt() {
        Remember.putString("job_code", "J01");
        // Today in the yyyy-MM-dd,HH:mm form the receiver compares against, so this tick must
        // change nothing.
        Remember.putString("setting_time", new SimpleDateFormat("yyyy-MM-dd,HH:mm").format(new Date()));
        tick();
        assertEquals("J01", Remember.getString("job_code", ""));

        Remember.putString("setting_time", "2020-01-01,08:30");
        tick();
        // The default "x" shows the values were stored as empty strings rather than removed.
        assertEquals("", Remember.getString("job_code", "x"));
        assertEquals("", Remember.getString("setting_time", "x"));
        // The announcement is the last broadcast sent, after the two ticks.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.yjs.action.time", sent.getAction());
        assertEquals("1", sent.getStringExtra("isSetting_time"));
    }
}
