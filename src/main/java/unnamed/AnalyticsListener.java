package unnamed;

import java.util.Map;

/**
 * Called synchronously inside AnalyticsTracker's static lock, so a slow listener delays all
 * tracking.
 */
public interface AnalyticsListener
{
    /**
     * Interface implemented by all classes that listen for AA Events
     *
     *
     * @param eventName name of the tracked event
     * @param eventData name-value pairs associated with the tracked event
     */
    public void onEvent(String eventName, Map<String,Object> eventData);
}
