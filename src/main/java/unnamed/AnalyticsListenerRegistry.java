/*
 * Keeps one AnalyticsListener per Context in a process-wide singleton and forwards each tracked
 * event name and parameter map to every registered listener. Registering again with the same
 * Context replaces the listener stored for it.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsListenerRegistry
{

    private static volatile AnalyticsListenerRegistry instance = null;

    // map to hold the listeners
    private Map<Context, AnalyticsListener> listeners =  new HashMap<Context, AnalyticsListener>();

    /**
     * Singleton accessor with double-check locking scheme.
     * @return  AnalyticsListenerRegistry instance
     */
    public static AnalyticsListenerRegistry getInstance() {

        // The volatile field lets this unlocked check see a fully built instance, and the second
        // check inside the lock stops two threads that both saw null from creating two registries.
        if (instance == null) {
            synchronized(AnalyticsListenerRegistry.class) {
                if (instance == null) {
                    instance = new AnalyticsListenerRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * Flag if any listeners on the event
     *
     * @return boolean
     */
    public Boolean hasListeners() {
        if (this.listeners.size() == 0) {
            return false;
        }

        return true;
    }

    public void addListener(Context context, AnalyticsListener listener) {
        this.listeners.put(context, listener);
    }

    void notifyListeners(String eventName, Map<String, Object> params)
    {
        if ( this.hasListeners() == true) {
            for ( Context context : listeners.keySet() ) {

                // notify the delegate
                listeners.get(context).onEvent(eventName, params);
            }
        }

    }
}
