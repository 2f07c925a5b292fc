/*
 * Checks analytics against an HttpServer on loopback port 8089, started once per class. The server
 * puts each request body on a queue, and the test thread waits on that queue with time limits.
 * Each reply uses the status the test last set, reset to 200 before every test. The tests cover
 * batched XML uploads of submitted events, retries of a single upload request, XML escaping of
 * event parameters, and delivery to registered listeners.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Events are batched and uploaded to the analytics address of res/values, which points
 * at port 8089 on this machine; a server of the test's own listens there.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Shared by every test in the class and stopped after all of them.
     */
    private static HttpServer server;
    /**
     * Hands request bodies from the server's threads to the test thread; it is cleared before each
     * test, so polls only see that test's uploads.
     */
    private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread writes it and the server's threads read it when they reply.
     */
    private static volatile int status;

    @BeforeClass
    public static void startServer() throws Exception {
        // Bound to loopback only; a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                received.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void clear() {
        received.clear();
        status = 200;
    }

    /**
     * Lets tests put parameters into AnalyticsEvent's params map, which the class offers no public
     * setter for.
     */
    static class PhotoSavedEvent extends AnalyticsEvent {
        PhotoSavedEvent(String type) {
            super(type);
        }

        void set(String name, String value) {
            params.put(name, value);
        }
    }

    @Test
    public void twoSubmittedEventsReachTheServerAsOneBatch() throws Exception {
        PhotoSavedEvent first = new PhotoSavedEvent("collage.saved");
        first.set("layout", "two1");
        PhotoSavedEvent second = new PhotoSavedEvent("poster.saved");
        second.set("stickers", "2");
        // Holding the queue's lock keeps a flush from falling between the two.
        synchronized (AnalyticsJobManager.getInstance()) {
            first.submit();
            second.submit();
        }

        // The job manager flushes 5 s after the application starts, then every 10 s.
        String batch = received.poll(20, TimeUnit.SECONDS);
        // A 20 s wait covers the first flush at 5 s and one 10 s period after it.
        assertNotNull("no batch uploaded", batch);
        assertTrue(batch.contains("<eventList>"));
        assertTrue(batch.contains("<eventParam name=\"event.type\">collage.saved</eventParam>"));
        assertTrue(batch.contains("<eventParam name=\"layout\">two1</eventParam>"));
        assertTrue(batch.contains("<eventParam name=\"event.type\">poster.saved</eventParam>"));
        assertTrue(batch.contains("<eventParam name=\"stickers\">2</eventParam>"));
        // Counting opening tags by split: two events give three pieces, and 3 - 1 = 2.
        assertEquals(2, batch.split("<HostedServicesEvent>").length - 1);
    }

    /** EventUploadRequest's rule: a 404 is tried again, three uploads at most; other answers once. */
    @Test
    public void notFoundIsTriedThreeTimesAndOtherAnswersOnce() throws Exception {
        // The upload request goes straight into a JobManager built here, without event submission
        // or batching.
        JobManager jobs = new JobManager(RuntimeEnvironment.getApplication(), "test");
        status = 404;
        jobs.addJob(new EventUploadRequest("<eventList/>"));
        // A 404 reply must bring exactly three attempts: each must arrive within 5 s, and no
        // fourth may arrive within 1 s.
        for (int i = 0; i < 3; i++) {
            assertNotNull(received.poll(5, TimeUnit.SECONDS));
        }
        assertNull(received.poll(1, TimeUnit.SECONDS));

        // A 500 reply must bring one attempt and no retry.
        status = 500;
        jobs.addJob(new EventUploadRequest("<eventList/>"));
        assertNotNull(received.poll(5, TimeUnit.SECONDS));
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void eventXmlEscapesNamesAndValues() {
        PhotoSavedEvent event = new PhotoSavedEvent("t");
        // Expected escapes: < > & in the name become entities, é (U+00E9) becomes &#233;, and the
        // quotes become &quot; and &apos;.
        event.set("a<b&c>", "\u00e9\"'");
        assertTrue(event.toString().contains("<eventParam name=\"a&lt;b&amp;c&gt;\">&#233;&quot;&apos;</eventParam>"));
    }

    @Test
    public void trackedEventReachesARegisteredListener() {
        // An array, so the lambda can store what it heard.
        final Object[] heard = new Object[2];
        AnalyticsListenerRegistry.getInstance().addListener(RuntimeEnvironment.getApplication(), (name, data) -> {
            heard[0] = name;
            heard[1] = data;
        });
        Map<String, Object> params = new HashMap<>();
        params.put("layout", "two1");
        AnalyticsTracker.trackEvent("Collage Saved", params);

        assertEquals("Collage Saved", heard[0]);
        // The listener gets the caller's own map, and the tracker adds env.com.name and the
        // profile id into it while keeping "layout".
        assertSame(params, heard[1]);
        assertEquals("two1", params.get("layout"));
        assertEquals("ASSET Component", params.get("env.com.name"));
        assertEquals("Unknown", params.get("adb.user.profile.profileId"));
    }
}
