/*
 * Builds analytics parameter maps and hands them to the listener registry. trackAuthEvent fills
 * the action, member id and times, then calls trackEvent, which stamps the event name and
 * component. addCommonFields then adds user, client, device, language, IP, SDK and auth status,
 * and addSourceFields adds app and device info before listeners are notified. The caller's map is
 * changed in place, and every method is static synchronized, so calls run one at a time on the
 * class.
 */
package unnamed;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AnalyticsTracker
{

    /**
     * Event time tracking using TimeRange
     *
     * @param params
     * @param eventTimes
     */
    public static synchronized void putEventTimes(Map<String, Object> params, TimeRange eventTimes)
    {
        // The start is stored as returned, and the end key is added only when the range has an
        // end, so an unfinished range yields an event with a start time only.
        params.put("adb.event.dts_start", eventTimes.getStart());

        // set the end
        if (eventTimes.getEnd() != null) {
            params.put("adb.event.dts_end", eventTimes.getEnd());
        }
    }

    /**
     * Specialized track method for Auth events
     *
     * @param stepName
     * @param memberId
     * @param eventTimes
     */
    public static synchronized void trackAuthEvent(String stepName, String memberId, TimeRange eventTimes)
    {

        Map<String,Object> params = new HashMap<String,Object>();

        // add in the custom member data passed in
        if (memberId != null) {
            // When memberId is null the key stays unset, so addCommonFields later fills it from
            // the session profile or with "Unknown".
            params.put("adb.user.profile.profileId" , memberId);
        }

        // add key-value pair for the event action
        params.put("adb.event.eventInfo.eventAction", stepName);

        //add start/stop date times
        AnalyticsTracker.putEventTimes(params, eventTimes);

        AnalyticsTracker.trackEvent("Auth Step", params);
    }


    /**
     * Tracks an event and notifies the AnalyticsListener
     * @param eventName
     * @param params
     */
    public static synchronized void trackEvent(String eventName, Map<String,Object> params)
    {

        params.put("adb.event.eventInfo.eventName", eventName);

        // add source specific information
        if (eventName.equals("Auth Step") || eventName.equals("Registration Step")) {
            // Only the two step event names count as authentication, and any other name is tagged
            // as an asset event; eventName must not be null, since equals is called on it.
            params.put("env.com.name", "AUTH Component");
        } else {
            params.put("env.com.name", "ASSET Component");
        }
        params.put("env.com.version", SdkInfo.getVersion());

        // add client specific information
        addCommonFields(params);

        // notify the AA listeners
        AnalyticsListenerRegistry.getInstance().notifyListeners(eventName, params);
    }

    static synchronized void addSourceFields(Map<String,Object> params) {

        params.put("adb.source.name", SdkInfo.getAppName() != null ? SdkInfo.getAppName() : "Unknown" );
        params.put("adb.source.version", SdkInfo.getAppVersion() != null ? SdkInfo.getAppVersion() : "Unknown");
        params.put("adb.source.platform", "Android");
        params.put("adb.source.device", DeviceInfo.getDeviceModel());
        params.put("adb.source.os_version", (android.os.Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : "Unknown"));
    }

    /**
     * Add client info to the event before queueing
     */
    static synchronized void addCommonFields(Map<String,Object> params) {

        SessionManager sessionManager = SessionManager.getInstance();
        UserProfile profile = sessionManager.getUserProfile();
        ClientConfig config = ClientConfig.getInstance();

        // Use the default user guid if one is not set
        if(params.get("adb.user.profile.profileId") == null) {
            // A profile id the caller already put in the map is kept; otherwise the signed-in
            // profile's id is used, or "Unknown" when there is no profile or it has no id.
            String profileId= (profile != null ? profile.getUserId() : null);

            if (profileId != null) {
                params.put("adb.user.profile.profileId", profileId);
            } else {
                params.put("adb.user.profile.profileId", "Unknown");
            }
        }

        params.put("adb.event.guid", UUID.randomUUID().toString().toUpperCase());

        if (config != null) {
            params.put("adb.user.profile.attributes.clientId", config.getClientId() != null ? config.getClientId() : "Unknown");

            params.put("adb.event.device_guid", config.getDeviceId() != null ? config.getDeviceId() : "Unknown");
        } else {
            params.put("adb.user.profile.attributes.clientId", "Unknown");
            params.put("adb.event.device_guid", "Unknown");
        }

        params.put("adb.event.language", Resources.getSystem().getConfiguration().locale.getDisplayLanguage());


        String ipAddress = DeviceInfo.getIpAddress();
        if (ipAddress != null) {
            params.put("adb.event.ip", ipAddress);
        } else {
            params.put("adb.event.ip", "Unknown");
        }

        // A caller value such as "X" becomes "X|Creative SDK Android", and passing the same map
        // through again appends the suffix once more.
        if (params.get("adb.page.pageInfo.SDKsUtilized") == null) {
            params.put("adb.page.pageInfo.SDKsUtilized", "Creative SDK Android");
        } else {
            // if the value was already set by the caller, append it
            params.put("adb.page.pageInfo.SDKsUtilized", params.get("adb.page.pageInfo.SDKsUtilized") + "|Creative SDK Android");
        }

        // track Auth Status
        Boolean isLoggedIn = sessionManager != null && sessionManager.isLoggedIn();
        Boolean networkStatus = NetworkStatus.getInstance().isOnline();

        // The login and network flags pick one of four labels, for example logged in while offline
        // gives "Logged In : Offline", so this "Unknown" start value is always overwritten.
        String authStatus = "Unknown";
        if (isLoggedIn) {
            if (networkStatus) {
                authStatus = "Logged In : Online";
            } else {
                authStatus = "Logged In : Offline";
            }
        } else {
            if (networkStatus) {
                authStatus = "Logged Out : Online";
            } else {
                authStatus = "Logged Out : Offline";
            }
        }
        params.put("adb.user.profile.attributes.authStatus", authStatus);

        // Source fields are added last, so they overwrite any adb.source keys of the same name
        // that the caller put in the map.
        AnalyticsTracker.addSourceFields(params);
    }
}
