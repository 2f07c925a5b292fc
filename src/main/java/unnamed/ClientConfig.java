/*
 * Keeps the client id the SDK sets. It reads the device's Android id from system settings through
 * the shared application context.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The client id the SDK was set up with, and this device's id.
 */
public class ClientConfig {
    private static final ClientConfig instance = new ClientConfig();

    private String clientId;

    public static ClientConfig getInstance() {
        return instance;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Package-private, so only classes in this package can set it.
     */
    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        Context context = AppContextHolder.getInstance().getContext();
        // Null until AppContextHolder has a context; after that, the ANDROID_ID value from secure
        // settings.
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
