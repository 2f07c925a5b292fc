/*
 * Uploads analytics event batches over HTTP to the address of the configured mode. configure
 * stores the mode on the single shared instance, and uploadEvents must be called after it because
 * it reads the address from that mode on every call.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends event batches to the analytics address of the configured mode.
 */
public class AnalyticsUploader {
    private static final AnalyticsUploader instance = new AnalyticsUploader();

    /**
     * volatile so a mode set on one thread is seen by uploads running on another.
     */
    private volatile AnalyticsConfig config;

    public static AnalyticsUploader getInstance() {
        return instance;
    }

    public void configure(AnalyticsConfig config) {
        this.config = config;
    }

    /**
     * POSTs the batch XML; returns the status, or null when the address can't be reached.
     */
    public HttpResponse uploadEvents(String xml) {
        HttpURLConnection connection = null;
        try {
            // A malformed address or a failed connection throws an IOException subclass and ends
            // in the null return.
            connection = (HttpURLConnection) new URL(config.getUploadUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            try (OutputStream body = connection.getOutputStream()) {
                body.write(xml.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the reply, and any status, including an error such as 500,
            // is returned as a response rather than null.
            return new HttpResponse(connection.getResponseCode());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure, releasing the connection either way.
                connection.disconnect();
            }
        }
    }
}
