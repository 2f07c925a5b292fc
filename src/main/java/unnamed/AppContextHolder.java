package unnamed;

import android.content.Context;

/**
 * Holds the application context for the SDK classes that have no context of their own.
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Package-private, so only this package can set it; until then getContext returns null.
     */
    void setContext(Context context) {
        this.context = context;
    }
}
