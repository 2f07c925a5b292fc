/*
 * Runs RetryableTask jobs one after another on a single daemon thread, in the order addJob
 * receives them. Each job is prepared once, then executed while shouldRetry answers true; a
 * throwable from execute goes to shouldRetry instead of escaping, and cleanup follows whatever
 * ends the loop.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs one at a time on a background thread of its own. A job that requires the network
 * waits while the device is offline.
 */
public class JobManager {
    private static final long OFFLINE_WAIT_MS = 1000;

    private final ExecutorService executor;

    public JobManager(Context context, final String name) {
        // Daemon, so a queued or waiting job does not keep the process alive.
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void addJob(final RetryableTask task) {
        executor.execute(() -> run(task));
    }

    private void run(RetryableTask task) {
        // Before the try, so cleanup runs only once prepare has returned.
        task.prepare();
        try {
            boolean again = true;
            while (again) {
                // Checked before every attempt, retries included; an interrupt during the sleep
                // ends the job.
                while (task.params.requiresNetwork && !NetworkStatus.getInstance().isOnline()) {
                    Thread.sleep(OFFLINE_WAIT_MS);
                }
                Throwable thrown = null;
                try {
                    task.execute();
                } catch (Throwable t) {
                    thrown = t;
                }
                again = task.shouldRetry(thrown);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            task.cleanup();
        }
    }
}
