/*
 * A Robolectric base for whole-app tests. Before each test it starts a local event server with
 * sample data and stores its URL as the app's server URL; after each test it stops the server and
 * shuts down the content provider. Helpers sign a user in, launch the manifest's launcher
 * activity, run the services the app asked to start, and idle the main looper until a condition
 * holds.
 */
package me.welretor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import eventserver.EventServer;
import me.welretor.analytics.DDTracker;
import me.welretor.api.ServerApi;
import me.welretor.cache.service.DDService;

/**
 * Runs the app as a device does: with the event server replacement on this machine, the services
 * it asks for started, and the main thread idled until what is awaited shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected EventServer server;
    protected WelreTorApplication app;

    @Before
    public void startServer() throws Exception {
        server = EventServer.start(EventServer.SAMPLE_DATA);
        app = WelreTorApplication.getInstance();
        StateManager.keepString(app, ServerApi.SERVER_URL, server.getUrl());
        // Resetting DDTracker's private static sAnalytics to null before each test keeps a value
        // set by an earlier test from carrying into this one.
        Field tracker = DDTracker.class.getDeclaredField("sAnalytics");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        try (ContentProviderClient provider = app.getContentResolver().acquireContentProviderClient(app.getString(R.string.provider_authority))) {
            provider.getLocalContentProvider().shutdown();
        }
    }

    /** Stores the user as a signed-in device has it. */
    protected void signIn(String userId) {
        StateManager.keepString(app, StateManager.USER_ID, userId);
    }

    protected ActivityController<? extends Activity> startLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers the MAIN/LAUNCHER intent for this package and runs
        // it through setup: create, start, post-create, resume and visible.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup();
    }

    /** Runs each service the app started, as the system would; returns the last one. */
    protected Service runStartedServices() {
        Service last = null;
        Intent intent;
        // The queue is read until it is empty, so services started while others run are handled
        // too. DDService runs as an IntentService by handling the intent directly, and other
        // services run through onStartCommand. Only the latter can be returned, so the result is
        // null when none of them ran.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DDService.class.getName())) {
                Robolectric.buildIntentService(DDService.class, intent).create().handleIntent();
            } else {
                last = Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1).get();
            }
        }
        return last;
    }

    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main thread, letting the clock run on by step each time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        // Gives up after 500 rounds. Each round moves the looper clock on by step and sleeps 10 ms
        // of real time so background threads can progress; a one-second step allows up to 500
        // simulated seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out waiting");
        }
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, Duration.ZERO);
    }
}
