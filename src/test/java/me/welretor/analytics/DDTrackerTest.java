/*
 * Tests the analytics tracker end to end. Metrics are stored as files in a Welretor folder of the
 * cache directory and uploaded in batches to the sample server. The cases cover session metrics on
 * start and stop, a batch held until the thirtieth metric, retrying after the server was
 * unreachable, dropping a batch on other errors, and which user id a metric carries.
 */
package me.welretor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import eventserver.EventServer;
import me.welretor.AppTestCase;
import me.welretor.StateManager;
import me.welretor.api.ServerApi;

public class DDTrackerTest extends AppTestCase {

    /**
     * listFiles gives null when the folder does not exist, which counts here as no stored metrics.
     */
    private File[] stored() {
        File[] files = new File(app.getCacheDir(), "Welretor").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void startingAndLeavingTheAppUploadsTheSessionsMetrics() throws Exception {
        startLauncher().pause().stop();
        waitFor(() -> stored().length == 0 && server.getMetrics().size() >= 3);
        Set<Integer> types = new HashSet<Integer>();
        for (JsonObject metric : server.getMetrics()) {
            types.add(metric.get("metric_type").getAsInt());
            assertEquals(StateManager.getPersistedString(app, "anon_id"), metric.get("anonymous_id").getAsString());
            assertEquals("e1", metric.get("application_id").getAsString());
        }
        // Only requires types 1, 2 and 3 all to be present; other types may appear too.
        assertTrue(types.containsAll(java.util.Arrays.asList(1, 2, 3)));
    }

    @Test
    public void twentyNineMetricsWaitAndTheThirtiethUploadsThemAll() throws Exception {
        DDTracker tracker = DDTracker.getInstance();
        for (int i = 0; i < 29; i++) {
            tracker.trackAction(TrackerConstants.ADD_ITEM_BUTTON_USER_ACTION, "10" + i);
        }
        waitFor(() -> true, Duration.ofSeconds(1));
        assertEquals(29, stored().length);
        assertTrue(server.getMetrics().isEmpty());
        tracker.trackViewWithValue(TrackerConstants.MAP);
        waitFor(() -> server.getMetrics().size() == 30 && stored().length == 0);
    }

    @Test
    public void aServerOutOfReachKeepsTheFilesForTheNextUploadWhichSkipsAPartialOne() throws Exception {
        DDTracker tracker = DDTracker.getInstance();
        server.stop();
        tracker.trackEndSession();
        waitFor(() -> !tracker.isProcessing());
        assertEquals(1, stored().length);

        server = EventServer.start(EventServer.SAMPLE_DATA);
        StateManager.keepString(app, ServerApi.SERVER_URL, server.getUrl());
        // A file named 0 holding a cut-off JSON object is placed beside the kept metric. The next
        // upload must skip it, so the server receives the two whole metrics and every file is
        // gone.
        Files.write(new File(stored()[0].getParentFile(), "0").toPath(), "{\"metric_type\": ".getBytes("UTF-8"));
        tracker.trackEndSession();
        waitFor(() -> server.getMetrics().size() == 2 && stored().length == 0);
    }

    @Test
    public void anyOtherErrorDropsTheBatch() throws Exception {
        // A path the server does not serve gives an error other than being unreachable; the stored
        // metric is then deleted without being uploaded.
        StateManager.keepString(app, ServerApi.SERVER_URL, server.getUrl() + "elsewhere/");
        DDTracker.getInstance().trackEndSession();
        waitFor(() -> stored().length == 0);
        assertTrue(server.getMetrics().isEmpty());
    }

    @Test
    public void theGlobalUserTakesThePlaceOfTheAnonymousIdAndABlankOneIsRefused() throws Exception {
        // A stored global user with id g1 puts global_user_id into the metric and leaves
        // anonymous_id out. A blank id makes the tracker store no new file, so the count stays at
        // one.
        StateManager.keepString(app, StateManager.GLOBAL_USER, "{\"id\": \"g1\"}");
        DDTracker.getInstance().trackCheckpoint(TrackerConstants.PROFILE_COMPLETE_CHECKPOINT, null);
        String metric = new String(Files.readAllBytes(stored()[0].toPath()), "UTF-8");
        assertTrue(metric.contains("\"global_user_id\":\"g1\""));
        assertFalse(metric.contains("anonymous_id"));

        StateManager.keepString(app, StateManager.GLOBAL_USER, "{\"id\": \" \"}");
        DDTracker.getInstance().trackCheckpoint(TrackerConstants.PROFILE_COMPLETE_CHECKPOINT, null);
        assertEquals(1, stored().length);
    }
}
