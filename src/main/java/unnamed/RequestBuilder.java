package unnamed;

/**
 * Builds the run conditions of a job for JobManager.
 */
public class RequestBuilder {
    /**
     * Off unless requireNetwork is called; after that, JobManager waits for a connection before
     * each try.
     */
    private boolean requiresNetwork;

    /**
     * JobManager runs its jobs in the order they come, so the priority orders nothing.
     */
    public RequestBuilder(int priority) {
    }

    public RequestBuilder requireNetwork() {
        requiresNetwork = true;
        return this;
    }

    public Params build() {
        return new Params(requiresNetwork);
    }

    public static class Params {
        final boolean requiresNetwork;

        Params(boolean requiresNetwork) {
            this.requiresNetwork = requiresNetwork;
        }
    }
}
