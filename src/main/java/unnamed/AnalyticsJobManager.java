package unnamed;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AnalyticsJobManager
 *
 * This is the class that manages the queuing of events.  This integration bundles multiple events
 * together per request.  This class will retain incoming events and submit them in batches
 * every 10 seconds, starting 5 seconds after start() is called.
 */
public class AnalyticsJobManager {

	private static AnalyticsJobManager instance = null;

    /**
     * The events are concatenated with no separator between them inside eventList.
     */
    private static String xmlTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<eventList>\n" +
            "%s\n" +
            "</eventList>";

    // job manager that runs the upload jobs
    private JobManager jobManager = null;

    // pending events that have not yet been flushed (held in-memory)
    private ArrayList<String> pendingEvents = null;

    /**
     * Timer task used for flushing events.
     */
    private TimerTask flushTask = null;
    private Timer flushTimer = null;        // in-memory timer, ok given client-side

    /**
     * Singleton accessor.
     *
     * @return instance of the analytics job manager
     */
    synchronized public static AnalyticsJobManager getInstance() {

        if (instance == null) {
            instance = new AnalyticsJobManager();
        }
        return instance;
    }

    /**
     * Constructor, creates the job manager used for uploading events.
     */
    private AnalyticsJobManager() {

        jobManager = new JobManager(AppContextHolder.getInstance().getContext(), "AnalyticsJobManager");

    }

    /**
     * Calling start again cancels the Timer of the call before, so only the new one flushes.
     */
    public void start(AnalyticsConfig config) {
        AnalyticsUploader.getInstance().configure(config);

        if (flushTimer != null) {
            flushTimer.cancel();
        }
        flushTimer = new Timer(); // recreate the timer
        createFlushTask();

        // First flush after 5000 ms, then every 10000 ms on the timer thread.
        flushTimer.schedule(flushTask,
                5 * 1000L,
                10 * 1000
        );
    }

    private void createFlushTask() {

        flushTask = new TimerTask() {
            @Override
            public void run() {

                flushEvents();
            }
        };
    }


    /**
     * Adds the event to the queue.  If queue is full, the oldest event is removed before it's added to the queue.
     *
     * @param event to queue
     */
    synchronized public void queueEvent(String event) {

        if (this.pendingEvents == null) {
            this.pendingEvents = new ArrayList<String>();
        }

        // if max has been reached, remove the oldest (first item added)
        if (this.pendingEvents.size() >= 50) {
            this.pendingEvents.remove(0);
        }

        this.pendingEvents.add(event);
    }

    /**
     * Flushes all events from queue to Jobs to have them submitted
     */
    synchronized private void flushEvents() {

        // if there is no data, exit out
        if (this.pendingEvents == null) return;

        StringBuilder events = new StringBuilder();

        for (String event : this.pendingEvents) {
            events.append(event);
        }

        // build final packet filling in the template
        String data = String.format(xmlTemplate, events.toString());

        jobManager.addJob(new EventUploadRequest(data));

        // reset the pending events
        this.pendingEvents = null;
    }

}
