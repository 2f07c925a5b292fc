package unnamed;

/**
 * A job for JobManager: prepare once, execute until shouldRetry says no, then cleanup.
 */
public abstract class RetryableTask {
    final RequestBuilder.Params params;

    protected RetryableTask(RequestBuilder.Params params) {
        this.params = params;
    }

    public abstract void prepare();

    public abstract void execute();

    /**
     * Asked after each run, with what it threw, or null when it threw nothing.
     */
    protected abstract boolean shouldRetry(Throwable throwable);

    /**
     * Runs after the last try, or when the wait is interrupted, but not if prepare throws.
     */
    protected abstract void cleanup();
}
