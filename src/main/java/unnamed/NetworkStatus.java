/*
 * Reports whether the active network is connected, using the context AppContextHolder holds; no
 * context, no ConnectivityManager or no active network all count as offline.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network now.
 */
public class NetworkStatus {
    private static final NetworkStatus instance = new NetworkStatus();

    public static NetworkStatus getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        Context context = AppContextHolder.getInstance().getContext();
        // Without a stored context the device reads as offline, so network jobs in JobManager keep
        // waiting.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
