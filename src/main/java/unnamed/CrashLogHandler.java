package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends the stack trace of an uncaught exception to crash.log in the given folder, then hands
 * the exception on to the handler the thread had before.
 */
public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    private static final String FILE_NAME = "crash.log";

    private final String dir;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashLogHandler(String dir) {
        this.dir = dir;
        // Captured at construction from the constructing thread, not from the thread that later
        // crashes.
        this.previous = Thread.currentThread().getUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Opened in append mode, so earlier crashes stay in the file.
        try (PrintWriter writer = new PrintWriter(new FileWriter(dir + "/" + FILE_NAME, true))) {
            writer.println(new Date() + " in thread " + thread.getName() + ":");
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            // nowhere left to report it; the previous handler still gets the exception
        }
        // Passing the exception on keeps the handling that was in place before this one.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
