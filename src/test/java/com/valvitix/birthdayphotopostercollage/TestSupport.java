package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting on the main looper and screenshots, shared by the tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for background work that posts back. */
    static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Measured on the wall clock, so time spent in idle() counts toward the timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper runs before each check, so results posted by the background work can meet
            // the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail() throws, which ends the loop.
                fail("timed out waiting");
            }
            // The pause gives the background thread time between checks.
            Thread.sleep(20);
        }
    }

    /** Writes a w x h picture of one colour, as a photo on the device. */
    static File writePng(File file, int w, int h, int color) throws IOException {
        // Parent folders, such as external storage, may not exist yet in a fresh test run.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value. The bytes are PNG whatever the file's name says.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Draws the activity's window into target/screens/NAME.png and says which screen shows. */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Before the window is laid out its size is 0, and createBitmap throws on a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + ": " + file.getPath());
        return file;
    }
}
