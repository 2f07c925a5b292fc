package unnamed;

/**
 * Job that uploads a batch of analytics events.
 */
public class EventUploadRequest extends RetryableTask {


    /// The XML text for the request body
    private String eventXml = null;

    // status code from latest request
    int statusCode = 0;

    // attempts to call
    int attemptCount = 0;

    /**
     * Each request carries one already-formatted eventList document.
     */
    public EventUploadRequest(String xml) {

        // The job is built with a network requirement.
        super(new RequestBuilder(1).requireNetwork().build());
        eventXml = xml;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void execute() {

        // Counted before the upload, so the first call makes attemptCount 1.
        attemptCount++;

        // Upload the events and remember the response status
        HttpResponse res = AnalyticsUploader.getInstance().uploadEvents(eventXml);
        // A null response leaves statusCode from the previous attempt, or 0 on the first.
        if (res != null) {
            statusCode = res.getStatusCode();
        }


    }

    /**
     * EventUploadRequest is only retried if there is a 404, for at most 3 attempts.
     *
      * @param res - the throwable that may be retried
     * @return boolean should we try again or not
     */
    @Override
    protected boolean shouldRetry(Throwable res) {
        // The throwable is ignored and only the last HTTP status decides. Attempts 1 and 2 may
        // retry on 404, so at most 3 uploads happen.
        if (statusCode == 404 && attemptCount < 3) {
            return true;
        }

        return false;
    }

    @Override
    protected void cleanup() {

    }
}
