/*
 * Checks the app's start-up from the launcher: the Application and its process-wide setup, the
 * splash screen, and the hand-off to StartActivity.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Application;
import android.content.Intent;

import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContextHolder;
import unnamed.CrashLogHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app the way Android does, from the manifest's
 * launcher activity, and saves a picture of each screen it shows under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's Application class; by now its start-up must have
        // installed CrashLogHandler on this thread and stored itself in AppContextHolder.
        assertTrue(app instanceof PreferenceManager);
        assertTrue(Thread.currentThread().getUncaughtExceptionHandler() instanceof CrashLogHandler);
        assertSame(app, AppContextHolder.getInstance().getContext());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TestSupport.screenshot(splash, "1-splash");
        assertEquals(app.getPackageName(), PreferenceManager.getStoredPackageName());

        // One-element array so the lambda can hand the intent out.
        final Intent[] next = new Intent[1];
        // Robolectric records started activities instead of launching them, so the splash's next
        // screen is read from the application's queue once it appears.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(StartActivity.class.getName(), next[0].getComponent().getClassName());
        TestSupport.idleUntil(splash::isFinishing, 1000);

        // Started by hand from the recorded intent, as the system would start it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next[0]).setup().get();
        TestSupport.screenshot(start, "2-start");
    }
}
