/*
 * Checks the beacon service under Robolectric: a test sets the shadow Bluetooth adapter, starts
 * the launcher, takes the service it started, and then feeds sightings one scan cycle at a time.
 * Each test reads what the service left behind: showups recorded by server, notifications in the
 * shadow NotificationManager, and metrics files in the cache directory's Welretor folder. The
 * adapter state has to be set before the service starts, and cycles count only while the service
 * runs.
 */
package me.welretor.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import me.welretor.AppTestCase;

public class BeaconServiceTest extends AppTestCase {

    private static final String UUID = "51EA51F9-2455-49FE-B751-09C609C70633";
    private static final IBeacon COBALT_CLOUD = new IBeacon(UUID, 0, 103);
    private static final IBeacon DELTA_DRONES = new IBeacon(UUID, 0, 104);

    /**
     * Sets the adapter first so that the service sees that state when it starts.
     */
    private BeaconService startWithBluetooth(boolean enabled) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
        startLauncher();
        return (BeaconService) runStartedServices();
    }

    /** Puts the beacons in range for one scan cycle, which ends 5 minutes after a sighting. */
    private void cycle(IBeacon... inRange) {
        IBeaconManager.getInstanceForApplication(app).setBeaconsInRange(Arrays.asList(inRange));
        // Idling for 301 seconds runs the looper one second past the five-minute end, so the
        // cycle's closing work is done before the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Joins every file in the folder, so a test can search for an item id however the metrics are
     * split across files.
     */
    private String storedMetrics() throws Exception {
        StringBuilder metrics = new StringBuilder();
        for (File file : new File(app.getCacheDir(), "Welretor").listFiles()) {
            metrics.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return metrics.toString();
    }

    @Test
    public void aBeaconSeenInThreeCyclesBringsOneNotificationThatRecordsTheShowup() throws Exception {
        startWithBluetooth(true);
        cycle(COBALT_CLOUD);
        cycle(COBALT_CLOUD);
        // Two sightings record two showups but no notification; the third cycle in a row is the
        // one that notifies.
        waitFor(() -> server.getShowups().size() == 2);
        assertEquals(0, shadowOf(notifications()).size());
        cycle(COBALT_CLOUD);
        waitFor(() -> shadowOf(notifications()).size() == 1);
        assertTrue(storedMetrics().contains("[103]"));

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Cobalt Cloud is nearby", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Building the activity from the notification's saved intent acts as the tap, which
        // records a fourth showup, the only one of the four not marked soft.
        Activity item = Robolectric.buildActivity(ShowupAndShowItemActionActivity.class, tap).setup().get();
        assertEquals("Cobalt Cloud", item.getTitle());
        waitFor(() -> server.getShowups().size() == 4);
        assertEquals(3, server.getShowups().stream().filter(s -> s.get("soft").getAsBoolean()).count());
    }

    @Test
    public void aCycleThatSeesOtherBeaconsOnlyRestartsTheCount() throws Exception {
        startWithBluetooth(true);
        cycle(COBALT_CLOUD);
        cycle(COBALT_CLOUD);
        // Delta Drones breaks the run, so Cobalt Cloud never has three cycles in a row up to here,
        // though each of the five cycles records a showup.
        cycle(DELTA_DRONES);
        cycle(COBALT_CLOUD);
        cycle(COBALT_CLOUD);
        waitFor(() -> server.getShowups().size() == 5, Duration.ofMillis(100));
        assertEquals(0, shadowOf(notifications()).size());
        cycle(COBALT_CLOUD);
        waitFor(() -> shadowOf(notifications()).size() == 1);
    }

    @Test
    public void majorAndMinorMakeTheItemIdAndAnUnknownItemBringsNoNotification() throws Exception {
        startWithBluetooth(true);
        IBeacon unknown = new IBeacon(UUID, 1, 2);
        cycle(unknown);
        cycle(unknown);
        cycle(unknown);
        waitFor(() -> true, Duration.ofSeconds(1));
        // The item id is major × 65536 + minor, here 1 × 65536 + 2 = 65538 (and 103 for major 0);
        // the metric is stored although no item matches, and no showup or notification follows.
        assertTrue(storedMetrics().contains("[65538]"));
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(server.getShowups().isEmpty());
    }

    @Test
    public void withBluetoothOffOrMissingTheServiceStopsItself() throws Exception {
        BeaconService service = startWithBluetooth(false);
        // Idling lets the service run its start work, where it finds Bluetooth off and stops
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        cycle(COBALT_CLOUD);
        assertFalse(storedMetrics().contains("[103]"));

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        startLauncher();
        BeaconService withoutBluetooth = (BeaconService) runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(withoutBluetooth).isStoppedBySelf());
    }

    @Test
    public void aDestroyedServiceScansNoMore() throws Exception {
        // Calling onDestroy directly ends scanning, so neither the metrics nor server see the
        // later cycles.
        startWithBluetooth(true).onDestroy();
        cycle(COBALT_CLOUD);
        cycle(COBALT_CLOUD);
        waitFor(() -> true, Duration.ofSeconds(1));
        assertFalse(storedMetrics().contains("[103]"));
        assertTrue(server.getShowups().isEmpty());
    }
}
