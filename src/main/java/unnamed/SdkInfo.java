package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.aviary.android.feather.sdk.IAviaryClientCredentials;

/**
 * SDK-wide facts: the SDK version and the name and version of the app it runs in.
 */
public class SdkInfo {
    private static final String VERSION = "1.0";

    /**
     * Keeps the application context for the SDK, and the client id that the application's
     * credentials give.
     */
    public static void initialize(Context context, IMSEnvironment environment) {
        // Only the application context is kept, so the holder never keeps an activity alive.
        Context application = context.getApplicationContext();
        AppContextHolder.getInstance().setContext(application);
        // When the application lacks those credentials, the client id is left as it was.
        if (application instanceof IAviaryClientCredentials) {
            ClientConfig.getInstance().setClientId(((IAviaryClientCredentials) application).a());
        }
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppName() {
        Context context = AppContextHolder.getInstance().getContext();
        // null before initialize has run.
        return context == null ? null : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // null when the package cannot be found.
            return null;
        }
    }
}
