/*
 * Hands an exception straight to the main thread's uncaught-exception handler, as if nothing had
 * caught it. Then it reads crash.log in the app's data directory and checks that the log holds the
 * exception line and a stack frame from this test.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** An exception nothing catches on the main thread is written to the crash log. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionOnMainThreadIsLogged() throws Exception {
        Thread main = Thread.currentThread();
        // Calling the handler directly, rather than throwing, lets the test go on to read the log.
        main.getUncaughtExceptionHandler().uncaughtException(main, new IllegalStateException("collage lost"));

        File log = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "crash.log");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("java.lang.IllegalStateException: collage lost"));
        // The frame line shows the whole stack trace is written, not just the message.
        assertTrue(text.contains("at unnamed.CrashLogTest.uncaughtExceptionOnMainThreadIsLogged"));
    }
}
