/*
 * Finds the launcher activity the way the system does, by resolving a MAIN/LAUNCHER intent limited
 * to the app's package. Robolectric then builds and sets up that activity, and the test prints the
 * server address, the screen class and every non-empty shown text. Reading Fixture.SERVER first
 * starts the server before the app makes any request.
 */
package com.dratetia.yaojs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the launcher activity of the manifest, with Robolectric as the
 * host and the app pointed at the stand-in server; then prints what the screen shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + Fixture.SERVER.baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The intent names the resolved component so the activity receives its launch intent;
        // setup drives it through create, start and resume.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name)).setup().get();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : Fixture.shownTexts()) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }
}
