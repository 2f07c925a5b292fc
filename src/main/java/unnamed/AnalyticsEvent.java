package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/***********************************************************************
 *
 * This is the base class for events
 *
 * Creates default info for each event including client info (client id, device guid) and
 * source info (source OS, source device, source name)
 *
 * Must be extended for each specific event to include details of the event.  After completing
 * all setters on the extended class, call submit() to record the end time and have the event
 * queued by the AnalyticsJobManager.
 *
 ************************************************************************/


public abstract class AnalyticsEvent
{

    /**
     * Five placeholders filled in order by toString(): event guid, end timestamp, client id, user
     * guid, then the joined eventParam lines. Guid, client id and user guid are only set by
     * submit(), so formatting earlier prints "null" for them.
     */
    static private String eventTemplate = "\t<HostedServicesEvent>\n" +
            "\t\t<eventGuid>%s</eventGuid>\n" +
            "\t\t<eventDts>%s</eventDts>\n" +
            "\t\t<eventCode>CCSDK_SERVICE</eventCode>\n" +
            "\t\t<eventSubCode>NULL_SUB_CODE</eventSubCode>\n" +
            "\t\t<eventSource>%s</eventSource>\n" +
            "\t\t<userGuid>%s</userGuid>\n" +
            "\t\t<eventParamData>\n%s\n" +
            "\t\t</eventParamData>\n" +
            "\t</HostedServicesEvent>";

    /**
     * Name and value are both XML-escaped before they fill this template.
     */
    static private String paramTemplate = "\t\t\t<eventParam name=\"%s\">%s</eventParam>";

    /**
     * Every value is cast to String in toString(), so a subclass must store only String values or
     * a ClassCastException is thrown there.
     */
    protected Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Constructor
     *
     * Sets the default properties that are needed for any event
     *
     * @param
     * eventType - String to identify the event
     */
    public AnalyticsEvent(String eventType) {
        
        // Both keys are set on construction, so the map is never empty and toString() always emits
        // at least these two params.
        this.params.put("event.type", eventType);
        this.params.put("event.dts_start", DeviceInfo.getCurrentTimestamp());
        
    }


    /**
     * toString interface for converting object to a string (XML)
     */
    @Override
    public String toString()
    {
        StringBuilder  eventParams = new StringBuilder("");

        // build parameter string
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pairs = it.next();
            // HashMap iteration gives no fixed order, so param order in the XML can differ between
            // events. A null value becomes the text "null" through String.format.
            eventParams.append(String.format(paramTemplate, escapeXml(pairs.getKey()), escapeXml((String)pairs.getValue())));
        }

        // build entire event string from params and template
        // eventDts carries the end timestamp, not the start, so submit() must run before this
        // value means anything.
        return String.format(eventTemplate, params.get("event.guid"), params.get("event.dts_end"), params.get("source.client_id"), params.get("event.user_guid"), eventParams.toString());

    }

    /**
     * Returns null for null input. Characters above 126 become numeric references, so 'é' (233) is
     * written as "&#233;". Control characters below 32 pass through unchanged.
     */
    private String escapeXml(String str)
    {
        String ret = null;

        if (str != null) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                switch (ch) {
                    case '<':
                        buffer.append( "&lt;" );
                        break;
                    case '>':
                        buffer.append( "&gt;" );
                        break;
                    case '&':
                        buffer.append( "&amp;" );
                        break;
                    case '"':
                        buffer.append( "&quot;" );
                        break;
                    case '\'':
                        buffer.append( "&apos;" );
                        break;
                    default:
                        // replace non-ascii chars, a surrogate pair as its one code point
                        if (ch > 126) {
                            int codePoint = str.codePointAt(i);
                            buffer.append( "&#" + codePoint + ";" );
                            i += Character.charCount(codePoint) - 1;
                        } else
                            buffer.append( ch );
                        break;
                }
            }
            ret = buffer.toString();
        }

        return ret;
    }

    /**
     * Record the ending of the event and call JobManager to have it queued.
     */
    public void submit() {

        // The end time is recorded first so the span excludes the lookups below. addClientInfo
        // must run before toString() because it supplies the guid, client id and user guid the
        // template needs.
        this.params.put("event.dts_end", DeviceInfo.getCurrentTimestamp());

        // add common info
        this.addClientInfo();
        this.addSourceInfo();

        // Only the rendered XML string is queued, so later setter calls on this object do not
        // reach the upload. Calling submit() again queues a second copy with a new guid.
        AnalyticsJobManager.getInstance().queueEvent(this.toString());

    }



    /**
     * Set the error code for the event.   Not all events need error codes, so do not call ths if
     * there is no error to report.
     *
     * @param value - the error code value
     */
    public void setErrorCode(String value) {
        this.params.put("event.error_code", value);
    }


    /**
     * Set the api name, version and the encapsulating service for the event
     *
     * @param pMyService - the name of the service (i.e. assets, cpsid, directory)
     * @param pMyApiName - name of the method (i.e. AdobeAssetCopyAsset)
     * @param pApiVersion - version of the api
     */
    public void setApiInfo(String pMyService, String pMyApiName, String pApiVersion) {
        this.params.put("env.svc.name", pMyService);
        this.params.put("env.api.version", pApiVersion);
        this.params.put("env.api.name", pMyApiName);
    }


    /**
     * Set info about the source of the event (application, platform, device and OS version)
     */
    private void addSourceInfo() {

        Context myApplication = AppContextHolder.getInstance().getContext();
        PackageManager packageManager = myApplication.getPackageManager();

        // A missing package version falls back to "", so the param is always present.
        this.params.put("source.name", myApplication.getApplicationInfo().loadLabel(packageManager).toString());
        try {
            this.params.put("source.version", packageManager.getPackageInfo(myApplication.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            this.params.put("source.version", "");
        }
        this.params.put("source.platform", "Android");
        this.params.put("source.device", DeviceInfo.getDeviceName());
        this.params.put("source.os_version", (android.os.Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : ""));
        this.params.put("source.app_store_id", myApplication.getPackageName());
    }


    /**
     * Add client info to the event before queueing
     */
    private void addClientInfo() {

        UserProfile profile = SessionManager.getInstance().getUserProfile();
        ClientConfig config = ClientConfig.getInstance();

        // Use the default user guid if one is not set
        if(this.params.get("event.user_guid") == null) {
            String memberId = (profile != null ? profile.getUserId() : null);

            if (memberId != null) {
                this.params.put("event.user_guid", memberId);
            } else {
                this.params.put("event.user_guid", "");
            }
        }

        // A fresh guid is made on every call, so each submit gets a distinct eventGuid.
        this.params.put("event.guid", UUID.randomUUID().toString().toUpperCase());
        if (config != null) {
            String clientId = "";
            if (config.getClientId() != null) {
                clientId = config.getClientId();
            }

            this.params.put("source.client_id", clientId);

            String deviceGuid = "";
            if (config.getDeviceId() != null) {
                deviceGuid = config.getDeviceId();
            }
            this.params.put("event.device_guid", deviceGuid);
        } else {
            this.params.put("source.client_id", "");
            this.params.put("event.device_guid", "");
        }

        this.params.put("event.language", Resources.getSystem().getConfiguration().locale.getDisplayLanguage());
        // isOnline() true maps to "online".
        this.params.put("event.offline", NetworkStatus.getInstance().isOnline() ? "online" : "offline");

        this.params.put("event.category", "CSDK");
        this.params.put("env.fw.name", "AdobeCreativeSDK");
        this.params.put("env.fw.version", SdkInfo.getVersion());
    }
    
}
