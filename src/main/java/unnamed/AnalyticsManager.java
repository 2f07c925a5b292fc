package unnamed;

/**
 * Entry point of analytics: choosing a mode starts the batching and upload of events.
 */
public class AnalyticsManager {
    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void setAnalyticsMode(AnalyticsConfig config) {
        AnalyticsJobManager.getInstance().start(config);
    }
}
